package com.evveza.ad.partner.api.base.utils;

import android.util.Base64;

/**
 * Base64 text of bytes for the partner protocols: the standard alphabet, with padding, on one line.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
