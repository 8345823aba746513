package com.cydezo.biz.strategy.cache;

import android.content.Context;

import com.cydezo.lib.util.GsonUtils;
import com.sh.mk.mkchat.model.NobleOpenAnimationBean;

import java.util.List;

/**
 * Keeps the last noble opening animation configs in the app's "animation_cache" preferences, with whether
 * their resources may be loaded now.
 */
public class NobleAnimationCache {
    public static void save(Context context, List<NobleOpenAnimationBean> animations, boolean loadNow) {
        context.getSharedPreferences("animation_cache", Context.MODE_PRIVATE).edit()
                .putString("noble", GsonUtils.toJson(animations))
                .putBoolean("noble.load_now", loadNow)
                .apply();
    }
}
