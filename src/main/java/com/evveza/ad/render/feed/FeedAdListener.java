/*
 * Callback that FeedAdView invokes once its layout is inflated and onCreateView has run.
 */
package com.evveza.ad.render.feed;

import com.evveza.ad.d.render.base.AdViewData;

public interface FeedAdListener extends AdViewData {
    void onFeedViewReady(FeedAdRenderer feedAdView);
}
