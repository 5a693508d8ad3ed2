/*
 * Paging operations the record screen calls, by list type or by book id.
 */
package com.evveza.adreader.ui.record;

public interface RecordPresenter {

    void refresh(int type);

    void loadMore(int type);

    void refreshForBook(String bookId);

    void loadMoreForBook(String bookId);

    void cancel();
}
