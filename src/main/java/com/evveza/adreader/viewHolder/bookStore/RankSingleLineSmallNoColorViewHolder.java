/*
 * Binds one book into a compact single-book rank row. It shows a fixed rank image, the name,
 * intro, author, score and second-level classify name, plus a corner tag chosen from tagType. The
 * cover loads through ImageLoader, and row clicks go to the listener with a statistics trace built
 * from the book id and pageLevel. renderView depends on the view fields that instantiateUI fills.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.BookItem;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class RankSingleLineSmallNoColorViewHolder extends BaseViewHolder {

    private View mBookContainer;
    private RoundImageView mRoundCornerCoverView;
    private ImageView readRank;
    private TextView mBookName, mBookInfo, mBookAuthor, mReaders, mUnit, mClassify;
    private ImageView mReadPacket, mTagTopRight;

    public RankSingleLineSmallNoColorViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }


    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);

        readRank = itemView.findViewById(R.id.tv_book_rank);
        mBookContainer = itemView.findViewById(R.id.rl_bg);
        mRoundCornerCoverView = itemView.findViewById(R.id.iv_cover);
        mBookName = itemView.findViewById(R.id.tv_book_name);
        mBookInfo = itemView.findViewById(R.id.tv_book_info);
        mBookAuthor = itemView.findViewById(R.id.tv_book_author);
        mReaders = itemView.findViewById(R.id.tv_hot);
        mUnit = itemView.findViewById(R.id.tv_book_unit);
        mClassify = itemView.findViewById(R.id.tv_book_type);
        mTagTopRight = itemView.findViewById(R.id.iv_tag);
        mReadPacket = itemView.findViewById(R.id.rank_single_0_red_packet);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(Object _renderObject, ViewHolderListener listener) {
        super.renderView(_renderObject, listener);
        // Throws ClassCastException unless the caller passes a BookStoreRenderObject.
        BookStoreRenderObject renderObject = (BookStoreRenderObject) _renderObject;
        changeViewHolderBackground();
        List<Object> array = renderObject.map.get(renderObject.mapKey);
        if (array != null && !array.isEmpty()) {
            // Only the first element is read, and it must be a BookItem. A null or empty list
            // leaves the views as the last binding set them.
            BookItem book = (BookItem) array.get(0);
            // Reset so that idList ends each bind holding only this book's id.
            idList.clear();
            idList.add(book.id);
            // The same rank drawable is set for every book this holder binds, and no position or
            // rank number is read.
            readRank.setImageResource(R.drawable.vector_book_store_rank1);
            mReadPacket.setVisibility(View.GONE);
            mBookName.setText(book.bookName);
            mBookInfo.setText(book.intro);
            mBookAuthor.setText(book.authorName);
            mReaders.setText("");
            // mUnit is always emptied, so the score in mReaders shows with no unit text beside it.
            mUnit.setText("");
            mReaders.setText(book.score);
            // Pads the classify name with one space on each side. Because this is string
            // concatenation, a null name would show as " null ".
            mClassify.setText(" " + book.classifySecondName + " ");
            // Shown first because the branches only hide it, which undoes a hidden state left by a
            // recycled bind. tagType 0 shows the original mark only when originalMark is
            // non-empty. Values 1 to 6 each set their own drawable, and any other value, such as
            // 7, hides the tag.
            mTagTopRight.setVisibility(View.VISIBLE);
            if (book.tagType == 0) {
                if (!TextUtils.isEmpty(book.originalMark)) {
                    mTagTopRight.setImageResource(R.drawable.vector_book_mark_original);
                } else {
                    mTagTopRight.setVisibility(View.GONE);
                }
            } else if (book.tagType == 1) {
                mTagTopRight.setImageResource(R.drawable.vector_tag_renqi);
            } else if (book.tagType == 2) {
                mTagTopRight.setImageResource(R.drawable.vector_tag_yuanchuang);
            } else if (book.tagType == 3) {
                mTagTopRight.setImageResource(R.drawable.vector_tag_huobao);
            } else if (book.tagType == 4) {
                mTagTopRight.setImageResource(R.drawable.vector_tag_qianli);
            } else if (book.tagType == 5) {
                mTagTopRight.setImageResource(R.drawable.vector_tag_jingpin);
            } else if (book.tagType == 6) {
                mTagTopRight.setImageResource(R.drawable.vector_tag_gaofen);
            } else {
                mTagTopRight.setVisibility(View.GONE);
            }

            HashMap<String, String> params = new HashMap<>();
            // Captured by the click lambda below, so the pageLevel read at bind time is the one
            // reported on click.
            params.put("plv", String.valueOf(pageLevel));

            // Uses the project's ImageLoader helper and passes the same 0.1f value that the other
            // rank rows give Glide's thumbnail.
            ImageLoader.loadImage(activity, book.bookPic, mRoundCornerCoverView, 0.1f);
            // Replaced on every bind. The trace is built at click time from the captured book's id
            // as a string, together with the render object's book trace and book attributes.
            mBookContainer.setOnClickListener(v -> listener.onClickListener(book, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", "" + book.id, params), renderObject.getBookAttr()));
        }
    }
}
