/* Stand-in for the Baidu mobile ads SDK's ExpressInterstitialAd: load answers on the main thread
 * (onADLoaded then onAdCacheSuccess, or onAdFailed for an empty app id or place id); show lays a
 * plain ad box over the activity and reports onADExposed; a click on it reports onAdClick; its close
 * control reports onAdClose. A show without a loaded ad reports onADExposureFailed. It is not the
 * vendor's code. */
package com.baidu.mobads.sdk.api;

import standin.ads.AdViews;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ExpressInterstitialAd {

    /** Callbacks of the download and privacy windows an app-download ad opens. */
    public interface InterAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPrivacyClick();

        void onADPrivacyClose();

        void onADPermissionShow();

        void onADPermissionClose();
    }

    private final Context context;
    private final String placeId;
    private ExpressInterstitialListener listener;
    private InterAdDownloadWindowListener downloadListener;
    private boolean dialogFrame;

    private boolean loading;
    private boolean loaded;
    private boolean shown;
    private boolean closed;
    private String ecpmLevel = "";
    private String winPrice;
    private String lossReason;
    private FrameLayout layer;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.context = context;
        this.placeId = adPlaceId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(InterAdDownloadWindowListener listener) {
        this.downloadListener = listener;
    }

    public void setDialogFrame(boolean dialogFrame) {
        this.dialogFrame = dialogFrame;
    }

    public void load() {
        if (loading || loaded) {
            return;
        }
        loading = true;
        final String error = BaiduStandIn.check(placeId);
        BaiduStandIn.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onAdFailed(BaiduStandIn.code(error), error);
                    return;
                }
                loaded = true;
                ecpmLevel = String.valueOf(BaiduStandIn.DEFAULT_ECPM);
                listener.onADLoaded();
                listener.onAdCacheSuccess();
            }
        });
    }

    public void show(Activity activity) {
        if (!loaded || shown || activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onADExposureFailed();
            }
            return;
        }
        shown = true;
        layer = BaiduStandIn.overlay(activity);
        layer.setBackgroundColor(0x99000000);
        FrameLayout box = new FrameLayout(activity);
        View body = AdViews.card(activity, BaiduStandIn.title(placeId), BaiduStandIn.desc(placeId),
                BaiduStandIn.imageUrl());
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed && listener != null) {
                    listener.onAdClick();
                }
            }
        });
        box.addView(body, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = BaiduStandIn.control(activity, "×");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        box.addView(close, BaiduStandIn.topRight());
        int side = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels) * 4 / 5;
        layer.addView(box, new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
        if (listener != null) {
            listener.onADExposed();
        }
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        AdViews.detach(layer);
        layer = null;
        if (listener != null) {
            listener.onAdClose();
        }
    }

    /** The ad's price level after load, empty before. */
    public String getECPMLevel() {
        return ecpmLevel;
    }

    public void biddingSuccess(String price) {
        this.winPrice = price;
    }

    public void biddingFail(String reason) {
        this.lossReason = reason;
    }

    /** Releases the ad: removes its box if still shown, without reporting a close. */
    public void destroy() {
        AdViews.detach(layer);
        layer = null;
    }
}
