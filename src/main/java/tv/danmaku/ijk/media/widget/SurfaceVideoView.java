/*
 * A SurfaceView that owns one VideoPlayer and forwards playback control and settings to it.
 * Commands that change state (open, start, pause, stop, seek, release, attaching or detaching the
 * surface) are queued on VideoPlayer's shared executor and return at once; most getters and
 * setters call the player directly on the caller's thread. Surface callbacks attach the holder to
 * the player and detach it again. Video size reports and explicit layout calls run adjustLayout,
 * which sizes the view from the window, the video size and its sample aspect ratio.
 */
package tv.danmaku.ijk.media.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SurfaceVideoView extends SurfaceView {

    private static final String TAG = SurfaceVideoView.class.getSimpleName();
    /**
     * Kept for the pause broadcast in openVideo and the screen-size lookup in updateVideoSize.
     */
    private Context context;
    /**
     * Set when the surface is created and cleared when it is destroyed; queued tasks read this
     * field, so a surface destroyed before its task runs is not attached.
     */
    private SurfaceHolder surfaceHolder = null;
    /**
     * Last window size used for layout; 0 until the first layout, which makes updateVideoSize
     * fetch the screen size.
     */
    private int windowWidth = 0;
    private int windowHeight = 0;
    private VideoPlayer mediaPlayer = null;
    /**
     * Reset to true whenever updateVideoSize refetches the screen size, and set to false by
     * setVideoDimension; only when true can adjustLayout use the portrait cover branch.
     */
    private boolean fitToWindow = true;
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            SurfaceVideoView.this.surfaceHolder = holder;
            VideoPlayer.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    //Set surface.view to player
                    if (surfaceHolder != null) {
                        mediaPlayer.setDisplay(surfaceHolder);
                    }
                }
            });
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            //Discard
            SurfaceVideoView.this.surfaceHolder = null;
            VideoPlayer.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null) {
                        // Queued on the same executor as attaching, so detaching follows any
                        // attach task submitted before it.
                        mediaPlayer.setDisplay(null);
                    }
                }
            });
        }
    };
    /**
     * Mode last given to adjustLayout and reused on each video size change; the initial 1 takes
     * adjustLayout's general branch.
     */
    private int videoLayout = 1;
    private VideoPlayer.VideoSizeListener playerListener = new VideoPlayer.VideoSizeListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            // Re-lays out with the current mode without forcing a new screen-size lookup.
            updateVideoSize(videoLayout, false);
        }
    };

    public void setVideoLayout(int layout) {
        // force=true refetches the screen size and re-enables fitToWindow before applying the new
        // mode.
        updateVideoSize(layout, true);
    }

    public void setVideoPath(String filePath) {
        openVideo(filePath, null);
    }

    /**
     * On the executor: broadcasts a pause command to the music service, opens the media, then
     * posts requestLayout and invalidate back to the UI thread so onMeasure sees the new video
     * size. setVideoPath passes null for jsonSrt.
     */
    public void openVideo(final String path, final String jsonSrt) {
        VideoPlayer.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent("com.android.music.musicservicecommand");
                i.putExtra("command", "pause");
                context.sendBroadcast(i);
                mediaPlayer.openVideo(path, jsonSrt);
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                        invalidate();
                    }
                });
            }
        });
    }

    /**
     * start, pause, stop, seekTo and release only queue the call, so the player may not have acted
     * when they return.
     */
    public void start() {
        VideoPlayer.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.start();
            }
        });
    }

    public void pause() {
        VideoPlayer.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.pause();
            }
        });
    }

    public boolean isPlaying() {
        // Reads the player directly, so it may not yet reflect commands still waiting on the
        // executor.
        return mediaPlayer.isPlaying();
    }

    public void stop() {
        VideoPlayer.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.stop();
            }
        });
    }

    public void seekTo(final long time) {
        VideoPlayer.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.seekTo(time, true);
            }
        });
    }

    public int getStreamState() {
        return mediaPlayer.getStreamState();
    }

    public String getDataSource() {
        return mediaPlayer.getDataSource();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Deprecated
    public long getBitRate() {
        return mediaPlayer.getBitRate();
    }

    @Deprecated
    public long getStreamSize() {
        return mediaPlayer.getStreamSize();
    }

    public long getBufferedPosition() {
        return mediaPlayer.getBufferedPosition();
    }

    public String getCdnIp() {
        return mediaPlayer.getCdnIp();
    }

    public void setVideoDimension(int mode, int width, int height) {
        // Uses the caller's box instead of the screen and turns off the portrait cover branch
        // until updateVideoSize runs again.
        this.fitToWindow = false;
        adjustLayout(mode, width, height);
    }

    /**
     * The video size is only the fallback: getDefaultSize returns it for an UNSPECIFIED spec and
     * the spec's size for AT_MOST or EXACTLY; it is 0 before a video is known.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoWidth = 0;
        int videoHeight = 0;
        if (this.mediaPlayer != null) {
            videoHeight = mediaPlayer.getVideoHeight();
            videoWidth = mediaPlayer.getVideoWidth();
        }
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void release() {
        VideoPlayer.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.release();
            }
        });
    }

    public void setAREventListener(VideoPlayer.AREventListener listener) {
        mediaPlayer.setAREventListener(listener);
    }
    public void setMediaPlayerListener(MediaPlayerListener listener) {
        mediaPlayer.setMediaPlayerListener(listener);
    }
    public boolean isPrepared() {
        return mediaPlayer.isPrepared();
    }

    public void setMediaBufferingIndicator(View view) {
        mediaPlayer.setMediaBufferingIndicator(view);
    }

    public void setUserAgent(String ua) {
        mediaPlayer.setUserAgent(ua);
    }

    public void setFastOpenType(int type) {
        mediaPlayer.setFastOpenType(type);
    }

    public void setHardwareDecode(boolean enable) {
        mediaPlayer.setHardwareDecode(enable);
    }

    public void setARCheck(boolean check) {
        mediaPlayer.setARCheck(check);
    }

    public void setAutoDiscardMedia(boolean autoDiscardMedia) {
        mediaPlayer.setAutoDiscardMedia(autoDiscardMedia);
    }

    public void setAutoStart(boolean autoStart) {
        mediaPlayer.setAutoStart(autoStart);
    }
    public void setBackGrondPlay(boolean bgplay) {}


    public void setLooping (boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public boolean isMuted() {
        return mediaPlayer.isMuted();
    }

    public boolean isBuffering() {
        return mediaPlayer.isBuffering();
    }

    /**
     * set player auto play
     */
    public void setAutoPlay(boolean autoplay) {
        mediaPlayer.setAutoPlay(autoplay);
    }
    public void setSoundEnabled(final boolean enabled){
        this.mediaPlayer.setSoundEnabled(enabled);
    }

    /**
     * Registers the surface callback and creates the player; when hosted in an Activity, hardware
     * volume keys then control the music stream.
     */
    private void init(final Context ctx) {
        context = ctx;
        getHolder().addCallback(surfaceCallback);
        this.mediaPlayer = new VideoPlayer(playerListener);
        if (ctx instanceof Activity) {
            ((Activity) ctx).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Sets the layout size for the window box (width x height) from the video aspect, then records
     * the mode and window size even when the video size is still unknown.
     */
    private void adjustLayout(int mode, int width, int height) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        float windowRatio = width / (float) height;
        int sarNum = this.mediaPlayer.getVideoSarNum();
        int sarDen = mediaPlayer.getVideoSarDen();
        int videoHeight = mediaPlayer.getVideoHeight();
        int videoWidth = mediaPlayer.getVideoWidth();


        // With no known video size the layout params stay as they are.
        if ((videoHeight > 0) && (videoWidth > 0)) {
            float videoRatio = (mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight());
            // Applies the sample aspect ratio, e.g. 720x576 with SAR 16:15 gives 1.25 * 16 / 15 =
            // 1.333.
            if ((sarNum > 0) && (sarDen > 0)) videoRatio = videoRatio * sarNum / sarDen;
            // Mode 0 keeps the video's own height when it fits inside the window on both sides.
            if ((mode == 0) && (videoWidth < width) && (videoHeight < height)) {
                lp.width = (int) (videoHeight * videoRatio);
                lp.height = videoHeight;
            } else if (mode == 3) {
                lp.width = (windowRatio > videoRatio) ? width : (int) (height * videoRatio);
                lp.height = (windowRatio < videoRatio) ? height : (int) (width / videoRatio);
            } else {
                // Mode 2 fills the window exactly; any other mode fits inside it, e.g. a 1080x1920
                // window with 16:9 video gives 1080x607.
                boolean FILL_PARENT = (mode == 2);
                lp.width = (FILL_PARENT || (windowRatio < videoRatio)) ? width : (int) (videoRatio * height);
                lp.height = (FILL_PARENT || (windowRatio > videoRatio)) ? height : (int) (width / videoRatio);

                if (mode != 2 && fitToWindow && windowRatio < 1 && videoRatio < 1){
                    // Portrait window and portrait video: cover the window, cropping the overflow
                    lp.width = (windowRatio > videoRatio) ? width : (int) (height * videoRatio);
                    // Same cover sizing as mode 3.
                    lp.height = (windowRatio < videoRatio) ? height : (int) (width / videoRatio);
                }

            }
            this.setLayoutParams(lp);
            // The surface buffer keeps the decoded frame size, and the view scales it to the
            // layout size.
            getHolder().setFixedSize(videoWidth, videoHeight);
            String log = "VIDEO:" + mediaPlayer.getVideoWidth() + "-" + mediaPlayer.getVideoHeight() + "/" + videoRatio + "[" + mediaPlayer.getVideoSarNum() + "-" + mediaPlayer.getVideoSarDen() + "]"
                + ",Surface:" + videoWidth + "-" + videoHeight
                + ",LP:" + lp.width + "-" + lp.height
                + ",Window:" + width + "-" + height + "/" + windowRatio;
        }
        this.videoLayout = mode;
        this.windowWidth = width;
        this.windowHeight = height;
    }

    private void updateVideoSize(int mode, boolean force) {
        // Fetches the screen size when no window size is known yet or when forced; otherwise it
        // reuses the last size.
        if ((windowWidth <= 0) || (windowHeight <= 0) || (force)) {
            Pair<Integer, Integer> vSize = VideoSizeUtils.getScreenSize(this.context);
            this.windowWidth = vSize.first;
            this.windowHeight = vSize.second;
            this.fitToWindow = true;
        }
        adjustLayout(mode, this.windowWidth, this.windowHeight);
    }

    public void setRecordInfo(String k,String cid_key,String enc_key)
    {
        // These four setters call class-level methods on AppInfoConfig rather than this view's
        // player.
        AppInfoConfig.setRecordInfo(k,cid_key,enc_key);
    }

    public void setUserId(String uid)
    {
        AppInfoConfig.setUserId(uid);
    }

    public void setRoomId(String rid)
    {
        AppInfoConfig.setRoomId(rid);
    }

    public void setCatId(String cid)
    {
        AppInfoConfig.setCatId(cid);
    }

    public String getRoomId()
    {
        return mediaPlayer.getRoomId();
    }

    public SurfaceVideoView(Context context) {
        super(context);
        this.init(context);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.init(context);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    public void setDebugViewListener(IMediaPlayer.OnDebugViewListener listener){
        this.mediaPlayer.setDebugViewListener(listener);
    }

    /**
     * Fills the view's rectangle with black; lockCanvas returns null when the surface is
     * unavailable, and then nothing is drawn.
     */
    public void clearSurface() {
        if (getHolder() != null) {
            Rect rect = new Rect(getLeft(), getTop(), getRight(), getBottom());
            Canvas canvas = getHolder().lockCanvas(rect);
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }
}
