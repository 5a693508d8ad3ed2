/*
 * Recycler view holder that shows one PermissionInfo as a title and a description. instantiateUI
 * binds the two text views, and renderView fills them for each bound item.
 */
package com.evveza.adreader.ui.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.model.permission.PermissionInfo;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

public class PermissionViewHolder extends BaseViewHolder {

    private TextView titleView, descView;

    public PermissionViewHolder(@NonNull View itemView, Activity context) {
        super(itemView, context);
    }

    @Override
    public void instantiateUI(View itemView, Activity context) {
        super.instantiateUI(itemView, context);
        titleView = itemView.findViewById(R.id.view_holder_permission_title);
        descView = itemView.findViewById(R.id.view_holder_permission_des);

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void renderView(Object object, ViewHolderListener viewHolderListener) {
        super.renderView(object, viewHolderListener);
        // The bound object must be a PermissionInfo; any other type throws ClassCastException
        // here.
        PermissionInfo info = (PermissionInfo) object;

        // A null item returns early, so a recycled holder keeps the text of its previous item.
        if (null == info) {
            return;
        }

        titleView.setText(info.title);
        descView.setText(info.description);
    }
}
