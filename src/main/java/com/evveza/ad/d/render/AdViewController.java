/*
 * Sets out how the host drives a rendered ad view. The host forwards pause, resume and destroy,
 * signals around appearing and disappearing, restyles the view with updateTheme and places it with
 * addToParent; renderResponse returns the ad item behind the view.
 */
package com.evveza.ad.d.render;

import android.view.View;
import android.view.ViewGroup;

import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.d.params.AdLayoutParams;

public interface AdViewController {

    void setState(int state);

    int getState();

    void cvs(boolean enabled);

    AdItem renderResponse();

    void onPause();

    void onResume();

    void onDestroy();

    void viewWillAppear();

    //广告出现
    void viewAppear();

    void viewWillDisappear();

    void updateTheme(AdLayoutParams data);

    View adView();

    /**
     * 是否包含暂停 播放逻辑
     */
    boolean isContainsLive();

    void addToParent(ViewGroup parent);
}
