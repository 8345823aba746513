/*
 * Registers the five activity routes of the group "login" into the router's path map. Each route
 * is keyed by the same path that its RouteMeta carries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydezo.module.login.activity.PhoneLoginActivity;
import com.cydezo.module.login.activity.PhoneLoginCodeActivity;
import com.cydezo.module.login.activity.PwdLoginActivity;
import com.cydezo.module.login.activity.ResetPassWordActivity;
import com.cydezo.module.login.activity.UserGenderActivity;

import java.util.Map;

/**
 * The routes of the group "login", in the form arouter-compiler writes.
 */
public class ARouter$$Group$$login implements IRouteGroup {
    /**
     * All five entries share priority -1 and the same extra value and have no parameter map, so
     * none of them declares typed extras for injection.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The order of the puts does not matter to lookups, because each path is a separate key; a
        // repeated path would replace the earlier entry.
        atlas.put("/login/user/gender", RouteMeta.build(RouteType.ACTIVITY, UserGenderActivity.class, "/login/user/gender", "login", null, -1, -2147483648));
        atlas.put("/login/phonepwd/on", RouteMeta.build(RouteType.ACTIVITY, PwdLoginActivity.class, "/login/phonepwd/on", "login", null, -1, -2147483648));
        atlas.put("/login/reset/password", RouteMeta.build(RouteType.ACTIVITY, ResetPassWordActivity.class, "/login/reset/password", "login", null, -1, -2147483648));
        atlas.put("/login/phone/on", RouteMeta.build(RouteType.ACTIVITY, PhoneLoginActivity.class, "/login/phone/on", "login", null, -1, -2147483648));
        atlas.put("/login/phone/verifyCode", RouteMeta.build(RouteType.ACTIVITY, PhoneLoginCodeActivity.class, "/login/phone/verifyCode", "login", null, -1, -2147483648));
    }
}
