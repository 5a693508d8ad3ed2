/*
 * Listener for a bidding ad, told whether its controller won or lost the bid, or why the bid
 * failed.
 */
package com.evveza.ad.listener.bidding;

import com.evveza.ad.listener.AdListener2;
import com.evveza.ad.d.render.AdViewController;

public interface BiddingAdListener extends AdListener2 {
    void onBidSuccess(AdViewController adViewController);

    void onBidFailed(int code);

    void onBidLoss(AdViewController adViewController);
}
