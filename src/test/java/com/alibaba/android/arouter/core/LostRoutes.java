package com.alibaba.android.arouter.core;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.DegradeService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the navigations to routes that no page of the build serves yet (ARouter's degrade service), so
 * tests can check their path and extras.
 */
public class LostRoutes implements DegradeService {
    private static final List<Postcard> LOST = new CopyOnWriteArrayList<>();

    public static void record() {
        LOST.clear();
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, LostRoutes.class, "/test/lost", "test", null, -1, Integer.MIN_VALUE);
        Warehouse.routes.put("/test/lost", meta);
        Warehouse.providersIndex.put(DegradeService.class.getName(), meta);
    }

    /** Drops a route and its group until ARouter starts again, as if no page served it. */
    public static void forget(String path) {
        Warehouse.routes.remove(path);
        Warehouse.groupsIndex.remove(path.split("/")[1]);
    }

    /** The last navigation to the path, or null. */
    public static Postcard last(String path) {
        for (int i = LOST.size() - 1; i >= 0; i--) {
            if (LOST.get(i).getPath().equals(path)) {
                return LOST.get(i);
            }
        }
        return null;
    }

    @Override
    public void onLost(Context context, Postcard postcard) {
        LOST.add(postcard);
    }

    @Override
    public void init(Context context) {
    }
}
