package com.evveza.adreader.ui.bookdetail;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;

/**
 * 从服务端取书籍详情，结果交给 BookDetailCallback
 */
public class BookDetailPresenter implements BookDetailLoader {
    /**
     * 网络不通；服务端返回的错误码（如 113008 已下架）原样交出
     */
    public static final int ERROR_NETWORK = 2;
    /**
     * 没有书的数据
     */
    public static final int ERROR_EMPTY = 3;

    private final BookDetailCallback callback;
    /**
     * 每次请求加一，cancel 也加一，旧请求的结果据此丢弃
     */
    private int requestId;
    private boolean loading;

    public BookDetailPresenter(BookDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void loadBookDetail(String query, boolean silent, boolean force) {
        if (loading && !force) {
            return;
        }
        HashMap<String, String> queryParams = new HashMap<>();
        if (!TextUtils.isEmpty(query)) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    queryParams.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        String bookId = queryParams.get(BookDetailActivity.BOOK_ID_KEY);
        String traceValue = queryParams.get(BookDetailActivity.TRACE_PARAM);
        final String trace = TextUtils.isEmpty(traceValue) ? "" : ReaderAppUtils.urlDecode(traceValue);
        if (TextUtils.isEmpty(bookId)) {
            if (!silent) {
                callback.loadErrorPage(ERROR_EMPTY, trace);
            }
            return;
        }
        Context context = EvveZaApplication.getContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        String url = ActionUrl.getUrl(context, ActionType.getBookDetailFull, params);
        final int id = ++requestId;
        loading = true;
        ApiEngine.postFormASync(context, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                if (!finish(id)) {
                    return;
                }
                if (apiResponse.getCode() != 0) {
                    if (!silent) {
                        callback.loadErrorPage(apiResponse.getCode(), apiResponse.getMsg());
                    }
                    return;
                }
                BookDetailFull detail = ReaderAppUtils.convertObject(apiResponse.getData(), BookDetailFull.class);
                if (detail == null || detail.getBook() == null) {
                    if (!silent) {
                        callback.loadErrorPage(ERROR_EMPTY, trace);
                    }
                    return;
                }
                callback.loadDetailSuccess(detail, trace);
            }

            @Override
            public void onFailure(int code, String message) {
                if (finish(id) && !silent) {
                    callback.loadErrorPage(ERROR_NETWORK, message);
                }
            }
        }, null, false);
    }

    /**
     * 请求结束；已被取消或被新请求替换时返回 false
     */
    private synchronized boolean finish(int id) {
        if (id != requestId) {
            return false;
        }
        loading = false;
        return true;
    }

    @Override
    public synchronized void cancel() {
        requestId++;
        loading = false;
    }
}
