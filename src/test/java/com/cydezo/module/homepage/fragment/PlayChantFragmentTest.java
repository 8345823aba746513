/*
 * Checks the home screen's web page fragment: the URL it loads with the signed-in user's uid and
 * session id, its hidden header and title, and the page events it logs as its tab is shown and
 * left. events reads Robolectric's captured log under one tag and keeps JSON messages with evid
 * 16000, while field picks one value from the event at a given position. The single test walks
 * through tab switches, a pause, a resume and a recreation, asserting on the event at each
 * position.
 */
package com.cydezo.module.homepage.fragment;

import static com.cydezo.module.homepage.HomeTesting.PLAY_CHANT;
import static com.cydezo.module.homepage.HomeTesting.await;
import static com.cydezo.module.homepage.HomeTesting.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydezo.biz.strategy.url.WebUrls;
import com.cydezo.module.homepage.HomeTesting;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.activity.HomepageActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import base.app.user.session.PkTextUtils;
import stubs.backend.BackendServer;
import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PlayChantFragmentTest {
    /** The play-chant page's events so far, oldest first. */
    private static List<JsonObject> events() {
        List<JsonObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DogCat")) {
            // A message under this tag that is not a JSON object makes the parse throw.
            JsonObject event = JsonParser.parseString(item.msg).getAsJsonObject();
            if (event.has("evid") && event.get("evid").getAsInt() == 16000) {
                events.add(event);
            }
        }
        return events;
    }

    /**
     * Returns the named value of the event at that position as a string, or null when the event
     * lacks it. An index past the events logged so far throws.
     */
    private static String field(int index, String name) {
        JsonObject event = events().get(index);
        return event.has(name) ? event.get(name).getAsString() : null;
    }

    @Test
    public void theH5PageLoadsWithTheUserParamsAndViewExitEventsPairUp() throws Exception {
        BackendServer backend = TestSupport.backend();
        int uid = TestSupport.signIn(backend, "13800000002", "bob").get("uid").getAsInt();
        HomeTesting.reset();
        ActivityController<HomepageActivity> controller = HomeTesting.openHome();
        HomepageActivity home = controller.get();
        HomeH5Fragment h5 = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last HomeH5Fragment found, because any other fragment leaves the previous
            // value in place.
            h5 = fragment instanceof HomeH5Fragment ? (HomeH5Fragment) fragment : h5;
        }
        WebView web = h5.requireView().findViewById(R.id.wv_home_h5);
        // The URL is the play-chant address plus uid and sid query parameters. For a uid of 7, the
        // suffix starts "?uid=7&sid=" and is followed by the session id.
        assertEquals(WebUrls.PLAY_CHANT_URL + "?uid=" + uid + "&sid=" + PkTextUtils.getSid(), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, h5.requireView().findViewById(R.id.rl_home_h5_header).getVisibility());
        assertEquals("玩呗", ((TextView) h5.requireView().findViewById(R.id.tv_home_h5_title)).getText().toString());
        // Loading the page logs nothing; only showing its tab does.
        assertEquals(0, events().size());

        // Showing the tab logs a view event, and leaving it logs a second event with the same
        // uuid, pairing the two.
        home.findViewById(R.id.tv_tab_play_chant).performClick();
        await(() -> events().size() == 1);
        home.findViewById(R.id.tv_tab_make_friend).performClick();
        await(() -> events().size() == 2);
        assertEquals("view", field(0, "action"));
        assertEquals("16000_030", field(1, "verify"));
        assertEquals("s", field(1, "type"));
        assertEquals(field(0, "uuid"), field(1, "uuid"));

        home.findViewById(R.id.tv_tab_play_chant).performClick();
        await(() -> events().size() == 3);
        // With the tab shown, pausing logs an exit event at position 3. Resuming logs a new view
        // at position 4 under a fresh uuid, so separate visits never share an id.
        controller.pause();
        assertEquals("exit", field(3, "action"));
        assertEquals("s", field(3, "type"));
        assertEquals("wan_bei", field(3, "evname"));
        controller.resume();
        assertEquals("view", field(4, "action"));
        assertNotEquals(field(3, "uuid"), field(4, "uuid"));
        assertFalse(page(home, PLAY_CHANT).isHidden());

        // Recreating the activity must leave exactly one web page fragment attached.
        controller.recreate();
        long pages = controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeH5Fragment).count();
        assertEquals("one web page after a restart", 1, pages);
    }
}
