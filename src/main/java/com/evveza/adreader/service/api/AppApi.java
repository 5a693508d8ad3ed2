package com.evveza.adreader.service.api;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;

/**
 * App-level calls: the update check, the app info and the push registration.
 */
public class AppApi {
    private static final AppApi instance = new AppApi();

    public static AppApi instance() {
        return instance;
    }

    /**
     * Asks whether a newer version exists; the version sent is the one in every signed URL. The
     * answer's data is the AppUpdateInfo, null when the app is up to date.
     */
    public void checkAppUpdate(Context context, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(context, ActionType.checkAppUpdate, params);
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }

    public void getAppInfo(Context context, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(context, ActionType.getAppInfo, params);
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }

    /**
     * Tells the server the push registration id of this device, for the signed-in user. An empty
     * id is not sent.
     */
    public void registerGoPush(Context context, String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        String url = ActionUrl.getUrl(context, ActionType.goPushRegister, params);
        ApiEngine.postFormASync(context, url, params, null, null, false);
    }
}
