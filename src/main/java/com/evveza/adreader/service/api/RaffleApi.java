package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;

/**
 * The new user's cash raffle: its config and a draw.
 */
public class RaffleApi {
    private static final RaffleApi instance = new RaffleApi();

    public static RaffleApi instance() {
        return instance;
    }

    public void getRaffleConfig(Context context, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(context, ActionType.getCashRaffleConfig, params);
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }

    public void getRaffleResult(Context context, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(context, ActionType.getCashRaffleResult, params);
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }
}
