/*
 * Registers the single route of the group "friendSeven", a fragment. The first segment of its path
 * matches the group name, and that match is how the router finds this group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydezo.module.homepage.fragment.MakeFriendFragment;

import java.util.Map;

/**
 * The routes of the group "friendSeven", in the form arouter-compiler writes.
 */
public class ARouter$$Group$$friendSeven implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The null argument declares no typed parameters for this route.
        atlas.put("/friendSeven/makeFriendFragment/page", RouteMeta.build(RouteType.FRAGMENT, MakeFriendFragment.class, "/friendSeven/makeFriendFragment/page", "friendSeven", null, -1, -2147483648));
    }
}
