/*
 * Wraps one android.media.MediaPlayer at a time behind a state machine kept in the volatile state
 * field. Commands run on a single daemon executor thread and take the object's lock around engine
 * calls, while getters read volatile copies without waiting. openVideo creates a fresh engine,
 * publishes it as player and starts asynchronous preparation, and every engine callback first
 * checks isCurrent so events from a released or replaced engine are dropped. Results reach the UI
 * through runOnUi, and an opened player stays registered with MediaPlayerWrapper until release.
 */
package tv.danmaku.ijk.media.widget;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one video at a time over the platform's android.media.MediaPlayer. Commands (open, start,
 * pause, seek, stop, release, display) are meant to run on the shared executor, in order; getters
 * and setters may be called from the UI thread. No engine is created before openVideo, and every
 * listener is called on the thread that created the player (normally the UI thread).
 */
public class VideoPlayer {
    /**
     * Values of state and getStreamState; isPrepared treats 2 through 5 as an engine that has
     * finished preparing, and only those states allow seek, stop and position reads.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    public interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * Told when the video's aspect ratio changes, while the AR check is on.
     */
    public interface AREventListener {
        void onAspectRatioChanged(int width, int height);
    }

    /**
     * One daemon thread runs queued commands one at a time in submission order, so open, start and
     * release never overlap, and a task queued by handlePrepared or fail runs after those already
     * waiting; as a daemon it does not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "VideoPlayer");
            t.setDaemon(true);
            return t;
        }
    });

    public static Executor getExecutor() {
        return executor;
    }

    /**
     * Bound to the constructing thread's looper, or the main looper when that thread has none, so
     * listener and view calls land there.
     */
    private final Handler uiHandler;
    private final VideoSizeListener sizeListener;
    /**
     * The current engine, null before openVideo and after release; it is read and written under
     * the object's lock, and isCurrent compares a callback's engine against it.
     */
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    /**
     * Set when start arrives during preparation; handlePrepared reads it, and pause, stop and
     * releaseEngine clear it.
     */
    private boolean startWhenPrepared;

    /**
     * These are written on the executor or callback threads and read by the getters on the UI
     * thread without the lock.
     */
    private volatile int state = STATE_IDLE;
    private volatile String dataSource;
    private volatile String cdnIp;
    private volatile long streamSize;
    private volatile int duration;
    private volatile int bufferPercent;
    private volatile int videoWidth;
    private volatile int videoHeight;
    private volatile int sarNum;
    private volatile int sarDen;
    private volatile boolean buffering;
    private volatile boolean muted;
    private volatile boolean looping;
    private volatile boolean autoStart;
    private volatile boolean autoPlay;
    private volatile boolean arCheck;
    private volatile boolean autoDiscardMedia;
    private volatile boolean hardwareDecode = true;
    private volatile int fastOpenType;
    private volatile String userAgent;
    private volatile MediaPlayerListener playerListener;
    private volatile AREventListener arListener;
    private volatile IMediaPlayer.OnDebugViewListener debugListener;
    private volatile View bufferingIndicator;

