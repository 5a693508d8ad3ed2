/*
 * Binds one ranking row of two books side by side and shows their rank positions, either as medal
 * images or as plain numbers. instantiateUI looks up nine views per side. renderView fills them
 * from the list stored in the render object's map under mapKey and uses renderIndex to choose the
 * rank badges. For each book it sets the subtitle, corner tag, cover and click handler, and it
 * puts the two ids into the inherited idList. A tap builds a trace string and hands it, together
 * with the book, to the listener.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.BookItem;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行榜—— 2列
 */
public class RankLineTwoViewHolder extends BaseViewHolder {
    /**
     * These are the left-side views, and the right-side block below mirrors them. mLeftReaders and
     * mLeftUnit together form the subtitle, while mLeftRankImg and mLeftRankText are alternatives:
     * renderView shows exactly one of them on each bind.
     */
    private View mLeftContainer;
    private RoundImageView mRoundCornerCoverLeft;
    private TextView mLeftBookName;
    private TextView mLeftUnit;
    private TextView mLeftReaders;
    private ImageView mLeftTagTop;
    private ImageView mLeftReadPacket;
    private ImageView mLeftRankImg;
    private TextView mLeftRankText;


    private View mRightContainer;
    private RoundImageView mRoundCornerCoverRight;
    private TextView mRightBookName;
    private TextView mRightUnit;
    private TextView mRightReaders;
    private ImageView mRightTagTop;
    private ImageView mRightReadPacket;
    private ImageView mRightRankImg;
    private TextView mRightRankText;

    public RankLineTwoViewHolder(@NonNull View convertView, Activity activity) {
        super(convertView, activity);
    }

    @Override
    public void instantiateUI(View convertView, Activity activity) {
        super.instantiateUI(convertView, activity);

        // A missing ID leaves its field null, and renderView would then throw NullPointerException
        // when it sets that view.
        mLeftContainer = convertView.findViewById(R.id.rank_left_container);
        mRoundCornerCoverLeft = convertView.findViewById(R.id.rank_left_cover);
        mLeftBookName = convertView.findViewById(R.id.rank_left_book_name);
        mLeftReaders = convertView.findViewById(R.id.type_rank_rd_left);
        mLeftUnit = convertView.findViewById(R.id.type_rank_unit_left);
        mLeftTagTop = convertView.findViewById(R.id.iv_rank_left_mark);
        mLeftReadPacket = convertView.findViewById(R.id.rank_left_red_packet);
        mLeftRankImg = convertView.findViewById(R.id.rank_left_rank_img);
        mLeftRankText = convertView.findViewById(R.id.rank_left_rank_text);

        mRightContainer = convertView.findViewById(R.id.rank_right_container);
        mRoundCornerCoverRight = convertView.findViewById(R.id.rank_right_cover);
        mRightBookName = convertView.findViewById(R.id.rank_right_book_name);
        mRightReaders = convertView.findViewById(R.id.type_rank_rd_right);
        mRightUnit = convertView.findViewById(R.id.type_rank_unit_right);
        mRightTagTop = convertView.findViewById(R.id.iv_rank_right_mark);
        mRightReadPacket = convertView.findViewById(R.id.rank_right_red_packet);
        mRightRankImg = convertView.findViewById(R.id.rank_right_rank_img);
        mRightRankText = convertView.findViewById(R.id.rank_right_rank_text);
    }

