/*
 * Sends one BookStoreApi request for a page of a ranked section and reports the outcome to a
 * RankListView. A response with code 0 is converted into a RankListBean list, and a non-empty list
 * goes to onRankListLoaded. A non-zero code, a null list or an empty list goes to onLoadError, as
 * does a request failure. Every callback marks the result as a refresh exactly when page is 1 and
 * passes false for isLoadMore.
 */
package com.evveza.adreader.ui.listlevelpage;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.bean.rankList.RankListBean;
import com.evveza.adreader.service.api.BookStoreApi;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.lang.reflect.Type;
import java.util.List;

public class RankListLoader {
    private RankListView listener;

    public RankListLoader(RankListView listener) {
        this.listener = listener;
    }

    /**
     * An exception thrown while the request is being issued is only printed, so neither callback
     * fires for that call.
     */
    public void loadRankList(Context context, int sectionId, String priorityBookIds, final int page, final int pageSize) {
        try {
            BookStoreApi.instance().getRankListData(context, sectionId, page, priorityBookIds, new ApiListener() {
                @Override
                public void onFailure(int code, String msg) {
                    listener.onLoadError(false, code, msg, page == 1);
                }

                @Override
                public void onResponse(ApiResponse response) {
                    if (response.getCode() == 0) {
                        // The anonymous TypeToken subclass keeps the full List<RankListBean> type,
                        // which a plain class literal would lose to erasure.
                        Type resultType = new TypeToken<List<RankListBean>>() {
                        }.getType();

                        List<RankListBean> datas = (List<RankListBean>) ReaderAppUtils.convertObject(response.getData(), resultType);

                        if (datas != null && datas.size() != 0) {
                            listener.onRankListLoaded(datas, page == 1);
                        } else {
                            listener.onLoadError(false, response.getCode(), response.getMsg(), page == 1);
                        }
                    } else {
                        listener.onLoadError(false, response.getCode(), response.getMsg(), page == 1);
                    }
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
