package com.cydezo.biz.core.event;

/**
 * Posted on the default EventBus after the remote config was fetched and applied.
 */
public class ConfigUpdatedEvent {
}
