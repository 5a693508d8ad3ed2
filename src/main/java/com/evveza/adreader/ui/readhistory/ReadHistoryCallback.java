package com.evveza.adreader.ui.readhistory;

import android.content.Context;

/**
 * Lets history list items report selection and actions to their host.
 */
public interface ReadHistoryCallback {
    public void onItemSelected(Context context, int position, boolean check);

    public void onBookAction(Context context, String type);

    public void release();
}
