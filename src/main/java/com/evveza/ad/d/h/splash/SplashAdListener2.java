/*
 * Marker type for splash ad listeners; it adds nothing to AdInteractionListener.
 */
package com.evveza.ad.d.h.splash;

import com.evveza.ad.core.model.listener.AdInteractionListener;

public interface SplashAdListener2 extends AdInteractionListener {
}
