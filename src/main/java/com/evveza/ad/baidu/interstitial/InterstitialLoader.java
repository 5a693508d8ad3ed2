/*
 * Builds an SDK express interstitial for the request's place id, wraps it in a BaiduInterstitialAd
 * tagged with fixed values, wires the SDK callbacks to the source and the wrapper, and starts the
 * load. On a successful load, the wrapper's eCPM is set from the SDK level before the wrapper goes
 * to the source. Failure, no-fill and failed exposure report to the source instead. Later click,
 * exposure, close and download-window events go to the wrapper.
 */
package com.evveza.ad.baidu.interstitial;

import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.evveza.ad.baidu.BaiduNativeUtils;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.core.request.AdRequest;

public class InterstitialLoader {

    public void loadInterstitial(Context context, AdRequest adRequest, InsertAdSource source) {
        ExpressInterstitialAd interstitialAd = new ExpressInterstitialAd(context, adRequest.contentConfig.placeId);

        // The wrapper exists before any listener is attached, so each callback closes over the
        // same instance that the source later receives.
        BaiduInterstitialAd baiduAd = new BaiduInterstitialAd(interstitialAd, adRequest);
        baiduAd.setStyle(13);
        baiduAd.setMaterial(4);
        baiduAd.setBehavior(0);
        baiduAd.setCp("baidu");
        baiduAd.setRequestId("");

        interstitialAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onAdFailed(int errorCode, String errorMsg) {
                // A failure reports to the source twice, first onError and then onFail.
                // No-fill takes the same path.
                source.onError(errorCode, errorMsg, adRequest);
                source.onFail(errorCode, errorMsg, adRequest);
            }

            @Override
            public void onNoAd(int errorCode, String errorMsg) {
                source.onError(errorCode, errorMsg, adRequest);
                source.onFail(errorCode, errorMsg, adRequest);
            }

            @Override
            public void onAdCacheSuccess() {

            }

            @Override
            public void onAdCacheFailed() {

            }

            @Override
            public void onADLoaded() {
                // The eCPM is set before onAdLoaded, so the wrapper already carries its price when
                // the source receives it.
                baiduAd.setEcpm(BaiduNativeUtils.parseEcpm(interstitialAd.getECPMLevel()));
                source.onAdLoaded(baiduAd);
                source.bindShowListener(baiduAd);
            }

            @Override
            public void onAdClose() {
                baiduAd.onAdClose();
            }

            @Override
            public void onAdClick() {
                baiduAd.onAdClick();
            }

            @Override
            public void onADExposed() {
                baiduAd.onAdExposed();
            }

            @Override
            public void onADExposureFailed() {
                // Exposure failure brings no SDK code, so code 0 is reported with the callback's
                // name as the message, through the same two calls as a load failure.
                source.onError(0, "onADExposureFailed", adRequest);
                source.onFail(0, "onADExposureFailed", adRequest);
            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onLpClosed() {


            }
        });

        // Opening and closing of the SDK download window go to the wrapper's download-tips hooks;
        // privacy and permission events are ignored.
        interstitialAd.setDownloadListener(new ExpressInterstitialAd.InterAdDownloadWindowListener() {
            public void adDownloadWindowShow() {
                baiduAd.onDownloadTipsDialogShow();
            }

            public void adDownloadWindowClose() {
                baiduAd.onDownloadTipsDialogDismiss();
            }

            public void onADPrivacyClose() {
            }

            public void onADPrivacyClick() {
            }

            @Override
            public void onADPermissionShow() {

            }

            @Override
            public void onADPermissionClose() {

            }
        });

        interstitialAd.setDialogFrame(true);
        // Both listeners and the dialog frame are set before load(), so every callback from this
        // load finds them in place.
        interstitialAd.load();
    }
}
