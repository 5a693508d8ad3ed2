/*
 * Row holder that finds child views by id and caches each lookup, with chained setters for
 * selected state and text. Id 0 stands for the row's root view.
 */
package com.evveza.adreader.ui.main.rankList.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder2 extends RecyclerView.ViewHolder {

    /**
     * The item comes from the adapter's getItem, which is null for an invalid position.
     */
    public interface ItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public interface ItemLongClickListener<T> {
        void onItemLongClick(View view, T item, int position);
    }

    /**
     * A found view is reused for the life of the holder. A missing id is searched again on each
     * call, because a stored null reads back as a miss.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    /**
     * 查找ID所指向的view，ID为0时返回itemView
     */
    public View findView(@IdRes int viewId) {
        if (viewId == 0) {
            return itemView;
        }
        return findViewCached(viewId);
    }

    /**
     * 类似 {@link View#findViewById(int)}，但是会缓存结果以避免重复的查找成本
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewCached(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException where
        // the result is assigned.
        return (T) view;
    }

    public BaseViewHolder2 setSelectedState(@IdRes int viewId, boolean isSelected) {
        findView(viewId).setSelected(isSelected);
        return this;
    }

    public BaseViewHolder2 setTextById(int viewId, CharSequence text) {
        View view = findView(viewId);
        // Views that are not TextViews are skipped without error.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }
}
