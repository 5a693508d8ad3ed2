package com.evveza.adreader.ui.classify;

import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;

/**
 * Callbacks from the classify result list rows.
 */
public interface ClassifyItemListener {

    void onItemClick(BookVaultConditionSearchDataBean bookInfo);

    void onItemShow(BookVaultConditionSearchDataBean bookInfo);

    /**
     * The retry footer was tapped.
     */
    void onMoreClick();
}
