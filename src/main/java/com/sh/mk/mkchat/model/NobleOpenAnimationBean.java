package com.sh.mk.mkchat.model;

/**
 * A noble opening animation (nobleman_open_animation).
 */
public class NobleOpenAnimationBean {
}
