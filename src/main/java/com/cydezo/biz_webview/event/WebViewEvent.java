package com.cydezo.biz_webview.event;

/**
 * An event of the web pages, listed in HomepageSubscriberIndex.
 */
public class WebViewEvent {
}
