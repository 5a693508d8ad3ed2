/*
 * Binds PopItem titles into rows of a simple list layout, shows the icon only on the row at
 * checkedPosition and hides the divider on the last row. Colors and the icon drawable are chosen
 * on each bind from the night-mode flag, so a theme switch shows once rows are bound again.
 */
package com.evveza.adreader.ui.main.rankList.newversion.pop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.rankList.newversion.pop.model.PopItem;
import com.evveza.adreader.util.ReaderAppUtils;

public class SimpleAdapter extends BaseListAdapter<PopItem, ViewHolder> {


    /**
     * Starts at 0, so the first row shows the icon until setCheckedPosition is called; it is
     * separate from the base class's selectedPosition.
     */
    private int checkedPosition;

    public SimpleAdapter(Context context) {
        super(context);
    }

    /**
     * Does not call notifyDataSetChanged, so visible rows change only when they are bound again.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_listview_simple_item;
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.layout = (ConstraintLayout) view.findViewById(R.id.ll_content);
        viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.icon = (ImageView) view.findViewById(R.id.iv_icon);
        viewHolder.line = view.findViewById(R.id.line);
        return viewHolder;
    }

    @Override
    protected void bindView(ViewHolder viewHolder, PopItem data, int position) {
        viewHolder.title.setText(data.getTitle());
        // Both branches set visibility because a recycled row keeps the state from the item it
        // last showed.
        if (checkedPosition==position) {
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.GONE);
        }
        // Example: with 4 items only position 3 hides its divider line.
        if(position+1==getCount()){
            viewHolder.line.setVisibility(View.GONE);
        }else{
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        if (ReaderAppUtils.isNightMode()) {
            viewHolder.line.setBackgroundColor(Color.parseColor("#656565"));
            viewHolder.title.setTextColor(Color.parseColor("#0E0E0E"));
            viewHolder.icon.setImageResource(R.drawable.vector_rank_pop_img_night);
        } else {
            viewHolder.line.setBackgroundColor(Color.parseColor("#ececec"));
            viewHolder.title.setTextColor(Color.parseColor("#222222"));
            viewHolder.icon.setImageResource(R.drawable.vector_rank_pop_img);
        }
    }

}
