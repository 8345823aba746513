package com.cydezo.biz.core.event;

/**
 * The visible page should apply its status bar style again.
 */
public class StatusBarRefreshEvent {
}
