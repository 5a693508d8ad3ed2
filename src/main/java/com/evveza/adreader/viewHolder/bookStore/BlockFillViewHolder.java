package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * Spacer or divider that opens a section without a title. The row has no data; its layout is the
 * spacer.
 */
public class BlockFillViewHolder extends BaseViewHolder {

    public BlockFillViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }
}
