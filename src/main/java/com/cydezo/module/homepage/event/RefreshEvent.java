package com.cydezo.module.homepage.event;

/**
 * Asks the page whose id is pageId to reload its list.
 */
public class RefreshEvent {
    public String pageId;

    public RefreshEvent(String pageId) {
        this.pageId = pageId;
    }
}
