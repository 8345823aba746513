package com.cydezo.biz.core.base.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Opens web pages; provided by the router at "/app/browser/activity/service".
 */
public interface BrowserService extends IProvider {
    void open(Context context, String url);
}
