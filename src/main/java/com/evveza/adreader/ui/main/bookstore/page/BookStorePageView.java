package com.evveza.adreader.ui.main.bookstore.page;

import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;

import java.util.List;

/**
 * The book store page as its loader sees it. Results arrive on the request's callback thread.
 */
public interface BookStorePageView {

    void setPresenter(BookStorePageLoader presenter);

    int getPageLevel();

    /**
     * A toggle or feed page. rebuildAdapter replaces the rows instead of appending them.
     */
    void onPageDataReceived(List<BookStoreRenderObject> renders, boolean showTopContainer, boolean hasMore, boolean rebuildAdapter, boolean mayDeliver);

    /**
     * Rows appended below the toggle pages.
     */
    void appendPageData(List<BookStoreRenderObject> renders, boolean hasMore, boolean mayDeliver);

    void onLoadFailed(int code, String msg, boolean mayDeliver);

    void onRefreshFailed(int code, String msg, boolean mayDeliver);
}
