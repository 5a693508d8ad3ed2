/*
 * Declares the single page request a feed view sends to its presenter.
 */
package com.evveza.adreader.ui.feedpage;

public interface FeedPresenter {
    void loadFeedPage(String chanId, String page, String psize, String afterFeedModuleId, boolean isLoadMore);
}
