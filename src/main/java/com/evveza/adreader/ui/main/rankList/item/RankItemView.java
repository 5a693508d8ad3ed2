package com.evveza.adreader.ui.main.rankList.item;

import com.evveza.adreader.ui.main.rankList.classify.ClassifyItem;
import com.evveza.adreader.ui.main.rankList.contract.model.RankBookBean;
import com.evveza.common.base.BaseContractView;

import java.util.List;

/**
 * A rank page as its presenter sees it. Results may arrive off the UI thread.
 */
public interface RankItemView extends BaseContractView<RankItemPresenter> {

    void showBooks(List<RankBookBean.RankBook> datas, boolean refresh, boolean isLastPage);

    /**
     * A request failed; isRefresh tells whether it was for the first page.
     */
    void onLoadFinished(boolean isRefresh);

    void onLoadComplete();

    void onClassifyItemClick(ClassifyItem classifyItem);
}
