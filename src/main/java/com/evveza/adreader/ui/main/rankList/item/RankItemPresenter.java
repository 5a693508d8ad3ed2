package com.evveza.adreader.ui.main.rankList.item;

import android.app.Activity;

/**
 * Loads the books of a rank page by page.
 */
public interface RankItemPresenter {

    /**
     * refresh asks for the first page, otherwise the next one.
     */
    void requestBooks(Activity activity, int rankId, int labelType, String labelName, boolean refresh);

    void reportLabelSelected(int channelId, int labelId, int labelType);

    /**
     * The first page was shown from books the page already had.
     */
    void onViewReady();

    void cancel();
}
