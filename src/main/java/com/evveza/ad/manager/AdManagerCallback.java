/*
 * Callback for one queued ad request: it receives loaded ads, show, failure and close events.
 * AdManager itself calls onAdShow from its config path.
 */
package com.evveza.ad.manager;

import android.content.Context;

import com.evveza.ad.core.ad.BaseAd;

import java.util.List;

public interface AdManagerCallback<T extends BaseAd> {
    void onAdLoaded(List<T> iads);

    void onAdShow(Context context);

    void onAdFailed(int code, String api);
    void onAdClosed();
}
