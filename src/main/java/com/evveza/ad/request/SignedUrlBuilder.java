/*
 * Signs request URLs by combining the given parameters with the channel, user, device, token and
 * session values that AdSdk returns at call time. signDefaultUrl signs with a null parameter map
 * and the app context.
 */
package com.evveza.ad.request;

import android.content.Context;

import com.evveza.ad.AdSdk;
import com.evveza.common.YYUrl;

import java.util.Map;

public class SignedUrlBuilder {

    public static String signUrl(Context context, String url, Map<String, String> params) {
        return YYUrl.signUrl(context, url, AdSdk.getChannelId(), AdSdk.getSourceChannel(), AdSdk.getUserId(),
                AdSdk.getDeviceId(), AdSdk.getSexType(), AdSdk.getToken(), AdSdk.getSessionToken(),
                AdSdk.isWeChatInstalled(), AdSdk.getUtid(), params);
    }

    public static String signDefaultUrl(String url) {
       return signUrl(AdSdk.getAppContext(), url, null);
    }
}
