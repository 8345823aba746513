package tv.danmaku.ijk.media.player;

/**
 * The player interface of the app's ijk fork. Only the debug view callback is used here.
 */
public interface IMediaPlayer {

    /**
     * Receives a one-line description of the stream (size, duration, source) for a debug overlay,
     * on the UI thread, whenever the player learns something new about it.
     */
    interface OnDebugViewListener {
        void onDebugInfo(String info);
    }
}
