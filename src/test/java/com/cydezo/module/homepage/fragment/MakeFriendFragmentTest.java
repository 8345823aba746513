/*
 * Drives the make-friend page of the home screen under Robolectric against a stub backend,
 * checking paging, empty and failure states, taps that route to other screens, the review-video
 * list, timed reloads and the offered-room dialog. Each test first sets up the room list in the
 * shared stub state, then calls open, which launches the home activity and captures the page
 * fragment and its list. view, adapter and scrollToEnd read those captured fields, so they only
 * work after open. Assertions compare what the page shows with the stub's request counters, such
 * as listCalls and roomInfoCalls.
 */
package com.cydezo.module.homepage.fragment;

import static com.cydezo.module.homepage.HomeTesting.MAKE_FRIEND;
import static com.cydezo.module.homepage.HomeTesting.await;
import static com.cydezo.module.homepage.HomeTesting.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LostRoutes;
import com.cydezo.module.homepage.activity.HomepageActivity;
import com.cydezo.biz.strategy.config.AppConfigHolder;
import com.cydezo.lib.util.PreferenceCache;
import com.cydezo.module.homepage.HomeTesting;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.adapter.YoungModeLiveAdapter;
import com.cydezo.module.homepage.dialog.MakinFriendDialogFragment;
import com.cydezo.module.homepage.event.RefreshEvent;
import com.cydezo.module.homepage.index.adapter.MakingFriendAdapter;
import com.google.gson.JsonObject;
import com.sh.mk.mkchat.model.bean.ChatLookVideoBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.backend.BackendServer;
import stubs.backend.HomeEndpoints;
import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MakeFriendFragmentTest {
    private BackendServer backend;
    /**
     * Stub state behind the room list: tests set its page size, hold and failure switches and
     * rooms, and read its request counters.
     */
    private HomeEndpoints.State rooms;
    /**
     * Config returned by HomeTesting.reset; the review-video test sets its fields before open, so
     * they are in place when the page is created.
     */
    private AppConfigHolder config;
    private HomepageActivity home;
    private MakeFriendFragment friend;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Each test starts with a fresh backend and a signed-in user, before the home stub and
        // config are prepared.
        backend = TestSupport.backend();
        TestSupport.signIn(backend, "13800000001", "amy");
        rooms = HomeTesting.home(backend);
        config = HomeTesting.reset();
    }

    /**
     * Adds count rooms with ids 20000 + i before the activity opens, so the first list request
     * already sees them. For example, count 2 gives rooms 20000 and 20001.
     */
    private void open(int count, int pageSize) {
        rooms.pageSize = pageSize;
        for (int i = 0; i < count; i++) {
            rooms.addRoom(20000 + i, "u" + i, "room " + i);
        }
        home = HomeTesting.openHome().get();
        friend = page(home, MAKE_FRIEND);
        list = view(R.id.rv_all_live);
    }

    private <T extends View> T view(int id) {
        return friend.requireView().findViewById(id);
    }

    private MakingFriendAdapter adapter() {
        return (MakingFriendAdapter) list.getAdapter();
    }

    /**
     * Scrolls far past the end to trigger the next page, then waits until the adapter holds
     * exactly loaded items, which is the running total after that page.
     */
    private void scrollToEnd(int loaded) throws InterruptedException {
        list.scrollBy(0, 100000);
        await(() -> adapter().getData().size() == loaded);
    }

    @Test
    public void pagesLoadOnScrollEndWithTheFooterAndRefreshRestarts() throws Exception {
        // Holding the reply keeps the first page pending, so the loading view can be checked
        // before any data arrives.
        rooms.hold = true;
        open(25, 10);
        assertEquals(View.VISIBLE, view(R.id.multi_state_loading).getVisibility());
        rooms.hold = false;
        await(() -> adapter().getData().size() == 10);
        assertEquals(View.GONE, view(R.id.multi_state_loading).getVisibility());
                // With 25 rooms and pages of 10, the loads give 10, then 20, then 25 items. The
                // footer must be absent after the full second page and appear only once the short
                // third page shows that nothing is left.
                scrollToEnd(20);
        assertFalse(adapter().hasFooterLayout());
        scrollToEnd(25);
        assertTrue(adapter().hasFooterLayout());
        // Scrolling back and then to the end again after the last page must not send another list
        // request.
        int calls = rooms.listCalls;
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        // Awaits a condition that is already true, then compares the counter, so a request made by
        // the scroll would show up as a changed listCalls.
        HomeTesting.await(() -> true);
        assertEquals(calls, rooms.listCalls);

        // A pull-to-refresh restarts paging: the list returns to the first 10 rooms and the footer
        // goes away.
        friend.getRefreshLayout().autoRefresh();
        await(() -> adapter().getData().size() == 10 && !adapter().hasFooterLayout());
    }

    @Test
    public void aFirstPageHoldingTheWholeTotalAsksForNoMore() throws Exception {
        // A page size of 20 against 15 rooms returns everything at once, so reaching the end must
        // neither request more nor add the footer.
        open(15, 20);
        await(() -> adapter().getData().size() == 15);
        int calls = rooms.listCalls;
        list.scrollBy(0, 100000);
        HomeTesting.await(() -> true);
        assertEquals(calls, rooms.listCalls);
        assertFalse(adapter().hasFooterLayout());
    }

    @Test
    public void anEmptyListShowsTheEmptyViewAndAFailureOffersReload() throws Exception {
        // With no rooms the empty view appears.
        open(0, 10);
        await(() -> view(R.id.empty_view).getVisibility() == View.VISIBLE);

        // A 500 from the stub makes the refresh show the reload view, which may not be inflated
        // before the failure, hence the null check.
        rooms.failCode = 500;
        friend.getRefreshLayout().autoRefresh();
        await(() -> view(R.id.multi_state_reload) != null && view(R.id.multi_state_reload).getVisibility() == View.VISIBLE);
        // Clearing the failure and adding one room lets the reload tap fetch a single item, which
        // hides the empty view.
        rooms.failCode = 0;
        rooms.addRoom(30000, "bob", "bob's room");
        view(R.id.multi_state_reload).performClick();
        await(() -> adapter().getData().size() == 1);
        assertEquals(View.GONE, view(R.id.empty_view).getVisibility());
    }

    @Test
    public void tapsRouteToTheRoomAndToSearch() throws Exception {
        open(2, 10);
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Position 1 holds the room added with id 20000 + 1, so the route's roomId is "20001".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bundle room = LostRoutes.last("/awesome/transit").getExtras();
        assertEquals("20001", room.getString("roomId"));
        assertTrue(room.getBoolean("isChatRoom"));
        assertEquals(1, room.getInt("formType"));
        assertEquals("7", room.getString("intoType"));

        // The search entry sets searchfromType 3 on its route.
        view(R.id.tv_makefriend_search).performClick();
        assertEquals(3, LostRoutes.last("/search/all").getExtras().getInt("UserPageActivity:searchfromType"));
    }

    @Test
    public void reviewVideosPlayInTheYoungModeList() throws Exception {
        ChatLookVideoBean video = new ChatLookVideoBean();
        video.title = "v";
        video.link = "http://127.0.0.1/v.flv";
        // With haveALook on and review videos configured, the page lists those videos in the
        // young-mode adapter instead of rooms and hides the open-live icon. It never requests the
        // room list, so listCalls stays 0 even though three rooms exist.
        config.haveALook = true;
        config.reviewVideos = Collections.singletonList(video);
        open(3, 10);
        assertTrue(list.getAdapter() instanceof YoungModeLiveAdapter);
        assertEquals(View.INVISIBLE, view(R.id.iv_open_live).getVisibility());
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Tapping the first video routes to the young-mode live room, with the video's link as
        // play_url.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(video.link, LostRoutes.last("/liveroom/young/mode/liveRoom").getExtras().getString("play_url"));
        assertEquals(0, rooms.listCalls);
    }

    @Test
    public void aRefreshEventReloadsItsPageOnlyAfterFiveMinutes() throws Exception {
        open(3, 10);
        await(() -> adapter().getData().size() == 3);
        int calls = rooms.listCalls;
        // A refresh event right after the first load must not trigger a reload.
        EventBus.getDefault().post(new RefreshEvent("index_1012_"));
        HomeTesting.await(() -> true);
        assertEquals(calls, rooms.listCalls);

        // Backdates the stored time for key index_1012_ to now minus 300 seconds, which is five
        // minutes ago. An event for index_1013_ still reloads nothing, while one for index_1012_
        // makes exactly one more list request.
        PreferenceCache.getNamedInstance("timeout_refresh").put("index_1012_", System.currentTimeMillis() / 1000 - 300);
        EventBus.getDefault().post(new RefreshEvent("index_1013_"));
        HomeTesting.await(() -> true);
        assertEquals(calls, rooms.listCalls);
        EventBus.getDefault().post(new RefreshEvent("index_1012_"));
        await(() -> rooms.listCalls == calls + 1);
    }

    @Test
    public void showingThePageOffersTheOpenRoomOnce() throws Exception {
        // The stub offers room uid 42 with playStatus true, and showing the page opens the dialog
        // for it.
        JsonObject room = new JsonObject();
        room.addProperty("uid", 42);
        room.addProperty("playStatus", true);
        rooms.offeredRoom = room;
        open(1, 10);
        await(() -> dialog() != null && dialog().getView() != null);
        // The dialog's enter button routes to room "42" with intoType "1" and then closes the
        // dialog.
        dialog().requireView().findViewById(R.id.btn_making_friend_enter).performClick();
        Bundle extras = LostRoutes.last("/awesome/transit").getExtras();
        assertEquals("42", extras.getString("roomId"));
        assertEquals("1", extras.getString("intoType"));
        await(() -> dialog() == null);

        // Leaving the page and coming back shows it again without a second room-info request, so
        // the offer is made only once.
        home.findViewById(R.id.tv_tab_play_chant).performClick();
        home.findViewById(R.id.tv_tab_make_friend).performClick();
        await(() -> friend.isVisible());
        assertEquals(1, rooms.roomInfoCalls);
    }

    /**
     * Returns the first dialog fragment of that type in the activity's fragment manager, or null
     * when none is attached. The awaits use the null to tell when the dialog is gone.
     */
    private MakinFriendDialogFragment dialog() {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MakinFriendDialogFragment) {
                return (MakinFriendDialogFragment) fragment;
            }
        }
        return null;
    }
}
