/*
 * Checks that RouteTable.navigate opens the activity registered for a route path, reading the
 * launched Intent from the Robolectric shadow of the application.
 */
package com.cydezo.biz.strategy.route;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydezo.module.login.activity.UserGenderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {
    @Test
    public void navigateOpensTheActivityBehindTheRoute() {
        RouteTable.navigate("/login/user/gender");
        // Takes the Intent that the navigation started, so the test fails on null if nothing was
        // launched.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserGenderActivity.class.getName(), intent.getComponent().getClassName());
    }
}
