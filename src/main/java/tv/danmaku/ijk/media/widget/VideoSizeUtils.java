package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

public class VideoSizeUtils {

    /**
     * The screen size in pixels as (width, height), in the current orientation.
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Pair<>(dm.widthPixels, dm.heightPixels);
    }
}
