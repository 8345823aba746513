package com.cydezo.biz.strategy.en;

/**
 * The channel a user came in through.
 */
public enum UserFromTypeEnum {
    undef
}
