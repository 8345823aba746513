/*
 * Tests how AppConfigHolder answers with built-in fallbacks until requestAppConfig has fetched and
 * cached a config, how a per-uid holder reads the default cache until it has its own, and the
 * whitelist, blacklist and hardware-codec setters. Before each test, setUp empties the holder
 * registry and resets the stubbed backend, so every test starts from fallback values. The request
 * helper is the point of sync: it starts a fetch, then polls the named preference cache until the
 * key for that holder is written.
 */
package com.cydezo.biz.strategy.config;

import static com.cydezo.biz.strategy.config.ConfigTestSupport.backendConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.TestSupport.waitFor;

import com.cydezo.lib.util.PreferenceCache;
import com.google.gson.JsonParser;
import com.sh.mk.mkchat.model.AppConfigData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.shanggou.live.socket.ChatServer;
import stubs.backend.ConfigEndpoints;

/** requestAppConfig: the app config cached per uid and the getters that read it. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigCacheTest {
    /**
     * Mutable state of the stubbed config backend; a test edits userConfigs to change what a later
     * request answers.
     */
    private ConfigEndpoints.State backend;

    @Before
    public void setUp() throws Exception {
        backend = backendConfig();
    }

    /**
     * Returns only once the cache entry under cacheKey is non-null, so asserts after it read the
     * fetched config; the tests pass "OMD.d" for the default holder and "OMD.d777" for uid 777's
     * holder.
     */
    private static void request(AppConfigHolder holder, String cacheKey) {
        holder.requestAppConfig();
        waitFor(() -> PreferenceCache.getNamedInstance("com.tuji.live.tv").getString(cacheKey, null) != null);
    }

    @Test
    public void gettersFallBackUntilTheConfigIsCached() {
        AppConfigHolder config = AppConfigHolder.getDefault();
        // No request yet, so every getter here gives its fallback value.
        assertEquals("https://m.app.example/live?uid={uid}&fuid={myUid}&livekey={livekey}", config.getRoomShareUrl(0));
        assertTrue(config.isImGiftEnabled() && config.isTaskCenterEnabled());
        assertFalse(config.isGiftSoundOff() || config.isWawaEnabled());
        assertEquals(120, config.getWawaDeliveryCoin());
        assertEquals(60, config.getWawaFirstRegCoin());
        assertEquals(71, config.getBeautyEffect().whiten);
        assertEquals("chat1.app.example", config.getChatSockets().get(0).host);

        request(config, "OMD.d");
        // After caching, index 0 has its own URL while index 1 still gives the fallback, so an
        // entry the answer lacks falls back index by index.
        assertEquals("https://m.app.example/room?uid={uid}", config.getRoomShareUrl(0));
        assertEquals("https://m.app.example/live?uid={uid}&fuid={myUid}&livekey={livekey}", config.getRoomShareUrl(1));
        assertEquals("{nickname}正在直播", config.getRoomShareTemplate(0, "wechat").title);
        assertEquals("{nickname}在直播中提到了你，点击查看", config.getRoomShareTemplate(0, "qq").description);
        assertEquals("【", config.getYinPasswdFlagStart());
        assertEquals("私密直播{yinPasswd}", config.getYinPasswdTemplate("wechat").title);
        assertEquals("https://m.app.example/wawa/live", config.getWawaShareUrl(3));
        assertEquals("https://m.app.example/liveapp.html", config.getWawaShareUrl(4));
        assertEquals("快来心动抓娃娃，看这波令人窒息的操作！", config.getWawaShareTemplate(5, "wechat").title);
        assertFalse(config.isTaskCenterEnabled());
        assertTrue(config.isGiftSoundOff() && config.isWawaEnabled() && config.isWawaNewEnabled());
        assertEquals(0, config.getWawaDeliveryCoin());
        assertEquals(80, config.getWawaFirstRegCoin());
        assertEquals(2, config.getWawaSort());
        assertEquals(50, config.getBeautyEffect().level);
        ChatServer socket = config.getChatSockets().get(1);
        assertEquals("chat-b.app.example:18127", socket.host + ":" + socket.port);
    }

    @Test
    public void aUidWithoutItsOwnCacheReadsTheDefaultOne() {
        // Only uid 777 gets this answer; wawaShare is null, so the wawa share values read below
        // come out the same as those the default config gave.
        backend.userConfigs.put("777", JsonParser.parseString("{\"trunOffGiftSound\":false,\"wawaShare\":null,"
                + "\"androidBeautyEffect\":{\"level\":150},\"share\":{\"room\":{\"shareUrl\":\"https://m.app.example/u777\"}}}").getAsJsonObject());
        request(AppConfigHolder.getDefault(), "OMD.d");
        // Uid 777 has no cache of its own yet, so it reads the default one: gift sound is off and
        // index 0 has the default config's URL.
        AppConfigHolder user = AppConfigHolder.getInstance(777);
        assertTrue(user.isGiftSoundOff());
        assertEquals("https://m.app.example/room?uid={uid}", user.getRoomShareUrl(0));

        request(user, "OMD.d777");
        assertFalse(user.isGiftSoundOff());
        assertEquals("https://m.app.example/u777", user.getRoomShareUrl(0));
        // The answer sent level 150, yet the holder reports 65.
        assertEquals(65, user.getBeautyEffect().level);
        assertEquals("https://m.app.example/liveapp.html", user.getWawaShareUrl(3));
        assertEquals("快来心动抓娃娃，看这波令人窒息的操作！", user.getWawaShareTemplate(5, "wechat").title);
        backend.userConfigs.get("777").addProperty("trunOffGiftSound", true);
        // The key "OMD.d777" is already cached, so request() would return at once; the test waits
        // on the getter itself instead.
        user.requestAppConfig();
        waitFor(user::isGiftSoundOff);
        // Uid 888 has no cache of its own and reads the default one, which still has the sound
        // off.
        assertTrue(AppConfigHolder.getInstance(888).isGiftSoundOff());
        assertTrue(AppConfigHolder.getDefault().isGiftSoundOff());
    }

    @Test
    public void whitelistCountAndAllowedRules() {
        AppConfigHolder config = AppConfigHolder.getDefault();
        // Uids are separated by "|"; the count is parsed from the string.
        config.setRoomWhitelistAndCount("12|34", "25");
        assertEquals(25, config.getMaxCount());
        assertTrue(config.isUidWhitelisted(34));
        assertFalse(config.isUidWhitelisted(3) || config.isUidWhitelisted(0));
        // A null whitelist empties it, and a count that does not parse gives 10.
        config.setRoomWhitelistAndCount(null, "abc");
        assertEquals(10, config.getMaxCount());
        assertFalse(config.isUidWhitelisted(34));
        config.setRoomWhitelistAndCount("12", "-3");
        // A negative count gives 0.
        assertEquals(0, config.getMaxCount());

        config.setBlacklistUids("7|8");
        config.setBlacklistRoomIds("100");
        // With the whitelist off, isAllowed is false even for pairs that pass once it is on.
        assertFalse("whitelist off", config.isAllowed("1", "7"));
        config.setWhitelistEnabled(true);
        assertTrue(config.isAllowed("1", "7"));
        // With it on, "100" as the first argument (the room id set above) or "9" as the second
        // gives false.
        assertFalse(config.isAllowed("100", "7") || config.isAllowed("1", "9"));
    }

    @Test
    public void hardwareCodecPreferences() {
        // These preferences are static on AppConfigHolder, not per holder; in a fresh application
        // both start false.
        assertFalse(AppConfigHolder.isHwDecoderEnabled() || AppConfigHolder.isHwEncoderEnabled());
        AppConfigHolder.setHwDecoderEnabled(true);
        AppConfigHolder.setHwEncoderEnabled(true);
        assertTrue(AppConfigHolder.isHwDecoderEnabled() && AppConfigHolder.isHwEncoderEnabled());
        AppConfigHolder.setHwEncoderEnabled(false);
        assertFalse(AppConfigHolder.isHwEncoderEnabled());
    }
}
