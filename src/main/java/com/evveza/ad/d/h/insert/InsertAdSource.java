/*
 * Interstitial ad source that is bound to the object which will show its ad.
 */
package com.evveza.ad.d.h.insert;

import com.evveza.ad.core.obj.AdBase;

public interface InsertAdSource extends AdBase {
    void bindShowListener(InsertAdShowable showListener);
}
