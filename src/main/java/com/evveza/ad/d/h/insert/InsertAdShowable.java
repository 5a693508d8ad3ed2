/*
 * Showing contract for interstitial ads: show takes the host Activity and the listener for later
 * events.
 */
package com.evveza.ad.d.h.insert;

import android.app.Activity;

import com.evveza.ad.core.ad.BaseAd;

/** 插屏广告相关接口 */
public interface InsertAdShowable extends BaseAd {

    void show(Activity activity, InsertAdListener listener);
}
