package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Title row with subtitle and "more" above side-by-side ranks. Its layout holds the same views as
 * the plain subtitle header, so it binds the same way.
 */
public class HeaderSubTitleViewHolder extends HeaderWithSubTitleViewHolder {

    public HeaderSubTitleViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }
}
