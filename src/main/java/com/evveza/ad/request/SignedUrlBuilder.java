package com.evveza.ad.request;

import android.content.Context;

import com.evveza.ad.AdSdk;
import com.evveza.common.YYUrl;

import java.util.Map;

public class SignedUrlBuilder {

    /**
     * Signs the url with the SDK's user, device, channel and session values. They are read on
     * every call, so changes apply to the next signature.
     */
    public static String signUrl(Context context, String url, Map<String, String> params) {
        return YYUrl.signUrl(context, url, AdSdk.getChannelId2(), AdSdk.getSourceChannel2(), AdSdk.getUserId2(),
                AdSdk.getDeviceId2(), AdSdk.getSexType2(), AdSdk.getToken2(), AdSdk.getSessionToken2(),
                AdSdk.isWeChatInstalled(), AdSdk.getUtid2(), params);
    }

    public static String signDefaultUrl(String url) {
       return signUrl(AdSdk.getAppContext(), url, null);
    }
}
