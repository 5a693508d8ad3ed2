/*
 * Methods a read-history page implements for selection and edit state, messages and title,
 * loading, login events and empty text.
 */
package com.evveza.adreader.ui.readhistory;

public interface HistoryPageView {
    void updateItemSelection(int mode, boolean selected);

    void setEditable(boolean editable);

    void showMessage(String message);

    void showTitle(String message);

    void setLoading(boolean loading);

    void userLoginEvent(String message);

    boolean isLoggedIn();

    void showEmptyText(String message);
}
