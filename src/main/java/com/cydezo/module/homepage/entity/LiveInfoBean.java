package com.cydezo.module.homepage.entity;

import java.util.List;

/**
 * The play lines of a young-mode live.
 */
public class LiveInfoBean {
    public List<YoungLineBean> lines;
}
