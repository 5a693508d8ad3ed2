package com.evveza.adreader.ui.classify;

import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;

import java.util.List;

/**
 * The classify result page as its presenter sees it. Results arrive on the request's thread.
 */
public interface ClassifyView {

    void onDataLoaded(List<BookVaultConditionSearchDataBean> bookList, boolean isFirstPage, boolean noMore);

    void onLoadError(int code, String msg, boolean isFirstPage);
}
