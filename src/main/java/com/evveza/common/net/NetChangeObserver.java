package com.evveza.common.net;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * Told by NetChangeReceiver when the device's connection comes and goes.
 */
public interface NetChangeObserver {

    void onNetConnected(NetworkUtils.NetworkType type);

    void onNetDisconnected();
}
