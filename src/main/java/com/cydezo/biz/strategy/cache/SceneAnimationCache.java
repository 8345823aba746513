package com.cydezo.biz.strategy.cache;

import com.cydezo.lib.util.PreferenceCache;
import com.sh.mk.mkchat.model.SceneAnimationConfigBean;

import java.util.List;

/**
 * Keeps the last scene animation configs in PreferenceCache, with whether their resources may be loaded now.
 */
public class SceneAnimationCache {
    public static void save(List<SceneAnimationConfigBean> animations, boolean loadNow) {
        PreferenceCache cache = PreferenceCache.getNamedInstance("animation_cache");
        cache.putObject("scene", animations);
        cache.put("scene.load_now", loadNow);
    }
}
