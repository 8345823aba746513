/*
 * Maps each route group name to its group class, so the router can load a group's routes when a
 * path in that group is first used.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route groups, in the form arouter-compiler writes.
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("login", ARouter$$Group$$login.class);
        routes.put("friend", ARouter$$Group$$friend.class);
        routes.put("userpage", ARouter$$Group$$userpage.class);
        routes.put("app", ARouter$$Group$$app.class);
        routes.put("homepage", ARouter$$Group$$homepage.class);
        routes.put("friendSeven", ARouter$$Group$$friendSeven.class);
        // A second put under the key "app" replaces the first one with the same class, so the map
        // ends with six groups.
        routes.put("app", ARouter$$Group$$app.class);
    }
}
