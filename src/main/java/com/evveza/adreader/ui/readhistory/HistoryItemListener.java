/*
 * Callbacks for a read-history row's tap, long press and action-button tap, each given that row's
 * item.
 */
package com.evveza.adreader.ui.readhistory;

import com.evveza.adreader.model.BookReadHistoryItem;

public interface HistoryItemListener {
    void onItemClick(BookReadHistoryItem historyItem);

    boolean onItemLongClick(BookReadHistoryItem historyItem);

    void onButtonClick(BookReadHistoryItem historyItem);
}
