/*
 * Binds a rank section from a BookStoreRenderObject's map into a card with a background image,
 * optional title and subtitle, and three book slots (left, center, right), each showing a cover,
 * author and corner tag. instantiateUI fetches the child views into fields; renderView, which
 * needs them filled, rewrites them, refills the inherited idList with the three book ids in slot
 * order, and binds per-slot clicks that pass the book and a StatisticsManager trace to the
 * ViewHolderListener. The three slots repeat the same tag-selection rules on their own views.
 */
package com.evveza.adreader.viewHolder.bookStoreRank;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.BookItem;
import com.evveza.adreader.ui.main.bookstore.model.RankSection;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;

import java.util.List;

public class RankWithBackgroundViewHolder extends BaseViewHolder {

    /**
     * Card background, reloaded from the section's backgroundUrl on every bind.
     */
    private ImageView mBackground;

    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mMoreTextView;
    private ImageView mArrow;

    /**
     * Per-slot click targets; each listener is rebound per bind and captures that bind's book.
     */
    private View mLeftContainer, mCenterContainer,mRightContainer;
    private RoundImageView mLeftCoverView,mCenterCoverView,mRightCoverView;
    private TextView mLeftAuthor,mCenterAuthor,mRightAuthor;

    /**
     * Corner tags for the left, center and right slots respectively.
     */
    private ImageView mTagOne,mTagTwo,mTagThree;

