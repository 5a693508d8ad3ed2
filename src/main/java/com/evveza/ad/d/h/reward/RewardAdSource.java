/*
 * Rewarded ad source that is bound to the object which will show its ad.
 */
package com.evveza.ad.d.h.reward;

import com.evveza.ad.core.obj.AdBase;

public interface RewardAdSource extends AdBase {
    void bindShowListener(RewardAdShowable showListener);
}
