/*
 * Requests one interstitial from the SDK and reports the outcome to the given InsertAdSource. load
 * builds the SDK ad with a listener, wraps it in an adapter, tags the adapter and then starts the
 * request, and results come back through the listener callbacks. Those callbacks read the
 * interstitialAd and adapter fields rather than locals. Both must be set before the SDK answers,
 * and a second load on the same loader replaces what earlier callbacks see.
 */
package com.evveza.ad.interstitial;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.gdt.confirm.GdtDownloadConfirm;

public class InterstitialAdLoader {

    UnifiedInterstitialAD interstitialAd;
    InterstitialAdAdapter adapter;
    public void load(Context context, AdRequest request, InsertAdSource listener) {
        // The context is cast to Activity, so callers must pass an Activity.
        interstitialAd = new UnifiedInterstitialAD((Activity)context, request.contentConfig.placeId,
                new UnifiedInterstitialADListener() {

                    @Override
                    public void onADReceive() {
                        // Guards against a callback arriving when no SDK ad is held. The download
                        // confirmation is wired only when the request asks for a download frame
                        // and the content config shows the popup.
                        if (interstitialAd == null) {
                            return;
                        }
                        if (request.downloadFrame && request.contentConfig.isShowDlPopup()) {
                            interstitialAd.setDownloadConfirmListener(GdtDownloadConfirm.downloadConfirmListener);
                        }
                    }

                    @Override
                    public void onVideoCached() {
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        listener.onFail(adError.getErrorCode(), adError.getErrorMsg(), request);
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg(), request);
                    }

                    @Override
                    public void onADOpened() {

                    }

                    @Override
                    public void onADExposure() {
                        adapter.onAdExposed();
                    }

                    @Override
                    public void onADClicked() {
                        adapter.onAdClick();
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADClosed() {
                        adapter.onAdClose();
                    }

                    @Override
                    public void onRenderSuccess() {
                        // Only a successful render hands the adapter on. Its price is read from
                        // the SDK first, then the source learns the ad loaded and binds to its
                        // show events.
                        adapter.setEcpm(interstitialAd.getECPM());
                        listener.onAdLoaded(adapter);
                        listener.bindShowListener(adapter);
                    }

                    @Override
                    public void onRenderFail() {
                        // Render failures carry code 0 and are reported as a failure and then as
                        // an error, the same way as onNoAD.
                        listener.onFail(0, "Render Fail", request);
                        listener.onError(0, "Render Fail", request);
                    }
                });
        // Video plays muted both when it autoplays and on the detail page.
        VideoOption vd = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(0)
                .setDetailPageMuted(true)
                .build();
        interstitialAd.setVideoOption(vd);

        // The adapter is built before loading starts, so exposure, click and close callbacks have
        // a target.
        adapter = new InterstitialAdAdapter(interstitialAd, request);
        adapter.setStyle(13);
        adapter.setMaterial(4);
        adapter.setBehavior(0);
        adapter.setCp("guangdiantong");
        adapter.setRequestId("");

        // Display mode 2 loads the full-screen form, and any other mode loads the regular
        // interstitial.
        if (request.displayMode == 2) {
            interstitialAd.loadFullScreenAD();
        } else {
            interstitialAd.loadAD();
        }
    }
}
