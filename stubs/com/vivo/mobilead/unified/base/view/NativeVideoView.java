/* Stand-in for the vivo ad SDK's NativeVideoView: shows the registered ad's cover in an ImageView
 * built in code and reports start/play through its MediaListener; it plays no media. It is not the vendor's code. */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.mobilead.unified.base.callback.MediaListener;

public class NativeVideoView extends FrameLayout {
    private final ImageView cover;
    private MediaListener mediaListener;
    private String videoUrl;
    private boolean playing;

    public NativeVideoView(Context context) {
        this(context, null);
    }

    public NativeVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cover = new ImageView(context);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Called by NativeResponse.registerView: the ad's video and cover. */
    public void bind(String videoUrl, String coverUrl) {
        this.videoUrl = videoUrl;
        cover.setContentDescription(coverUrl);
        cover.setTag(coverUrl);
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** Starts "playback": onVideoStart then onVideoPlay, on the main thread, to the listener set by then. */
    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mediaListener != null && playing) {
                    mediaListener.onVideoStart();
                    mediaListener.onVideoPlay();
                }
            }
        });
    }
}
