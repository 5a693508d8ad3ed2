package com.evveza.ad.nativead.builder;

import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;

import java.util.ArrayList;
import java.util.List;

public class NativeAdBuilder {

    /**
     * Builds one NativeAdWrapper with no SDK ad behind it, filled from the request.
     * onAdLoaded(ad) is called before onAdLoaded(list), and the list is a one-element list.
     */
    public void loadNativeAd(AdRequest adRequest, AdViewLoader factory, NativeAdListener2 listener) {
        NativeAdWrapper nativeAdWrapper = new NativeAdWrapper(null, adRequest);
        nativeAdWrapper.setNativeAd(null);
        nativeAdWrapper.setFactory(factory);
        nativeAdWrapper.setStyle(adRequest.type);
        nativeAdWrapper.setMaterial(3);
        nativeAdWrapper.setBehavior(10);
        nativeAdWrapper.setCp("BDNR");
        nativeAdWrapper.setRequestId("");
        nativeAdWrapper.setEcpm(adRequest.contentConfig.ecpmLevel);

        listener.onAdLoaded(nativeAdWrapper);

        List<NativeAd2> ads = new ArrayList<>();
        ads.add(nativeAdWrapper);
        listener.onAdLoaded(ads);
    }

}
