/*
 * Drives a playback settings screen. Each switch method writes its flag to PreferenceCache (the
 * default, "config" or "Constant" store), sets the SwitchView and announces the change by
 * broadcast or EventBus. Seek-bar handlers apply brightness to the activity window, set volume
 * through AudioManager, or save danmu values at once. buildPlaySetting gathers all of this into a
 * PlaySettingBean of string values. The Context passed in must be a BaseCleanActivity, and sleep
 * state lives in the static sleepOpen, shared by every instance.
 */
package com.cydezo.biz.strategy.setting;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.cydezo.biz.core.event.BackKeyEvent;
import com.cydezo.lib.util.BrightnessUtils;
import com.cydezo.lib.util.PreferenceCache;
import com.cydezo.lib.widget.SwitchView;
import com.sh.mk.mkchat.boradcast.BroadcastUtils;
import com.sh.mk.mkchat.model.DanmuSettingModel;
import com.sh.mk.mkchat.model.PlaySettingBean;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

import tv.quanmin.arch.BaseCleanActivity;

public class SettingManager {
    public static final int SCREEN_SIZE_SMALL = 0;
    public static final int SCREEN_SIZE_MEDIUM = 1;
    public static final int SCREEN_SIZE_LARGE = 2;
    private final BaseCleanActivity activity;
    private Context context;
    public static String selectedName;
    public PlaySettingBean playSetting;
    AudioManager audioManager;
    public DanmuSettingModel danmuSetting;
    public static int sleepTimeMode;
    public static boolean sleepOpen;

    public SettingManager(Context context) {
        // The cast throws ClassCastException for any Context that is not a BaseCleanActivity. The
        // window and content resolver used later come from this activity.
        this.activity = (BaseCleanActivity) context;
        this.context = context;
        // audioManager must be set before getPlaySetting runs, because buildPlaySetting reads the
        // current and maximum volume.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.danmuSetting = PreferenceCache.getDefault().getObject(DanmuSettingModel.class);
        // playSetting is always null here, so construction always builds a fresh PlaySettingBean.
        if (playSetting == null) {
            getPlaySetting();
        }
    }

    /**
     * 获取当前亮度信息
     */
    public int getBrightness(Activity activity) {
        // A stored -1 means there is no saved brightness, so the system brightness is used.
        // Otherwise the stored value is returned, cut to an int.
        if (PreferenceCache.getNamedInstance("Constant").getFloat("light") == -1) {
            return (int) BrightnessUtils.getScreenBrightness(activity);
        }
        return (int) PreferenceCache.getNamedInstance("Constant").getFloat("light");
    }

    /**
     * 获取系统音量最大值
     */
    public int getMaxVolume() {
        // 取得媒体音量的最大值
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void onSizeChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress to a fraction and saves it as the danmu size; for example, 50 becomes 0.5.
        setSizeProgress(progress / 100.0f);
    }

    /**
     * 获取当前手机的屏幕亮度
     */
    public int loadSystemBrightness() {
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            // Caching the system value under "light" means getBrightness and buildPlaySetting
            // later use it instead of falling back.
            PreferenceCache.getNamedInstance("Constant").putFloat("light", (float) systemBrightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Stays 0 when the setting is missing, and nothing is cached in that case.
        return systemBrightness;
    }

    /**
     * 获取当前音量信息
     */
    public int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 保存弹幕设置
     */
    public void saveDanmuSetting() {
        // Writes the whole model; the constructor and buildPlaySetting read it back by class.
        PreferenceCache.getDefault().putObject(this.danmuSetting);
    }

    /**
     * 开启礼物卡提醒
     */
    public void enableGiftCard(SwitchView giftCard) {
        PreferenceCache.getDefault().putBoolean("gift_card_open", true);
        BroadcastUtils.send("BROAD_ACTION_GIFTCARD_OPEN");
        giftCard.setOpened(true);
    }

    /**
     * 打开/关闭 返回键退出
     */
    public void toggleBackKey(SwitchView backBtn) {
        // Applies the stored state rather than flipping it. A stored "1", or no value, enables the
        // back key, and anything else disables it.
        if (PreferenceCache.getNamedInstance("config").getString("IS_BACK_OPEN", "1").equals("1")) {
            enableBackKey(backBtn);
        } else {
            disableBackKey(backBtn);
        }
    }

    /**
     * 打开关闭手势
     */
    public void toggleGesture(SwitchView gestureBtn) {
        boolean gestureOpen = PreferenceCache.getDefault().getBoolean("gesture_open", true); // 默认为打开，即默认为无加锁
        if (gestureOpen) {
            enableGesture(gestureBtn);
        } else {
            disableGesture(gestureBtn);
        }
    }

    /**
     * 打开/关闭礼物卡开
     */
    public void toggleGiftCard(SwitchView giftCardBtn) {
        // With nothing stored, the gift card counts as off.
        if (PreferenceCache.getDefault().getBoolean("gift_card_open", false)) {
            enableGiftCard(giftCardBtn);
        } else {
            disableGiftCard(giftCardBtn);
        }
    }

    /**
     * 打开/关闭硬解
     * true 硬件
     */
    public void toggleHardware(SwitchView hardBtn) {
        // With nothing stored, IS_HARDWARE counts as "1", so the enabled branch runs.
        if (PreferenceCache.getNamedInstance("config").getString("IS_HARDWARE", "1").equals("1")) {
            enableHardware(hardBtn, true);
        } else {
            disableHardware(hardBtn, true);
        }
    }

    /**
     * 滑动改变系统亮度
     */
    public void onBrightnessChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress is treated as a 0–255 brightness level, so 128 gives the window 128/255, about
        // 0.50. It is then stored under "light" for getBrightness.
        applyBrightness((float) progress);
        seekBar.setProgress(progress);
        PreferenceCache.getNamedInstance("Constant").putFloat("light", (float) progress);
    }

