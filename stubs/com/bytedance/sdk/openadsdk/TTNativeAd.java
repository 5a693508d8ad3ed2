/* Stand-in for the CSJ (Pangle) ad SDK's TTNativeAd: a self-rendered ad made from its request
 * (title and description naming the network and code id, images on the stand-in server). The app
 * draws it; registerViewForInteraction reports exposure once the views are on a window and clicks
 * on the views given. It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TTNativeAd extends CsjAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    private static final int ICON_SIZE = 108;

    private TTAppDownloadListener downloadListener;
    private boolean downloadStarted;
    private boolean showReported;
    private View adView;
    boolean destroyed;

    TTNativeAd(Context context, AdSlot slot, int index) {
        super(context, slot, index);
    }

    public String getTitle() {
        return title();
    }

    public String getDescription() {
        return description();
    }

    public String getButtonText() {
        return buttonText();
    }

    public TTImage getIcon() {
        return new TTImage(ICON_SIZE, ICON_SIZE, imageUrl());
    }

    public List<TTImage> getImageList() {
        List<TTImage> list = new ArrayList<>();
        list.add(new TTImage(imageWidth(), imageHeight(), imageUrl()));
        return list;
    }

    /** The cover of a video ad; image ads have none. */
    public TTImage getVideoCoverImage() {
        return isVideo() ? new TTImage(imageWidth(), imageHeight(), imageUrl()) : null;
    }

    public int getImageMode() {
        if (isVideo()) {
            return isVertical() ? IMAGE_MODE_VERTICAL_VIDEO : IMAGE_MODE_VIDEO;
        }
        return isVertical() ? IMAGE_MODE_VERTICAL_IMG : IMAGE_MODE_LARGE_IMG;
    }

    public int getInteractionType() {
        return interactionType();
    }

    /** App details, for download ads only. */
    public ComplianceInfo getComplianceInfo() {
        if (!isDownload()) {
            return null;
        }
        Map<String, String> permissions = new LinkedHashMap<>();
        permissions.put("android.permission.INTERNET", "访问网络");
        return new ComplianceInfo(NETWORK + "应用 " + slot.getCodeId() + " #" + index,
                NETWORK + "广告主 " + slot.getCodeId(), "1.0." + index, permissions,
                System.getProperty("evveza.server", "") + "/privacy?app=" + requestId);
    }

    /** The video view of a video ad (made once); image ads have none, the app shows their images. */
    public View getAdView() {
        if (!isVideo()) {
            return null;
        }
        if (adView == null) {
            TextView video = new TextView(context);
            video.setText("▶ " + title());
            video.setTextColor(Color.WHITE);
            video.setBackgroundColor(Color.BLACK);
            video.setGravity(Gravity.CENTER);
            video.setTag(imageUrl());
            video.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            onVideoViewMade(video);
            adView = video;
        }
        return adView;
    }

    /**
     * Exposure is reported (once per ad) when the container is first on a window; a click on a view of clickViews
     * reports onAdClicked, on a view of creativeViews onAdCreativeClick (a view in both counts as
     * creative) and, for a download ad, starts the download. dislikeView is not used.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        List<View> clicks = clickViews == null ? Collections.<View>emptyList() : clickViews;
        final List<View> creatives = creativeViews == null ? Collections.<View>emptyList() : creativeViews;
        for (View v : clicks) {
            if (v != null && !creatives.contains(v)) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!destroyed && listener != null) {
                            listener.onAdClicked(view, TTNativeAd.this);
                        }
                    }
                });
            }
        }
        for (View v : creatives) {
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (destroyed) {
                            return;
                        }
                        if (listener != null) {
                            listener.onAdCreativeClick(view, TTNativeAd.this);
                        }
                        startDownload();
                    }
                });
            }
        }
        if (container != null) {
            whenShown(container, new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && !showReported && listener != null) {
                        showReported = true;
                        listener.onAdShow(TTNativeAd.this);
                    }
                }
            });
        }
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void destroy() {
        destroyed = true;
        downloadListener = null;
    }

    boolean isVideo() {
        return false;
    }

    void onVideoViewMade(View video) {
    }

    /** A download ad's first creative click starts its download (nothing is fetched). */
    private void startDownload() {
        if (!isDownload() || downloadStarted) {
            return;
        }
        downloadStarted = true;
        ComplianceInfo info = getComplianceInfo();
        if (downloadListener != null) {
            downloadListener.onDownloadActive(0L, 0L, requestId + ".apk", info.getAppName());
        }
    }
}
