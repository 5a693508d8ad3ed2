/*
 * Receives the list of native ads once they have loaded.
 */
package com.evveza.ad.d.h.nativead;

import com.evveza.ad.core.obj.AdBase;

import java.util.List;

public interface NativeAdListener2 extends AdBase {
     void onAdLoaded(List<NativeAd2> ads);
}
