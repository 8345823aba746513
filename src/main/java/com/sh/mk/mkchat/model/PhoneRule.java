package com.sh.mk.mkchat.model;

/**
 * The phone number rule (a regex).
 */
public class PhoneRule {
    public String rule;
}
