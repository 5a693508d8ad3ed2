package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * Empty space at the top of a rebuilt feed list. The row has no data; its layout is the space.
 */
public class TopFillViewHolder extends BaseViewHolder {

    public TopFillViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }
}
