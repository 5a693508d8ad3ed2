/*
 * Keeps a list of items for a RecyclerView and one selected index, and attaches click and
 * long-click callbacks to each holder as it is created. Subclasses build holders in
 * createItemViewHolder and fill them in bindItem. Listeners must be set before holders are
 * created, because they are only attached at creation. The selection is a plain index that is
 * reset whenever a new non-empty list arrives.
 */
package com.evveza.adreader.ui.main.rankList.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持点击回调的简单列表RecyclerView基类
 *
 * @param <T> 列表项数据类型
 * @param <V> 列表项视图Holder类型
 */
public abstract class BaseListAdapter<T, V extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<V> {
    private BaseViewHolder2.ItemClickListener<T> itemClickListener;
    private BaseViewHolder2.ItemLongClickListener<T> itemLongClickListener;

    protected final List<T> items = new ArrayList<>();
    protected int selectedPosition = RecyclerView.NO_POSITION;

    private boolean isValidPosition(int position) {
        return position >= 0 && position < items.size();
    }

    public T getSelectedItem() {
        return getItem(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns null rather than throwing for NO_POSITION (-1) or any index past the end, so
     * getSelectedItem is null when nothing is selected.
     */
    public T getItem(int position) {
        return isValidPosition(position) ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected View inflateItemView(ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void setItems(List<T> items) {
        // A null or empty list is ignored and keeps the current items and selection. A non-empty
        // one replaces both, and the selection goes back to NO_POSITION because old indexes no
        // longer point at the same items.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.selectedPosition = RecyclerView.NO_POSITION;
            this.items.addAll(items);
        }
    }

    public BaseListAdapter setOnItemClickListener(BaseViewHolder2.ItemClickListener<T> listener) {
        this.itemClickListener = listener;
        return this;
    }

    /**
     * No range check is made here. A full refresh redraws both the old and the new selected rows,
     * because the old index is not kept for a targeted update.
     */
    public BaseListAdapter setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull final V holder, int position) {
        bindItem(holder, position, items.get(position));
    }

    @NonNull
    @Override
    public V onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final V holder = createItemViewHolder(parent, viewType);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so a recycled holder reports
                    // the row it shows now. If that row was just removed, the position can be
                    // NO_POSITION and the item passed is null.
                    itemClickListener.onItemClick(holder.itemView, getItem(holder.getLayoutPosition()),
                            holder.getLayoutPosition());
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(holder.itemView, getItem(holder.getLayoutPosition()),
                            holder.getLayoutPosition());
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });
        }
        return holder;
    }

    @NonNull
    protected abstract V createItemViewHolder(@NonNull ViewGroup parent, int viewType);

    protected abstract void bindItem(@NonNull V holder, int position, T item);
}
