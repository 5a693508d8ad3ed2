package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.service.api.action.ActionListener;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;

/**
 * The reader's calls: its config for a book, the reading tasks and their rewards.
 */
public class ReadApi {
    private static final ReadApi instance = new ReadApi();

    public static ReadApi instance() {
        return instance;
    }

    private static void post(Context context, String url, HashMap<String, String> params, ApiListener listener) {
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }

    /**
     * The reader's config for a book; the listener gets the code and the UserReadCfg (null when
     * the request failed).
     */
    public void getUserReadConfig(Context context, int bookId, ActionListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        post(context, ActionUrl.getUrl(context, ActionType.getUserReadConfig, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                UserReadCfg config = response.getCode() == 0
                        ? ReaderAppUtils.convertObject(response.getData(), UserReadCfg.class) : null;
                // An answer without a config counts as a failed request.
                listener.onResponse(config == null && response.getCode() == 0 ? -1 : response.getCode(), config);
            }

            @Override
            public void onFailure(int netError, String errMsg) {
                listener.onResponse(netError, null);
            }
        });
    }

    /**
     * The reading task part of the reader's config (a UserReadCfg).
     */
    public void getUserReadTaskConfig(Context context, int bookId, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        post(context, ActionUrl.getUrl(context, ActionType.getUserReadTaskConfig, params), params, listener);
    }

    /**
     * Reports a book the user started reading, for the new-book task.
     */
    public void uploadNewBookId(Context context, int bookId, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        post(context, ActionUrl.signUrl(context, ActionUrl.URL_READ_NEW_BOOK_UPLOAD, params), params, listener);
    }

    /**
     * The first-login reward; the data is the number of coins given.
     */
    public void getFirstLoginInfo(Context context, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        post(context, ActionUrl.signUrl(context, ActionUrl.URL_READ_TASK_FIRST_LOGIN, params), params, listener);
    }

    /**
     * The extra (reward video) part of a reading task (ReadTaskExtra).
     */
    public void getTaskReadExtr(Context context, int taskType, int taskId, int chapterId, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("taskType", String.valueOf(taskType));
        params.put("taskId", String.valueOf(taskId));
        params.put("chapterId", String.valueOf(chapterId));
        post(context, ActionUrl.getUrl(context, ActionType.readTaskExtr, params), params, listener);
    }
}
