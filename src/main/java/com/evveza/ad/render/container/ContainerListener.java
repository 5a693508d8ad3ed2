/*
 * Callback that MultiAdContainer invokes when its pending child count reaches zero, handing over
 * the finished container.
 */
package com.evveza.ad.render.container;

import com.evveza.ad.d.render.base.AdViewData;

public interface ContainerListener extends AdViewData {
    void onContainerReady(ContainerAd ad);
}
