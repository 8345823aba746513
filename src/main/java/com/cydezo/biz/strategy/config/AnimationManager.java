/*
 * One shared instance holding the latest mount, scene and noble animation configs; each setter
 * replaces its field whole while holding the instance's lock, so threads locking the same instance
 * see the new reference.
 */
package com.cydezo.biz.strategy.config;

import com.sh.mk.mkchat.model.MountModel;
import com.sh.mk.mkchat.model.NobleOpenAnimationBean;
import com.sh.mk.mkchat.model.SceneAnimationConfigBean;

import java.util.List;

/**
 * The animation configs of the running app: mounts, scene animations and noble opening animations.
 */
public class AnimationManager {
    private static final AnimationManager INSTANCE = new AnimationManager();

    private MountModel mounts;
    private List<SceneAnimationConfigBean> sceneAnimations;
    private List<NobleOpenAnimationBean> nobleAnimations;

    public static AnimationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setMounts(MountModel mounts) {
        this.mounts = mounts;
    }

    /**
     * The list is kept as passed, not copied, so the caller's later changes to it show here too.
     */
    public synchronized void setSceneAnimations(List<SceneAnimationConfigBean> sceneAnimations) {
        this.sceneAnimations = sceneAnimations;
    }

    public synchronized void setNobleAnimations(List<NobleOpenAnimationBean> nobleAnimations) {
        this.nobleAnimations = nobleAnimations;
    }
}
