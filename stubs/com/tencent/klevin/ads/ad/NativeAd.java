/* Stand-in for the Klevin (Youkeying) ad SDK's NativeAd: loads the count of native ads asked for,
 * made from the request, and reports exposure and clicks of the views registered with it. It is not
 * the vendor's code. */
package com.tencent.klevin.ads.ad;

import standin.ads.AdViews;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.tencent.klevin.ComplianceInfo;
import com.tencent.klevin.KlevinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd {
    static final int ERROR_NOT_INITIALISED = 1001;
    static final int ERROR_EMPTY_POS_ID = 1002;
    /** Nothing in a request carries a price, so every stand-in Klevin ad bids this eCPM (cents). */
    static final int ECPM = 100;
    static final int MEDIA_MODE_IMAGE = 1001;

    private final long posId;
    private final String title;
    private final String description;
    private final String icon;
    private final List<NativeImage> images;
    private final ComplianceInfo complianceInfo;
    private final Handler main = AdViews.mainHandler();
    private View adView;
    private boolean exposed;

    NativeAd(long posId, int index) {
        this.posId = posId;
        this.title = "Klevin ad " + posId + " #" + index;
        this.description = "Klevin native ad " + index + " for slot " + posId;
        this.icon = AdViews.imageUrl();
        this.images = Collections.singletonList(new NativeImage(AdViews.imageUrl()));
        String server = System.getProperty("evveza.server", "");
        this.complianceInfo = new ComplianceInfo("Klevin advertiser " + posId, "1.0",
                server + "/ad/permission?cp=klevin&slot=" + posId, server + "/ad/privacy?cp=klevin&slot=" + posId);
    }

    /** Null when a load may go ahead, otherwise the message of the error the load answers with. */
    static String loadError(long posId) {
        if (TextUtils.isEmpty(KlevinManager.getAppId())) {
            return "klevin: app id is empty or KlevinManager.init has not succeeded";
        }
        if (posId <= 0) {
            return "klevin: posId is empty";
        }
        return null;
    }

    static int loadErrorCode(long posId) {
        return TextUtils.isEmpty(KlevinManager.getAppId()) ? ERROR_NOT_INITIALISED : ERROR_EMPTY_POS_ID;
    }

    public static void load(NativeAdRequest request, final NativeAdLoadListener listener) {
        Handler main = AdViews.mainHandler();
        final long posId = request == null ? 0 : request.posId;
        final String error = loadError(posId);
        if (error != null) {
            final int code = loadErrorCode(posId);
            main.post(() -> listener.onAdLoadError(code, error));
            return;
        }
        int count = Math.max(1, request.adCount);
        final List<NativeAd> ads = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            ads.add(new NativeAd(posId, i));
        }
        main.post(() -> listener.onAdLoaded(ads));
    }

    public int getMediaMode() {
        return MEDIA_MODE_IMAGE;
    }

    public String getDownloadButtonLabel() {
        return "立即下载";
    }

    public ComplianceInfo getComplianceInfo() {
        return complianceInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public List<NativeImage> getImageList() {
        return images;
    }

    public View getAdView() {
        if (adView == null) {
            Context context = KlevinManager.getContext();
            if (context == null) {
                return null;
            }
            adView = AdViews.card(context, title, description, images.get(0).getImageUrl());
        }
        return adView;
    }

    public int getAdViewWidth() {
        return 1280;
    }

    public int getAdViewHeight() {
        return 720;
    }

    public int getECPM() {
        return ECPM;
    }

    /** Clicks on clickViews (or on layout when there are none) report onAdClick; exposure follows once. */
    public void registerAdInteractionViews(View layout, List<View> clickViews, final AdInteractionListener listener) {
        List<View> targets = new ArrayList<>();
        if (clickViews != null) {
            targets.addAll(clickViews);
        }
        if (targets.isEmpty() && layout != null) {
            targets.add(layout);
        }
        if (adView != null && !targets.contains(adView)) {
            targets.add(adView);
        }
        for (View v : targets) {
            if (v != null) {
                v.setOnClickListener(clicked -> {
                    if (listener != null) listener.onAdClick(NativeAd.this, clicked);
                });
            }
        }
        main.post(() -> {
            if (exposed || listener == null) return;
            if (layout == null) {
                listener.onAdError(NativeAd.this, 1003, "klevin: no view registered for slot " + posId);
                return;
            }
            exposed = true;
            listener.onAdShow(NativeAd.this);
        });
    }

    public interface NativeAdLoadListener {
        void onAdLoadError(int errorCode, String msg);

        void onAdLoaded(List<NativeAd> list);
    }

    public interface AdInteractionListener {
        void onAdShow(NativeAd nativeAd);

        void onAdClick(NativeAd nativeAd, View view);

        void onDetailClick(NativeAd nativeAd, View view);

        void onAdError(NativeAd nativeAd, int code, String msg);

        void onAdDetailClosed(NativeAd nativeAd, int type);
    }
}
