/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's NativeUnifiedADData: one native ad made by
 * NativeUnifiedAD from the request (title naming the network and slot, image URLs on the stand-in server).
 * bindAdToView adds the ad's "广告" logo to the container and reports onADExposed once the container is on
 * screen; a click on any of the click views reports onADClicked (and, for an app ad with a download
 * confirm listener, asks the app first). bindMediaView puts a video view into the MediaView and reports
 * the video's start and, after its length, its end; a click on it reports onVideoClicked.
 * It is not the vendor's code. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.BaseAD;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeUnifiedADData extends BaseAD {
    /** Pattern of a video ad. */
    public static final int PATTERN_VIDEO = 2;
    /** Pattern of an ad with one large image, title and description. */
    public static final int PATTERN_ONE_IMAGE = 4;

    private static final int PICTURE_WIDTH = 1280;
    private static final int PICTURE_HEIGHT = 720;

    private final int index;
    private final boolean video;
    private final int videoDurationMs;
    private final boolean appAd;

    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private NativeAdContainer container;
    private View logoView;
    private boolean exposed;

    private boolean videoBound;
    private boolean playing;
    private long playStartedAt;
    private long videoRemainingMs;
    private Runnable videoEnd;

    NativeUnifiedADData(String posId, int index, boolean video, int videoDurationMs, boolean appAd) {
        super(posId);
        this.index = index;
        this.video = video;
        this.videoDurationMs = videoDurationMs;
        this.appAd = appAd;
    }

    public String getTitle() {
        return "广点通广告 " + posId + " #" + (index + 1);
    }

    public String getDesc() {
        return "来自广点通的" + (video ? "视频" : "图文") + (appAd ? "应用" : "") + "广告，广告位 " + posId;
    }

    public String getImgUrl() {
        return imageUrl(posId, index, video ? "cover" : "image");
    }

    public List<String> getImgList() {
        List<String> list = new ArrayList<>();
        list.add(getImgUrl());
        return list;
    }

    public String getIconUrl() {
        return imageUrl(posId, index, "icon");
    }

    public String getButtonText() {
        return appAd ? "立即下载" : "查看详情";
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAdPatternType() {
        return video ? PATTERN_VIDEO : PATTERN_ONE_IMAGE;
    }

    public int getPictureWidth() {
        return PICTURE_WIDTH;
    }

    public int getPictureHeight() {
        return PICTURE_HEIGHT;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        if (!appAd) {
            return null;
        }
        String base = System.getProperty("evveza.server", "");
        return new NativeUnifiedADAppMiitInfo(appName(), "广点通广告主 " + posId, "1.0." + index,
                base + "/app/permissions?net=gdt&slot=" + posId + "&i=" + index,
                base + "/app/privacy?net=gdt&slot=" + posId + "&i=" + index);
    }

    /** No extra info travels with a stand-in ad. */
    public Map<String, Object> getExtraInfo() {
        return new HashMap<>();
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        if (container == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onADError(new AdError(ERROR_BAD_REQUEST, "container is null"));
                    }
                }
            });
            return;
        }
        this.container = container;
        if (logoView != null && logoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) logoView.getParent()).removeView(logoView);
        }
        Context ctx = context != null ? context : container.getContext();
        TextView logo = label(ctx, "广告", 9, Color.WHITE);
        logo.setBackgroundColor(0x66000000);
        logoView = logo;
        container.addView(logoView, logoParams != null ? logoParams : new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));

        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            click(v);
                        }
                    });
                }
            }
        }

        if (container.isAttachedToWindow()) {
            postExposure();
        } else {
            final NativeAdContainer bound = container;
            bound.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    bound.removeOnAttachStateChangeListener(this);
                    if (NativeUnifiedADData.this.container == bound) {
                        postExposure();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void postExposure() {
        post(new Runnable() {
            @Override
            public void run() {
                if (exposed) {
                    return;
                }
                exposed = true;
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
            }
        });
    }

    private void click(View view) {
        if (eventListener != null) {
            eventListener.onADClicked();
        }
        if (appAd) {
            confirmDownload(view, appName());
        }
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        if (!video || mediaView == null) {
            final AdError error = new AdError(ERROR_BAD_REQUEST, mediaView == null ? "media view is null" : "not a video ad");
            post(new Runnable() {
                @Override
                public void run() {
                    if (mediaListener != null) {
                        mediaListener.onVideoError(error);
                    }
                }
            });
            return;
        }
        stopPlayback();
        videoBound = true;
        videoRemainingMs = videoDurationMs;
        boolean muted = option == null || option.getAutoPlayMuted();
        mediaView.removeAllViews();
        mediaView.addView(buildVideoView(mediaView.getContext(), muted), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mediaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaListener != null) {
                    mediaListener.onVideoClicked();
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (mediaListener != null) {
                    mediaListener.onVideoInit();
                    mediaListener.onVideoLoading();
                    mediaListener.onVideoReady();
                    mediaListener.onVideoLoaded(videoDurationMs);
                }
                startPlayback();
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                }
            }
        });
    }

    /** Plays a stopped video on from where it stopped. */
    public void resume() {
        if (videoBound && !playing && videoRemainingMs > 0) {
            startPlayback();
            if (mediaListener != null) {
                mediaListener.onVideoResume();
            }
        }
    }

    /** Plays a stopped video on, as resume does. */
    public void resumeVideo() {
        resume();
    }

    public void stopVideo() {
        if (playing) {
            stopPlayback();
            if (mediaListener != null) {
                mediaListener.onVideoStop();
            }
        }
    }

    private void startPlayback() {
        playing = true;
        playStartedAt = android.os.SystemClock.uptimeMillis();
        videoEnd = new Runnable() {
            @Override
            public void run() {
                playing = false;
                videoRemainingMs = 0;
                if (mediaListener != null) {
                    mediaListener.onVideoCompleted();
                }
            }
        };
        postDelayed(videoEnd, videoRemainingMs);
    }

    private void stopPlayback() {
        if (videoEnd != null) {
            cancel(videoEnd);
            videoEnd = null;
        }
        if (playing) {
            playing = false;
            long played = android.os.SystemClock.uptimeMillis() - playStartedAt;
            videoRemainingMs = Math.max(0, videoRemainingMs - played);
        }
    }

    private String appName() {
        return "广点通应用 " + posId + "-" + (index + 1);
    }

    private View buildVideoView(Context ctx, boolean muted) {
        FrameLayout root = new FrameLayout(ctx);
        root.setBackgroundColor(Color.BLACK);
        ImageView cover = new ImageView(ctx);
        cover.setContentDescription(getImgUrl());
        cover.setTag(getImgUrl());
        root.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(label(ctx, "视频 " + (videoDurationMs / 1000) + "s" + (muted ? " 静音" : ""), 12, Color.WHITE),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }
}
