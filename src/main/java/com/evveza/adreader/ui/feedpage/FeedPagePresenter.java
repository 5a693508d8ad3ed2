/*
 * Sends one form POST per page request and turns its reply into a call on the view. The
 * constructor registers this presenter with the view, and loadFeedPage builds the chanId, page,
 * psize and feedModuleId parameters. The reply goes to showFeedData or showLoadError with the
 * caller's isLoadMore flag, so the view knows which indicator to close.
 */
package com.evveza.adreader.ui.feedpage;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.bookstore.model.FeedModule;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

public class FeedPagePresenter implements FeedPresenter {

    FeedPageView view;
    /**
     * Tag attached to every request this presenter posts.
     */
    String moduleTag = "feed_page_module";

    public FeedPagePresenter(FeedPageView view) {
        this.view = view;
        view.setPresenter(this);

    }
    @Override
    public void loadFeedPage(String chanId, String page, String psize, String afterFeedModuleId, boolean isLoadMore) {
        HashMap<String, String> params = new HashMap<>();
        params.put("chanId", chanId);
        params.put("page", page);
        params.put("psize", psize);
        params.put("feedModuleId", afterFeedModuleId);
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.bookStoreFeedModule, params);
        ApiEngine.postFormASyncWithTag(moduleTag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                // Code 0 means success: the data is converted to FeedModule through a Gson
                // TypeToken, and the converted result goes to the view as it is.
                if (apiResponse.getCode() == 0) {
                    Type type = new TypeToken<FeedModule>(){}.getType();
                    FeedModule moduleObject = (FeedModule) ReaderAppUtils.convertObject(apiResponse.getData(), type);
                    if (view != null) view.showFeedData(moduleObject, isLoadMore);
                } else {
                    if (view != null) view.showLoadError(isLoadMore);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Transport failures are reported the same way as non-zero codes.
                if (view != null) view.showLoadError(isLoadMore);
            }
        }, false);

    }

}
