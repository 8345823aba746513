package com.sh.mk.mkchat.model;

/**
 * A banner of the app (app_banner_config).
 */
public class AppBannerConfigBean {
}
