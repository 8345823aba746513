package com.cydezo.module.homepage.event;

/**
 * An event of the home screen, listed in HomepageSubscriberIndex.
 */
public class IndexTabEvent {
}
