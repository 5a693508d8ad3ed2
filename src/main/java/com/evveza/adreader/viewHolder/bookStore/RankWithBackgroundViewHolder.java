/*
 * Binds a rank section into a card with a background image, a title, a subtitle and three fixed
 * book slots: left, center and right. renderView takes the first list entry as a RankSection and
 * loads its cover as the background. It shows the title and subtitle only when they are non-empty,
 * and always hides the "more" text and arrow. It then fills the slots in turn from books 0, 1 and
 * 2, setting each one's click listener, corner tag, Glide cover and name. idList is rebuilt in
 * that same order, so after a bind it holds the three book ids from left to right.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.BookItem;
import com.evveza.adreader.ui.main.bookstore.model.RankSection;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class RankWithBackgroundViewHolder extends BaseViewHolder {
    private ImageView mBackground;
    private TextView mTitle, mSubTitle, mMoreTextView;
    private ImageView mArrow;
    private View mLeftContainer;
    private RoundImageView mLeftCoverView;
    private TextView mLeftAuthor;
    private ImageView mLeftReadPacket, mTagOne;

    private View mCenterContainer;
    private RoundImageView mCenterCoverView;
    private TextView mCenterAuthor;
    private ImageView mCenterReadPacket, mTagTwo;

    private View mRightContainer;
    private RoundImageView mRightCoverView;
    private TextView mRightAuthor;
    private ImageView mRightReadPacket, mTagThree;

    public RankWithBackgroundViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }


    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);

        mBackground = itemView.findViewById(R.id.rank_with_bg_background);
        mTitle = itemView.findViewById(R.id.rank_with_bg_title);
        mSubTitle = itemView.findViewById(R.id.rank_with_bg_subtitle);
        mMoreTextView = itemView.findViewById(R.id.rank_with_bg_more);
        mArrow = itemView.findViewById(R.id.iv_arrow);

        mLeftContainer = itemView.findViewById(R.id.rank_with_bg_left_container);
        mLeftCoverView = itemView.findViewById(R.id.rank_with_bg_left_cover);
        mLeftAuthor = itemView.findViewById(R.id.rank_with_bg_left_author);
        mLeftReadPacket = itemView.findViewById(R.id.rank_with_background_red_packet_1);
        mTagOne = itemView.findViewById(R.id.iv_tag_1);

        mCenterContainer = itemView.findViewById(R.id.rank_with_bg_center_container);
        mCenterCoverView = itemView.findViewById(R.id.rank_with_bg_center_cover);
        mCenterAuthor = itemView.findViewById(R.id.rank_with_bg_center_author);
        mCenterReadPacket = itemView.findViewById(R.id.rank_with_background_red_packet_2);
        mTagTwo = itemView.findViewById(R.id.iv_tag_2);

        mRightContainer = itemView.findViewById(R.id.rank_with_bg_right_container);
        mRightCoverView = itemView.findViewById(R.id.rank_with_bg_right_cover);
        mRightAuthor = itemView.findViewById(R.id.rank_with_bg_right_author);
        mRightReadPacket = itemView.findViewById(R.id.rank_with_background_red_packet_3);
        mTagThree = itemView.findViewById(R.id.iv_tag_3);
    }

    @Override
    public void renderView(Object _renderObject, ViewHolderListener listener) {
        super.renderView(_renderObject, listener);
        // Throws ClassCastException unless the caller passes a BookStoreRenderObject.
        BookStoreRenderObject renderObject = (BookStoreRenderObject) _renderObject;
        List<Object> array = renderObject.map.get(renderObject.mapKey);
        // With no list, or an empty one, under mapKey, this returns before touching any view, so
        // the recycled holder keeps its last content.
        if (array == null || array.isEmpty()) {
            return;
        }
        // The first list entry must be a RankSection. Any later entries are not read.
        RankSection rankSection = (RankSection) array.get(0);
        // The background gets no placeholder or thumbnail, unlike the three book covers.
        Glide.with(activity)
                .load(rankSection.coverUrl)
                .format(ImageLoader.getDecodeFormat(rankSection.coverUrl))
                .into(mBackground);

        // displayName must not be null, because equals is called on it. Visibility is reset to
        // GONE and only restored for non-empty text, so "" leaves the title hidden.
        mTitle.setText(rankSection.displayName);
        mTitle.setVisibility(View.GONE);
        if (!rankSection.displayName.equals("")) {
            mTitle.setVisibility(View.VISIBLE);
        }
        // Same rule as the title: subTitle must be non-null, and the subtitle is visible only when
        // it is not "".
        mSubTitle.setText(rankSection.subTitle);
        mSubTitle.setVisibility(View.GONE);
        if (!rankSection.subTitle.equals("")) {
            mSubTitle.setVisibility(View.VISIBLE);
        }
        // The "more" text and arrow are hidden on every bind, whatever the section holds.
        mMoreTextView.setVisibility(View.GONE);
        mArrow.setVisibility(View.GONE);
        // One map is shared by all four click lambdas, so they all report the same pageLevel.
        HashMap<String, String> params = new HashMap<>();
        params.put("plv", String.valueOf(pageLevel));

        // Reports the section itself rather than a book. The trace comes from getSectionTrace and
        // the render object's id.
        mMoreTextView.setOnClickListener(v -> listener.onClickListener(rankSection, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getSectionTrace(), "33-6-2", "" + renderObject.id, params)));

        // books must hold at least three entries. Indices 0, 1 and 2 are read with no size check,
        // so a shorter list throws IndexOutOfBoundsException after the header views have already
        // been updated.
        BookItem book = rankSection.books.get(0);
        // Cleared here and then appended at the center and right slots, so idList ends as [left,
        // center, right].
        idList.clear();
        idList.add(book.id);
        mLeftReadPacket.setVisibility(View.GONE);
        mLeftContainer.setOnClickListener(v -> listener.onClickListener(book, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", "" + book.id, params)));
        // All three tags start hidden, and each slot's block below shows its own tag again before
        // checking that book's tagType.
        mTagOne.setVisibility(View.GONE);
        mTagTwo.setVisibility(View.GONE);
        mTagThree.setVisibility(View.GONE);

        // tagType 0 shows the original mark only when originalMark is non-empty. Values 1 to 6
        // each pick their own drawable, and any other value hides the tag. For example, tagType 5
        // shows the jingpin drawable.
        mTagOne.setVisibility(View.VISIBLE);
        if (book.tagType == 0) {
            if (!TextUtils.isEmpty(book.originalMark)) {
                mTagOne.setImageResource(R.drawable.vector_book_mark_original);
            } else {
                mTagOne.setVisibility(View.GONE);
            }
        } else if (book.tagType == 1) {
            mTagOne.setImageResource(R.drawable.vector_tag_renqi);
        } else if (book.tagType == 2) {
            mTagOne.setImageResource(R.drawable.vector_tag_yuanchuang);
        } else if (book.tagType == 3) {
            mTagOne.setImageResource(R.drawable.vector_tag_huobao);
        } else if (book.tagType == 4) {
            mTagOne.setImageResource(R.drawable.vector_tag_qianli);
        } else if (book.tagType == 5) {
            mTagOne.setImageResource(R.drawable.vector_tag_jingpin);
        } else if (book.tagType == 6) {
            mTagOne.setImageResource(R.drawable.vector_tag_gaofen);
        } else {
            mTagOne.setVisibility(View.GONE);
        }

        // The default cover shows while loading, with a tenth-size thumbnail requested first.
        Glide.with(activity).load(book.bookPic)
                .format(ImageLoader.getDecodeFormat(book.bookPic))
                .placeholder(R.drawable.default_cover)
                .thumbnail(0.1f)
                .into(mLeftCoverView);
        // This slot's text view receives the book name, not the author.
        mLeftAuthor.setText(book.bookName);
        // The center slot repeats the left slot's steps for books.get(1).
        BookItem centerBook = rankSection.books.get(1);
        mCenterReadPacket.setVisibility(View.GONE);
        idList.add(centerBook.id);
        // Each slot's lambda captures its own book, so the click trace carries that slot's id. No
        // book attributes are passed, unlike the single-book rows.
        mCenterContainer.setOnClickListener(v -> listener.onClickListener(centerBook, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", "" + centerBook.id, params)));

        // Shown again after the earlier reset and before the center book's tagType check, using
        // the same value-to-drawable mapping as the left slot.
        mTagTwo.setVisibility(View.VISIBLE);
        if (centerBook.tagType == 0) {
            if (!TextUtils.isEmpty(centerBook.originalMark)) {
                mTagTwo.setImageResource(R.drawable.vector_book_mark_original);
            } else {
                mTagTwo.setVisibility(View.GONE);
            }
        } else if (centerBook.tagType == 1) {
            mTagTwo.setImageResource(R.drawable.vector_tag_renqi);
        } else if (centerBook.tagType == 2) {
            mTagTwo.setImageResource(R.drawable.vector_tag_yuanchuang);
        } else if (centerBook.tagType == 3) {
            mTagTwo.setImageResource(R.drawable.vector_tag_huobao);
        } else if (centerBook.tagType == 4) {
            mTagTwo.setImageResource(R.drawable.vector_tag_qianli);
        } else if (centerBook.tagType == 5) {
            mTagTwo.setImageResource(R.drawable.vector_tag_jingpin);
        } else if (centerBook.tagType == 6) {
            mTagTwo.setImageResource(R.drawable.vector_tag_gaofen);
        } else {
            mTagTwo.setVisibility(View.GONE);
        }

        // The center cover loads with the same placeholder and thumbnail settings as the left one.
        Glide.with(activity).load(centerBook.bookPic)
                .format(ImageLoader.getDecodeFormat(centerBook.bookPic))
                .placeholder(R.drawable.default_cover)
                .thumbnail(0.1f)
                .into(mCenterCoverView);
        mCenterAuthor.setText(centerBook.bookName);
        // The right slot repeats the steps for books.get(2), the last book this card reads.
        BookItem rightBook = rankSection.books.get(2);
        mRightReadPacket.setVisibility(View.GONE);
        idList.add(rightBook.id);
        mRightContainer.setOnClickListener(v -> listener.onClickListener(rightBook, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", "" + rightBook.id,  params)));

        // Shown again and then resolved from the right book's tagType. A value outside 0 to 6
        // hides the tag.
        mTagThree.setVisibility(View.VISIBLE);
        if (rightBook.tagType == 0) {
            if (!TextUtils.isEmpty(rightBook.originalMark)) {
                mTagThree.setImageResource(R.drawable.vector_book_mark_original);
            } else {
                mTagThree.setVisibility(View.GONE);
            }
        } else if (rightBook.tagType == 1) {
            mTagThree.setImageResource(R.drawable.vector_tag_renqi);
        } else if (rightBook.tagType == 2) {
            mTagThree.setImageResource(R.drawable.vector_tag_yuanchuang);
        } else if (rightBook.tagType == 3) {
            mTagThree.setImageResource(R.drawable.vector_tag_huobao);
        } else if (rightBook.tagType == 4) {
            mTagThree.setImageResource(R.drawable.vector_tag_qianli);
        } else if (rightBook.tagType == 5) {
            mTagThree.setImageResource(R.drawable.vector_tag_jingpin);
        } else if (rightBook.tagType == 6) {
            mTagThree.setImageResource(R.drawable.vector_tag_gaofen);
        } else {
            mTagThree.setVisibility(View.GONE);
        }

        // The right cover loads with the same Glide settings as the other two slots.
        Glide.with(activity).load(rightBook.bookPic)
                .format(ImageLoader.getDecodeFormat(rightBook.bookPic))
                .placeholder(R.drawable.default_cover)
                .thumbnail(0.1f)
                .into(mRightCoverView);
        // The right slot's text view also shows the book name.
        mRightAuthor.setText(rightBook.bookName);
    }
}
