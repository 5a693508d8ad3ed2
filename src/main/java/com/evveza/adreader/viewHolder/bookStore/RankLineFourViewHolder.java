/*
 * Renders one row of four ranked books, in left, mid-left, mid-right and right columns, from a
 * store render object. instantiateUI looks up the view set for each column once. renderView casts
 * the object to BookStoreRenderObject and fetches the book list by mapKey. It then records the
 * four ids in idList, sets the info-line style from fnType, and fills each column with its name,
 * top tag, cover and click handlers. Each click passes the book and a trace, built from the render
 * object's book trace, to the listener given to renderView. getTagInfo shortens a comma-separated
 * tag string for the grey info line.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.BookItem;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankLineFourViewHolder extends BaseViewHolder {
    /**
     * Views for the left column. The mid-left, mid-right and right groups below mirror it, each
     * with a container, cover, top tag, red-packet icon, name and info text.
     */
    private View mLeftContainer;
    private RoundImageView mLeftCoverView;
    private ImageView mLeftTagTop, mLeftReadPacket;
    private TextView mLeftBookName, mLeftBookInfo;

    private View mMidlContainer;
    private RoundImageView mMidlCoverView;
    private ImageView mMidlTagTop, mMidlReadPacket;
    private TextView mMidlBookName, mMidlBookInfo;

    private View mMidrContainer;
    private RoundImageView mMidrCoverView;
    private ImageView mMidrTagTop, mMidrReadPacket;
    private TextView mMidrBookName, mMidrBookInfo;

    private View mRightContainer;
    private RoundImageView mRightCoverView;
    private ImageView mRightTagTop, mRightReadPacket;
    private TextView mRightBookName, mRightBookInfo;

    public RankLineFourViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        mLeftContainer = itemView.findViewById(R.id.book_left_container);
        mLeftCoverView = itemView.findViewById(R.id.book_left_cover);
        mLeftTagTop = itemView.findViewById(R.id.book_left_tag);
        mLeftBookName = itemView.findViewById(R.id.book_left_name);
        mLeftBookInfo = itemView.findViewById(R.id.book_left_des);
        mLeftReadPacket = itemView.findViewById(R.id.book_left_red_packet);

        mMidlContainer = itemView.findViewById(R.id.book_midl_container);
        mMidlCoverView = itemView.findViewById(R.id.book_midl_cover);
        mMidlTagTop = itemView.findViewById(R.id.book_midl_tag);
        mMidlBookName = itemView.findViewById(R.id.book_midl_name);
        mMidlBookInfo = itemView.findViewById(R.id.book_midl_des);
        mMidlReadPacket = itemView.findViewById(R.id.book_midl_red_packet);

        mMidrContainer = itemView.findViewById(R.id.book_midr_container);
        mMidrCoverView = itemView.findViewById(R.id.book_midr_cover);
        mMidrTagTop = itemView.findViewById(R.id.book_midr_tag);
        mMidrBookName = itemView.findViewById(R.id.book_midr_name);
        mMidrBookInfo = itemView.findViewById(R.id.book_midr_des);
        mMidrReadPacket = itemView.findViewById(R.id.book_midr_red_packet);

        mRightContainer = itemView.findViewById(R.id.book_right_container);
        mRightCoverView = itemView.findViewById(R.id.book_right_cover);
        mRightTagTop = itemView.findViewById(R.id.book_right_tag);
        mRightBookName = itemView.findViewById(R.id.book_right_name);
        mRightBookInfo = itemView.findViewById(R.id.book_right_des);
        mRightReadPacket = itemView.findViewById(R.id.book_right_red_packet);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(Object object, ViewHolderListener viewHolderListener) {
        super.renderView(object, viewHolderListener);
        // The cast requires the caller to pass a BookStoreRenderObject; any other type throws
        // ClassCastException.
        BookStoreRenderObject renderObject = (BookStoreRenderObject) object;
        changeViewHolderBackground();
        // The row's books are looked up by mapKey. A null list skips all rendering, so the views
        // keep whatever the previous bind set.
        List<Object> bookList = renderObject.map.get(renderObject.mapKey);

        if (bookList != null) {
            // Only the first four entries are used, in column order, and each must be a BookItem.
            // A list shorter than four throws IndexOutOfBoundsException, and entries past the
            // fourth are ignored.
            BookItem bookItemLeft = (BookItem) (bookList.get(0));
            BookItem bookItemMidl = (BookItem) (bookList.get(1));
            BookItem bookItemMidr = (BookItem) (bookList.get(2));
            BookItem bookItemRight = (BookItem) (bookList.get(3));

            // Cleared first so idList holds only this row's four ids, left to right, and none from
            // a previous bind of the recycled holder.
            idList.clear();
            idList.add(bookItemLeft.id);
            idList.add(bookItemMidl.id);
            idList.add(bookItemMidr.id);
            idList.add(bookItemRight.id);

            // fnType chooses the info line. 1 shows recommendText in color_F92C2C, 2 shows
            // shortened tags in black999, and 0 or any other value hides it.
            if (renderObject.fnType == 0) {
                mLeftBookInfo.setVisibility(View.GONE);
                mMidlBookInfo.setVisibility(View.GONE);
                mMidrBookInfo.setVisibility(View.GONE);
                mRightBookInfo.setVisibility(View.GONE);
            } else if (renderObject.fnType == 1) {
                mLeftBookInfo.setVisibility(View.VISIBLE);
                mMidlBookInfo.setVisibility(View.VISIBLE);
                mMidrBookInfo.setVisibility(View.VISIBLE);
                mRightBookInfo.setVisibility(View.VISIBLE);

                mLeftBookInfo.setTextColor(EvveZaApplication.getContext().getResources().getColor(R.color.color_F92C2C));
                mMidlBookInfo.setTextColor(EvveZaApplication.getContext().getResources().getColor(R.color.color_F92C2C));
                mMidrBookInfo.setTextColor(EvveZaApplication.getContext().getResources().getColor(R.color.color_F92C2C));
                mRightBookInfo.setTextColor(EvveZaApplication.getContext().getResources().getColor(R.color.color_F92C2C));

                mLeftBookInfo.setText(bookItemLeft.recommendText);
                mMidlBookInfo.setText(bookItemMidl.recommendText);
                mMidrBookInfo.setText(bookItemMidr.recommendText);
                mRightBookInfo.setText(bookItemRight.recommendText);
            } else if (renderObject.fnType == 2) {
                mLeftBookInfo.setVisibility(View.VISIBLE);
                mMidlBookInfo.setVisibility(View.VISIBLE);
                mMidrBookInfo.setVisibility(View.VISIBLE);
                mRightBookInfo.setVisibility(View.VISIBLE);

                mLeftBookInfo.setTextColor(EvveZaApplication.getContext().getResources().getColor(R.color.black999));
                mMidlBookInfo.setTextColor(EvveZaApplication.getContext().getResources().getColor(R.color.black999));
                mMidrBookInfo.setTextColor(EvveZaApplication.getContext().getResources().getColor(R.color.black999));
                mRightBookInfo.setTextColor(EvveZaApplication.getContext().getResources().getColor(R.color.black999));

                // Each book's tags go through getTagInfo; a null tags value throws
                // NullPointerException at split.
                mLeftBookInfo.setText(getTagInfo(bookItemLeft.tags));
                mMidlBookInfo.setText(getTagInfo(bookItemMidl.tags));
                mMidrBookInfo.setText(getTagInfo(bookItemMidr.tags));
                mRightBookInfo.setText(getTagInfo(bookItemRight.tags));
            } else {
                mLeftBookInfo.setVisibility(View.GONE);
                mMidlBookInfo.setVisibility(View.GONE);
                mMidrBookInfo.setVisibility(View.GONE);
                mRightBookInfo.setVisibility(View.GONE);
            }

            // The red-packet icon is hidden in every column of this layout.
            mLeftReadPacket.setVisibility(View.GONE);
            mLeftBookName.setText(bookItemLeft.bookName);
            // The tag is made visible first because a recycled holder may have hidden it. The
            // branches below hide it again when no icon applies.
            mLeftTagTop.setVisibility(View.VISIBLE);
            // tagType 0 shows the original mark only when originalMark is non-empty. Values 1 to 6
            // each map to one tag icon, and any other value hides the tag.
            if (bookItemLeft.tagType == 0) {// 原创判断
                if (!TextUtils.isEmpty(bookItemLeft.originalMark)) {
                    mLeftTagTop.setImageResource(R.drawable.vector_book_mark_original);
                } else {
                    mLeftTagTop.setVisibility(View.GONE);
                }
            } else if (bookItemLeft.tagType == 1) {
                mLeftTagTop.setImageResource(R.drawable.vector_tag_renqi);
            } else if (bookItemLeft.tagType == 2) {
                mLeftTagTop.setImageResource(R.drawable.vector_tag_yuanchuang);
            } else if (bookItemLeft.tagType == 3) {
                mLeftTagTop.setImageResource(R.drawable.vector_tag_huobao);
            } else if (bookItemLeft.tagType == 4) {
                mLeftTagTop.setImageResource(R.drawable.vector_tag_qianli);
            } else if (bookItemLeft.tagType == 5) {
                mLeftTagTop.setImageResource(R.drawable.vector_tag_jingpin);
            } else if (bookItemLeft.tagType == 6) {
                mLeftTagTop.setImageResource(R.drawable.vector_tag_gaofen);
            } else {
                mLeftTagTop.setVisibility(View.GONE);
            }

            // Shows the default cover as a placeholder and loads a 10% size thumbnail before the
            // full image. ImageLoader picks the decode format from the URL.
            Glide.with(activity).load(bookItemLeft.bookPic).format(ImageLoader.getDecodeFormat(bookItemLeft.bookPic)).placeholder(R.drawable.default_cover).thumbnail(0.1f).into(mLeftCoverView);
            // One map holding the bind-time page level is shared by all eight click handlers in
            // this row.
            Map<String, String> pair = new HashMap<>();
            pair.put("plv", String.valueOf(pageLevel));
            // The info text and the whole container report the same click, so tapping either gives
            // the listener the same book and the same trace. viewHolderListener must be non-null
            // by the time a click happens.
            mLeftBookInfo.setOnClickListener(v -> {
                viewHolderListener.onClickListener(bookItemLeft, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", bookItemLeft.id + "", pair));
            });
            mLeftContainer.setOnClickListener(v -> {
                viewHolderListener.onClickListener(bookItemLeft, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", bookItemLeft.id + "", pair));
            });

            // Mid-left column, using the same tag mapping, cover load and click wiring as the left
            // column, with the second book.
            mMidlReadPacket.setVisibility(View.GONE);
            mMidlBookName.setText(bookItemMidl.bookName);
            mMidlTagTop.setVisibility(View.VISIBLE);
            if (bookItemMidl.tagType == 0) {// 原创判断
                if (!TextUtils.isEmpty(bookItemMidl.originalMark)) {
                    mMidlTagTop.setImageResource(R.drawable.vector_book_mark_original);
                } else {
                    mMidlTagTop.setVisibility(View.GONE);
                }
            } else if (bookItemMidl.tagType == 1) {
                mMidlTagTop.setImageResource(R.drawable.vector_tag_renqi);
            } else if (bookItemMidl.tagType == 2) {
                mMidlTagTop.setImageResource(R.drawable.vector_tag_yuanchuang);
            } else if (bookItemMidl.tagType == 3) {
                mMidlTagTop.setImageResource(R.drawable.vector_tag_huobao);
            } else if (bookItemMidl.tagType == 4) {
                mMidlTagTop.setImageResource(R.drawable.vector_tag_qianli);
            } else if (bookItemMidl.tagType == 5) {
                mMidlTagTop.setImageResource(R.drawable.vector_tag_jingpin);
            } else if (bookItemMidl.tagType == 6) {
                mMidlTagTop.setImageResource(R.drawable.vector_tag_gaofen);
            } else {
                mMidlTagTop.setVisibility(View.GONE);
            }

            // Uses the same cover loading as the left column, so every column shows the
            // placeholder until its own image arrives.
            Glide.with(activity).load(bookItemMidl.bookPic).format(ImageLoader.getDecodeFormat(bookItemMidl.bookPic)).placeholder(R.drawable.default_cover).thumbnail(0.1f).into(mMidlCoverView);
            // The trace id is built from the mid-left book's id, so each column reports its own
            // book under the same event code.
            mMidlBookInfo.setOnClickListener(v -> {
                viewHolderListener.onClickListener(bookItemMidl, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", bookItemMidl.id + "", pair));
            });
            mMidlContainer.setOnClickListener(v -> {
                viewHolderListener.onClickListener(bookItemMidl, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", bookItemMidl.id + "", pair));
            });

            // Mid-right column, filled from the third book in the same way.
            mMidrReadPacket.setVisibility(View.GONE);
            mMidrBookName.setText(bookItemMidr.bookName);
            mMidrTagTop.setVisibility(View.VISIBLE);
            if (bookItemMidr.tagType == 0) {// 原创判断
                if (!TextUtils.isEmpty(bookItemMidr.originalMark)) {
                    mMidrTagTop.setImageResource(R.drawable.vector_book_mark_original);
                } else {
                    mMidrTagTop.setVisibility(View.GONE);
                }
            } else if (bookItemMidr.tagType == 1) {
                mMidrTagTop.setImageResource(R.drawable.vector_tag_renqi);
            } else if (bookItemMidr.tagType == 2) {
                mMidrTagTop.setImageResource(R.drawable.vector_tag_yuanchuang);
            } else if (bookItemMidr.tagType == 3) {
                mMidrTagTop.setImageResource(R.drawable.vector_tag_huobao);
            } else if (bookItemMidr.tagType == 4) {
                mMidrTagTop.setImageResource(R.drawable.vector_tag_qianli);
            } else if (bookItemMidr.tagType == 5) {
                mMidrTagTop.setImageResource(R.drawable.vector_tag_jingpin);
            } else if (bookItemMidr.tagType == 6) {
                mMidrTagTop.setImageResource(R.drawable.vector_tag_gaofen);
            } else {
                mMidrTagTop.setVisibility(View.GONE);
            }

            // The cover request goes into mMidrCoverView. Glide replaces any earlier request on
            // that view when the holder is rebound.
            Glide.with(activity).load(bookItemMidr.bookPic).format(ImageLoader.getDecodeFormat(bookItemMidr.bookPic)).placeholder(R.drawable.default_cover).thumbnail(0.1f).into(mMidrCoverView);
            mMidrBookInfo.setOnClickListener(v -> {
                viewHolderListener.onClickListener(bookItemMidr, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", bookItemMidr.id + "", pair));
            });
            mMidrContainer.setOnClickListener(v -> {
                viewHolderListener.onClickListener(bookItemMidr, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", bookItemMidr.id + "", pair));
            });

            // Right column, filled from the fourth book. It is the last column that renderView
            // touches.
            mRightReadPacket.setVisibility(View.GONE);
            mRightBookName.setText(bookItemRight.bookName);
            mRightTagTop.setVisibility(View.VISIBLE);
            if (bookItemRight.tagType == 0) {// 原创判断
                if (!TextUtils.isEmpty(bookItemRight.originalMark)) {
                    mRightTagTop.setImageResource(R.drawable.vector_book_mark_original);
                } else {
                    mRightTagTop.setVisibility(View.GONE);
                }
            } else if (bookItemRight.tagType == 1) {
                mRightTagTop.setImageResource(R.drawable.vector_tag_renqi);
            } else if (bookItemRight.tagType == 2) {
                mRightTagTop.setImageResource(R.drawable.vector_tag_yuanchuang);
            } else if (bookItemRight.tagType == 3) {
                mRightTagTop.setImageResource(R.drawable.vector_tag_huobao);
            } else if (bookItemRight.tagType == 4) {
                mRightTagTop.setImageResource(R.drawable.vector_tag_qianli);
            } else if (bookItemRight.tagType == 5) {
                mRightTagTop.setImageResource(R.drawable.vector_tag_jingpin);
            } else if (bookItemRight.tagType == 6) {
                mRightTagTop.setImageResource(R.drawable.vector_tag_gaofen);
            } else {
                mRightTagTop.setVisibility(View.GONE);
            }

            // Cover load for the fourth book, using the same placeholder and thumbnail settings as
            // the other columns.
            Glide.with(activity).load(bookItemRight.bookPic).format(ImageLoader.getDecodeFormat(bookItemRight.bookPic)).placeholder(R.drawable.default_cover).thumbnail(0.1f).into(mRightCoverView);
            mRightBookInfo.setOnClickListener(v -> {
                viewHolderListener.onClickListener(bookItemRight, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", bookItemRight.id + "", pair));
            });
            // Both click targets in this column report the fourth book with the shared page-level
            // map.
            mRightContainer.setOnClickListener(v -> {
                viewHolderListener.onClickListener(bookItemRight, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", bookItemRight.id + "", pair));
            });
        }
    }

    /**
     * Returns one or two tags for display from a comma-separated string. With only one tag,
     * including an empty string or a string with a trailing comma such as "a,", the single piece
     * is returned as it is.
     */
    private String getTagInfo(String tag) {
        String tagString = tag;
        String[] splitString = tagString.split(",");
        if (splitString.length == 1) {
            return splitString[0];
        }
        String tag1 = splitString[0];
        String tag2 = splitString[1];
        // Only the first two pieces count, and tags after the second are dropped. They are joined
        // with a middle dot only if their combined length is at most 4: "ab,cd" gives "ab·cd",
        // while "abc,de" gives just "abc".
        int length = tag1.length() + tag2.length();
        if (length > 4) {
            return tag1;
        } else {
            return tag1 + "·" + tag2;
        }
    }
}
