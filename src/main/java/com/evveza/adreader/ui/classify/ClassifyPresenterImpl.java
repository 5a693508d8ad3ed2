package com.evveza.adreader.ui.classify;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Condition search of the classify result pages. The page advances only after a page with books,
 * so a failed page is asked for again.
 */
public class ClassifyPresenterImpl implements ClassifyPresenter {
    private static final int PAGE_SIZE = 20;
    private final String tag = "classify_condition_search_" + hashCode();
    private ClassifyView view;
    private int page = 0;

    public ClassifyPresenterImpl(ClassifyView view) {
        this.view = view;
    }

    @Override
    public void requestData(int tagTypeId, int classify, String classifySecondList, int pageType, String order, boolean finish, boolean isFirstPage, boolean fromTips) {
        int requestPage = isFirstPage ? 1 : page + 1;
        Map<String, String> params = new HashMap<>();
        params.put("tagTypeId", String.valueOf(tagTypeId));
        params.put("classify", String.valueOf(classify));
        params.put("classifySecondList", classifySecondList == null ? "" : classifySecondList);
        params.put("pageType", String.valueOf(pageType));
        params.put("orderBy", order == null ? "" : order);
        params.put("finish", finish ? "1" : "0");
        params.put("page", String.valueOf(requestPage));
        params.put("psize", String.valueOf(PAGE_SIZE));
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.bookVaultConditionSearch, params);
        ApiEngine.postFormASyncWithTag(tag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                ClassifyView v = view;
                if (v == null) {
                    return;
                }
                if (response.getCode() != 0) {
                    v.onLoadError(response.getCode(), response.getMsg(), isFirstPage);
                    return;
                }
                Type type = new TypeToken<List<BookVaultConditionSearchDataBean>>() {
                }.getType();
                List<BookVaultConditionSearchDataBean> books = ReaderAppUtils.convertObject(response.getData(), type);
                int count = books == null ? 0 : books.size();
                if (count > 0) {
                    page = requestPage;
                }
                v.onDataLoaded(books, isFirstPage, count < PAGE_SIZE);
            }

            @Override
            public void onFailure(int code, String msg) {
                ClassifyView v = view;
                if (v != null) {
                    v.onLoadError(code, msg, isFirstPage);
                }
            }
        }, false);
    }

    @Override
    public void release() {
        view = null;
        HttpEngine.getInstance().cancel(tag);
    }
}
