/*
 * Robolectric tests for FriendHomeMainFragment, loaded from its ARouter path and hosted in a plain
 * FragmentActivity. Each test calls open, which sets two AppConfigHolder switches, builds the
 * host, attaches the fragment and idles the main looper. The test then taps views or tab titles
 * through click and selectTab. It checks tab styling, started intents, EventBus results and the
 * JSON lines that logged reads back from the DogCat log tag. The fields controller, fragment and
 * tabs are replaced on every open, and tearDown destroys the host and empties the static
 * LocalFilter.filter between tests.
 */
package com.sh.mk.friend.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.event.RefreshDataEvent;
import com.cydezo.biz.core.event.StatusBarRefreshEvent;
import com.cydezo.biz.core.event.UDataSuccessEvent;
import com.cydezo.biz.strategy.config.AppConfigHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sh.mk.friend.R;
import com.sh.mk.friend.model.LocalFilter;
import com.sh.mk.friend.model.event.GenderEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import testing.TestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import base.app.user.session.PkTextUtils;
import la.shanggou.live.models.User;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // the titles' fake-bold flag lives in the native Paint
@RunWith(RobolectricTestRunner.class)
public class FriendHomeMainFragmentTest {
    /**
     * Empty activities used only as route targets, so a started intent can be matched by its
     * component class name once route has registered them.
     */
    public static class Search extends Activity {}
    public static class Filter extends Activity {}
    public static class Publish extends Activity {}
    public static class Login extends Activity {}

    /**
     * Records the type of every GenderEvent posted on the bus, in arrival order, so a test can
     * compare the whole sequence of choices.
     */
    public static class GenderListener {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(GenderEvent event) {
            types.add(event.type);
        }
    }

    private ActivityController<FragmentActivity> controller;
    private FriendHomeMainFragment fragment;
    private SlidingTabLayout tabs;

    @After
    public void tearDown() {
        // Stays null only when a test never opened the page. After each open it holds the host
        // that must be destroyed.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // LocalFilter.filter is static, so a gender chosen in one test would otherwise still be
        // set in the next.
        LocalFilter.filter.clear();
    }

    /** The page from its route, in an activity, with the two config switches. */
    private void open(boolean yuebeiRecommend, boolean nearbyPeople) {
        // Lets one test reopen the page with other switches: the previous host is destroyed before
        // a new one is built.
        tearDown();
        // The switches are set before the fragment exists because its tab list follows them, as
        // the first test shows for all four combinations.
        AppConfigHolder.getDefault().yuebeiRecommend = yuebeiRecommend;
        AppConfigHolder.getDefault().nearbyPeople = nearbyPeople;
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment = (FriendHomeMainFragment) ARouter.getInstance().build("/friend/friendHomeFragment").navigation();
        // commitNow creates the view synchronously, and idling then runs main-thread work the
        // fragment posted, before the tab layout is looked up.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        tabs = view(R.id.sliding_tab_layout);
    }

