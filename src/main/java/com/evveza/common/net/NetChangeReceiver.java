package com.evveza.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for connectivity changes while registered and tells every registered observer whether
 * the device is now connected, and over what kind of network.
 */
public class NetChangeReceiver extends BroadcastReceiver {

    private static final List<NetChangeObserver> observers = new ArrayList<>();
    private static NetChangeReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        List<NetChangeObserver> copy;
        synchronized (observers) {
            copy = new ArrayList<>(observers);
        }
        if (NetworkUtils.isConnected()) {
            NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
            for (NetChangeObserver observer : copy) {
                observer.onNetConnected(type);
            }
        } else {
            for (NetChangeObserver observer : copy) {
                observer.onNetDisconnected();
            }
        }
    }

    public static void registerObserver(NetChangeObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * Starts listening on the application context; a second call while listening does nothing.
     */
    public static synchronized void registerReceiver(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new NetChangeReceiver();
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Stops listening and forgets the observers.
     */
    public static synchronized void unRegisterReceiver(Context context) {
        if (receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            receiver = null;
        }
        synchronized (observers) {
            observers.clear();
        }
    }
}