    /**
     * SetTextI18n is suppressed because the rank numbers are set by joining an int with an empty
     * string.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(Object boundInfo, ViewHolderListener viewHolderListener) {
        super.renderView(boundInfo, viewHolderListener);
        // A boundInfo that is not a BookStoreRenderObject throws ClassCastException here.
        BookStoreRenderObject renderObject = (BookStoreRenderObject) boundInfo;
        changeViewHolderBackground();
        List<Object> bookList = renderObject.map.get(renderObject.mapKey);
        // With no list under mapKey the method returns after the background change; the rank
        // badges and both books keep what the previous bind set.
        if (bookList == null) {
            return;
        }

        // renderIndex acts as the left book's rank, and the right book gets renderIndex + 1. A
        // value of 1 shows the first and second images, and 2 shows the second and third. A value
        // of 3 shows the third image on the left and the text 4 on the right. Any other value
        // shows both as numbers, e.g. 5 gives 5 and 6. Every branch sets both visibilities on both
        // sides because views are recycled.
        if (renderObject.renderIndex == 1){
            mLeftRankImg.setVisibility(View.VISIBLE);
            mLeftRankImg.setImageResource(R.drawable.vector_rank_first);
            mRightRankImg.setVisibility(View.VISIBLE);
            mRightRankImg.setImageResource(R.drawable.vector_rank_second);
            mLeftRankText.setVisibility(View.GONE);
            mRightRankText.setVisibility(View.GONE);
        } else if (renderObject.renderIndex == 2){
            mLeftRankImg.setVisibility(View.VISIBLE);
            mLeftRankImg.setImageResource(R.drawable.vector_rank_second);
            mRightRankImg.setVisibility(View.VISIBLE);
            mRightRankImg.setImageResource(R.drawable.vector_rank_third);
            mLeftRankText.setVisibility(View.GONE);
            mRightRankText.setVisibility(View.GONE);
        } else if (renderObject.renderIndex == 3){
            mLeftRankImg.setVisibility(View.VISIBLE);
            mLeftRankImg.setImageResource(R.drawable.vector_rank_third);
            mRightRankImg.setVisibility(View.GONE);
            mLeftRankText.setVisibility(View.GONE);
            mRightRankText.setVisibility(View.VISIBLE);
            mRightRankText.setText((renderObject.renderIndex + 1) + "");
        } else {
            mLeftRankImg.setVisibility(View.GONE);
            mRightRankImg.setVisibility(View.GONE);
            mLeftRankText.setVisibility(View.VISIBLE);
            mRightRankText.setVisibility(View.VISIBLE);
            mLeftRankText.setText(renderObject.renderIndex + "");
            mRightRankText.setText((renderObject.renderIndex + 1) + "");
        }

        // Only the first two entries are used, left then right; a list with fewer than two throws
        // IndexOutOfBoundsException, and each entry must be a BookItem.
        BookItem bookLeft1 = (BookItem) bookList.get(0);
        BookItem bookRight1 = (BookItem) bookList.get(1);

        // idList is cleared so a recycled holder holds just these two ids, left first.
        idList.clear();
        idList.add(bookLeft1.id);
        idList.add(bookRight1.id);

        // The red-packet image is hidden on every bind, whatever the book.
        mLeftReadPacket.setVisibility(View.GONE);
        mLeftBookName.setText(bookLeft1.bookName);
        // The subtitle prefers readers and blanks the unit line. Without readers, tags are shown
        // with each comma turned into " | ", e.g. "a,b" becomes "a | b". Without tags, intro
        // is shown.
        if (!TextUtils.isEmpty(bookLeft1.readers)) {
            mLeftReaders.setText(bookLeft1.readers);
            mLeftUnit.setText("");
        } else {
            mLeftReaders.setText("");
            if (!TextUtils.isEmpty(bookLeft1.tags)) {
                String spaceStr = bookLeft1.tags;
                // The contains check only skips the replace call; for tags without a comma, such
                // as "a", the text is shown unchanged.
                if (spaceStr.contains(",")) {
                    spaceStr = spaceStr.replace(",", " | ");
                }
                mLeftUnit.setText(spaceStr);
            } else {
                mLeftUnit.setText(bookLeft1.intro);
            }
        }
        // The tag is made visible first because a recycled holder may still have it hidden; only
        // the GONE branches hide it again.
        mLeftTagTop.setVisibility(View.VISIBLE);
        // tagType 0 shows the original-mark drawable only when originalMark is non-empty; 1 to 6
        // each pick one fixed drawable; any other value, such as 7, hides the tag.
        int leftTagType = bookLeft1.tagType;
        if (leftTagType == 0) {
            if (!TextUtils.isEmpty(bookLeft1.originalMark)){
                mLeftTagTop.setImageResource(R.drawable.vector_book_mark_original);
            } else {
                mLeftTagTop.setVisibility(View.GONE);
            }
        } else if (leftTagType == 1) {
            mLeftTagTop.setImageResource(R.drawable.vector_tag_renqi);
        } else if (leftTagType == 2) {
            mLeftTagTop.setImageResource(R.drawable.vector_tag_yuanchuang);
        } else if (leftTagType == 3) {
            mLeftTagTop.setImageResource(R.drawable.vector_tag_huobao);
        } else if (leftTagType == 4) {
            mLeftTagTop.setImageResource(R.drawable.vector_tag_qianli);
        } else if (leftTagType == 5) {
            mLeftTagTop.setImageResource(R.drawable.vector_tag_jingpin);
        } else if (leftTagType == 6) {
            mLeftTagTop.setImageResource(R.drawable.vector_tag_gaofen);
        } else {
            mLeftTagTop.setVisibility(View.GONE);
        }
        // This single map, holding plv as the inherited pageLevel in text form, is shared by both
        // click handlers.
        Map<String,String> viewMap=new HashMap<>();
        viewMap.put("plv", String.valueOf(pageLevel));
        // The cover shows default_cover while loading, and thumbnail(0.10f) has Glide show a copy
        // at a tenth of the target size first.
        RequestBuilder<Drawable> requestLeft = Glide.with(activity).load(bookLeft1.bookPic).format(ImageLoader.getDecodeFormat(bookLeft1.bookPic));
        requestLeft.placeholder(R.drawable.default_cover).thumbnail(0.10f).into(mRoundCornerCoverLeft);
        // The trace is built at tap time, so getBookTrace is read when the user clicks; each bind
        // replaces the previous book's listener.
        mLeftContainer.setOnClickListener(view -> {
            String ext = StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", bookLeft1.id + "", viewMap);
            viewHolderListener.onClickListener(bookLeft1, ext);
        });

        // The right book repeats the left book's steps with its own views.
        mRightReadPacket.setVisibility(View.GONE);
        mRightBookName.setText(bookRight1.bookName);
        mRightUnit.setText(bookRight1.readers);
        // The right book uses the same subtitle order as the left: readers, then tags with
        // commas turned into " | ", then intro.
        if (!TextUtils.isEmpty(bookRight1.readers)) {
            mRightReaders.setText(bookRight1.readers);
            mRightUnit.setText("");
        } else {
            mRightReaders.setText("");
            if (!TextUtils.isEmpty(bookRight1.tags)) {
                String spaceStr = bookRight1.tags;
                if (spaceStr.contains(",")) {
                    spaceStr = spaceStr.replace(",", " | ");
                }
                mRightUnit.setText(spaceStr);
            } else {
                mRightUnit.setText(bookRight1.intro);
            }
        }
        // The right tag uses the same visibility reset and tagType mapping as the left.
        mRightTagTop.setVisibility(View.VISIBLE);
        int rightTagType = bookRight1.tagType;
        if (rightTagType == 0) {
            if (!TextUtils.isEmpty(bookRight1.originalMark)){
                mRightTagTop.setImageResource(R.drawable.vector_book_mark_original);
            } else {
                mRightTagTop.setVisibility(View.GONE);
            }
        } else if (rightTagType == 1) {
            mRightTagTop.setImageResource(R.drawable.vector_tag_renqi);
        } else if (rightTagType == 2) {
            mRightTagTop.setImageResource(R.drawable.vector_tag_yuanchuang);
        } else if (rightTagType == 3) {
            mRightTagTop.setImageResource(R.drawable.vector_tag_huobao);
        } else if (rightTagType == 4) {
            mRightTagTop.setImageResource(R.drawable.vector_tag_qianli);
        } else if (rightTagType == 5) {
            mRightTagTop.setImageResource(R.drawable.vector_tag_jingpin);
        } else if (rightTagType == 6) {
            mRightTagTop.setImageResource(R.drawable.vector_tag_gaofen);
        } else {
            mRightTagTop.setVisibility(View.GONE);
        }
        RequestBuilder<Drawable> requestRight = Glide.with(activity).load(bookRight1.bookPic).format(ImageLoader.getDecodeFormat(bookRight1.bookPic));
        requestRight.placeholder(R.drawable.default_cover).thumbnail(0.10f).into(mRoundCornerCoverRight);
        // The right click reuses viewMap and builds its trace at tap time, like the left.
        mRightContainer.setOnClickListener(view -> {
            String ext = StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", bookRight1.id + "", viewMap);
            viewHolderListener.onClickListener(bookRight1, ext);
        });
    }
}
