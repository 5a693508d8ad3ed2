package com.evveza.ad.partner.api.base.apiRequest.adapter.base;

import android.view.View;

import com.evveza.ad.core.model.appinfo.AppInfo2;

import java.util.List;

/**
 * Ad data exposed to the display layer. getAdDataBean returns the implementing ApiAdData.
 */
public interface NativeResponse {

    ApiAdData getAdDataBean();

    String getTitle();

    String getDesc();

    String getButtonStr();

    String getIconUrl();

    String getClickUrl();

    String getDeepLinkUrl();

    int getAdType();

    int getFallbackType();

    String getFallbackUrl();

    String getId();

    List<String> getImageList();

    int getHeight();

    int getIntervalTime();

    int getWidth();

    String getIp();

    void setEcpm(int ecpm);

    void setIp(String ip);

    String getRequestId();

    String getCrid();

    int getContentType();

    ApiVideoInfo getVideoInfo();

    AppInfo2 getAppInfo();

    String getBiddingUrl();

    int getEcpm();

    List<String> getClickUrls();

    List<String> getExposureUrls();

    /**
     * ApiAdData may report exposure from here, and measures the non-banner container.
     */
    void adShow();

    void adClick(int x, int y);


    void registerViewForInteraction(List<View> clickViewList, boolean isBanner, final AdInteractionListener listener);

    List<String> getDpSuccessUrls();

    List<String> getDpFailUrls();

    /**
     * Receives the click and exposure events set up by registerViewForInteraction.
     */
    interface AdInteractionListener {
        void onApiAdClick();

        void videoPrepared();

        void onApiADExposed();
    }
}
