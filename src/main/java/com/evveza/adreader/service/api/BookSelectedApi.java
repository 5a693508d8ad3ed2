package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;

/**
 * The selected-books page: the book vault's recommended books, or its books of a category and
 * rank.
 */
public class BookSelectedApi {
    private static final BookSelectedApi instance = new BookSelectedApi();

    public static BookSelectedApi instance() {
        return instance;
    }

    public void getBookVaultData(Context context, String classifyId, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("classifyId", classifyId);
        String url = ActionUrl.signUrl(context, ActionUrl.URL_BOOK_VAULT_RECOMMEND, params);
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }

    public void getBookVaultDataWithRankId(Context context, String classifyId, String rankId, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("classifyId", classifyId);
        params.put("rankId", rankId);
        String url = ActionUrl.getUrl(context, ActionType.bookVaultConditionSearch, params);
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }
}