    public void enableBackKey(SwitchView backBtn) {
        backBtn.setOpened(true);
        // Posts BackKeyEvent(true) for subscribers before the preference is written.
        EventBus.getDefault().post(new BackKeyEvent(true));
        PreferenceCache.getNamedInstance("config").putString("IS_BACK_OPEN", "1");
    }

    /**
     * 打开手势
     */
    public void enableGesture(SwitchView gestureBtn) {
        PreferenceCache.getDefault().putBoolean("gesture_open", true);
        gestureBtn.setOpened(true);
        BroadcastUtils.send("BROAD_GESTURE_SWITCH_CHANGED");
    }

    public void disableGiftCard(SwitchView giftCardBtn) {
        PreferenceCache.getDefault().putBoolean("gift_card_open", false);
        BroadcastUtils.send("BROAD_ACTION_GIFTCARD_CLOSE");
        giftCardBtn.setOpened(false);
    }

    /**
     * 修改当前亮度
     *
     * @param brightness 亮度值，-1 表示跟随系统
     */
    public void applyBrightness(Float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1 clears the override, so the window follows the system brightness. brightness is a
        // Float, so a null argument fails when it is unboxed here.
        if (brightness == -1) {
            attributes.screenBrightness = -1;
        } else {
            // Zero or negative values become 1, so the window gets 1/255 rather than 0.
            float sysBrightness = brightness <= 0 ? 1F : brightness;
            attributes.screenBrightness = sysBrightness / 255f;
        }
        window.setAttributes(attributes);
    }