    public RankWithBackgroundViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View view, Activity activity) {
        super.instantiateUI(view, activity);
        // Each lookup fills a field that renderView uses without null checks, so this must have
        // run before the first bind.
        mBackground = view.findViewById(R.id.rank_with_bg_background);

        mTitle = view.findViewById(R.id.rank_with_bg_title);
        mSubTitle = view.findViewById(R.id.rank_with_bg_subtitle);
        mMoreTextView = view.findViewById(R.id.rank_with_bg_more);
        mArrow = view.findViewById(R.id.iv_arrow);

        mLeftContainer = view.findViewById(R.id.rank_with_bg_left_container);
        mLeftCoverView = view.findViewById(R.id.rank_with_bg_left_cover);
        mLeftAuthor = view.findViewById(R.id.rank_with_bg_left_author);
        mTagOne = view.findViewById(R.id.iv_tag_1);

        mCenterContainer = view.findViewById(R.id.rank_with_bg_center_container);
        mCenterCoverView = view.findViewById(R.id.rank_with_bg_center_cover);
        mCenterAuthor = view.findViewById(R.id.rank_with_bg_center_author);
        mTagTwo = view.findViewById(R.id.iv_tag_2);

        mRightContainer = view.findViewById(R.id.rank_with_bg_right_container);
        mRightCoverView = view.findViewById(R.id.rank_with_bg_right_cover);
        mRightAuthor = view.findViewById(R.id.rank_with_bg_right_author);
        mTagThree = view.findViewById(R.id.iv_tag_3);
    }

    @Override
    public void renderView(Object data, ViewHolderListener listener) {
        super.renderView(data, listener);
        BookStoreRenderObject renderObject = (BookStoreRenderObject) data;
        List<Object> objects = renderObject.map.get(renderObject.mapKey);
        // With no list, or an empty one, under mapKey, the previous bind's content stays on screen.
        if (objects == null || objects.isEmpty()) {
            return;
        }
        // Only the first element is read and it must be a RankSection; its books feed the three
        // slots.
        RankSection rankSection = (RankSection) objects.get(0);
        ImageLoader.loadImage(activity,rankSection.backgroundUrl,mBackground);

        mTitle.setText(rankSection.title);
        // Hidden first, then shown only for a non-empty title, so a recycled holder never keeps
        // the visibility of a previous section; the subtitle below follows the same pattern.
        mTitle.setVisibility(View.GONE);
        if(!rankSection.title.equals("")){
            mTitle.setVisibility(View.VISIBLE);
        }
        mSubTitle.setText(rankSection.subTitle);
        mSubTitle.setVisibility(View.GONE);
        if (!rankSection.subTitle.equals("")){
            mSubTitle.setVisibility(View.VISIBLE);
        }
        // The more text and arrow are hidden on every bind regardless of section content.
        mMoreTextView.setVisibility(View.GONE);
        mArrow.setVisibility(View.GONE);
        // The more listener passes the whole section with the section trace and the render
        // object's id, unlike the slot listeners, which pass a book with the book trace.
        mMoreTextView.setOnClickListener(v -> listener.onClickListener(rankSection, StatisticsManager.getInstance().buildTrace(renderObject.getSectionTrace(),
                "34-2-2", renderObject.id + "")));

        // The section needs at least three entries in books, since indexes 0, 1 and 2 are read
        // with no size check.
        BookItem leftBook = rankSection.books.get(0);
        // Cleared before the first add so that after binding idList holds exactly the left, center
        // and right ids in that order.
        idList.clear();
        idList.add(leftBook.id);
        mLeftContainer.setOnClickListener(v -> {
            listener.onClickListener(leftBook, StatisticsManager.getInstance().buildTrace(renderObject.getBookTrace(), "34-3-1", leftBook.id + ""));
        });
        // All three tags are reset to visible up front because the branches for iconId 1 to 6 only
        // set the drawable and rely on this visibility.
        mTagOne.setVisibility(View.VISIBLE);
        mTagTwo.setVisibility(View.VISIBLE);
        mTagThree.setVisibility(View.VISIBLE);

        //左边 标签
        if (leftBook.iconId == 0) {
            this.mTagOne.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(leftBook.iconUrl)) {
                this.mTagOne.setImageResource(R.drawable.vector_book_mark_original);
                this.mTagOne.setVisibility(View.VISIBLE);
            }
        } else if (leftBook.iconId == 1){
            this.mTagOne.setImageResource(R.drawable.vector_tag_renqi);
        } else if (leftBook.iconId == 2) {
            this.mTagOne.setImageResource(R.drawable.vector_tag_yuanchuang);
        } else if (leftBook.iconId == 3) {
            this.mTagOne.setImageResource(R.drawable.vector_tag_huobao);
        } else if (leftBook.iconId == 4) {
            this.mTagOne.setImageResource(R.drawable.vector_tag_qianli);
        } else if (leftBook.iconId == 5) {
            this.mTagOne.setImageResource(R.drawable.vector_tag_jingpin);
        } else if (leftBook.iconId == 6) {
            this.mTagOne.setImageResource(R.drawable.vector_tag_gaofen);
        } else {
            this.mTagOne.setVisibility(View.GONE);
        }

        // Cover loads through the round-image path with 0.1f and no fallback drawable argument, so
        // nothing beyond what ImageLoader does itself covers a missing cover.
        ImageLoader.loadRoundImage(activity,leftBook.coverUrl,mLeftCoverView,0.1f);
        mLeftAuthor.setText(leftBook.authorName);

        // Center slot repeats the left slot's steps: record id, bind click, choose tag, load
        // cover, set author.
        BookItem centerBook = rankSection.books.get(1);
        idList.add(centerBook.id);
        mCenterContainer.setOnClickListener(v -> {
            listener.onClickListener(centerBook, StatisticsManager.getInstance().buildTrace(renderObject.getBookTrace(),
                    "34-3-1", centerBook.id + ""));
        });
        // Same iconId rules as the left tag, applied to the second tag view.
        if (centerBook.iconId == 0) {
            this.mTagTwo.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(centerBook.iconUrl)) {
                this.mTagTwo.setImageResource(R.drawable.vector_book_mark_original);
                this.mTagTwo.setVisibility(View.VISIBLE);
            }
        } else if (centerBook.iconId == 1){
            this.mTagTwo.setImageResource(R.drawable.vector_tag_renqi);
        } else if (centerBook.iconId == 2) {
            this.mTagTwo.setImageResource(R.drawable.vector_tag_yuanchuang);
        } else if (centerBook.iconId == 3) {
            this.mTagTwo.setImageResource(R.drawable.vector_tag_huobao);
        } else if (centerBook.iconId == 4) {
            this.mTagTwo.setImageResource(R.drawable.vector_tag_qianli);
        } else if (centerBook.iconId == 5) {
            this.mTagTwo.setImageResource(R.drawable.vector_tag_jingpin);
        } else if (centerBook.iconId == 6) {
            this.mTagTwo.setImageResource(R.drawable.vector_tag_gaofen);
        } else {
            this.mTagTwo.setVisibility(View.GONE);
        }
        ImageLoader.loadRoundImage(activity,centerBook.coverUrl,mCenterCoverView,0.1f);
        mCenterAuthor.setText(centerBook.authorName);

        // Right slot is the last add, leaving idList with three ids after a complete bind.
        BookItem rightBook = rankSection.books.get(2);
        idList.add(rightBook.id);
        mRightContainer.setOnClickListener(v -> {
            listener.onClickListener(rightBook,StatisticsManager.getInstance().buildTrace(renderObject.getBookTrace(),
                    "34-3-1", rightBook.id + ""));
        });

        // Same iconId rules again for the third tag view.
        if (rightBook.iconId == 0) {
            this.mTagThree.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(rightBook.iconUrl)) {
                this.mTagThree.setImageResource(R.drawable.vector_book_mark_original);
                this.mTagThree.setVisibility(View.VISIBLE);
            }
        } else if (rightBook.iconId == 1){
            this.mTagThree.setImageResource(R.drawable.vector_tag_renqi);
        } else if (rightBook.iconId == 2) {
            this.mTagThree.setImageResource(R.drawable.vector_tag_yuanchuang);
        } else if (rightBook.iconId == 3) {
            this.mTagThree.setImageResource(R.drawable.vector_tag_huobao);
        } else if (rightBook.iconId == 4) {
            this.mTagThree.setImageResource(R.drawable.vector_tag_qianli);
        } else if (rightBook.iconId == 5) {
            this.mTagThree.setImageResource(R.drawable.vector_tag_jingpin);
        } else if (rightBook.iconId == 6) {
            this.mTagThree.setImageResource(R.drawable.vector_tag_gaofen);
        } else {
            this.mTagThree.setVisibility(View.GONE);
        }
        // Author text is set after the cover request, so a failing image load does not stop the
        // author from being shown.
        ImageLoader.loadRoundImage(activity,rightBook.coverUrl,mRightCoverView,0.1f);
        mRightAuthor.setText(rightBook.authorName);

    }


}
