/* Stand-in for the pexin (Mt) ad SDK's MtNativeInfo: one native (app download) ad made from the
 * request. bindAdView wraps the app's ad view, reports its exposure and the clicks on the click views.
 * It is not the vendor's code. */
package com.qqkj.sdk.client;

import standin.ads.AdViews;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MtNativeInfo {
    private final String placeId;
    private final int index;
    private final Handler main = AdViews.mainHandler();
    private MtActionListener actionListener;
    private boolean exposed;
    private boolean destroyed;

    MtNativeInfo(String placeId, int index) {
        this.placeId = placeId;
        this.index = index;
    }

    /** 2: one horizontal image. */
    public int getPosterType() {
        return 2;
    }

    /** 1: an app download. */
    public int getInfoType() {
        return 1;
    }

    public String getTitle() {
        return "pexin ad " + placeId + " #" + index;
    }

    public String getDesc() {
        return "pexin native ad " + index + " for place " + placeId;
    }

    public String getIcon() {
        return AdViews.imageUrl();
    }

    public String getMainCover() {
        return AdViews.imageUrl();
    }

    public List<String> getCovers() {
        return new ArrayList<>();
    }

    /** Only video posters have a media view. */
    public View getMediaView(Context context) {
        return null;
    }

    public MtNativeAppInfo getNativeAppInfo() {
        String server = System.getProperty("evveza.server", "");
        return new MtNativeAppInfo("pexin app " + placeId, "pexin advertiser " + placeId, "1.0",
                server + "/ad/permission?cp=pexin&slot=" + placeId, server + "/ad/privacy?cp=pexin&slot=" + placeId);
    }

    public void setNativeActionListener(MtActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Takes adView out of its parent and returns it wrapped with the ad logo (laid out by logoParams),
     * for the app to put where adView was. Clicks on clickViews (adView when there are none) report
     * onClick; exposure is reported once.
     */
    public View bindAdView(ViewGroup adView, List<View> clickViews, FrameLayout.LayoutParams logoParams) {
        if (adView == null) {
            main.post(() -> {
                if (actionListener != null && !destroyed) {
                    actionListener.onError(new MtError(40003, "pexin: ad view is null"));
                }
            });
            return null;
        }
        AdViews.detach(adView);
        FrameLayout wrapper = new FrameLayout(adView.getContext());
        wrapper.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View logo = AdViews.control(adView.getContext(), "广告", "ad logo");
        wrapper.addView(logo, logoParams != null ? logoParams : new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<View> targets = new ArrayList<>();
        if (clickViews != null) targets.addAll(clickViews);
        if (targets.isEmpty()) targets.add(adView);
        for (View v : targets) {
            if (v != null) {
                v.setOnClickListener(clicked -> {
                    if (actionListener != null && !destroyed) actionListener.onClick();
                });
            }
        }
        main.post(() -> {
            if (!exposed && !destroyed && actionListener != null) {
                exposed = true;
                actionListener.onExposure();
            }
        });
        return wrapper;
    }

    /** Image ads have no playback to resume. */
    public void onResume() {
    }

    public void destroy() {
        destroyed = true;
        actionListener = null;
    }
}
