package com.evveza.common;

import android.content.Context;
import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs an API URL: the caller's channel, user, device and session values and a timestamp go into
 * its query, with the extra params, and sign is the md5 of all of them in key order.
 */
public class YYUrl {

    public static String signUrl(Context context, String url, String channelId, String sourceChannel,
                                 String userId, String deviceId, String sex, String token, String sessionToken,
                                 boolean weChatInstalled, String extra, Map<String, String> params) {
        TreeMap<String, String> query = new TreeMap<>();
        query.put("channelId", channelId);
        query.put("sourceChannel", sourceChannel);
        query.put("userId", userId);
        query.put("deviceId", deviceId);
        query.put("sex", sex);
        query.put("token", token);
        query.put("sessionToken", sessionToken);
        query.put("wxInstalled", weChatInstalled ? "1" : "0");
        query.put("extra", extra);
        query.put("appVersion", YYUtils.getAppVersionName(context));
        query.put("timestamp", String.valueOf(System.currentTimeMillis()));
        if (params != null) {
            query.putAll(params);
        }
        StringBuilder plain = new StringBuilder();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            plain.append(entry.getKey()).append('=').append(value).append('&');
            builder.appendQueryParameter(entry.getKey(), value);
        }
        builder.appendQueryParameter("sign", YYUtils.md5(plain.toString()));
        return builder.build().toString();
    }
}
