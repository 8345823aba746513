package com.alibaba.android.arouter.core;

import android.app.Activity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

/**
 * Routes for pages outside this part of the app, so that tests can see what the app asks of them. They stay
 * registered until ARouter starts again with the next test's Application.
 */
public class TestRoutes {
    /** Stands for a page outside this part of the app. */
    public static class Page extends Activity {
    }

    public static void add(String... paths) {
        for (String path : paths) {
            Warehouse.routes.put(path, RouteMeta.build(RouteType.ACTIVITY, Page.class, path, path.split("/")[1], null, -1, Integer.MIN_VALUE));
        }
    }

    /** Drops a route and its group, as if the page were not in the app. */
    public static void remove(String path) {
        Warehouse.routes.remove(path);
        Warehouse.groupsIndex.remove(path.split("/")[1]);
    }
}
