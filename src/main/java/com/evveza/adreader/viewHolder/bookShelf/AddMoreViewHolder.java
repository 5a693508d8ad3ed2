/*
 * Grid-style bookshelf tile that links out, driven by the shelfBottomJump entry of the app config.
 * renderView hides the tile when that entry lacks text or URL. Otherwise it sizes the background,
 * registers exposure data, shows the shortened text and, when the render object carries a shelf
 * item, reports clicks through the listener.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.view.YYConstraintLayout;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;

public class AddMoreViewHolder extends BaseViewHolder {


    public AddMoreViewHolder(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.fragment_book_shelf_item_add_more_new, parent, false), activity);
    }

    @Override
    public void instantiateUI(View uiRoot, Activity activity) {
        super.instantiateUI(uiRoot, activity);


    }

    @Override
    public void renderView(Object viewRenderObject, boolean isSwipe, boolean isRegHolder, ViewHolderListener viewHolderListener) {
        // Goes through the two-argument overload because the four-argument base version does not
        // store the render object.
        super.renderView(viewRenderObject, viewHolderListener);
        AppBasicInfo appBasicInfo = ConfigManager.getInstance().getAppBasicInfo();
        // A missing config, jump entry, text or URL hides the whole tile and skips all binding.
        if (appBasicInfo == null || appBasicInfo.shelfBottomJump == null ||
                TextUtils.isEmpty(appBasicInfo.shelfBottomJump.jumpText) ||
                TextUtils.isEmpty(appBasicInfo.shelfBottomJump.jumpUrl)) {
            rootView.setVisibility(View.GONE);
            return;
        }
        View bgView = rootView.findViewById(R.id.bg_v);
        // Height is 1.34 times the measured width, e.g. 300 gives 402. Before the first layout the
        // width is 0, so the height is 0 and the existing layout params are left unchanged.
        int width = bgView.getWidth();
        int height = (int) (width * 1.34);
        if (height > 0) {
            bgView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }

        rootView.setVisibility(View.VISIBLE);
        HashMap<String, String> exposure = new HashMap<>();
        // Exposure data carries only the jump id, while setShowBiInfo is given 0 for its numeric
        // argument.
        exposure.put("id", String.valueOf(appBasicInfo.shelfBottomJump.id));
        ((YYConstraintLayout) rootView).setShowBiInfo("20-17-8", 0, "20", exposure);
        ((ImageView) rootView.findViewById(R.id.iv_add_book)).setImageResource(R.drawable.vector_add_more);
        BookShelfRenderObject object = (BookShelfRenderObject) viewRenderObject;
        TextView tvAddMore = rootView.findViewById(R.id.tv_add_more);
        if (appBasicInfo.shelfBottomJump != null) {
            if (!TextUtils.isEmpty(appBasicInfo.shelfBottomJump.jumpText)) {
                // The text is passed through DateUtils.truncate with a limit of 10.
                tvAddMore.setText(DateUtils.truncate(appBasicInfo.shelfBottomJump.jumpText, 10));
            }
        }
        // Without a shelf item, no click listener is set in this render.
        if (object.bookShelfItem == null) {
            return;
        }
        ((YYConstraintLayout) rootView).setOnClickListener((view, positionCode) -> {
            // Only the item and positionCode are passed; the varargs list is empty.
            viewHolderListener.onClickListener(object.bookShelfItem, positionCode);
        });
    }
}
