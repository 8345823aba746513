package com.cydezo.module.homepage.entity;

/**
 * One play line of a young-mode live.
 */
public class YoungLineBean {
    public String flv;
}
