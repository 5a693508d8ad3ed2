/*
 * Callbacks through which RankListLoader hands a fetched page, or a failure, back to its screen.
 */
package com.evveza.adreader.ui.listlevelpage;

import com.evveza.adreader.bean.rankList.RankListBean;

import java.util.List;

public interface RankListView {
    void onRankListLoaded(List<RankListBean> datas, boolean isRefresh);

    void onLoadError(boolean isLoadMore, int code, String message, boolean isRefresh);
}
