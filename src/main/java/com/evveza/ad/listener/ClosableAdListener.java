/*
 * Listener for an ad that is shown in a caller-supplied container and can be closed.
 */
package com.evveza.ad.listener;

import android.view.ViewGroup;

public interface ClosableAdListener extends AdListener2 {
    ViewGroup getContainer();

    void onAdClose();
}
