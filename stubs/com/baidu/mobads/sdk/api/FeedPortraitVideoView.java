/* Stand-in for the Baidu mobile ads SDK's FeedPortraitVideoView: a plain portrait video ad view
 * built in code (cover image URL as content description, title, description, a state label and a
 * progress line); play marks it playing; with setCanClickVideo(true) a click on it reports the ad's
 * click. No video is decoded. It is not the vendor's code. */
package com.baidu.mobads.sdk.api;

import standin.ads.AdViews;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FeedPortraitVideoView extends FrameLayout {

    private NativeResponse adData;
    private boolean showProgress = true;
    private int progressBackgroundColor;
    private int progressBarColor;
    private int progressHeightDp = 1;
    private boolean canClickVideo;
    private boolean useDownloadFrame;
    private boolean videoMute;
    private boolean playing;
    private TextView state;
    private View progress;

    public FeedPortraitVideoView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClickVideo && adData instanceof XAdNativeResponse) {
                    ((XAdNativeResponse) adData).handleViewClick();
                }
            }
        });
    }

    public void setShowProgress(boolean show) {
        this.showProgress = show;
        if (progress != null) {
            progress.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setProgressBackgroundColor(int color) {
        this.progressBackgroundColor = color;
        if (progress != null) {
            progress.setBackgroundColor(color);
        }
    }

    public void setProgressBarColor(int color) {
        this.progressBarColor = color;
    }

    public void setProgressHeightInDp(int heightDp) {
        this.progressHeightDp = heightDp;
    }

    public void setAdData(NativeResponse adData) {
        this.adData = adData;
        removeAllViews();
        if (adData == null) {
            return;
        }
        addView(AdViews.card(getContext(), adData.getTitle(), adData.getDesc(), adData.getImageUrl()),
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        state = BaiduStandIn.control(getContext(), playing ? "播放中" : "视频");
        addView(state);
        progress = new View(getContext());
        progress.setBackgroundColor(progressBackgroundColor);
        progress.setVisibility(showProgress ? VISIBLE : GONE);
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, progressHeightDp,
                getResources().getDisplayMetrics());
        addView(progress, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, px), Gravity.BOTTOM));
    }

    public void setCanClickVideo(boolean canClick) {
        this.canClickVideo = canClick;
    }

    public void setUseDownloadFrame(boolean useDownloadFrame) {
        this.useDownloadFrame = useDownloadFrame;
    }

    public void setVideoMute(boolean mute) {
        this.videoMute = mute;
    }

    public void play() {
        playing = true;
        if (state != null) {
            state.setText(videoMute ? "播放中 静音" : "播放中");
        }
        if (progress != null) {
            progress.setBackgroundColor(progressBarColor);
        }
    }
}
