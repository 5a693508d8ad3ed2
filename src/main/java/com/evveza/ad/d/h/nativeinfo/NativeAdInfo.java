/*
 * Native ad with extra metadata: download and video flags, type, price, source name, size, landing
 * URL and interactivity.
 */
package com.evveza.ad.d.h.nativeinfo;

import com.evveza.ad.d.h.nativead.NativeAd2;

/**
 * 信息流广告的统一封装
 */
public interface NativeAdInfo extends NativeAd2 {
    boolean isDownloadApp();
    int getAdType();
    boolean isVideo();
    int getPrice();
    String getSourceName();
    int getWidth();
    String getLandingUrl();
    boolean isInteractive();
    int getHeight();
}
