/*
 * Listener for an ad drawn in a caller-supplied container, with a close notification.
 */
package com.evveza.ad.listener.container;

import android.view.ViewGroup;

import com.evveza.ad.listener.AdListener2;

public interface ContainerAdListener extends AdListener2 {
    ViewGroup getContainer();

    void onAdClose();
}
