/*
 * Loads one channel's book store page from the API and reports the outcome to a ChannelView. The
 * constructor links the pair by handing itself to the view. loadChannel then posts the request,
 * and its callback picks one of the view's three outcomes.
 */
package com.evveza.adreader.channel;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.display.channel.data.BookStoreResult;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;

public class ChannelPresenterImpl implements ChannelPresenter {
    ChannelView view;

    /**
     * Tag passed with every request this presenter posts.
     */
    String tag = "bspa_info";

    public ChannelPresenterImpl(ChannelView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadChannel(int channelId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The channel id is sent as the string form parameter "chanId", and the same map is used
        // to build the URL.
        params.put("chanId", channelId + "");
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.bookStorePageSignle, params);
        ApiEngine.postFormASyncWithTag(tag, url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                // Each callback checks the view for null before calling it.
                if (view != null) {
                    view.loadErrorNoNet(code, msg);
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                // Code 0 is the only success path. For example, code 0 with data that converts to
                // null reports loadErrorNoData(0, "data is null"), while any other code forwards
                // the server's own code and message.
                if (response.getCode() == 0) {
                    //去json中的data解析
                    BookStoreResult result = (BookStoreResult) ReaderAppUtils.convertObject(response.getData(), new TypeToken<BookStoreResult>() {
                    }.getType());
                    if (view != null) {
                        if (result != null) {
                            view.loadSuccess(result);
                        } else {
                            view.loadErrorNoData(response.getCode(), "data is null");
                        }
                    }
                }
                else {
                    if (view != null){
                        view.loadErrorNoData(response.getCode(), response.getMsg());
                    }
                }
            }
        }, true);
    }


}
