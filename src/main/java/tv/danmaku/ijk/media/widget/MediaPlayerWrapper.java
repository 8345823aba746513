package tv.danmaku.ijk.media.widget;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the app's live players so that leaving the app can release them all: plain MediaPlayers
 * added by their owners, and every VideoPlayer that holds an open media engine.
 */
public class MediaPlayerWrapper {
    private static final List<MediaPlayer> PLAYERS = new ArrayList<>();
    private static final Set<VideoPlayer> videoPlayers =
            Collections.newSetFromMap(new WeakHashMap<VideoPlayer, Boolean>());

    public static synchronized void add(MediaPlayer player) {
        PLAYERS.add(player);
    }

    static synchronized void add(VideoPlayer player) {
        videoPlayers.add(player);
    }

    static synchronized void remove(VideoPlayer player) {
        videoPlayers.remove(player);
    }

    /**
     * Releases the plain players at once, and queues a release of every open VideoPlayer on the
     * player executor, after the commands already queued.
     */
    public static synchronized void releaseAll() {
        for (MediaPlayer player : PLAYERS) {
            player.release();
        }
        PLAYERS.clear();
        for (final VideoPlayer player : new ArrayList<>(videoPlayers)) {
            VideoPlayer.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    player.release();
                }
            });
        }
    }
}
