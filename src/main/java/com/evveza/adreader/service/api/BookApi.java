package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;

/**
 * Calls about one book: the first book a user reads, its auto-buy setting and the books
 * recommended beside it.
 */
public class BookApi {
    private static final BookApi instance = new BookApi();

    public static BookApi instance() {
        return instance;
    }

    /**
     * Reports the book a user opens in the reader, so the server can record the user's first book.
     */
    public void setFirstBook(Context context, String bookId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        String url = ActionUrl.getUrl(context, ActionType.firstBook, params);
        ApiEngine.postFormASync(context, url, params, null, null, false);
    }

    /**
     * Stores whether the book's next paid chapters are bought automatically (1) or not (0).
     */
    public void updateAutoBuyState(Context context, String userId, int bookId, int isAutoBuy, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("bookId", String.valueOf(bookId));
        params.put("isAutoBuy", String.valueOf(isAutoBuy));
        String url = ActionUrl.getUrl(context, ActionType.updateAutoBuy, params);
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }

    /**
     * The books recommended on a book's detail page; refIds are books already shown.
     */
    public void getBookRecommendList(Context context, String bookId, String templateId, String refIds, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("templateId", templateId);
        params.put("refIds", refIds);
        String url = ActionUrl.getUrl(context, ActionType.getBookRecommendList, params);
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }
}