    private <T extends View> T view(int id) {
        return fragment.requireView().findViewById(id);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleView(i).getText().toString());
        }
        return titles;
    }

    private void click(View v) throws ReflectiveOperationException {
        // Clears TestSupport's last-click record before every click, then idles the looper so
        // handlers posted by the click run before the assertions.
        TestSupport.forgetLastClick();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void selectTab(int position) throws ReflectiveOperationException {
        // The title TextView's parent is the tab's container, so clicking it selects the tab the
        // way a tap would, including reselecting the current one.
        click((View) tabs.getTitleView(position).getParent());
    }

    private static void route(String path, Class<?> page) {
        // The group is the first path segment: "/friend/filter".split("/") gives ["", "friend",
        // "filter"], so index 1 is "friend".
        String group = path.split("/")[1];
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, page, path, group, null, -1, Integer.MIN_VALUE)));
    }

    private static Intent nextStarted() {
        // Pops the next started intent from the application shadow. It returns null once none are
        // left, which the tests use to prove that nothing was opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<JsonObject> logged(String verify) {
        List<JsonObject> events = new ArrayList<>();
        // Every message under the tag is parsed as a JSON object, and only events whose "verify"
        // matches are kept, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DogCat")) {
            JsonObject event = JsonParser.parseString(item.msg).getAsJsonObject();
            if (event.has("verify") && verify.equals(event.get("verify").getAsString())) {
                events.add(event);
            }
        }
        return events;
    }

    private float sp(float value) {
        // Converts sp to pixels with the fragment's own display metrics so text sizes compare
        // exactly; at a font scale and density of 1, sp(20) is 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, fragment.getResources().getDisplayMetrics());
    }

    @Test
    public void theSwitchesPickThePagesAndTheSelectedTitleIsLargeAndBold() throws Exception {
        open(false, false);
        assertEquals(Arrays.asList("最新"), titles());
        open(false, true);
        assertEquals(Arrays.asList("最新", "附近人"), titles());
        open(true, false);
        assertEquals(Arrays.asList("最新", "精华"), titles());
        open(true, true);
        assertEquals(Arrays.asList("最新", "精华", "附近人"), titles());
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) view(R.id.view_pager)).getAdapter().getCount());

        // The selected title is 20 sp and bold, and the others are 16 sp. 0.01 absorbs float
        // rounding.
        assertEquals(sp(20), tabs.getTitleView(0).getTextSize(), 0.01);
        assertTrue(tabs.getTitleView(0).getPaint().isFakeBoldText());
        assertEquals(sp(16), tabs.getTitleView(1).getTextSize(), 0.01);
        assertEquals(View.VISIBLE, view(R.id.txt_push).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_gender).getVisibility());

        // Selecting the second tab moves the large size to it, colours it white, dims tab 0 to
        // 0xB3FFFFFF and hides the publish button.
        selectTab(1);
        assertEquals(sp(20), tabs.getTitleView(1).getTextSize(), 0.01);
        assertEquals(sp(16), tabs.getTitleView(0).getTextSize(), 0.01);
        assertEquals(Color.WHITE, tabs.getTitleView(1).getCurrentTextColor());
        assertEquals(0xB3FFFFFF, tabs.getTitleView(0).getCurrentTextColor());
        assertEquals(View.GONE, view(R.id.txt_push).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_gender).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.img_layout_top).getVisibility());

        // On the third tab the selected colour becomes 0xFF222222 and the gender chooser appears.
        selectTab(2);
        assertEquals(0xFF222222, tabs.getTitleView(2).getCurrentTextColor());
        assertEquals(View.VISIBLE, view(R.id.ll_gender).getVisibility());
        assertEquals(View.GONE, view(R.id.txt_push).getVisibility());
        // Each selection logs one 18000_057 event whose extra is the chosen index: "1" for the
        // first selectTab and "2" for the second.
        assertEquals("1", logged("18000_057").get(0).get("extra").getAsString());
        assertEquals("2", logged("18000_057").get(1).get("extra").getAsString());
    }

    @Test
    public void searchFilterAndPublishOpenTheirRoutes() throws Exception {
        route("/search/all", Search.class);
        route("/friend/filter", Filter.class);
        route("/userpage/user/publishdynamic", Publish.class);
        route("/login/phone/on", Login.class);
        open(true, true);

        click(view(R.id.ll_serach));
        Intent search = nextStarted();
        assertEquals(Search.class.getName(), search.getComponent().getClassName());
        // The search source extra follows the current tab: 1 from tab 0, and 2 after tab 1 is
        // selected.
        assertEquals(1, search.getIntExtra("UserPageActivity:searchfromType", 0));
        assertEquals("1", logged("18000_050").get(0).get("extra").getAsString());
        selectTab(1);
        click(view(R.id.ll_serach));
        assertEquals(2, nextStarted().getIntExtra("UserPageActivity:searchfromType", 0));

        click(view(R.id.layout_filter));
        assertEquals(Filter.class.getName(), nextStarted().getComponent().getClassName());
        // Reselecting the already selected tab 1 also opens the filter page and logs one 18000_055
        // event. Selecting and then reselecting tab 0 opens nothing.
        selectTab(1);
        assertEquals(Filter.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, logged("18000_055").size());
        selectTab(0);
        selectTab(0);
        assertEquals(null, nextStarted());

        // With no user session, publish goes to the login route. Once a user and a sid are set, it
        // opens the publish page with isFromSquare true.
        click(view(R.id.txt_push));
        assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
        User user = new User();
        user.uid = 7;
        PkTextUtils.setUser(user);
        PkTextUtils.setSid("sid-7");
        click(view(R.id.txt_push));
        Intent publish = nextStarted();
        assertEquals(Publish.class.getName(), publish.getComponent().getClassName());
        assertTrue(publish.getBooleanExtra("isFromSquare", false));
    }

    @Test
    public void theGenderChoiceIsPostedAndShownFromLocalFilter() throws Exception {
        GenderListener listener = new GenderListener();
        EventBus.getDefault().register(listener);
        try {
            open(true, true);
            selectTab(2);
            int[] options = {R.id.tv_gender_any, R.id.tv_gender_man, R.id.tv_gender_woman};
            int[] icons = {R.mipmap.icon_home_tab_gender, R.mipmap.icon_home_tab_gender_man, R.mipmap.icon_home_tab_gender_women};
            // Picks each option in turn and checks LocalFilter, the tab icon and the posted event.
            // The arrays are indexed by type: 0 is any, 1 is man, 2 is woman.
            for (int type : new int[]{1, 2, 0}) {
                click(view(R.id.ll_gender));
                // The chooser dialog is read as the fragment's first child fragment, so this
                // relies on no other child fragment coming before it.
                DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().getFragments().get(0);
                click(dialog.requireView().findViewById(options[type]));
                assertEquals(type, LocalFilter.filter.get("gender"));
                ImageView icon = view(R.id.img_gender);
                assertEquals(icons[type], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
            assertEquals(Arrays.asList(1, 2, 0), listener.types);
            assertEquals(3, logged("18000_058").size());
            assertEquals("nearby_page", logged("18000_058").get(0).get("block").getAsString());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void busEventsRestyleRefreshAndRetitle() throws Exception {
        open(false, true);
        View decor = controller.get().getWindow().getDecorView();
        // On the first tab the status bar is white with dark icons. On the nearby tab it is
        // transparent without the light-status-bar flag.
        EventBus.getDefault().post(new StatusBarRefreshEvent());
        assertEquals(Color.WHITE, controller.get().getWindow().getStatusBarColor());
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        selectTab(1);
        EventBus.getDefault().post(new StatusBarRefreshEvent());
        assertEquals(Color.TRANSPARENT, controller.get().getWindow().getStatusBarColor());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // With yuebeiRecommend off, UDataSuccessEvent leaves the titles unchanged, and after
        // reselection the nearby title keeps the 0xFF222222 colour.
        EventBus.getDefault().post(new UDataSuccessEvent());
        assertEquals(Arrays.asList("最新", "附近人"), titles());
        selectTab(0);
        selectTab(1);
        assertEquals(0xFF222222, tabs.getTitleView(1).getCurrentTextColor());
        EventBus.getDefault().post(new RefreshDataEvent());
        assertEquals("the visible nearby page", 1, refreshed());

        // With all three pages, a refresh on tab 2 counts 1 and on tab 1 counts 10, and the first
        // page adds nothing, giving 11. The earlier host was destroyed by open, so its pages are
        // not counted.
        open(true, true);
        EventBus.getDefault().post(new UDataSuccessEvent());
        selectTab(2);
        assertEquals(sp(20), tabs.getTitleView(2).getTextSize(), 0.01);
        EventBus.getDefault().post(new RefreshDataEvent());
        selectTab(1);
        EventBus.getDefault().post(new RefreshDataEvent());
        selectTab(0);
        EventBus.getDefault().post(new RefreshDataEvent());
        assertEquals("one refresh each, none for the first page", 11, refreshed());
    }

    /** The refreshes the pages in the pager were asked for: ten for each of the 精华 page, one for each nearby one. */
    private int refreshed() {
        // The weight of ten keeps the two kinds apart in one sum: 11 means one FriendHomeFragment
        // refresh plus one nearby refresh.
        int refreshed = 0;
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof FriendHomeFragment) {
                refreshed += ((FriendHomeFragment) page).refreshCount * 10;
            } else if (page instanceof FriendHomeNearbyFragment) {
                refreshed += ((FriendHomeNearbyFragment) page).refreshCount;
            }
        }
        return refreshed;
    }

    @Test
    public void hidingAndShowingLogExitAndViewWithTheResumeUuid() {
        open(true, false);
        // Hiding logs a 17000_004 exit event and showing logs a 17000_003 event, and both carry
        // the same uuid.
        controller.get().getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        controller.get().getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        String uuid = logged("17000_004").get(0).get("uuid").getAsString();
        assertEquals(uuid, logged("17000_003").get(0).get("uuid").getAsString());
        assertEquals("exit", logged("17000_004").get(0).get("action").getAsString());
        // A pause and resume gives a new uuid, so the next hide logs an exit event with a
        // different one.
        controller.pause().resume();
        controller.get().getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        assertNotEquals(uuid, logged("17000_004").get(1).get("uuid").getAsString());
    }
}
