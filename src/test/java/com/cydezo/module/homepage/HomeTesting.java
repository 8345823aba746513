/*
 * Helpers shared by the home tests: the deep-link Intent that opens HomepageActivity, the home
 * part of the stubbed backend, and a reset of the default config and remembered tap. They also
 * build the activity, look up page fragments by route, and run the main looper until a condition
 * holds. The route constants are also the fragment tags that page() looks up.
 */
package com.cydezo.module.homepage;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LostRoutes;
import com.cydezo.biz.strategy.config.AppConfigHolder;
import com.cydezo.module.homepage.activity.HomepageActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import stubs.backend.HomeEndpoints;
import testing.TestSupport;

/**
 * Steps shared by the home tests.
 */
public class HomeTesting {
    /**
     * Route paths of the home pages; the activity tags each page's fragment with its route.
     */
    public static final String MAKE_FRIEND = "/friendSeven/makeFriendFragment/page";
    public static final String PLAY_CHANT = "/homepage/to/home/play/chant";
    public static final String FRIEND_HOME = "/friend/friendHomeFragment";

    public static Intent homeIntent() {
        // Deep link that the package manager resolves to HomepageActivity.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("xindongjisu://mobile.app/homepage/all"));
    }

    public static HomeEndpoints.State home(BackendServer backend) {
        return backend.state.area(HomeEndpoints.State.class);
    }

    /** The default config, no tap remembered, lost routes recorded. */
    public static AppConfigHolder reset() throws Exception {
        // Fields of the shared default holder that the home tests rely on are set back to their
        // test defaults.
        AppConfigHolder config = AppConfigHolder.getDefault();
        config.haveALook = false;
        config.reviewVideos = null;
        config.pendingFlag = false;
        TestSupport.forgetLastClick();
        // Clears earlier lost navigations and installs LostRoutes as the degrade service, so a tap
        // on a route no page serves is recorded.
        LostRoutes.record();
        return config;
    }

    public static ActivityController<HomepageActivity> openHome() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(HomepageActivity.class, homeIntent()).setup();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(HomepageActivity home, String route) {
        // The cast is unchecked: a wrong type fails only where the result is used, and a route
        // with no fragment gives null.
        return (T) home.getSupportFragmentManager().findFragmentByTag(route);
    }

    /** Lets the main looper's clock run on until the condition holds, for at most 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper's clock by 20 ms before checking, then sleeps 10 ms
        // of real time; the 5 s limit counts wall-clock time, not looper time.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("condition not met within 5 s");
    }
}
