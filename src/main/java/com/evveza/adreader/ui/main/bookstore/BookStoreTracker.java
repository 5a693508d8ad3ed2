package com.evveza.adreader.ui.main.bookstore;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.bookstore.bean.BookStoreChannel;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the book store tabs. It registers itself on the view when it is created, and hands
 * the view the channel list of the store's main request.
 */
public class BookStoreTracker implements BookStorePresenter {
    private final BookStoreView view;
    private final String tag = "book_store_main_info";

    public BookStoreTracker(BookStoreView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadChannels() {
        request(new HashMap<>());
    }

    @Override
    public void loadChannels(String channelIds, String choiceId, String blockPrefer) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(channelIds)) {
            map.put("chanIds", channelIds);
        }
        if (!TextUtils.isEmpty(choiceId)) {
            map.put("choiceId", choiceId);
        }
        if (!TextUtils.isEmpty(blockPrefer)) {
            map.put("blockPrefer", blockPrefer);
        }
        request(map);
    }

    private void request(Map<String, String> map) {
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.bookStoreMain, map);
        ApiEngine.postFormASyncWithTag(tag, url, map, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    Type type = new TypeToken<List<BookStoreChannel>>() {
                    }.getType();
                    List<BookStoreChannel> channels = ReaderAppUtils.convertObject(response.getData(), type);
                    // The tabs need at least one channel; an empty store is a failed load.
                    if (channels == null || channels.isEmpty()) {
                        view.onLoadFailed(response.getCode(), "data is null");
                    } else {
                        view.onChannelsLoaded(channels);
                    }
                } else {
                    view.onLoadFailed(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onLoadFailed(code, msg);
            }
        }, true);
    }

    @Override
    public void cancel() {
        HttpEngine.getInstance().cancel(tag);
    }
}
