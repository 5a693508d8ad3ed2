/*
 * Callback that runs once a daily reward video has granted ad-free reading minutes.
 */
package com.evveza.adreader.ui.dailyreward;

public interface OnRewardListener {
    void onRewarded();
}
