package com.evveza.adreader.ui.main.bookstore.page;

/**
 * Loads the rows of one book store page for a BookStorePageView.
 */
public interface BookStorePageLoader {

    /**
     * One toggle page of blocks of channel gid.
     */
    void loadToggle(String gid, boolean refresh, boolean initCall, String channelName, String patch);

    /**
     * The page below the toggle pages.
     */
    void loadRecommend(String tgid, String patch, String channelName);

    /**
     * One page of a feed channel.
     */
    void loadFeedModule(String chanId, boolean refresh, String pre_trace, int module_index);

    void cancel();
}