    public VideoPlayer(VideoSizeListener listener) {
        this.sizeListener = listener;
        Looper looper = Looper.myLooper();
        this.uiHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * The holder is kept for engines created later and handed to the current one if there is one.
     */
    public synchronized void setDisplay(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    /**
     * Replaces any open video and starts preparing path (a file path or URL). jsonSrt carries
     * subtitles for the ijk engine; the platform engine does not render them.
     */
    public void openVideo(String path, String jsonSrt) {
        // Dropping the old engine first sets player to null, so any late callback from it fails
        // isCurrent; the previous video's values are then cleared.
        releaseEngine();
        dataSource = path;
        videoWidth = videoHeight = sarNum = sarDen = duration = bufferPercent = 0;
        buffering = false;
        // A local file gets its size for getBitRate; anything else counts as a network source and
        // has its host resolved, a blocking DNS lookup that keeps openVideo off the UI thread.
        File file = localFile(path);
        streamSize = file != null ? file.length() : 0;
        cdnIp = file == null ? resolveHost(path) : null;

        // Listeners are attached before the engine is published, and each ignores events unless m
        // is still the current engine.
        final MediaPlayer mp = new MediaPlayer();
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer m) {
                handlePrepared(m);
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
                if (isCurrent(m)) {
                    updateSize(width, height);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                if (!isCurrent(m)) return;
                state = STATE_COMPLETED;
                MediaPlayerListener l = playerListener;
                if (l != null) l.onCompletion();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                if (isCurrent(m)) {
                    fail(what, extra);
                }
                return true;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer m, int what, int extra) {
                // A stale engine's info is reported unhandled; buffering start and end toggle the
                // indicator before the listener sees the event.
                if (!isCurrent(m)) return false;
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setBuffering(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
                }
                MediaPlayerListener l = playerListener;
                if (l != null) l.onInfo(what, extra);
                return true;
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer m, int percent) {
                if (!isCurrent(m)) return;
                bufferPercent = percent;
                MediaPlayerListener l = playerListener;
                if (l != null) l.onBufferingUpdate(percent);
            }
        });
        // player is set before prepareAsync so the prepared callback passes isCurrent; looping,
        // mute and surface chosen before opening are applied to the new engine here.
        synchronized (this) {
            player = mp;
            state = STATE_PREPARING;
            mp.setLooping(looping);
            if (muted) mp.setVolume(0f, 0f);
            if (surfaceHolder != null) mp.setDisplay(surfaceHolder);
            try {
                // The User-Agent header goes only with network sources, and only when one was set.
                if (file == null && userAgent != null) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("User-Agent", userAgent);
                    mp.setDataSource(path, headers);
                } else {
                    mp.setDataSource(path);
                }
                mp.prepareAsync();
            } catch (Exception e) {
                player = null;
                mp.release();
                fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                return;
            }
        }
        // Registration lets MediaPlayerWrapper.releaseAll queue this player's release.
        MediaPlayerWrapper.add(this);
    }

    /**
     * While preparing, start is only remembered; from PREPARED, PAUSED or COMPLETED it starts the
     * engine, and IDLE or ERROR ignore it.
     */
    public synchronized void start() {
        if (player == null) return;
        if (state == STATE_PREPARING) {
            startWhenPrepared = true;
        } else if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
            player.start();
            state = STATE_PLAYING;
        }
    }

    public synchronized void pause() {
        // Clearing the pending start means a pause during preparation cancels an earlier start
        // call; autoStart and autoPlay still start playback in handlePrepared.
        startWhenPrepared = false;
        if (player != null && state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
        }
    }

    /**
     * Stops playback; the video must be opened again to play.
     */
    public synchronized void stop() {
        startWhenPrepared = false;
        // Only a prepared engine is stopped; state falls back to IDLE, which start ignores, so
        // openVideo is needed again.
        if (player != null && isPrepared()) {
            player.stop();
            state = STATE_IDLE;
        }
    }

    /**
     * accurate seeks to the exact frame where the platform allows it, otherwise to the key frame
     * before ms.
     */
    public synchronized void seekTo(long ms, boolean accurate) {
        if (player == null || !isPrepared()) return;
        // API 26 added seekTo with a mode; older levels have only seekTo(int), so ms is cast and
        // no mode is passed.
        if (Build.VERSION.SDK_INT >= 26) {
            player.seekTo(ms, accurate ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
        } else {
            player.seekTo((int) ms);
        }
    }

    public void release() {
        // release can run from the owner, from releaseAll's queued task or from the task fail
        // queues.
        releaseEngine();
        state = STATE_IDLE;
        MediaPlayerWrapper.remove(this);
    }

    /**
     * The reference is swapped out under the lock and the engine released outside it, so getters
     * waiting on the lock are not held up by teardown; the buffering indicator is hidden
     * afterwards.
     */
    private void releaseEngine() {
        MediaPlayer mp;
        synchronized (this) {
            mp = player;
            player = null;
            startWhenPrepared = false;
        }
        if (mp != null) {
            mp.release();
        }
        setBuffering(false);
    }

    private synchronized boolean isCurrent(MediaPlayer mp) {
        return mp == player;
    }

    /**
     * Prepared values are captured under the lock and the listener called outside it; start is
     * queued on the executor rather than called here, so it keeps its place after commands already
     * waiting.
     */
    private void handlePrepared(MediaPlayer mp) {
        boolean start;
        synchronized (this) {
            if (mp != player) return;
            // getDuration can return a negative value when the length is unknown, so it is clamped
            // to 0.
            duration = Math.max(mp.getDuration(), 0);
            // A local file is fully available, so buffering reads as complete; streams keep the
            // percent from onBufferingUpdate.
            if (streamSize > 0) bufferPercent = 100;
            readSampleAspectRatio(mp);
            state = STATE_PREPARED;
            // Any of a start made while preparing, autoStart or autoPlay starts playback.
            start = startWhenPrepared || autoStart || autoPlay;
        }
        updateSize(mp.getVideoWidth(), mp.getVideoHeight());
        MediaPlayerListener l = playerListener;
        if (l != null) l.onPrepared();
        if (start) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            });
        }
    }

    private void readSampleAspectRatio(MediaPlayer mp) {
        try {
            // The last video track with both sample aspect ratio keys wins; without them sarNum
            // and sarDen stay 0 from openVideo.
            for (MediaPlayer.TrackInfo info : mp.getTrackInfo()) {
                MediaFormat format = info.getFormat();
                if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO && format != null
                        && format.containsKey("sar-width") && format.containsKey("sar-height")) {
                    sarNum = format.getInteger("sar-width");
                    sarDen = format.getInteger("sar-height");
                }
            }
        } catch (RuntimeException ignored) {
            // Unknown: the view then uses the pixel ratio.
        }
    }

    /**
     * Non-positive sizes and repeats of the current size are ignored. Ratios are compared by
     * cross-multiplying in long: 1920x1080 to 1280x720 gives 1280*1080 = 1382400 and 720*1920 =
     * 1382400, equal, so only the size listener fires; a first size, with width still 0, always
     * counts as a ratio change.
     */
    private void updateSize(final int width, final int height) {
        if (width <= 0 || height <= 0 || (width == videoWidth && height == videoHeight)) return;
        final boolean ratioChanged = videoWidth <= 0 || videoHeight <= 0
                || (long) width * videoHeight != (long) height * videoWidth;
        videoWidth = width;
        videoHeight = height;
        // The size listener always runs; the AR listener only with arCheck on and a changed ratio,
        // and the debug listener gets size, duration and source as one line.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                sizeListener.onVideoSizeChanged(width, height);
                AREventListener ar = arListener;
                if (arCheck && ratioChanged && ar != null) {
                    ar.onAspectRatioChanged(width, height);
                }
                IMediaPlayer.OnDebugViewListener debug = debugListener;
                if (debug != null) {
                    debug.onDebugInfo(width + "x" + height + " " + duration + "ms " + dataSource);
                }
            }
        });
    }

    /**
     * With autoDiscardMedia on, release is queued on the executor behind pending commands; the
     * error listener is called on the UI looper whichever thread failed.
     */
    private void fail(final int what, final int extra) {
        state = STATE_ERROR;
        if (autoDiscardMedia) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    release();
                }
            });
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                MediaPlayerListener l = playerListener;
                if (l != null) l.onError(what, extra);
            }
        });
    }

    private void setBuffering(final boolean on) {
        buffering = on;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                View v = bufferingIndicator;
                if (v != null) v.setVisibility(on ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Runs r at once when already on the handler's looper, keeping call order, and posts it
     * otherwise.
     */
    private void runOnUi(Runnable r) {
        if (Looper.myLooper() == uiHandler.getLooper()) {
            r.run();
        } else {
            uiHandler.post(r);
        }
    }

    /**
     * A path with no scheme is used as is and a file URI by its path part; only an existing
     * regular file counts, so a missing file is treated like a network source.
     */
    private static File localFile(String path) {
        if (path == null) return null;
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File f = new File(scheme == null ? path : uri.getPath());
            return f.isFile() ? f : null;
        }
        return null;
    }

    /**
     * Returns the host's resolved address as text, or null when the URL has no host or the lookup
     * fails.
     */
    private static String resolveHost(String path) {
        String host = path == null ? null : Uri.parse(path).getHost();
        if (host == null) return null;
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getStreamState() {
        return state;
    }

    public String getDataSource() {
        return dataSource;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Reads the engine only when prepared; otherwise, including after stop or an error, it reports
     * 0.
     */
    public synchronized int getCurrentPosition() {
        return player != null && isPrepared() ? player.getCurrentPosition() : 0;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Average bits per second of a local file; 0 for streams.
     */
    public long getBitRate() {
        // Bits per second from bytes and milliseconds: 10,000,000 bytes over 100,000 ms gives
        // 10,000,000 * 8000 / 100,000 = 800,000.
        long size = streamSize;
        int ms = duration;
        return size > 0 && ms > 0 ? size * 8000L / ms : 0;
    }

    public long getStreamSize() {
        return streamSize;
    }

    /**
     * Estimated from the buffered percent: a 200,000 ms video at 25 percent gives 50,000 ms; the
     * long cast keeps duration times percent from overflowing int.
     */
    public long getBufferedPosition() {
        return (long) duration * bufferPercent / 100;
    }

    public String getCdnIp() {
        return cdnIp;
    }

    public int getVideoSarNum() {
        return sarNum;
    }

    public int getVideoSarDen() {
        return sarDen;
    }

    public boolean isPrepared() {
        int s = state;
        return s == STATE_PREPARED || s == STATE_PLAYING || s == STATE_PAUSED || s == STATE_COMPLETED;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public String getRoomId() {
        return AppInfoConfig.getRoomId();
    }

    public void setAREventListener(AREventListener listener) {
        arListener = listener;
    }

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        playerListener = listener;
    }

    /**
     * The view is synced to the current flag at once, since setBuffering only updates the
     * indicator set when it runs.
     */
    public void setMediaBufferingIndicator(View view) {
        bufferingIndicator = view;
        if (view != null) view.setVisibility(buffering ? View.VISIBLE : View.GONE);
    }

    /**
     * Sent as the User-Agent header of network sources opened afterwards.
     */
    public void setUserAgent(String ua) {
        userAgent = ua;
    }

    /**
     * An ijk engine option; the platform engine has no fast-open mode, so the value is only kept.
     */
    public void setFastOpenType(int type) {
        fastOpenType = type;
    }

    /**
     * The platform engine always decodes with the device's codecs; the choice is only kept.
     */
    public void setHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    public void setARCheck(boolean check) {
        arCheck = check;
    }

    /**
     * When on, a playback error releases the engine right away.
     */
    public void setAutoDiscardMedia(boolean autoDiscard) {
        // The flag is read in fail, which queues release on the executor rather than releasing
        // inline.
        autoDiscardMedia = autoDiscard;
    }

    public void setAutoStart(boolean start) {
        autoStart = start;
    }

    /**
     * Stored for the next openVideo and applied to the current engine if one exists.
     */
    public synchronized void setLooping(boolean loop) {
        looping = loop;
        if (player != null) player.setLooping(loop);
    }

    public void setAutoPlay(boolean play) {
        autoPlay = play;
    }

    /**
     * Volume 0 on both channels mutes and 1 restores; the muted flag is applied again when
     * openVideo creates the next engine.
     */
    public synchronized void setSoundEnabled(boolean enabled) {
        muted = !enabled;
        if (player != null) {
            float v = enabled ? 1f : 0f;
            player.setVolume(v, v);
        }
    }

    public void setDebugViewListener(IMediaPlayer.OnDebugViewListener listener) {
        debugListener = listener;
    }
}
