/*
 * Registers the one route of the group "friend", which is a fragment keyed by its full path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.sh.mk.friend.ui.fragment.FriendHomeMainFragment;

import java.util.Map;

/**
 * The routes of the group "friend", in the form arouter-compiler writes.
 */
public class ARouter$$Group$$friend implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // A FRAGMENT route: the router builds the fragment object for the caller instead of
        // starting an activity.
        atlas.put("/friend/friendHomeFragment", RouteMeta.build(RouteType.FRAGMENT, FriendHomeMainFragment.class, "/friend/friendHomeFragment", "friend", null, -1, -2147483648));
    }
}
