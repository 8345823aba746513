/*
 * Registers the group "userpage", whose one route starts ProfileEditActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydezo.module.userpage.activity.ProfileEditActivity;

import java.util.Map;

/**
 * The routes of the group "userpage", in the form arouter-compiler writes.
 */
public class ARouter$$Group$$userpage implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The route is looked up by this full path, and the group name repeats the path's first
        // segment.
        atlas.put("/userpage/profile/edit", RouteMeta.build(RouteType.ACTIVITY, ProfileEditActivity.class, "/userpage/profile/edit", "userpage", null, -1, -2147483648));
    }
}
