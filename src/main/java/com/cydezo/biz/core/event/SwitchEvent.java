package com.cydezo.biz.core.event;

/**
 * Posted when the app's switches (AppConfigHolder.showTask and the like) changed.
 */
public class SwitchEvent {
}
