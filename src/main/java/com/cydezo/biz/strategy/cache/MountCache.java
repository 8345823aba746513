package com.cydezo.biz.strategy.cache;

import com.cydezo.lib.util.PreferenceCache;
import com.sh.mk.mkchat.model.MountModel;

/**
 * Keeps the last mount config in PreferenceCache, with whether its resources may be loaded now.
 */
public class MountCache {
    public static void save(MountModel mounts, boolean loadNow) {
        PreferenceCache cache = PreferenceCache.getNamedInstance("animation_cache");
        cache.putObject("mount", mounts);
        cache.put("mount.load_now", loadNow);
    }
}
