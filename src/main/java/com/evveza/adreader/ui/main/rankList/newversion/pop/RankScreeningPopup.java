package com.evveza.adreader.ui.main.rankList.newversion.pop;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.evveza.adreader.ui.main.rankList.newversion.pop.adapter.SimpleAdapter;
import com.evveza.adreader.ui.main.rankList.newversion.pop.adapter.WrapContentListView;
import com.evveza.adreader.ui.main.rankList.newversion.pop.model.PopItem;

/**
 * The drop-down list of a rank's filter. Picking a row closes it and tells the listener.
 */
public class RankScreeningPopup<T extends PopItem> extends Popup {
    private SimpleAdapter adapter;
    private OnItemSelectedListener<T> listener;

    public RankScreeningPopup(Context context) {
        super(context);
    }

    public void setAdapter(SimpleAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected View createContentView() {
        int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                getContext().getResources().getDisplayMetrics());
        WrapContentListView listView = new WrapContentListView(getContext(), maxHeight);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null && adapter != null) {
                listener.onItemSelected(adapter, (T) adapter.getItem(position), position);
            }
        });
        return listView;
    }

    public interface OnItemSelectedListener<T extends PopItem> {
        void onItemSelected(SimpleAdapter adapter, T item, int position);
    }
}
