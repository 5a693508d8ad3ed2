package com.evveza.common.net;

import android.text.TextUtils;

/**
 * The device's ip as the app's servers last saw it: each parsed answer carries it.
 */
public class YYNet {

    private static volatile String ip = "";

    public static String getIp() {
        return ip;
    }

    /**
     * Keeps the ip from the answer to url; an answer without one keeps the last.
     */
    public static void setIp(String url, String newIp) {
        if (!TextUtils.isEmpty(newIp)) {
            ip = newIp;
        }
    }
}
