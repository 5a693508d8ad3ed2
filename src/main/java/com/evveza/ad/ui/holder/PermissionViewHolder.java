/*
 * Extends the base permission holder, which shares its simple name, so it also shows a
 * PermissionItem's title and description. instantiateUI looks up and keeps the two TextViews, and
 * bind writes the item's text into them. The fields stay null until instantiateUI has run.
 */
package com.evveza.ad.ui.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.ad.R;
import com.evveza.ad.permission.model.PermissionItem;

public class PermissionViewHolder extends com.evveza.ad.permission.holder.PermissionViewHolder {
  private TextView titleView, desView;

  public PermissionViewHolder(@NonNull View itemView, Activity activity) {
    super(itemView, activity);
  }

  @Override
  @SuppressLint("SetTextI18n")
  public void bind(Object data, com.evveza.ad.permission.holder.PermissionViewHolder.ItemCallback callback) {
    // The base bind runs first, so it still sees the data even when the cast below yields null.
    super.bind(data, callback);
    // A non-PermissionItem object throws ClassCastException here; null passes the cast and the
    // method returns.
    PermissionItem permissionItem = (PermissionItem) data;
    if (permissionItem == null) {
      return;
    }

    titleView.setText(permissionItem.title);
    desView.setText(permissionItem.description);
  }

  @Override
  public void instantiateUI(View titleLayout, Activity activity) {
    super.instantiateUI(titleLayout, activity);
    // Both views are searched inside the titleLayout that the caller passes, not the whole item
    // view.
    titleView = titleLayout.findViewById(R.id.view_holder_permission_title);
    desView = titleLayout.findViewById(R.id.view_holder_permission_des);
  }

}
