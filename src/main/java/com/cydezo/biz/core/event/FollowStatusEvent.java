package com.cydezo.biz.core.event;

/**
 * An app event, listed in HomepageSubscriberIndex.
 */
public class FollowStatusEvent {
}
