package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;

/**
 * The reading timer task.
 */
public class TaskApi {
    private static final TaskApi instance = new TaskApi();

    public static TaskApi instance() {
        return instance;
    }

    /**
     * Records coins earned by the reading timer.
     */
    public void addReadTimerRecord(Context context, int coins, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("coins", String.valueOf(coins));
        String url = ActionUrl.getUrl(context, ActionType.addReadTaskTimer, params);
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }
}
