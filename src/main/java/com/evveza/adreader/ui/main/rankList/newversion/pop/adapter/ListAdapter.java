/*
 * Keeps the items for a BaseAdapter in its own list: setItems replaces the contents and notifies
 * observers, and getCount, getItem and getItemId read from that list, with row ids equal to
 * positions.
 */
package com.evveza.adreader.ui.main.rankList.newversion.pop.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {
    private final List<T> items = new ArrayList<>();
    protected int selectedPosition = -1;

    private Context context;

    public ListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }


    /**
     * A null list is ignored and the current items stay; otherwise the elements are added to this
     * adapter's own list, so later adds or removes on the caller's list do not show.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return isValidPosition(position) ? items.get(position) : null;
    }

    /**
     * With an empty list size-1 is -1, so every position is invalid.
     */
    private boolean isValidPosition(int position) {
        return position >= 0 && position <= items.size() - 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
