package com.evveza.adreader.ui.main.rankList.item;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.rankList.contract.model.RankBookBean;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of a rank page; it registers itself on the page when created. Pages are counted from
 * 1 and advance only after a page with books.
 */
public class RankItemHelper implements RankItemPresenter {
    private static final int PAGE_SIZE = 20;
    private final String tag = "rank_item_books_" + hashCode();
    private RankItemView view;
    private int page = 0;

    public RankItemHelper(RankItemView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void requestBooks(Activity activity, int rankId, int labelType, String labelName, boolean refresh) {
        int requestPage = refresh ? 1 : page + 1;
        Map<String, String> params = new HashMap<>();
        params.put("rankId", String.valueOf(rankId));
        params.put("labelType", String.valueOf(labelType));
        params.put("labelName", labelName == null ? "" : labelName);
        params.put("page", String.valueOf(requestPage));
        params.put("psize", String.valueOf(PAGE_SIZE));
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.mainBookRankListItemNew, params);
        ApiEngine.postFormASyncWithTag(tag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                RankItemView v = view;
                if (v == null) {
                    return;
                }
                if (response.getCode() != 0) {
                    v.onLoadFinished(refresh);
                    return;
                }
                Type type = new TypeToken<List<RankBookBean.RankBook>>() {
                }.getType();
                List<RankBookBean.RankBook> books = ReaderAppUtils.convertObject(response.getData(), type);
                int count = books == null ? 0 : books.size();
                if (count > 0) {
                    page = requestPage;
                }
                v.showBooks(books, refresh, count < PAGE_SIZE);
            }

            @Override
            public void onFailure(int code, String msg) {
                RankItemView v = view;
                if (v != null) {
                    v.onLoadFinished(refresh);
                }
            }
        }, false);
    }

    @Override
    public void reportLabelSelected(int channelId, int labelId, int labelType) {
        HashMap<String, String> info = new HashMap<>();
        info.put("channelId", String.valueOf(channelId));
        info.put("labelType", String.valueOf(labelType));
        StatisticsManager.getInstance().reportEvent("44-2-3", "click",
                StatisticsManager.getInstance().buildParams(labelId, "", info));
    }

    @Override
    public void onViewReady() {
        page = 1;
    }

    @Override
    public void cancel() {
        view = null;
        HttpEngine.getInstance().cancel(tag);
    }
}
