package com.sh.mk.mkchat.model;

/**
 * A medal config (activity_medal).
 */
public class MedalConfigBean {
}
