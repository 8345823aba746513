package com.cydezo.biz.core.event;

/**
 * The visible list page should load its data again.
 */
public class RefreshDataEvent {
}
