/*
 * Callback contract through which the loader classes deliver converted native ads, errors, no-fill
 * and price reports.
 */
package com.galtedor.adsdk.ext.nativead;

import java.util.List;

public interface AdLoadListener {
    void onADError(int errorCode);

    void onADLoaded(List<NativeAdHolder> ads);

    void reportPrice(int width, int height, int eCPM);

    void onNoAD();
}
