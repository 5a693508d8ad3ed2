/*
 * Binds a section header that shows one title, either as a bitmap loaded over the network or as
 * plain text. renderView reads the first entry stored in the render object's map under its key.
 * When the application-wide name-image flag is on and the section is not a rank banner list, the
 * text is hidden and the image is loaded through Glide. Otherwise the text is shown and the image
 * is hidden. The Glide target is kept in a field so that each bind can cancel the previous load
 * before starting its own.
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
import com.evveza.adreader.bean.bookstore.BookStoreHeaderOnlyText;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.List;

public class HeaderOnlyTitleViewHolder extends BaseViewHolder{

    private ImageView mTitleImg;
    private TextView mTitleText;
    /**
     * The Glide target of the last image load. It is kept only so the next renderView can clear
     * it, because a recycled holder could otherwise receive a bitmap for the item it showed
     * before.
     */
    private CustomTarget<Bitmap> mTitleTarget;

    public HeaderOnlyTitleViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View view, Activity activity) {
        super.instantiateUI(view, activity);
        mTitleImg = view.findViewById(R.id.header_only_t_img);
        mTitleText = view.findViewById(R.id.header_only_t_title);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object,listener);
        BookStoreRenderObject renderObject = (BookStoreRenderObject) object;
        // Only the first entry of the list is read, and it must be a BookStoreHeaderOnlyText. A
        // null or empty list leaves the views as they were from the previous bind.
        List<Object> list = renderObject.map.get(renderObject.mapKey);
        if (list != null && !list.isEmpty()) {
            BookStoreHeaderOnlyText title = (BookStoreHeaderOnlyText) list.get(0);
            // Clear the earlier load before either branch runs, so that a text-only bind does not
            // later get an old bitmap drawn into the hidden image view.
            Glide.with(activity).clear(mTitleTarget);
            // The image path needs both conditions, so rank banner lists always fall through to
            // the text title.
            if (EvveZaApplication.getInstance().showBookStoreStoreNameImg&&!renderObject.isRankBannerList) {
                mTitleText.setVisibility(View.GONE);
                if(TextUtils.isEmpty(title.getDisplayNameImgUrl())) {
                    // With the flag on but no image URL, both views are GONE and the header shows
                    // no title at all.
                    mTitleImg.setVisibility(View.GONE);
                }else{
                    mTitleImg.setVisibility(View.VISIBLE);
                    // The decode format is chosen from the URL by ImageLoader, and thumbnail(0.1f)
                    // first shows a copy at one tenth of the size while the full image loads.
                    mTitleTarget = Glide.with(activity).asBitmap().load(title.getDisplayNameImgUrl()).format(ImageLoader.getDecodeFormat(title.getDisplayNameImgUrl())).thumbnail(0.1f).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            mTitleImg.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // This runs when the load is cleared, for example by the clear call at
                            // the start of the next bind, and it resets the image to the
                            // placeholder.
                            mTitleImg.setImageDrawable(placeholder);
                        }
                    });
                }
            } else {
                mTitleText.setVisibility(View.VISIBLE);
                mTitleImg.setVisibility(View.GONE);
                mTitleText.setText(title.getDisplayName());
            }
        }
    }


}
