package com.evveza.adreader.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Book store channel title drawn as a picture: the channel's normal picture, or its selected
 * picture while its page is the current one.
 */
public class StoreNameTitleView extends FrameLayout implements IPagerTitleView {

    private final ImageView imageView;
    private final String imageUrl;
    private final String selectedImageUrl;
    private Boolean shownSelected;

    public StoreNameTitleView(Context context, String imageUrl, String selectedImageUrl) {
        super(context);
        this.imageUrl = imageUrl;
        this.selectedImageUrl = selectedImageUrl;
        float density = context.getResources().getDisplayMetrics().density;
        int paddingH = (int) (12 * density);
        setPadding(paddingH, 0, paddingH, 0);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (24 * density), Gravity.CENTER));
        show(false);
    }

    private void show(boolean selected) {
        if (shownSelected != null && shownSelected == selected) {
            return;
        }
        shownSelected = selected;
        String url = selected && !TextUtils.isEmpty(selectedImageUrl) ? selectedImageUrl : imageUrl;
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext().getApplicationContext()).load(url).into(imageView);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        show(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        show(false);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
