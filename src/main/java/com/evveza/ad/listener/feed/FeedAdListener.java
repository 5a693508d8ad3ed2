/*
 * Listener for a feed ad placed in a supplied container, with close notification.
 */
package com.evveza.ad.listener.feed;

import android.view.ViewGroup;

import com.evveza.ad.listener.AdListener2;

public interface FeedAdListener extends AdListener2 {
    ViewGroup getContainer();

    void onAdClose();
}
