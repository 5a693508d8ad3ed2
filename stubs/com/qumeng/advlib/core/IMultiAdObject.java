/* Stand-in for the Qumeng ad SDK's IMultiAdObject and its listeners. It is not the vendor's code. */
package com.qumeng.advlib.core;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface IMultiAdObject {
    int getMaterialType();

    int getInteractionType();

    int getECPM();

    String getTitle();

    String getDesc();

    String getAppName();

    String getAppLogoUrl();

    List<String> getImageUrls();

    AppInformation getAppInformation();

    Pair<Integer, Integer> getMediaSize();

    View getVideoView(Context context);

    void bindEvent(ViewGroup container, List<View> clickViews, ADEventListener listener);

    void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener);

    void showSplashView(ViewGroup container, SplashEventListener listener);

    interface ADEventListener {
        void onADExposed();

        void onAdClick();

        void onAdFailed(String msg);
    }

    interface SplashEventListener {
        void onObTimeOver();

        void onObSkip();

        void onObClicked();

        void onObShow();
    }
}
