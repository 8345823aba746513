/*
 * Registers the three routes of the group "homepage", two fragments and one activity, each keyed
 * by its full path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydezo.module.homepage.activity.YoungModeLiveListActivity;
import com.cydezo.module.homepage.fragment.HomeH5Fragment;
import com.cydezo.module.homepage.fragment.PlayChantFragment;

import java.util.Map;

/**
 * The routes of the group "homepage", in the form arouter-compiler writes.
 */
public class ARouter$$Group$$homepage implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The map key and the path inside the RouteMeta are the same string, and the group
        // argument repeats the first segment of the path.
        atlas.put("/homepage/to/home/h5", RouteMeta.build(RouteType.FRAGMENT, HomeH5Fragment.class, "/homepage/to/home/h5", "homepage", null, -1, -2147483648));
        // The only ACTIVITY route of this group. Navigating to it starts a screen, while the other
        // two routes yield fragment objects.
        atlas.put("/homepage/young/mode/liveList", RouteMeta.build(RouteType.ACTIVITY, YoungModeLiveListActivity.class, "/homepage/young/mode/liveList", "homepage", null, -1, -2147483648));
        atlas.put("/homepage/to/home/play/chant", RouteMeta.build(RouteType.FRAGMENT, PlayChantFragment.class, "/homepage/to/home/play/chant", "homepage", null, -1, -2147483648));
    }
}
