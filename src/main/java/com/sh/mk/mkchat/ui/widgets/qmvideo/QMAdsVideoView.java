package com.sh.mk.mkchat.ui.widgets.qmvideo;

import android.content.Context;
import android.util.AttributeSet;

import tv.danmaku.ijk.media.widget.SurfaceVideoView;

/**
 * The splash screen's ad video, played through SurfaceVideoView.
 */
public class QMAdsVideoView extends SurfaceVideoView {

    public QMAdsVideoView(Context context) {
        super(context);
    }

    public QMAdsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false plays the ad muted, true with sound.
     */
    public void setPlayAudioStream(boolean play) {
        setSoundEnabled(play);
    }

    public void pausePlayback() {
        pause();
    }

    public void releasePlayer() {
        release();
    }
}
