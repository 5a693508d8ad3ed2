package com.evveza.adreader.ui.readhistory;

import android.content.Context;

/**
 * Lets the cloud shelf page query its books page by page and delete books.
 */
public interface ReadHistoryCallback {
    public void queryCloudShelf(Context context, int pageSize, boolean refresh);

    public void deleteCloudBooks(Context context, String bookIds);

    public void release();
}
