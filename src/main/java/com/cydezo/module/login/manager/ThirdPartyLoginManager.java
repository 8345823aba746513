package com.cydezo.module.login.manager;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.lib.util.ToastUtils;
import com.sh.mk.mkchat.boradcast.BroadcastUtils;
import com.sh.mk.mkchat.model.LoginData;

import base.app.user.session.PkTextUtils;
import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * Signs in through other apps and applies login answers.
 */
public class ThirdPartyLoginManager {
    private static final ThirdPartyLoginManager INSTANCE = new ThirdPartyLoginManager();

    public static ThirdPartyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Applies a successful login answer: the session and user are saved, the message is shown and the
     * login screens are told ("BROAD_ACTION_LOGIN"), so they close.
     */
    public static void handleLoginResult(GeneralResponse<LoginData> response, @StringRes int message) {
        if (response == null || response.code != 0 || response.data == null) {
            return;
        }
        PkTextUtils.cacheLoginData(response.data);
        PkTextUtils.saveLoginData(response.data);
        String text = BaseApplication.getContext().getString(message);
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.show(text);
        }
        BroadcastUtils.send("BROAD_ACTION_LOGIN");
    }

    /** The result of a sign-in screen of another app, for the SDK that started it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
