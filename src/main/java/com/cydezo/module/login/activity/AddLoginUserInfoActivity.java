package com.cydezo.module.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.cydezo.lib.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.sh.mk.mkchat.model.LoginData;

import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.arch.BaseCleanActivity;

/**
 * Asks a user who just signed in with a phone number to complete the profile; it gets the login
 * answer, where the login came from and the phone number.
 */
public class AddLoginUserInfoActivity extends BaseCleanActivity {
    public static final String EXTRA_RESPONSE = "login_response";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_PHONE = "phone";

    public static void start(Activity activity, GeneralResponse<LoginData> response, String source, String phone) {
        activity.startActivity(new Intent(activity, AddLoginUserInfoActivity.class)
                .putExtra(EXTRA_RESPONSE, GsonUtils.toJson(response))
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_PHONE, phone));
    }

    /** The login answer this screen was started with, or null. */
    public GeneralResponse<LoginData> getLoginResponse() {
        String json = getIntent().getStringExtra(EXTRA_RESPONSE);
        return json == null ? null : GsonUtils.fromJson(json, new TypeToken<GeneralResponse<LoginData>>() {
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        GeneralResponse<LoginData> response = getLoginResponse();
        String name = response == null || response.data == null || response.data.userInfo == null
                ? "" : response.data.userInfo.nickname;
        text.setText("欢迎，" + name + "\n请完善个人资料");
        setContentView(text);
    }
}
