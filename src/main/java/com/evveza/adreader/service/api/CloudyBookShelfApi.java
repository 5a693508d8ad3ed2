package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.business.event.SyncBookEvent;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * The cloud shelf: the signed-in user's books and reading progress kept on the server.
 */
public class CloudyBookShelfApi {
    private static final CloudyBookShelfApi instance = new CloudyBookShelfApi();

    public static CloudyBookShelfApi instance() {
        return instance;
    }

    private static void post(Context context, String api, HashMap<String, String> params, ApiListener listener) {
        String url = ActionUrl.signUrl(context, api, params);
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }

    /**
     * After a login, pulls the user's cloud shelf and posts it as a SyncBookEvent. When the same
     * user logged in again, the event asks for the local progress to be uploaded instead.
     */
    public static void reLoadBookShelfBooks(Context context, boolean sameUser) {
        instance.getPullCloudyShelf(context, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                boolean success = response.getCode() == 0;
                QueryCloudyShelfBean shelf = success
                        ? ReaderAppUtils.convertObject(response.getData(), QueryCloudyShelfBean.class) : null;
                EventBus.getDefault().post(new SyncBookEvent(success, shelf, sameUser));
            }

            @Override
            public void onFailure(int netError, String errMsg) {
                EventBus.getDefault().post(new SyncBookEvent(false, null, sameUser));
            }
        });
    }

    /**
     * The progress of one book on the cloud shelf (CloudyBookProgress), null data when none.
     */
    public void getCloudyBookProgress(Context context, int bookId, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        post(context, ActionUrl.URL_CHECK_CLOUDY_BOOK_PROGRESS, params, listener);
    }

    /**
     * Saves a book's progress on the cloud shelf. When the upload fails the report, if given, is
     * kept and sent again by AppPrefs.reportCachedCloudyBooks.
     */
    public void updateCloudyShelf(Context context, CloudyBookReportBean report, int bookId, int chapterId, int offset,
                                  String readTime, String source, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("chapterId", String.valueOf(chapterId));
        params.put("offset", String.valueOf(offset));
        params.put("readTime", readTime == null ? "" : readTime);
        params.put("source", source == null ? "" : source);
        String url = ActionUrl.getUrl(context, ActionType.updateCloudyBook, params);
        ApiEngine.postFormASync(context, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0 && report != null) {
                    AppPrefs.addCloudyBookReport(report);
                }
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onFailure(int netError, String errMsg) {
                if (report != null) {
                    AppPrefs.addCloudyBookReport(report);
                }
                if (listener != null) {
                    listener.onFailure(netError, errMsg);
                }
            }
        }, null, false);
    }

    /**
     * The whole cloud shelf (QueryCloudyShelfBean).
     */
    public void getPullCloudyShelf(Context context, ApiListener listener) {
        post(context, ActionUrl.URL_PULL_CLOUDY_SHELF, new HashMap<String, String>(), listener);
    }

    /**
     * One page of the cloud shelf (QueryCloudyShelfBean), pages counted from 1.
     */
    public void queryCloudyShelf(Context context, int pageIndex, int pageSize, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        post(context, ActionUrl.URL_QUERY_CLOUDY_SHELF, params, listener);
    }

    /**
     * Removes books from the cloud shelf; bookIds is a comma separated list.
     */
    public void deleteCloudyShelf(Context context, String bookIds, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookIds", bookIds);
        String url = ActionUrl.getUrl(context, ActionType.deleteCloudyBook, params);
        ApiEngine.postFormASync(context, url, params, listener, null, false);
    }
}
