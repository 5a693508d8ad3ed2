/*
 * Binds the first rank-list book found in a BookStoreRenderObject's map onto one single-line row:
 * cover, name, blurb, author, a count line, a classify label and an optional corner tag.
 * instantiateUI looks the child views up and stores them in fields. renderView needs those fields
 * filled; it reads the book, rewrites each view, records the book id in the inherited idList, and
 * binds a row click that hands the book and a StatisticsManager trace to the ViewHolderListener.
 */
package com.evveza.adreader.viewHolder.bookStoreRank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.bookstore.BookStoreRankNativeListBean;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;

import java.util.List;

/**
 * 榜单单行大图书籍的View Holder。
 */

public class RankSingleLineBigNoColorViewHolder extends BaseViewHolder {

    /**
     * Whole-row click target; its listener is replaced on every bind so it always reports the book
     * last rendered.
     */
    private View mBookContainer;
    private RoundImageView mRoundCornerCoverView;
    private TextView mBookName;
    private TextView mBookInfo;
    private TextView mBookAuthor;
    /**
     * Shows either the book's reader description plus the render object's unit, or a formatted
     * word count.
     */
    private TextView mWords;
    private TextView mClassify;
    /**
     * Corner tag whose drawable and visibility are chosen from the book's iconId in renderView.
     */
    private ImageView mTagTopRight;

    public RankSingleLineBigNoColorViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View view, Activity activity) {
        // Each view lookup below fills a field that renderView dereferences without a null check,
        // so this must run before any bind.
        super.instantiateUI(view, activity);
        this.mBookContainer = view.findViewById(R.id.rl_bg);
        this.mRoundCornerCoverView = view.findViewById(R.id.iv_cover);
        this.mBookName = view.findViewById(R.id.tv_book_name);
        this.mBookInfo = view.findViewById(R.id.tv_book_info);
        this.mBookAuthor = view.findViewById(R.id.tv_book_author);
        this.mWords = view.findViewById(R.id.tv_hot);
        this.mClassify = view.findViewById(R.id.tv_book_type);
        this.mTagTopRight = view.findViewById(R.id.iv_tag);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void renderView(Object data, ViewHolderListener listener) {
        super.renderView(data, listener);
        // Data must be a BookStoreRenderObject; the list is looked up in its map under its own
        // mapKey.
        BookStoreRenderObject renderObject = (BookStoreRenderObject) data;
        List<Object> objects = renderObject.map.get(renderObject.mapKey);
        // With no list, or an empty one, under mapKey, nothing is rebound and the views keep the
        // previous content.
        if (objects == null || objects.isEmpty()) {
            return;
        }
        // Only the first element is used and it must be a BookStoreRankNativeListBean; any further
        // elements are ignored.
        BookStoreRankNativeListBean rankBookItem = (BookStoreRankNativeListBean) objects.get(0);
        // Cleared first so idList holds only this bind's single id rather than ids left from an
        // earlier bind of this recycled holder.
        idList.clear();
        idList.add(rankBookItem.getId());
        this.mBookName.setText(rankBookItem.getBookName());
        // An empty recommendation falls back to the intro; either text has its whitespace removed
        // by ReaderAppUtils before display.
        if (rankBookItem.getRecommend().equals("")){
            this.mBookInfo.setText(ReaderAppUtils.removeWhitespace(rankBookItem.getIntro()));
        }else {
            this.mBookInfo.setText(ReaderAppUtils.removeWhitespace(rankBookItem.getRecommend()));
        }
        this.mBookAuthor.setText(rankBookItem.getAuthorName());
        // A null or empty reader description selects the word-count branch, which formats the
        // count and appends a fixed suffix instead of the render object's unit.
        if (TextUtils.isEmpty(rankBookItem.getReaderDesc())) {
            this.mWords.setText(ReaderAppUtils.formatCount(rankBookItem.getWords()) + "万字");
        } else {
            this.mWords.setText(rankBookItem.getReaderDesc() + renderObject.unit);
        }
        // The second-level classify name is padded with one space on each side.
        this.mClassify.setText(" " + rankBookItem.getClassifySecondName() + " ");
        // Made visible first because branches 1 to 6 only swap the drawable, and a recycled holder
        // may still carry GONE from a previous book.
        this.mTagTopRight.setVisibility(View.VISIBLE);
        // iconId 0 hides the tag unless iconUrl is non-empty, in which case a fixed local drawable
        // is shown rather than anything loaded from that URL; any id outside 0 to 6 hides it.
        if (rankBookItem.getIconId() == 0) {
            this.mTagTopRight.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(rankBookItem.getIconUrl())) {
                this.mTagTopRight.setImageResource(R.drawable.vector_book_mark_original);
                this.mTagTopRight.setVisibility(View.VISIBLE);
            }
        } else if (rankBookItem.getIconId() == 1){
            this.mTagTopRight.setImageResource(R.drawable.vector_tag_renqi);
        } else if (rankBookItem.getIconId() == 2) {
            this.mTagTopRight.setImageResource(R.drawable.vector_tag_yuanchuang);
        } else if (rankBookItem.getIconId() == 3) {
            this.mTagTopRight.setImageResource(R.drawable.vector_tag_huobao);
        } else if (rankBookItem.getIconId() == 4) {
            this.mTagTopRight.setImageResource(R.drawable.vector_tag_qianli);
        } else if (rankBookItem.getIconId() == 5) {
            this.mTagTopRight.setImageResource(R.drawable.vector_tag_jingpin);
        } else if (rankBookItem.getIconId() == 6) {
            this.mTagTopRight.setImageResource(R.drawable.vector_tag_gaofen);
        } else {
            this.mTagTopRight.setVisibility(View.GONE);
        }
        // Cover is loaded through ImageLoader's round-image path with 0.1f and the default_cover
        // drawable passed alongside.
        ImageLoader.loadRoundImage(activity, rankBookItem.getBookPic(),
                this.mRoundCornerCoverView, 0.1f, R.drawable.default_cover);
        this.mBookContainer.setOnClickListener(view -> {
            // The trace is built at click time from the book trace, a fixed code and the book id
            // turned into a string.
            listener.onClickListener(rankBookItem, StatisticsManager.getInstance().buildTrace(renderObject.getBookTrace(),
                    "34-3-1", rankBookItem.getId() + ""));
        });


    }

}
