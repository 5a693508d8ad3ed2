/*
 * Binds a single ranked book in a large layout showing its cover, name, intro, author, a corner
 * tag and a read button. The constructor computes the cover width once from the screen width, and
 * renderView applies that width on each bind before loading the cover. renderView reads only the
 * first book of the list stored under mapKey and records its id in the inherited idList. It then
 * wires two taps: the whole card calls onClickListener and the read button calls
 * onReadBtnClickListener, both with the same trace string and the render object's book attribute.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.BookItem;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 榜单 单本大图 布局
 */
public class RankSingleLineBigHaveColorViewHolder extends BaseViewHolder {

    private RoundImageView mRoundCornerCoverView;
    private View mBookContainer;
    private TextView mBookName;
    private TextView mBookInfo;
    private TextView mBookAuthor;
    private TextView mBtnRead; // 阅读
    private ImageView mTagTopRight;
    private ImageView mReadPacket;
    /**
     * This is the cover width in pixels, computed once in the constructor and kept for the
     * holder's whole life.
     */
    private int mImageW;

    public RankSingleLineBigHaveColorViewHolder(@NonNull View convertView, Activity activity) {
        super(convertView, activity);
        // The width is a third of the screen width less 96dp. For example, on a 1080-pixel-wide
        // screen where 96dp converts to 288 pixels, (1080 - 288) / 3 = 264. Integer division drops
        // any remainder.
        mImageW = (ConfigManager.getInstance().getDisplayMetrics2().widthPixels-YYUtils.dp2px(96.0f)) / 3;
    }

    @Override
    public void instantiateUI(View convertView, Activity activity) {
        super.instantiateUI(convertView, activity);
        mBookContainer = convertView.findViewById(R.id.rl_bg);
        mRoundCornerCoverView = convertView.findViewById(R.id.iv_cover);
        mBookName = convertView.findViewById(R.id.tv_book_name);
        mBookInfo = convertView.findViewById(R.id.tv_book_info);
        mBookAuthor = convertView.findViewById(R.id.tv_book_author);
        mBtnRead = convertView.findViewById(R.id.button_read_book);
        mTagTopRight = convertView.findViewById(R.id.iv_tag);
        mReadPacket = convertView.findViewById(R.id.rank_single_1_red_packet);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(Object boundInfo, ViewHolderListener viewHolderListener) {
        super.renderView(boundInfo, viewHolderListener);
        // A boundInfo that is not a BookStoreRenderObject throws ClassCastException here.
        BookStoreRenderObject renderObject = (BookStoreRenderObject) boundInfo;
        changeViewHolderBackground();
        List<Object> bookList = renderObject.map.get(renderObject.mapKey);
        // A missing or empty list returns with the views left as the previous bind set them.
        if (bookList == null || bookList.isEmpty()) {
            return;
        }
        // Only the first entry is shown.
        BookItem book = (BookItem) bookList.get(0);

        // idList is cleared so it holds only this book's id after a recycled bind.
        idList.clear();
        idList.add(book.id);

        // The red-packet image is hidden on every bind.
        mReadPacket.setVisibility(View.GONE);
        mBookName.setText(book.bookName);
        mBookInfo.setText(book.intro);
        mBookAuthor.setText(book.authorName);
        // The tag is made visible first because a recycled holder may still have it hidden.
        // tagType 0 shows the original mark only when originalMark is non-empty, 1 to 6 each pick
        // one drawable, and any other value hides the tag.
        mTagTopRight.setVisibility(View.VISIBLE);
        int tag = book.tagType;
        if (tag == 0) {
            if (!TextUtils.isEmpty(book.originalMark)){
                mTagTopRight.setImageResource(R.drawable.vector_book_mark_original);
            } else {
                mTagTopRight.setVisibility(View.GONE);
            }
        } else if (tag == 1) {
            mTagTopRight.setImageResource(R.drawable.vector_tag_renqi);
        } else if (tag == 2) {
            mTagTopRight.setImageResource(R.drawable.vector_tag_yuanchuang);
        } else if (tag == 3) {
            mTagTopRight.setImageResource(R.drawable.vector_tag_huobao);
        } else if (tag == 4) {
            mTagTopRight.setImageResource(R.drawable.vector_tag_qianli);
        } else if (tag == 5) {
            mTagTopRight.setImageResource(R.drawable.vector_tag_jingpin);
        } else if (tag == 6) {
            mTagTopRight.setImageResource(R.drawable.vector_tag_gaofen);
        } else {
            mTagTopRight.setVisibility(View.GONE);
        }
        //设置宽度
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRoundCornerCoverView.getLayoutParams();
        // Only the width is changed, and the other parameters keep their layout values. The cast
        // requires the cover's parent to be a ConstraintLayout; otherwise it throws
        // ClassCastException.
        layoutParams.width = mImageW;
        // setLayoutParams is posted to the view's message queue, so the new width takes effect
        // after this bind returns rather than during it.
        mRoundCornerCoverView.post(() -> mRoundCornerCoverView.setLayoutParams(layoutParams));
        // The cover shows default_cover while loading, and thumbnail(0.10f) has Glide show a
        // tenth-size copy first.
        RequestBuilder<Drawable> requestLeft = Glide.with(activity).load(book.bookPic).format(ImageLoader.getDecodeFormat(book.bookPic));
        requestLeft.placeholder(R.drawable.default_cover).thumbnail(0.10f).into(mRoundCornerCoverView);
        Map<String,String> viewMap=new HashMap<>();
        viewMap.put("plv", String.valueOf(pageLevel));
        // Both handlers build the same trace at tap time and pass getBookAttr; they differ only in
        // which listener method they call.
        mBookContainer.setOnClickListener(v -> {
            String ext =  StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", book.id + "", viewMap);
            viewHolderListener.onClickListener(book, ext, renderObject.getBookAttr());
        });
        mBtnRead.setOnClickListener(v->{
            String ext =  StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", book.id + "", viewMap);
            viewHolderListener.onReadBtnClickListener(book, ext, renderObject.getBookAttr());
        });
    }

}
