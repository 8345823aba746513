/*
 * Registers the two routes of the group "app" into the router's path map: one service provider and
 * one activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydezo.biz.core.base.service.BrowserServiceImpl;
import com.sh.mk.mkchat.ui.activity.SplashAdsActivity;

import java.util.Map;

/**
 * The routes of the group "app", in the form arouter-compiler writes.
 */
public class ARouter$$Group$$app implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // A PROVIDER route: the router hands back a BrowserServiceImpl object for this path
        // instead of starting a screen. The null argument means no parameter types are declared.
        atlas.put("/app/browser/activity/service", RouteMeta.build(RouteType.PROVIDER, BrowserServiceImpl.class, "/app/browser/activity/service", "app", null, -1, -2147483648));
        atlas.put("/app/system/splash", RouteMeta.build(RouteType.ACTIVITY, SplashAdsActivity.class, "/app/system/splash", "app", null, -1, -2147483648));
    }
}
