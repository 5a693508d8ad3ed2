/*
 * Declares the two callbacks through which the presenter reports a loaded page or a failed load.
 */
package com.evveza.adreader.ui.feedpage;

import com.evveza.adreader.ui.main.bookstore.model.FeedModule;
import com.evveza.common.base.BaseContractView;

public interface FeedPageView extends BaseContractView<FeedPresenter> {
    void showFeedData(FeedModule moduleObject, boolean isLoadMore);
    void showLoadError(boolean isLoadMore);
}
