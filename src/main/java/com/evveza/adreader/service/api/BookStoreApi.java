package com.evveza.adreader.service.api;

import android.app.Dialog;
import android.content.Context;

import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;

/**
 * The book store's calls: the store page, its channel toggle, feed modules, rank and recommend
 * lists, and the feed click report.
 */
public class BookStoreApi {
    private static final BookStoreApi instance = new BookStoreApi();

    public static BookStoreApi instance() {
        return instance;
    }

    private static void post(Context context, ActionType type, HashMap<String, String> params, ApiListener listener,
                             Dialog progress) {
        String url = ActionUrl.getUrl(context, type, params);
        ApiEngine.postFormASync(context, url, params, listener, progress, false);
    }

    /**
     * The store's main page: its channels and blocks.
     */
    public void getBookStoreData(Context context, ApiListener listener) {
        post(context, ActionType.bookStoreMain, new HashMap<String, String>(), listener, null);
    }

    /**
     * A channel's blocks; toggle "1" on the first load, "2" when the user asks for another set.
     */
    public void getBookStoreToggleData(Context context, String channelId, String toggle, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("toggle", toggle);
        post(context, ActionType.bookStoreToggle, params, listener, null);
    }

    public void getFeedModuleData(Context context, String channelId, String pageIndex, String pageSize, String moduleId,
                                  ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("moduleId", moduleId);
        post(context, ActionType.bookStoreFeedModule, params, listener, null);
    }

    public void getRecommendList(Context context, int rankId, int page, int start, int type, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rankId", String.valueOf(rankId));
        params.put("page", String.valueOf(page));
        params.put("start", String.valueOf(start));
        params.put("type", String.valueOf(type));
        post(context, ActionType.bookStoreRecommend, params, listener, null);
    }

    /**
     * One page of a store section's rank list; the given books come first.
     */
    public void getRankListData(Context context, int sectionId, int page, String priorityBookIds, ApiListener listener,
                                Dialog progress) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sectionId", String.valueOf(sectionId));
        params.put("page", String.valueOf(page));
        params.put("priorityBookIds", priorityBookIds == null ? "" : priorityBookIds);
        post(context, ActionType.bookStoreRankList, params, listener, progress);
    }

    /**
     * Reports a click on a feed item.
     */
    public void onFeedViewClick(Context context, String id, String tagFrom, String channelId, String classify,
                                ApiListener listener, Dialog progress) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("tagFrom", tagFrom == null ? "" : tagFrom);
        params.put("channelId", channelId);
        params.put("classify", classify == null ? "" : classify);
        post(context, ActionType.bookStoreFeedClick, params, listener, progress);
    }
}
