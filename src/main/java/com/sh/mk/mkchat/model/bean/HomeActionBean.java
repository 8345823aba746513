package com.sh.mk.mkchat.model.bean;

/**
 * A home action icon.
 */
public class HomeActionBean {
}
