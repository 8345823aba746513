package com.sh.mk.mkchat.model;

/**
 * A scene animation config (scene_animation).
 */
public class SceneAnimationConfigBean {
}
