/*
 * List-style form of the bookshelf jump row, driven by the shelfBottomJump entry of the app
 * config. renderView hides the row when that entry lacks text or URL. Otherwise it shows the
 * arrow, registers exposure data, sets the shortened text and, when the render object carries a
 * shelf item, reports clicks through the listener. Unlike the grid tile, it does not resize its
 * background.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.view.YYConstraintLayout;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;

public class AddMoreViewHolderListStyle extends BaseViewHolder {


    public AddMoreViewHolderListStyle(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.fragment_book_shelf_item_add_more_ll_new, parent, false), activity);
    }

    @Override
    public void instantiateUI(View uiRoot, Activity activity) {
        super.instantiateUI(uiRoot, activity);


    }

    @Override
    public void renderView(Object viewRenderObject, boolean isSwipe, boolean isRegHolder, ViewHolderListener viewHolderListener) {
        // The two-argument overload stores the render object for later use by this holder.
        super.renderView(viewRenderObject, viewHolderListener);

        AppBasicInfo appBasicInfo = ConfigManager.getInstance().getAppBasicInfo();
        // A missing config, jump entry, text or URL hides the row and stops here.
        if (appBasicInfo == null || appBasicInfo.shelfBottomJump == null ||
                TextUtils.isEmpty(appBasicInfo.shelfBottomJump.jumpText) ||
                TextUtils.isEmpty(appBasicInfo.shelfBottomJump.jumpUrl)) {
            rootView.setVisibility(View.GONE);
            return;
        }

        rootView.setVisibility(View.VISIBLE);

        ((ImageView) rootView.findViewById(R.id.iv_arrow)).setImageResource(R.drawable.vector_red_arrow);
        TextView tvIntro = rootView.findViewById(R.id.tv_intro);
        AppBasicInfo.ShelfBottomJumpBean shelfBottomJumpBean = appBasicInfo.shelfBottomJump;
        HashMap<String, String> exposure = new HashMap<>();
        // The exposure record carries the jump id and URL, and the same id is passed to
        // setShowBiInfo.
        exposure.put("id", String.valueOf(shelfBottomJumpBean.id));
        exposure.put("jumpUrl", shelfBottomJumpBean.jumpUrl);
        ((YYConstraintLayout) rootView).setShowBiInfo("20-17-9", shelfBottomJumpBean.id, "20", exposure);

        if (!TextUtils.isEmpty(shelfBottomJumpBean.jumpText)) {
            // The intro text is passed through DateUtils.truncate with a limit of 10.
            tvIntro.setText(DateUtils.truncate(shelfBottomJumpBean.jumpText, 10));
        }

        BookShelfRenderObject object = (BookShelfRenderObject) viewRenderObject;
        // Without a shelf item, no click listener is set in this render.
        if (object.bookShelfItem == null) {
            return;
        }
        ((YYConstraintLayout) rootView).setOnClickListener((view, positionCode) -> {
            // Only the item and positionCode reach the listener; the varargs list is empty.
            viewHolderListener.onClickListener(object.bookShelfItem, positionCode);
        });
    }
}