    /**
     * 滑动改变音量
     */
    public void onVolumeChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Scales a 0–100 progress to a stream index, truncating: 50 with a maximum of 15 gives
        // 7.5, which becomes 7. Flags of 0 change the volume without showing system UI.
        int index = (int) (progress / 100.0F * getMaxVolume());
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        seekBar.setProgress(progress);
    }

    public void enableHardware(SwitchView hardBtn, boolean silent) {
        // The broadcast is sent only when silent is false. toggleHardware passes true.
        if (!silent) {
            BroadcastUtils.send("BROAD_SETTINT_OPEN_HARDWARE");
        }
        hardBtn.setOpened(true);
        PreferenceCache.getNamedInstance("config").putString("IS_HARDWARE", "1");
    }

    public void enableSleep(SwitchView sleepBtn, boolean startCountdown) {
        // startCountdown chooses the broadcast: the countdown start when true, the sleep-open notice
        // when false.
        if (startCountdown) {
            BroadcastUtils.send("BROAD_START_COUNTDOWN");
        } else {
            BroadcastUtils.send("BROAD_SETTINT_SLEEP_OPEN");
        }
        sleepBtn.setOpened(true);
        // sleepOpen is static, so this state is shared by every SettingManager and read by
        // toggleSleep.
        sleepOpen = true;
    }

    public void disableGesture(SwitchView gestureBtn) {
        PreferenceCache.getDefault().putBoolean("gesture_open", false);
        gestureBtn.setOpened(false);
        BroadcastUtils.send("BROAD_GESTURE_SWITCH_CHANGED");
    }

    public void disableSleep(SwitchView sleepBtn) {
        BroadcastUtils.send("BROAD_SETTINT_SLEEP_CLOSE");
        sleepBtn.setOpened(false);
        sleepOpen = false;
    }

    public void setSizeProgress(float size) {
        // Each danmu setter saves the whole model immediately, so no separate save step is needed.
        this.danmuSetting.sizeProgress = size;
        saveDanmuSetting();
    }

    public void setScreenSizePos(int screenSizePos) {
        this.danmuSetting.screenSizePos = screenSizePos;
        saveDanmuSetting();
    }

    public void onAlphaChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 80 becomes an alpha of 0.8.
        this.danmuSetting.alphaProgress = progress / 100.0f;
        saveDanmuSetting();
    }

    public void disableHardware(SwitchView hardBtn, boolean silent) {
        if (!silent) {
            BroadcastUtils.send("BROAD_SETTINT_CLOSE_HARDWARE");
        }
        hardBtn.setOpened(false);
        PreferenceCache.getNamedInstance("config").putString("IS_HARDWARE", "0");
    }

    public void disableBackKey(SwitchView backBtn) {
        backBtn.setOpened(false);
        EventBus.getDefault().post(new BackKeyEvent(false));
        PreferenceCache.getNamedInstance("config").putString("IS_BACK_OPEN", "0");
    }

    public void toggleSleep(SwitchView sleepBtn, boolean startCountdown) {
        // Branches on the static sleepOpen, which starts false and changes only through
        // enableSleep and disableSleep. It re-applies that state rather than flipping it.
        if (sleepOpen) {
            enableSleep(sleepBtn, startCountdown);
        } else {
            disableSleep(sleepBtn);
        }
    }

    /**
     * 获取 PlaySettingBean 类
     */
    public PlaySettingBean getPlaySetting() {
        // Returns the cached bean; only a null field triggers a build. Calling buildPlaySetting
        // directly refreshes the same bean in place.
        return this.playSetting == null ? buildPlaySetting() : this.playSetting;
    }

    /**
     * 构建 PlaySettingBean 类
     */
    public PlaySettingBean buildPlaySetting() {
        // Reads a fresh copy from the store, so unsaved changes to danmuSetting don't show here.
        // The defaults filled in below stay in this copy and are not saved.
        DanmuSettingModel danmu = PreferenceCache.getDefault().getObject(DanmuSettingModel.class);
        if (this.playSetting == null) {
            this.playSetting = new PlaySettingBean();
        }
        if (danmu.sizeProgress == -1) {
            danmu.sizeProgress = 0.5f;
        }
        if (danmu.alphaProgress == -1) {
            danmu.alphaProgress = 1.0f;
        }
        if (danmu.position == -1) {
            danmu.position = 0;
        }
        if (danmu.screenSizePos == -1) {
            danmu.screenSizePos = 0;
        }
        if (danmu.timeSleepPos == -1) {
            danmu.timeSleepPos = 0;
        }

        // Volume becomes a two-place fraction, rounded half up: 7 of 15 is 0.4667, stored as
        // "0.47".
        float rawVolume = getCurrentVolume() / (float) getMaxVolume();
        double volumePct = new BigDecimal(rawVolume).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        this.playSetting.volume = String.valueOf(volumePct);

        float storedLight = PreferenceCache.getNamedInstance("Constant").getFloat("light");
        // With no stored brightness, 125 is used; 125/255 is 0.4902, which rounds to "0.49".
        float brightnessLevel = storedLight == -1 ? 125.0f : storedLight;
        double pctBrightness = new BigDecimal(brightnessLevel / 255).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        this.playSetting.brightness = String.valueOf(pctBrightness);

        // hard and backp copy the stored "1"/"0" strings, while the boolean flags below are turned
        // into "1" or "0".
        this.playSetting.hard = PreferenceCache.getNamedInstance("config").getString("IS_HARDWARE", "1");

        this.playSetting.danmuAlpha = String.valueOf(danmu.alphaProgress);
        this.playSetting.danmuSize = String.valueOf(danmu.sizeProgress);
        this.playSetting.danmuPosition = String.valueOf(danmu.position);

        this.playSetting.gift = PreferenceCache.getDefault().getBoolean("gift_card_open", false) ? "1" : "0";
        // The sleep flag comes from the stored "is_sleep" preference, not from sleepOpen.
        this.playSetting.sleep = PreferenceCache.getNamedInstance("config").getBoolean("is_sleep", false) ? "1" : "0";
        this.playSetting.gesture = PreferenceCache.getDefault().getBoolean("gesture_open", true) ? "1" : "0";
        this.playSetting.backp = PreferenceCache.getNamedInstance("config").getString("IS_BACK_OPEN", "1");

        this.playSetting.liveBar = PreferenceCache.getNamedInstance("config").getBoolean("is_live_bar", true) ? "1" : "0";
        this.playSetting.floatWindow = PreferenceCache.getNamedInstance("config").getBoolean("is_float_window", true) ? "1" : "0";

        return playSetting;
    }
}
