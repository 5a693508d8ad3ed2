package com.evveza.ad.core.obj;

import com.evveza.ad.core.ad.AdListenerHelper;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.core.request.AdRequest;

/**
 * Base of every load listener. A loader reports a failure through both onError and onFail, and
 * each ad it creates through onAdLoaded before handing the ads over in the format's own callback.
 * onError is the listener's own handling; the other two default to the shared reporting.
 */
public interface AdBase {

    void onError(int code, String msg, AdRequest request);

    default void onFail(int code, String msg, AdRequest request) {
        AdListenerHelper.notifyFailed(this, code, msg, request);
    }

    default void onAdLoaded(BaseAd ad) {
        AdListenerHelper.notifyLoaded(this, ad);
    }
}
