package com.cydezo.biz.strategy.url;

/**
 * The addresses of the app's H5 pages.
 */
public class WebUrls {
    /** 玩呗: the play-chant games page. */
    public static final String PLAY_CHANT_URL = "http://www.site.example/wanbei/index.html";
}
