package tv.danmaku.ijk.media.widget;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live players so that leaving the app can release them all.
 */
public class MediaPlayerWrapper {
    private static final List<MediaPlayer> PLAYERS = new ArrayList<>();

    public static synchronized void add(MediaPlayer player) {
        PLAYERS.add(player);
    }

    public static synchronized void releaseAll() {
        for (MediaPlayer player : PLAYERS) {
            player.release();
        }
        PLAYERS.clear();
    }
}
