package com.evveza.adreader.ui.main.bookclassify.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.NavTab;

/**
 * The navigation chips above a classify page, one per section; the selected one is highlighted.
 */
public class BookClassifyNavigationAdapter extends BaseQuickAdapter<NavTab, BaseViewHolder> {

    public BookClassifyNavigationAdapter() {
        super(R.layout.item_rank_menu_label);
    }

    @Override
    protected void convert(BaseViewHolder helper, NavTab item) {
        TextView tag = helper.getView(R.id.tv_tag);
        tag.setText(item.name);
        tag.setSelected(item.selected);
        tag.setTypeface(item.selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
