package com.evveza.adreader.ui.main.rankList.contract;

import com.evveza.adreader.ui.main.rankList.contract.model.RankBookBean;
import com.evveza.common.base.BaseContractView;

/**
 * View side of the rank list contract, bound to RankPresenter through BaseContractView.
 */
public interface RankView extends BaseContractView<RankPresenter> {

    /**
     * 更新标题
     *
     * @param loadType 0 联网更新 1 从缓存中取
     * @param title
     */
    void showTabTitle(int loadType, String title);

    /**
     * 是否使用无效页面
     *
     * @param empty
     */
    void setEmpty(boolean empty);

    /**
     * 隐藏或者现在	loading动画
     *
     * @param isShow
     */
    void showLoading(boolean isShow);

    /**
     * 提示错误信息
     *
     * @param message
     */
    void showToast(String message);


    /**
     * 更新分类
     *
     * @param filter
     */
    void showFilter(RankBookBean filter);

    /**
     * The current page is passed together with the has-more flag.
     */
    void setHasMore(boolean isHasMore, int mCurrentPage);


}
