package com.evveza.adreader.ui.main.bookstore;

import com.evveza.adreader.ui.main.bookstore.bean.BookStoreChannel;
import com.evveza.common.base.BaseContractView;

import java.util.List;

/**
 * The book store tabs as their presenter sees them. Results arrive on the request's callback
 * thread.
 */
public interface BookStoreView extends BaseContractView<BookStorePresenter> {

    void onChannelsLoaded(List<BookStoreChannel> channels);

    void onLoadFailed(int code, String message);
}
