package tv.danmaku.ijk.media.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.sh.mk.mkchat.ui.widgets.qmvideo.QMAdsVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The video view over the platform player (a 1080x1920 xxhdpi screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SurfaceVideoViewTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private volatile int width = 1280, height = 720;
    private volatile MediaPlayer engine;
    private volatile ShadowMediaPlayer shadow;
    private int drawnColor;
    private File video;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((mp, s) -> {
            engine = mp;
            shadow = s;
            ReflectionHelpers.setField(s, "videoWidth", width);
            ReflectionHelpers.setField(s, "videoHeight", height);
        });
        video = new File(ctx.getCacheDir(), "ad.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2500]);
        }
    }

    private static void drain() throws Exception {
        for (int i = 0; i < 3; i++) {
            FutureTask<Void> done = new FutureTask<>(() -> null);
            VideoPlayer.getExecutor().execute(done);
            done.get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private <V extends SurfaceVideoView> V inWindow(V view) {
        new FrameLayout(ctx).addView(view, new FrameLayout.LayoutParams(-1, -1));
        return view;
    }

    private void open(SurfaceVideoView view, int w, int h) throws Exception {
        width = w;
        height = h;
        view.setVideoPath(video.getPath());
        drain();
    }

    private void assertLayout(SurfaceVideoView view, int w, int h) {
        assertEquals(w + "x" + h, view.getLayoutParams().width + "x" + view.getLayoutParams().height);
    }

    @Test
    public void opensAFileAndRunsCommandsOnTheExecutor() throws Exception {
        SurfaceVideoView view = inWindow(new SurfaceVideoView(ctx));
        open(view, 1280, 720);
        assertTrue(view.isPrepared());
        assertEquals(10000, view.getDuration());
        assertEquals(2000, view.getBitRate()); // 2500 bytes over 10 s

        CountDownLatch gate = new CountDownLatch(1);
        VideoPlayer.getExecutor().execute(() -> {
            try { gate.await(); } catch (InterruptedException ignored) { }
        });
        view.start();
        assertFalse(view.isPlaying()); // still queued behind the gate
        gate.countDown();
        drain();
        assertTrue(view.isPlaying());
        assertEquals(State.STARTED, shadow.getState());

        view.seekTo(4000);
        drain();
        assertEquals(4000, view.getCurrentPosition());
        view.pause();
        drain();
        assertEquals(State.PAUSED, shadow.getState());
        view.stop();
        drain();
        assertEquals(State.STOPPED, shadow.getState());
        assertFalse(view.isPrepared());
    }

    @Test
    public void layoutModesFollowTheExample() throws Exception {
        SurfaceVideoView view = inWindow(new SurfaceVideoView(ctx));
        open(view, 1280, 720);
        assertLayout(view, 1080, 607); // default mode 1 fits, applied on the size callback
        view.setVideoLayout(3);
        assertLayout(view, 3413, 1920);
        view.setVideoLayout(2);
        assertLayout(view, 1080, 1920);
        open(view, 640, 360);
        view.setVideoLayout(0);
        assertLayout(view, 640, 360);

        open(view, 720, 1440); // portrait in portrait: fit crops to cover
        view.setVideoLayout(1);
        assertLayout(view, 1080, 2160);
        view.setVideoDimension(1, 1080, 1920);
        assertLayout(view, 960, 1920);
    }

    @Test
    public void surfaceCallbacksSetAndClearTheDisplayAndClearSurfaceDrawsBlack() throws Exception {
        final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)) {
                    @Override
                    public void drawColor(int color) {
                        drawnColor = color;
                    }
                };
            }
        };
        SurfaceVideoView view = inWindow(new SurfaceVideoView(ctx) {
            @Override
            public SurfaceHolder getHolder() {
                return holder;
            }
        });
        view.surfaceCallback.surfaceCreated(holder);
        open(view, 1280, 720);
        assertSame(holder, ReflectionHelpers.getField(engine, "mSurfaceHolder"));
        view.surfaceCallback.surfaceDestroyed(holder);
        drain();
        assertNull(ReflectionHelpers.getField(engine, "mSurfaceHolder"));

        view.clearSurface();
        assertEquals(Color.BLACK, drawnColor);
    }

    @Test
    public void adViewMutesPausesAndReleasesAndReleaseAllClosesEveryPlayer() throws Exception {
        QMAdsVideoView ad = inWindow(new QMAdsVideoView(ctx));
        ad.setPlayAudioStream(false);
        assertTrue(ad.isMuted());
        ad.setVideoPath(video.getPath());
        ad.start(); // before prepare: starts once prepared
        drain();
        ShadowMediaPlayer adEngine = shadow;
        assertEquals(State.STARTED, adEngine.getState());
        assertEquals(0f, adEngine.getLeftVolume(), 0f);
        ad.setPlayAudioStream(true);
        assertFalse(ad.isMuted());
        assertEquals(1f, adEngine.getLeftVolume(), 0f);
        ad.pausePlayback();
        drain();
        assertEquals(State.PAUSED, adEngine.getState());
        ad.releasePlayer();
        drain();
        assertEquals(State.END, adEngine.getState());

        SurfaceVideoView first = inWindow(new SurfaceVideoView(ctx));
        open(first, 1280, 720);
        ShadowMediaPlayer firstEngine = shadow;
        open(inWindow(new SurfaceVideoView(ctx)), 1280, 720);
        MediaPlayerWrapper.releaseAll();
        drain();
        assertEquals(State.END, firstEngine.getState());
        assertEquals(State.END, shadow.getState());
    }
}
