/*
 * Fetches book classification data from the server for two kinds of view: a list view that takes
 * the whole response, and a page view that takes the details of one classification. Each
 * constructor binds one view and registers this presenter on it, leaving the other view field
 * null, so callbacks aimed at the unbound view are skipped. loadClassify posts under one request
 * tag and passes the parsed ClassifyData to the list view. switchChannel posts under another tag,
 * picks the item whose id matches the requested one, and hands that item's group, tag types, ads
 * and nav tabs to the page view. Failures, non-zero response codes, and missing or unmatched lists
 * all end in the bound view's loadError.
 */
package com.evveza.adreader.ui.main.bookclassify;

import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyData;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.Map;

public class ClassifyPresenterImpl implements BookClassifyPresenter {

    /**
     * Separate request tags for ApiEngine, so list loads and channel switches are sent under
     * different tags.
     */
    String classifyInfoTag = "book_classify_info";
    String pageInfoTag = "book_classify_page_info_";

    /**
     * At most one of these is non-null, depending on which constructor ran, and every callback
     * null-checks the view before using it.
     */
    BookClassifyListView mainView;
    BookClassifyView pageView;


    /**
     * A null or empty classify adds no parameter, so the request is sent with an empty parameter
     * map and asks for the default listing.
     */
    @Override
    public void loadClassify(String classify) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(classify)) {
            params.put("classify", classify);
        }
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.mainBookClassify, params);
        ApiEngine.postFormASyncWithTag(classifyInfoTag, url, params, new ApiListener(){

            @Override
            public void onFailure(int code, String msg) {
                if (mainView != null) {
                    mainView.loadError(code, msg);
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                // Code 0 is success; any other code forwards the server's own code and message to
                // loadError.
                if (response.getCode() == 0) {
                    ClassifyData data = ReaderAppUtils.convertObject(response.getData(), ClassifyData.class);
                    if (mainView != null) {
                        mainView.showBookList(data);
                    }
                } else {
                    if (mainView != null) {
                        mainView.loadError(response.getCode(), response.getMsg());
                    }
                }
            }
        }, true);

    }

    @Override
    public void switchChannel(int classifyId) {
        Map<String, String> params = new HashMap<>();
        // The int id is sent as text, for example 12 becomes "12".
        params.put("classify", "" + classifyId);
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.mainBookClassify, params);
        ApiEngine.postFormASyncWithTag(pageInfoTag, url, params, new ApiListener(){

            @Override
            public void onFailure(int code, String msg) {
                if (pageView != null) {
                    pageView.loadError(code, msg);
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    ClassifyData data = ReaderAppUtils.convertObject(response.getData(), ClassifyData.class);
                    // The loop stops at the first item whose id equals classifyId. For example,
                    // classifyId 5 against ids 3, 5, 7 shows item 5 and never checks item 7.
                    if (data.getList() != null) {
                        boolean matched = false;
                        for (ClassifyItem itemData : data.getList()) {
                            if (itemData.id == classifyId) {
                                matched = true;
                                if (pageView != null) {
                                    pageView.showClassifyData(itemData.secondClassify,
                                            itemData.tagTypeList, itemData.ads, itemData.navList);
                                }
                                break;
                            }
                        }

                        // matched stays false only when the loop ran through the whole list
                        // without a hit, and that case is reported with code 0.
                        if (!matched && pageView != null) {
                            pageView.loadError(0, "not search match list classifyId: " + classifyId);
                        }
                    } else {
                        if (pageView != null) {
                            pageView.loadError(0, "list is null");
                        }
                    }
                } else {
                    if (pageView != null) {
                        pageView.loadError(response.getCode(), response.getMsg());
                    }
                }
            }
        }, true);
    }

    /**
     * Binds only the list view, so switchChannel results reach no view from this instance.
     */
    public ClassifyPresenterImpl(BookClassifyListView view) {
        this.mainView = view;
        view.setPresenter(this);
    }

    /**
     * Binds only the page view, so loadClassify results reach no view from this instance.
     */
    public ClassifyPresenterImpl(BookClassifyView view) {
        this.pageView = view;
        view.setPresenter(this);
    }
}
