/*
 * Callback type for interstitial ad events, reusing the generic interaction callbacks unchanged.
 */
package com.evveza.ad.d.h.insert;

import com.evveza.ad.core.model.listener.AdInteractionListener;

public interface InsertAdListener extends AdInteractionListener {

}
