package com.cydezo.biz.strategy.room;

import com.cydezo.lib.util.PreferenceCache;
import com.cydezo.lib.util.log.LogUtils;
import com.sh.mk.mkchat.model.Line;
import com.sh.mk.mkchat.model.RoomLines;

import java.util.ArrayList;
import java.util.List;

/*
 * 选择双线路的清晰度，该具体类需要根据房间信息中的清晰度进行判断
 */
public class LineQualityUtil {
    private static final String TAG = "NewLineQualityUtil";

    /**
     * 记录用户选择的线路
     */
    public static void setSaveQualityColumn(int quality) {
        PreferenceCache.getDefault().putInt("SAVE_QUALITY_COLUMN", quality);
    }

    /**
     * 记录用户选择的清晰度
     */
    public static void setSaveQualityRow(int quality) {
        PreferenceCache.getDefault().putInt("SAVE_QUALITY_ROW", quality);
    }

    /**
     * 最后一次选择的清晰度
     */
    public static void setNewSaveQuality(int quality) {
        PreferenceCache.getDefault().putInt("NEW_SAVE_QUALITY", quality);
    }

    /**
     * All three getters return -1 when the key has never been written, and callers treat -1 as
     * "nothing saved".
     */
    public static int getSaveQualityColumn() {
        return PreferenceCache.getDefault().getInt("SAVE_QUALITY_COLUMN", -1);
    }

    public static int getSaveQualityRow() {
        return PreferenceCache.getDefault().getInt("SAVE_QUALITY_ROW", -1);
    }

    public static int getNewSaveQuality() {
        return PreferenceCache.getDefault().getInt("NEW_SAVE_QUALITY", -1);
    }

    /**
     * 选择清晰度
     * 根据清晰度列表
     */
    public static int selectQuality(RoomLines lines) {
        List<Integer> qualityList = new ArrayList<>();
        qualityList.clear();
        if (lines != null) {
            for (Line line : lines.lines) {
                qualityList.add(line.quality);
            }
        }

        // The saved quality is global and not tied to a room, so it has to be checked against this
        // room's lines first.
        int mCurrentQuality = getNewSaveQuality();

        LogUtils.log(TAG, "选择的清晰度是：mCurrentQuality == " + mCurrentQuality);
        // A saved quality is reused only if one of this room's lines offers it. Otherwise the
        // room's main_mobile default is used, so a value saved in another room never selects a
        // stream this room lacks. With no lines at all, that default is 0.
        if (qualityList.contains(mCurrentQuality)) {
            return mCurrentQuality;
        } else {
            return lines != null ? lines.main_mobile : 0;
        }
    }
}
