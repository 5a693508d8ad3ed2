package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * Authorisation for partner H5 pages.
 */
public class OpenApi {
    private static final OpenApi instance = new OpenApi();

    public static OpenApi instance() {
        return instance;
    }

    /**
     * Asks, and waits, for an auth code of the user for a partner app; "" when none was given.
     * Not to be called on the main thread.
     */
    public String getAuthCode(Context context, String method, String appId, String time) {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("appId", appId);
        params.put("time", time);
        String url = ActionUrl.getUrl(context, ActionType.getAuthCodeForOpen, params);
        ApiResponse response = ApiEngine.postFormSync(context, url, params, null, true);
        if (response == null || response.getCode() != 0) {
            return "";
        }
        JsonObject data = ReaderAppUtils.convertObject(response.getData(), JsonObject.class);
        if (data == null || !data.has("code") || data.get("code").isJsonNull()) {
            return "";
        }
        return data.get("code").getAsString();
    }
}
