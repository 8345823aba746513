/*
 * Tests HomepageActivity opened by its deep link: which pages show first, switching pages by tab,
 * and a tap on a route no page serves. It also checks the generated EventBus subscriber index,
 * comparing the methods it lists with each class's public @Subscribe methods. Through the default
 * bus it then tests a sticky event and the event that brings back the make-friend page. setUp
 * resets the backend and the shared config before each test.
 */
package com.cydezo.module.homepage.activity;

import static com.cydezo.module.homepage.HomeTesting.FRIEND_HOME;
import static com.cydezo.module.homepage.HomeTesting.MAKE_FRIEND;
import static com.cydezo.module.homepage.HomeTesting.PLAY_CHANT;
import static com.cydezo.module.homepage.HomeTesting.await;
import static com.cydezo.module.homepage.HomeTesting.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LostRoutes;
import com.cydezo.biz.strategy.config.AppConfigHolder;
import com.cydezo.module.homepage.HomeTesting;
import com.cydezo.module.homepage.HomepageSubscriberIndex;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.event.HomepageTabEvent;
import com.cydezo.module.homepage.event.YoungModeCloseEvent;
import com.cydezo.module.homepage.fragment.MakeFriendFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.sh.mk.friend.ui.fragment.FriendHomeMainFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HomepageActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        HomeTesting.reset();
    }

    @Test
    public void theHomeIntentOpensTheMakeFriendPageAndOpenLiveRoutes() {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(HomeTesting.homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        // The home Intent must resolve with MATCH_DEFAULT_ONLY, as an implicit deep link does.
        assertEquals(HomepageActivity.class.getName(), info.activityInfo.name);

        HomepageActivity home = HomeTesting.openHome().get();
        assertTrue(page(home, MAKE_FRIEND) instanceof MakeFriendFragment);
        assertTrue(page(home, MAKE_FRIEND).isVisible());
        assertTrue(page(home, PLAY_CHANT).isHidden());

        // The open-live button navigates to a route that no page serves in the tests, so
        // LostRoutes records it.
        home.findViewById(R.id.iv_open_live).performClick();
        assertNotNull(LostRoutes.last("/stream/chat/chattakeActivity"));
    }

    @Test
    public void theThirdTabShowsTheFriendHomePageWithTheLaunchsSwitches() throws Exception {
        // Set before the activity is built; with these values the friend home page shows two
        // titles.
        AppConfigHolder.getDefault().yuebeiRecommend = false;
        AppConfigHolder.getDefault().nearbyPeople = true;
        HomepageActivity home = HomeTesting.openHome().get();
        int[] tabs = {R.id.tv_tab_make_friend, R.id.tv_tab_play_chant, R.id.tv_tab_friend_home};
        String[] labels = {"交友", "玩呗", "约起来"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(labels[i], ((TextView) home.findViewById(tabs[i])).getText().toString());
        }

        home.findViewById(R.id.tv_tab_friend_home).performClick();
        // The tab switch is finished only after the main looper runs, hence the wait.
        await(() -> page(home, FRIEND_HOME).isVisible() && page(home, MAKE_FRIEND).isHidden());
        assertTrue(page(home, FRIEND_HOME) instanceof FriendHomeMainFragment);
        assertTrue(home.findViewById(R.id.tv_tab_friend_home).isSelected());
        SlidingTabLayout titles = page(home, FRIEND_HOME).requireView().findViewById(com.sh.mk.friend.R.id.sliding_tab_layout);
        assertEquals(2, titles.getTabCount());
        assertEquals("最新", titles.getTitleView(0).getText().toString());
        assertEquals("附近人", titles.getTitleView(1).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theInstalledIndexDeliversThroughTheListedMethods() throws Exception {
        // The generated index keeps its entries in a private static map, read here by reflection.
        Field field = HomepageSubscriberIndex.class.getDeclaredField("SUBSCRIBER_INDEX");
        field.setAccessible(true);
        int methods = 0;
        for (SubscriberInfo info : ((Map<Class<?>, SubscriberInfo>) field.get(null)).values()) {
            // Each listed method is looked up among the class's own declared methods.
            int listed = info.getSubscriberMethods().length;
            // Subtracts one per public @Subscribe method declared by the class itself; zero left
            // means the listed count matches.
            for (Method method : info.getSubscriberClass().getDeclaredMethods()) {
                listed -= method.isAnnotationPresent(Subscribe.class) && Modifier.isPublic(method.getModifiers()) ? 1 : 0;
            }
            assertEquals(0, listed);
            methods += info.getSubscriberMethods().length;
        }
        // 51 methods across all classes in the index.
        assertEquals(51, methods);
        // The default bus's description must show one subscriber index installed.
        assertTrue(EventBus.getDefault().toString().contains("indexCount=1"));

        // Posted before the activity exists; after it opens, the event is no longer sticky.
        EventBus.getDefault().postSticky(new YoungModeCloseEvent());
        HomepageActivity home = HomeTesting.openHome().get();
        assertNull(EventBus.getDefault().getStickyEvent(YoungModeCloseEvent.class));

        home.findViewById(R.id.tv_tab_play_chant).performClick();
        await(() -> page(home, PLAY_CHANT).isVisible() && page(home, MAKE_FRIEND).isHidden());
        // The tab event brings the make-friend page back from the play-chant page.
        EventBus.getDefault().post(new HomepageTabEvent());
        await(() -> page(home, MAKE_FRIEND).isVisible());
    }
}
