/*
 * Renders a book-store section header from the first element of the bound list: a text title or a
 * title image chosen by an application-wide flag, an optional subtitle and an optional right-side
 * link. instantiateUI looks up the four views, and renderView refills them on every bind. The
 * Glide target from the previous bind is kept in mTitleTarget and cleared first, so a recycled
 * holder stops any earlier image load before showing the new item. Tapping the right-side view
 * hands the header bean and a trace built from the section trace to the listener.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderOnlyText;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class HeaderWithSubTitleViewHolder extends BaseViewHolder {
    private ImageView mTitleImg;
    private TextView mTitleText;
    private TextView mSubTitleView;
    private TextView mSeeMoreView;
    /**
     * Most recent Glide target for the title image; stays null until the first image load and is
     * replaced only when a new image URL is loaded.
     */
    private CustomTarget<Bitmap> mTitleTarget;

    public HeaderWithSubTitleViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        mTitleImg = itemView.findViewById(R.id.header_with_sub_img);
        mTitleText = itemView.findViewById(R.id.header_with_title);
        mSubTitleView = itemView.findViewById(R.id.header_with_sub_title);
        mSeeMoreView = itemView.findViewById(R.id.header_with_sub_more);
    }

    @Override
    public void renderView(Object viewRenderObj, ViewHolderListener listener) {
        super.renderView(viewRenderObj, listener);
        BookStoreRenderObject renderObj = (BookStoreRenderObject) viewRenderObj;
        // Only element 0 is used; a null or empty list leaves every view as the previous bind left
        // it.
        List<Object> list = renderObj.map.get(renderObj.mapKey);
        if (list != null && !list.isEmpty()) {
            BookStoreHeaderOnlyText headerOnlyText = (BookStoreHeaderOnlyText) list.get(0);
            // Clearing before either branch cancels a pending load for an earlier item and runs
            // its onLoadCleared, so the text branch and the empty-URL branch never show a stale
            // bitmap.
            Glide.with(activity).clear(mTitleTarget);
            if (!EvveZaApplication.getInstance().showBookStoreStoreNameImg) {
                mTitleText.setVisibility(View.VISIBLE);
                mTitleImg.setVisibility(View.GONE);
                mTitleText.setText(headerOnlyText.getDisplayName());
            } else {
                mTitleText.setVisibility(View.GONE);
                // An empty image URL hides the image entirely, and the title text stays hidden
                // too.
                if (TextUtils.isEmpty(headerOnlyText.getDisplayNameImgUrl())) {
                    mTitleImg.setVisibility(View.GONE);
                } else {
                    mTitleImg.setVisibility(View.VISIBLE);
                    // Loaded as a bitmap into a custom target that sets it on the view;
                    // thumbnail(0.1f) shows a tenth-size preview first. onLoadCleared drops
                    // the bitmap from the view.
                    mTitleTarget = Glide.with(activity).asBitmap().load(headerOnlyText.getDisplayNameImgUrl()).format(ImageLoader.getDecodeFormat(headerOnlyText.getDisplayNameImgUrl())).
                            thumbnail(0.1f)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,
                                        @Nullable Transition<? super Bitmap> transition) {
                                    mTitleImg.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    mTitleImg.setImageDrawable(placeholder);
                                }
                            });
                }

            }

            mSubTitleView.setText(headerOnlyText.getSubTitle());
            // Visibility is reset to GONE before the check so a recycled holder does not keep a
            // subtitle shown for an earlier item.
            mSubTitleView.setVisibility(View.GONE);
            if (!headerOnlyText.getSubTitle().equals("")) {
                mSubTitleView.setVisibility(View.VISIBLE);
            }

            mSeeMoreView.setVisibility(View.GONE);
            // The link text is updated only when non-empty; an empty value leaves older text in
            // place but hidden.
            if (!TextUtils.isEmpty(headerOnlyText.getRightSideText())) {
                mSeeMoreView.setVisibility(View.VISIBLE);
                mSeeMoreView.setText(headerOnlyText.getRightSideText());
            }

            // The listener is set even when the view is hidden; the lambda captures this bind's
            // header and render object, and the trace carries the header id plus pageLevel under
            // "plv".
            mSeeMoreView.setOnClickListener(v -> {
                HashMap<String, String> extMap = new HashMap<>();
                extMap.put("plv", String.valueOf(pageLevel));
                listener.onClickListener(headerOnlyText,
                        StatisticsManager.getInstance().buildTraceWithParams(renderObj.getSectionTrace(), "33-6-2", headerOnlyText.getId() + "", extMap));
            });
        }
    }
}
