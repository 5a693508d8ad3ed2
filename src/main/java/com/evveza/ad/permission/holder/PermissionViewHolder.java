/*
 * A RecyclerView holder that keeps the activity, the root view and the last bound item; bind only
 * stores the item and ignores its callback, and selectedIndexes starts as an empty list.
 */
package com.evveza.ad.permission.holder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PermissionViewHolder extends RecyclerView.ViewHolder {
    public Activity activity;
    public Object data;
    public List<Integer> selectedIndexes;
    public View rootView;

    public PermissionViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = null;
        this.data = null;
        this.selectedIndexes = null;
        this.rootView = null;
        this.selectedIndexes = new ArrayList();
        // instantiateUI is called from the constructor, so an override in a subclass runs before
        // that subclass's own field initializers.
        this.instantiateUI(itemView, activity);
    }

    public void bind(Object data, PermissionViewHolder.ItemCallback callback) {
        this.data = data;
    }

    public void instantiateUI(View itemView, Activity activity) {
        this.rootView = itemView;
        this.activity = activity;
    }

    public interface ItemCallback {
    }
}
