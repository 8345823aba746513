/*
 * Robolectric tests for SplashAdsActivity, run against a stub backend whose state each test edits
 * before launching. Preference keys set beforehand choose the path: has_user_agreement_tip skips
 * the agreement dialog and young_is_open selects young mode. A test launches through launch, reads
 * started intents with next, and waits on background answers with TestSupport.waitFor and settle.
 * It reads navigations to webview, transit and user-page paths back from LostRoutes.
 */
package com.sh.mk.mkchat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LostRoutes;
import com.cydezo.biz.strategy.config.AppConfigHolder;
import com.cydezo.lib.util.PreferenceCache;
import com.cydezo.module.homepage.activity.YoungModeLiveListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sh.mk.mkchat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.backend.BackendServer;
import stubs.backend.ConfigEndpoints;
import stubs.backend.SplashEndpoints;
import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SplashAdsActivityTest {
    /**
     * The deep-link URI that every navigation home carries as its data string.
     */
    private static final String HOME = "xindongjisu://mobile.app/homepage/all";
    private BackendServer backend;

    @Before
    public void setUp() {
        // A backend per test; its ads and config areas are changed to shape the answers the
        // activity receives.
        backend = TestSupport.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Enables LostRoutes, from which tests read the last navigation to a path with last, and
        // which forget can make unresolvable.
        LostRoutes.record();
    }

    private SplashAdsActivity launch() {
        return Robolectric.buildActivity(SplashAdsActivity.class).setup().get();
    }

    private static Intent next(SplashAdsActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void waitForHome(SplashAdsActivity activity) {
        // Waits for the activity to finish, then expects the next started intent to be the home
        // deep link.
        TestSupport.waitFor(activity::isFinishing);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HOME, home.getDataString());
    }

    private void ad(int jumpMode, int liveStatus, int time) throws Exception {
        // A real 4×4 PNG in the cache directory, so the ad picture URI points at a readable local
        // file.
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsonObject ad = new JsonObject();
        ad.addProperty("type", 2);
        ad.addProperty("pic", pic.toURI().toString());
        // A time of 3 starts the countdown at "3", while 0 showed "5" in the countdown test.
        ad.addProperty("time", time);
        ad.addProperty("jump_mode", jumpMode);
        ad.addProperty("live_status", liveStatus);
        ad.addProperty("link", "http://127.0.0.1/ad");
        ad.addProperty("uid", "42");
        backend.state.area(SplashEndpoints.Ads.class).list.add(ad);
    }

    private static android.os.Bundle web() {
        // Extras of the latest webview navigation, holding "title" and "web".
        return LostRoutes.last("/h5/common/webview").getExtras();
    }

    /** Lets late answers arrive and be handled. */
    private static void settle() throws InterruptedException {
        // A real sleep gives backend threads 700 ms to answer, then idling runs what they posted.
        // Tests use it to show that no second navigation follows.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void emptySwitchList() {
        backend.state.area(ConfigEndpoints.State.class).udata.add("jiaoyou_hekafei_group", new JsonArray());
    }

    @Test
    public void firstLaunchShowsTheTipAndOkLoadsTheConfigAndGoesHomeOnce() throws Exception {
        SplashAdsActivity activity = launch();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btn_ok).performClick();
        assertTrue(PreferenceCache.getDefault().getBoolean("has_user_agreement_tip"));
        // Going home alone is not enough: the wait also needs the config loaded, shown by
        // reviewVideos being set.
        TestSupport.waitFor(() -> AppConfigHolder.getDefault().reviewVideos != null && activity.isFinishing());
        assertEquals(HOME, next(activity).getDataString());
        settle();
        assertNull(next(activity));
        assertTrue(AppConfigHolder.getDefault().nearbyPeople);
        assertTrue(AppConfigHolder.getDefault().yuebeiRecommend);
        assertFalse(AppConfigHolder.getDefault().haveALook);
        assertEquals(1, AppConfigHolder.getDefault().reviewVideos.size());
    }

    @Test
    public void declineAsksAgainThenExitsOrContinues() {
        PreferenceCache.getDefault().put("recommend_data_timeout_refresh", 7L);
        // Values seeded so the final decline can be seen wiping local_record and resetting the
        // refresh timeout to 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("local_record", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        SplashAdsActivity activity = launch();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_agreement_1).performClick();
        assertEquals("不止心动极速版服务协议", web().getString("title"));
        tip.findViewById(R.id.tv_agreement_2).performClick();
        assertEquals("不止心动极速版隐私政策", web().getString("title"));

        // The first decline only closes the tip and opens a confirmation dialog; the process keeps
        // running.
        tip.findViewById(R.id.btn_neg).performClick();
        assertFalse(tip.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_agreement_2).performClick();
        assertTrue(web().getString("web").endsWith("752d1120-7b50-11eb-beda-cfe1e52bf71d"));
        confirm.findViewById(R.id.btn_neg).performClick();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("local_record", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(0L, PreferenceCache.getDefault().getLong("recommend_data_timeout_refresh"));
        assertFalse(PreferenceCache.getDefault().getBoolean("has_user_agreement_tip"));
        assertTrue(activity.isFinishing());
        // The kill is posted rather than done at once, so it happens only after the main looper is
        // idled.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        SplashAdsActivity again = launch();
        // On a later launch, declining once and then accepting stores the flag and reaches home.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(PreferenceCache.getDefault().getBoolean("has_user_agreement_tip"));
        waitForHome(again);
    }

    @Test
    public void laterLaunchesSkipTheTipAndFallBackAfterThreeSeconds() throws Exception {
        PreferenceCache.getDefault().put("has_user_agreement_tip", true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the splash goes straight home, and the tip is skipped because
        // its flag is set.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashAdsActivity offline = launch();
        assertNull(ShadowDialog.getLatestDialog());
        waitForHome(offline);
        shadowOf(cm).setActiveNetworkInfo(online);

        ad(0, 0, 0);
        // Ads answer 300 ms late. The rounds cover normal config, an empty switch list and config
        // being down.
        backend.state.area(SplashEndpoints.Ads.class).delayMillis = 300;
        for (int round = 0; round < 3; round++) {
            if (round == 1) {
                emptySwitchList();
            } else if (round == 2) {
                backend.state.area(ConfigEndpoints.State.class).down = true;
            }
            SplashAdsActivity slow = launch();
            Thread.sleep(300);
            // At 2900 ms of the virtual clock the splash is still open, and 200 ms more pass the
            // 3000 ms mark, so it goes home. The ad view stays GONE and nothing else starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertFalse(slow.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            waitForHome(slow);
            settle();
            assertEquals(View.GONE, slow.findViewById(R.id.iv_ads).getVisibility());
            assertNull(next(slow));
        }

        // A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at once without starting
        // anything.
        Intent front = new Intent(RuntimeEnvironment.getApplication(), SplashAdsActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashAdsActivity restarted = Robolectric.buildActivity(SplashAdsActivity.class, front).setup().get();
        assertTrue(restarted.isFinishing());
        assertNull(next(restarted));
    }

    @Test
    public void youngModeRoutesOnceToItsListAndTheSplashFinishesOnlyWhenTheRouteIsLost() throws Exception {
        PreferenceCache.getDefault().put("has_user_agreement_tip", true);
        PreferenceCache.getDefault().put("young_is_open", true);
        SplashAdsActivity activity = launch();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Young mode opens its list activity once and leaves the splash open. Once the route is
        // forgotten, the splash finishes with nothing started.
        assertEquals(YoungModeLiveListActivity.class.getName(), next(activity).getComponent().getClassName());
        settle();
        assertNull(next(activity));
        assertFalse(activity.isFinishing());

        LostRoutes.forget("/homepage/young/mode/liveList");
        SplashAdsActivity lost = launch();
        TestSupport.waitFor(lost::isFinishing);
        assertNull(next(lost));
    }

    @Test
    public void anAdShowsWithItsCountdownAndOpensItsTarget() throws Exception {
        PreferenceCache.getDefault().put("has_user_agreement_tip", true);
        // Jump mode 2 with live status 2. Clicking the ad starts home first and then routes to
        // transit with uid "42" as roomId.
        ad(2, 2, 0);
        SplashAdsActivity activity = launch();
        View adImage = activity.findViewById(R.id.iv_ads);
        TestSupport.waitFor(() -> activity.findViewById(R.id.ll_count).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, adImage.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_logo).getVisibility());
        TextView count = activity.findViewById(R.id.tv_count);
        // The countdown shows 5 and then 4 while the splash stays open with nothing started.
        assertEquals("5", count.getText().toString());
        TestSupport.waitFor(() -> "4".equals(count.getText().toString()));
        assertFalse(activity.isFinishing());
        assertNull(next(activity));

        adImage.performClick();
        assertEquals(HOME, next(activity).getDataString());
        assertNull(next(activity));
        assertEquals("42", LostRoutes.last("/awesome/transit").getExtras().getString("roomId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOrTheCountdownsEndGoesHomeOnceAndOtherJumpModesOpenTheirPages() throws Exception {
        PreferenceCache.getDefault().put("has_user_agreement_tip", true);
        ad(1, 0, 3);
        SplashAdsActivity skipped = launch();
        TestSupport.waitFor(() -> skipped.findViewById(R.id.ll_count).getVisibility() == View.VISIBLE);
        assertEquals("3", ((TextView) skipped.findViewById(R.id.tv_count)).getText().toString());
        assertNull(next(skipped));
        // Tapping the countdown area skips straight home.
        skipped.findViewById(R.id.ll_count).performClick();
        waitForHome(skipped);

        SplashAdsActivity waited = launch();
        TextView count = waited.findViewById(R.id.tv_count);
        TestSupport.waitFor(() -> "2".equals(count.getText().toString()));
        assertNull(next(waited));
        waitForHome(waited);
        // The home navigation happens while the counter still reads "1", and settle shows that it
        // happens only once.
        assertEquals("1", count.getText().toString());
        settle();
        assertNull(next(waited));

        SplashAdsActivity web = launch();
        TestSupport.waitFor(() -> web.findViewById(R.id.ll_count).getVisibility() == View.VISIBLE);
        // Jump mode 1 opens the ad link in the webview.
        web.findViewById(R.id.iv_ads).performClick();
        assertEquals("http://127.0.0.1/ad", web().getString("web"));

        // Jump mode 2 with live status 0 opens the user page with uid 42 as an int, instead of the
        // transit route.
        backend.state.area(SplashEndpoints.Ads.class).list.get(0).addProperty("jump_mode", 2);
        SplashAdsActivity user = launch();
        TestSupport.waitFor(() -> user.findViewById(R.id.ll_count).getVisibility() == View.VISIBLE);
        user.findViewById(R.id.iv_ads).performClick();
        assertEquals(42, LostRoutes.last("/userpage/user/page").getExtras().getInt("UserPageActivity:uid"));
    }
}
