package tv.danmaku.ijk.media.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps track of the players that hold an open media engine, so the exit routines can release
 * them all at once.
 */
public class MediaPlayerWrapper {
    private static final Set<VideoPlayer> players =
            Collections.newSetFromMap(new WeakHashMap<VideoPlayer, Boolean>());

    static void add(VideoPlayer player) {
        synchronized (players) {
            players.add(player);
        }
    }

    static void remove(VideoPlayer player) {
        synchronized (players) {
            players.remove(player);
        }
    }

    /**
     * Queues a release of every open player on the player executor, after the commands already
     * queued.
     */
    public static void releaseAll() {
        final List<VideoPlayer> open;
        synchronized (players) {
            open = new ArrayList<>(players);
        }
        for (final VideoPlayer player : open) {
            VideoPlayer.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    player.release();
                }
            });
        }
    }
}
