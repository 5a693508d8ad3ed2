/*
 * Loads the cloud bookshelf page by page and deletes books from it, passing results to a
 * CloudShelfView. queryCloudShelf moves a 1-based page counter before each request. It rolls the
 * counter back when a load-more request fails, so the next call asks for the same page again.
 * Results arrive on ApiListener callbacks that do nothing once release has cleared the view.
 */
package com.evveza.adreader.ui.readhistory;

import android.app.Activity;
import android.content.Context;

import com.nirvana.tools.core.ComponentSdkCore;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

public class CloudShelfHistoryPresenter implements ReadHistoryCallback {

    private CloudShelfView view;

    /**
     * Page last requested: refresh sets it to 1 and each load-more adds one before sending, giving
     * 1, 2, 3.
     */
    private int pageIndex = 1;

    public CloudShelfHistoryPresenter(CloudShelfView view) {
        this.view = view;
    }

    /**
     * 查询云书架
     *
     * @param context  上下文
     * @param pageSize 分页
     */
    @Override
    public void queryCloudShelf(final Context context, final int pageSize, final boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        // Page this request asked for. The callbacks undo the increment only while pageIndex still
        // equals it, so a refresh or newer request made in the meantime is not rolled back.
        final int pageNum = pageIndex;
        CloudyBookShelfApi.instance().queryCloudyShelf(context, pageIndex, pageSize, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // An exception while parsing or notifying is printed and swallowed, so the view
                // may get no callback for this page.
                try {
                  if(view == null) return;
                    int code = response.getCode();
                    if (code != 0) {
                        if (!refresh && pageIndex == pageNum) pageIndex--;
                        view.onShelfLoaded(null, refresh, true);
                    } else {
                        QueryCloudyShelfBean resultBean = (ReaderAppUtils.convertObject(response.getData(), QueryCloudyShelfBean.class));
                        // The third argument means no more pages: with pageSize 20, a page of 12
                        // items gives true and a full page of 20 gives false.
                        if (resultBean != null && resultBean.getList() != null && resultBean.getList().size() != 0 && view != null) {
                            view.onShelfLoaded(resultBean.getList(), refresh, resultBean.getList().size() < pageSize);
                        } else {
                            view.onShelfLoaded(null, refresh, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (!refresh && pageIndex == pageNum) pageIndex--;
                if(view != null) {
                    // The third argument is true when the failed request was for page 1.
                    view.onShelfError(errorCode, msg, (pageNum == 1));
                }
            }
        });
    }

    /**
     * bookIds is sent as one string. context must be an Activity because failure toasts are posted
     * with runOnUiThread, and success calls onShelfEmpty whichever books were removed.
     */
    @Override
    public void deleteCloudBooks(Context context, String bookIds) {
        CloudyBookShelfApi.instance().deleteCloudyShelf(context, bookIds, new ApiListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                ((Activity) context).runOnUiThread(() -> ToastUtils2.show(ComponentSdkCore.getApplicationContext(), "删除失败，请重试", 0));
            }

            @Override
            public void onResponse(ApiResponse response) {
                if(view == null) return;
                int code = response.getCode();
                if (code != 0) {
                    ((Activity) context).runOnUiThread(() -> ToastUtils2.show(ComponentSdkCore.getApplicationContext(), "删除失败，请重试", 0));
                } else {
                    view.onShelfEmpty();
                }
            }
        });
    }

    @Override
    public void release() {
        if(view != null) {
            view = null;
        }
        // Calls HttpEngine's cancel with this presenter's String.valueOf form as the key, after
        // dropping the view so pending callbacks return early.
        HttpEngine.getInstance().cancel(String.valueOf(this));
    }
}
