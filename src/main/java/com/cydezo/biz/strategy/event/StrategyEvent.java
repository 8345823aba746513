package com.cydezo.biz.strategy.event;

/**
 * An app event, listed in HomepageSubscriberIndex.
 */
public class StrategyEvent {
}
