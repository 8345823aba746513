/*
 * Tests loadMultiData, which fetches one multi-key config answer from the stubbed backend and
 * applies each key to the default holder. Switch values, lists of entries and some
 * preference-cache values are tested, first from the stub data, then after the test edits
 * backend.udata and loads again. ConfigUpdatedEvent on the default EventBus marks the end of each
 * load, and load() waits for it. A failed fetch reports an error and posts no event.
 */
package com.cydezo.biz.strategy.config;

import static com.cydezo.biz.strategy.config.ConfigTestSupport.backendConfig;
import static com.cydezo.biz.strategy.config.ConfigTestSupport.group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.TestSupport.waitFor;

import com.cydezo.biz.core.event.ConfigUpdatedEvent;
import com.cydezo.lib.util.PreferenceCache;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.ConfigEndpoints;

/** loadMultiData: the switches and blocks of the multi-config answer. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigSwitchesTest {
    /**
     * Number of ConfigUpdatedEvents received by this test; load() waits for it to grow.
     */
    private int updates;
    private ConfigEndpoints.State backend;

    @Subscribe
    public void onConfigUpdated(ConfigUpdatedEvent event) {
        updates++;
    }

    @Before
    public void setUp() throws Exception {
        backend = backendConfig();
        // Registered for each test and unregistered in tearDown so that onConfigUpdated can count
        // updates.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private void load() {
        // The count is taken before loading, so the wait ends only on the event from this load.
        int before = updates;
        AppConfigHolder.getDefault().loadMultiData();
        waitFor(() -> updates > before);
    }

    /**
     * Reads the public int field "sort" by reflection, so it works for any bean type that has it;
     * a bean without that field makes it throw.
     */
    private static List<Integer> sorts(List<?> beans) throws Exception {
        List<Integer> sorts = new ArrayList<>();
        for (Object bean : beans) {
            sorts.add(bean.getClass().getField("sort").getInt(bean));
        }
        return sorts;
    }

    @Test
    public void hekafeiSwitchesFollowTheAnswer() {
        load();
        AppConfigHolder config = AppConfigHolder.getDefault();
        // The backend records each key asked for; one load asks for 29 keys, the hekafei group
        // among them.
        assertEquals(29, backend.asked.size());
        assertTrue(backend.asked.contains("jiaoyou_hekafei_group"));
        assertTrue(config.showTask && config.voiceLianmai && config.vipEnabled && config.youthModel);
        assertFalse(config.liveEnabled || config.itemMall || config.haveALook);
        assertFalse(config.hideLive);
        // The stub answer stores this preference as false; it is read with a default of true so
        // that a missing value would fail.
        assertFalse(PreferenceCache.getDefault().getBoolean("login_geetest_open", true));
        assertEquals(1, config.youthMode);
        assertTrue(config.jiaoyouEncryptionEntry);

        // Adds key/value pairs to the hekafei group: "0" for hide_live turns hideLive on, while
        // "0" for youth_model turns youthModel off and sets youthMode to 0.
        backend.udata.add("jiaoyou_hekafei_group", group("hide_live", "0", "more", "true", "youth_model", "0"));
        load();
        assertTrue(config.hideLive);
        assertFalse(config.moreEnabled || config.vipEnabled || config.youthModel);
        assertEquals(0, config.youthMode);
        assertTrue(config.isHomeEnabled());
        assertTrue(PreferenceCache.getDefault().getBoolean("login_geetest_open", false));
        assertTrue("left as it was", config.jiaoyouEncryptionEntry);
    }

    @Test
    public void blocksAreAppliedAndClearedAsTheCodeSays() throws Exception {
        load();
        AppConfigHolder config = AppConfigHolder.getDefault();
        // Each list keeps its sort values in the order shown.
        assertEquals("[1, 2, 3]", sorts(config.homepageTabs).toString());
        assertEquals("[1, 9]", sorts(config.homeEntries).toString());
        assertEquals("[1, 2]", sorts(config.playingEntrances).toString());
        assertEquals("[1, 2]", sorts(config.moreActivities).toString());
        assertEquals("[4, 5]", sorts(config.vipEmoticons).toString());
        assertEquals("[1, 2]", sorts(config.chatExpressions).toString());
        assertEquals("^1\\d{10}$", config.phoneRegex);
        assertTrue(config.isOneClickEnabled());
        assertNotNull(RedPacketManager.getInstance().getRedPacket());
        config.setWhitelistEnabled(true);
        assertTrue(config.isAllowed("9", "34"));
        assertFalse(config.isAllowed("5002", "34"));
        // The gift bag is stored as a JSON string in the default preference cache.
        assertEquals("[{\"gift_id\":8,\"count\":3}]", PreferenceCache.getDefault().getString("new_user_gift_bag", null));
        assertTrue(config.isSceneFlag());
        assertEquals(1, config.getStickerSets().size());
        assertEquals("video/1.mp4", config.reviewVideos.get(0).link);
        assertEquals(21, config.lowSystemVersionRange);
        assertEquals("一生一世", PreferenceCache.getDefault().getString("SP_SPECIAL_GIFT_TEXT_TITLE_1314", null));

        // Removes these keys from the answer: the removed blocks are cleared below, except sticker
        // sets and the lost-frame whitelist, which keep their earlier values.
        for (String key : new String[]{"app_homepage_tab_jy", "cash_packet", "new_user_giftbag", "new_bonus", "sticker_set", "expression", "category_lostframes_whitelist"}) {
            backend.udata.remove(key);
        }
        backend.udata.add("phone_rule", JsonParser.parseString("[{\"rule\":\"^9\\\\d{3}$\"}]"));
        // A JSON null for this key clears moreActivities.
        backend.udata.add("app_more_activity", JsonNull.INSTANCE);
        load();
        assertNull(config.moreActivities);
        assertNull(config.homepageTabs);
        assertNull(RedPacketManager.getInstance().getRedPacket());
        assertNull(PreferenceCache.getDefault().getString("new_user_gift_bag", null));
        assertFalse(config.isSceneFlag());
        assertEquals("kept", 1, config.getStickerSets().size());
        assertNull(config.chatExpressions);
        assertTrue("lost-frame list kept", config.isAllowed("9", "34"));
        // The new rule from the answer replaces the earlier regex.
        assertEquals("^9\\d{3}$", config.phoneRegex);
    }

    @Test
    public void failureIsReportedWithoutAnUpdate() {
        // The stub fails every call; the test expects a report under tag ErrorReporter whose
        // message starts with "9010", and no update event.
        backend.down = true;
        AppConfigHolder.getDefault().loadMultiData();
        waitFor(() -> ShadowLog.getLogsForTag("ErrorReporter").stream().anyMatch(l -> l.msg.startsWith("9010")));
        assertEquals(0, updates);
    }
}
