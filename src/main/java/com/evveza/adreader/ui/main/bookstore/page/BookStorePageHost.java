package com.evveza.adreader.ui.main.bookstore.page;

import com.evveza.adreader.ui.main.bookstore.model.BookStoreBlock;

import java.util.List;

/**
 * What a book store page asks of the screen that holds it.
 */
public interface BookStorePageHost {

    /**
     * Blocks the host already received for the channel, or null.
     */
    List<BookStoreBlock> pageData(int channelId);

    int pageLevel();

    boolean isShow();

    void pauseAd();

    void resumeAd();
}
