package com.evveza.adreader.viewHolder.bookVault;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * "Load failed, tap to retry" row at the end of a list. A tap hands the row to the listener, which
 * removes it and asks for the page again.
 */
public class LoadErrorViewHolder extends BaseViewHolder {

    public LoadErrorViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void renderView(Object viewRenderObj, ViewHolderListener listener) {
        super.renderView(viewRenderObj, listener);
        rootView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickListener(viewRenderObj, "");
            }
        });
    }
}
