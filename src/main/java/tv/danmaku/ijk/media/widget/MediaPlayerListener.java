package tv.danmaku.ijk.media.widget;

/**
 * Playback events of a VideoPlayer, delivered on the UI thread.
 */
public interface MediaPlayerListener {
    void onPrepared();

    void onCompletion();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onBufferingUpdate(int percent);
}
