/*
 * Loads native ads through the vivo SDK for one AdRequest and turns the first returned response
 * into a NativeAdWrapper, which it hands to NativeAdListener2. loadAd2 reads the placement id and
 * the request count from the request's content config, then builds the SDK params. It creates the
 * wrapper before the SDK listener so that later exposure and click callbacks reach the same object
 * the listener received. Results and failures arrive asynchronously through the anonymous
 * NativeAdListener, and loadAd2 returns as soon as the load has started.
 */
package com.evveza.ad.vivo.nativead;

import android.app.Activity;
import android.content.Context;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.provider.NativeAdUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader2 {

    /**
     * The context must be an Activity, because it is cast when the SDK ad is built and any other
     * Context type throws ClassCastException there.
     */
    public void loadAd2(Context context, final AdRequest request, final AdViewLoader viewLoader, final NativeAdListener2 listener) {
        
        final AdContentConfig contentConfig = request.contentConfig;
        
        // A zero or negative reqCount becomes 1, so -3 requests one ad, while a positive count
        // such as 3 is passed through unchanged.
        int adCount = contentConfig.reqCount;
        if (adCount <= 0) {
            adCount = 1;
        }

        NativeAdParams adParams = new NativeAdParams.Builder(contentConfig.placeId)
                .setAdCount(adCount)
                .build();

        // The wrapper starts with no native response, and setNativeAd fills it in on a successful
        // load.
        final NativeAdWrapper adWrapper = new NativeAdWrapper(null, request);
        VivoNativeAd vivoNativeAd = new VivoNativeAd((Activity) context, adParams, new NativeAdListener() {

            @Override
            public void onNoAD(AdError adError) {
                // onError is reported first, then onLoadFail, both with the SDK's code and
                // message.
                listener.onError(adError.getErrorCode(), adError.getErrorMsg(), request);
                listener.onFail(adError.getErrorCode(), adError.getErrorMsg(), request);
            }

            @Override
            public void onADLoaded(List<NativeResponse> list) {
                
                if (list != null && list.size() > 0) {
                    // Only the first response is wrapped, and any responses after index 0 are
                    // ignored.
                    NativeResponse nativeResponse = list.get(0);
                    
                    List adItems = new ArrayList<>();

                    adWrapper.setNativeAd(nativeResponse);
                    adWrapper.setFactory(viewLoader);
                    adWrapper.setStyle(request.type);
                    adWrapper.setMaterial(NativeAdUtils.getMaterialType(nativeResponse));
                    adWrapper.setBehavior(NativeAdUtils.getTemplateType(nativeResponse));
                    adWrapper.setCp("vivo");
                    adWrapper.setRequestId("");
                    
                    // The SDK's price for this response becomes the wrapper's ecpm, which bidding
                    // logic can then compare.
                    adWrapper.setEcpm(nativeResponse.getPrice());

                    adItems.add(adWrapper);
                    // onAdLoaded(ad) gets the single wrapper before onAdLoaded(list) gets the one-item
                    // list.
                    listener.onAdLoaded(adWrapper);
                    listener.onAdLoaded(adItems);
                } else {
                    // A null or empty list reports onError, then onFail, with code 0 and an empty
                    // message.
                    listener.onError(0, "", request);
                    listener.onFail(0, "", request);
                }
            }

            @Override
            public void onAdShow(NativeResponse nativeResponse) {
                // Exposure reported by the SDK is forwarded to the wrapper's base-class tracking.
                adWrapper.onAdExposed();
            }

            @Override
            public void onClick(NativeResponse nativeResponse) {
                // Clicks reported by the SDK are forwarded to the wrapper's base-class tracking in
                // the same way.
                adWrapper.onAdClick();
            }
        });
        // This only starts the request, and the listener above receives the outcome.
        vivoNativeAd.loadAd();
    }
}
