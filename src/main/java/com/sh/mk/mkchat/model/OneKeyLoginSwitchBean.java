package com.sh.mk.mkchat.model;

/**
 * The one-click login switch: "0" means enabled.
 */
public class OneKeyLoginSwitchBean {
    public String oneclick;
}
