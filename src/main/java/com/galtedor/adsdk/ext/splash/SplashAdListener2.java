/*
 * Callback contract for the splash loaders: load, present, click, countdown tick, dismiss, error
 * code and lost bid.
 */
package com.galtedor.adsdk.ext.splash;

public interface SplashAdListener2 {

    void onADLoaded(long expire_timestamp, int slotId, int adId, int ecpm);

    void onADPresent(int slotId, int adId, int ecpm);

    void onADClick(int slotId, int adId, int ecpm);

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onADError(int error);

    void onADBidLoss(int slotId, int adId, int price);

}
