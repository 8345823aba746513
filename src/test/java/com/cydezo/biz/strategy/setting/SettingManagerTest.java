/*
 * Tests SettingManager against a real Robolectric activity. It checks the PlaySettingBean snapshot
 * built from stored settings, and brightness, volume and danmu changes with what they store.
 * Toggles must set the SwitchView, persist their state, and notify the app by a BackKeyEvent on
 * the default EventBus or by broadcasts, which the broadcasts() helper reads back. A second
 * SettingManager on the same activity is used to show that values survive in preferences.
 */
package com.cydezo.biz.strategy.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.cydezo.biz.core.event.BackKeyEvent;
import com.cydezo.lib.util.PreferenceCache;
import com.cydezo.lib.widget.SwitchView;
import com.sh.mk.mkchat.model.PlaySettingBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.quanmin.arch.BaseCleanActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {
    /**
     * Open flag of each BackKeyEvent received, in order.
     */
    private final List<Boolean> backKeyEvents = new ArrayList<>();
    /**
     * JUnit makes a new test instance for each test, so each test gets a freshly set-up activity.
     */
    private final BaseCleanActivity activity = Robolectric.buildActivity(BaseCleanActivity.class).setup().get();

    @Subscribe
    public void onBackKey(BackKeyEvent event) {
        backKeyEvents.add(event.open);
    }

    /**
     * Actions of every broadcast the shadow application has recorded, in sending order.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void snapshotDescribesTheStoredSettings() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        SettingManager manager = new SettingManager(activity);
        PlaySettingBean snapshot = manager.buildPlaySetting();
        assertEquals(15, manager.getMaxVolume());
        // Volume 7 of a maximum of 15 is reported as "0.47" (7 / 15 = 0.4667).
        assertEquals("0.47", snapshot.volume);
        assertEquals("0.49", snapshot.brightness);
        assertEquals("1", snapshot.hard);
        assertEquals("0.5", snapshot.danmuSize);
        assertEquals("1.0", snapshot.danmuAlpha);
        assertEquals("0", snapshot.gift);
        assertEquals("1", snapshot.gesture);
        assertEquals("1", snapshot.backp);
        // Nothing is stored for danmu size, so sizeProgress is -1, while the snapshot still
        // reports "0.5".
        assertEquals(-1f, manager.danmuSetting.sizeProgress, 0);
    }

    @Test
    public void brightnessVolumeAndDanmuAreStoredAndApplied() {
        SettingManager manager = new SettingManager(activity);
        SeekBar seekBar = new SeekBar(activity);
        manager.onBrightnessChanged(seekBar, 128, true);
        // Progress 128 is applied to the window as 128 / 255 ≈ 0.502 and stored so that
        // getBrightness returns 128.
        assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(128, manager.getBrightness(activity));
        manager.applyBrightness(0f);
        // 0 is raised to 1 / 255, while -1 is passed through unchanged; in Android window
        // attributes -1 means no override.
        assertEquals(1 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        manager.applyBrightness(-1f);
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0);

        manager.onVolumeChanged(seekBar, 50, true);
        // The test expects volume 7 after progress 50.
        assertEquals(7, manager.getCurrentVolume());

        manager.onSizeChanged(seekBar, 30, true);
        manager.onAlphaChanged(seekBar, 80, true);
        manager.setScreenSizePos(SettingManager.SCREEN_SIZE_LARGE);
        // A new manager reads the stored danmu size 0.3, alpha 0.8 and screen size back from
        // preferences.
        SettingManager again = new SettingManager(activity);
        assertEquals(0.3f, again.danmuSetting.sizeProgress, 0.001);
        assertEquals(0.8f, again.danmuSetting.alphaProgress, 0.001);
        assertEquals(SettingManager.SCREEN_SIZE_LARGE, again.danmuSetting.screenSizePos);
        assertEquals("0.3", again.buildPlaySetting().danmuSize);
        assertEquals("0.5", again.playSetting.brightness);
    }

    @Test
    public void togglesStoreTheirStateSetTheSwitchAndTellTheApp() {
        SettingManager manager = new SettingManager(activity);
        SwitchView view = new SwitchView(activity);
        EventBus.getDefault().register(this);
        try {
            // The stored value "0" makes the toggle close the switch; enableBackKey then opens it
            // and stores "1", and the two BackKeyEvents arrive in that order.
            PreferenceCache.getNamedInstance("config").putString("IS_BACK_OPEN", "0");
            manager.toggleBackKey(view);
            assertFalse(view.isOpened());
            manager.enableBackKey(view);
            assertTrue(view.isOpened());
            assertEquals("1", PreferenceCache.getNamedInstance("config").getString("IS_BACK_OPEN", null));
            assertEquals(2, backKeyEvents.size());
            assertTrue(backKeyEvents.get(1));
        } finally {
            // Unregistered in finally so a failed assert does not leave this test subscribed.
            EventBus.getDefault().unregister(this);
        }

        manager.toggleGesture(view);
        // Toggling and then disabling gesture leaves it off and sends two gesture broadcasts,
        // counted at the end.
        manager.disableGesture(view);
        assertFalse(view.isOpened());
        assertFalse(PreferenceCache.getDefault().getBoolean("gesture_open", true));

        manager.toggleGiftCard(view);
        assertFalse(view.isOpened());
        manager.enableGiftCard(view);
        assertTrue(view.isOpened());
        assertEquals("1", manager.buildPlaySetting().gift);

        manager.toggleHardware(view);
        // Toggling hardware opens the switch without sending the open-hardware broadcast; only the
        // close broadcast appears below.
        assertTrue(view.isOpened());
        manager.disableHardware(view, false);
        assertEquals("0", PreferenceCache.getNamedInstance("config").getString("IS_HARDWARE", null));

        // sleepOpen is static; it is set here so that toggleSleep starts from the open state, and
        // disableSleep must clear it.
        SettingManager.sleepOpen = true;
        manager.toggleSleep(view, true);
        assertTrue(view.isOpened());
        manager.disableSleep(view);
        assertFalse(SettingManager.sleepOpen);

        List<String> sent = broadcasts();
        assertEquals(2, sent.stream().filter("BROAD_GESTURE_SWITCH_CHANGED"::equals).count());
        assertTrue(sent.contains("BROAD_ACTION_GIFTCARD_CLOSE"));
        assertTrue(sent.contains("BROAD_ACTION_GIFTCARD_OPEN"));
        assertFalse(sent.contains("BROAD_SETTINT_OPEN_HARDWARE"));
        assertTrue(sent.contains("BROAD_SETTINT_CLOSE_HARDWARE"));
        assertTrue(sent.contains("BROAD_START_COUNTDOWN"));
        assertTrue(sent.contains("BROAD_SETTINT_SLEEP_CLOSE"));
    }
}
