package com.cydezo.biz.core.event;

/**
 * The user's data (udata) was loaded; pages that show audit-dependent titles refresh them.
 */
public class UDataSuccessEvent {
}
