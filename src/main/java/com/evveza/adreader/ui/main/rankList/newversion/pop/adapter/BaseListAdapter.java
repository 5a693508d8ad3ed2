/*
 * Recycles row views for list adapters: getView inflates the subclass layout only when no view is
 * given, keeps the holder from createViewHolder as the view's tag, and binds the current item
 * through bindView.
 */
package com.evveza.adreader.ui.main.rankList.newversion.pop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseListAdapter<T, H> extends ListAdapter<T> {


    public BaseListAdapter(Context context) {
        super(context);
    }

    protected abstract int getLayoutId();

    protected abstract H createViewHolder(View view);

    protected abstract void bindView(H viewHolder, T data, int position);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), getLayoutId(), null);
            H viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // A recycled view already carries its holder from its first inflate, so this cast is valid
        // on both paths.
        H viewHolder = (H) convertView.getTag();
        T data = getItem(position);
        // Out-of-range positions get null from getItem and skip binding.
        if (data != null) {
            bindView(viewHolder, data, position);
        }
        return convertView;
    }

}
