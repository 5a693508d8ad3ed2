/*
 * Binds one book into a large single-book rank row. renderView casts the render object and takes
 * the first entry of the list stored under its mapKey as a BookItem. It fills the name, intro,
 * score, author, finish state and word count, and picks a corner tag image from tagType. It then
 * loads the cover with Glide and routes row clicks to the listener with a statistics trace and the
 * render object's book attributes. renderView writes through the view fields that instantiateUI
 * looks up, so those lookups must already have run.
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
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.main.bookclassify.model.ClassifyItem.BookItem;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class RankSingleLineBigNoColorViewHolder extends BaseViewHolder {
    private View mBookContainer;
    private RoundImageView mRoundCornerCoverView;
    private TextView mBookName, mBookInfo, mBookScore;
    private ImageView mReadPacket, mTagTopRight;
    TextView authorTv, stateTv, wordsTv;
    /**
     * Separator that is shown or hidden together with authorTv, so it appears only when the book
     * has an author name.
     */
    View tagLine;

    public RankSingleLineBigNoColorViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);

        mBookContainer = itemView.findViewById(R.id.rl_bg);
        mRoundCornerCoverView = itemView.findViewById(R.id.iv_cover);
        mBookName = itemView.findViewById(R.id.tv_book_name);
        mBookInfo = itemView.findViewById(R.id.tv_book_info);
        mBookScore = itemView.findViewById(R.id.tv_book_score);
        mTagTopRight = itemView.findViewById(R.id.iv_tag);
        mReadPacket = itemView.findViewById(R.id.rank_single_2_red_packet);
        authorTv = itemView.findViewById(R.id.tv_author);
        stateTv = itemView.findViewById(R.id.tv_state);
        wordsTv = itemView.findViewById(R.id.tv_end_bottom);
        tagLine = itemView.findViewById(R.id.v_dis);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(Object _renderObject, ViewHolderListener listener) {
        super.renderView(_renderObject, listener);
        // Throws ClassCastException unless the caller passes a BookStoreRenderObject.
        BookStoreRenderObject renderObject = (BookStoreRenderObject) _renderObject;
        changeViewHolderBackground();
        // With no list, or an empty one, under mapKey, nothing is rebound and the views keep
        // whatever the previous binding left. Only the first element is read, and it must be a
        // BookItem.
        List<Object> array = renderObject.map.get(renderObject.mapKey);
        if (array != null && !array.isEmpty()) {
            BookItem book = (BookItem) array.get(0);
            // Clearing before adding leaves idList holding exactly this row's one book id after
            // each bind, instead of gathering ids across recycled binds.
            idList.clear();
            idList.add(book.id);
            mReadPacket.setVisibility(View.GONE);
            mBookName.setText(book.bookName);
            mBookInfo.setText(book.intro);
            mBookScore.setText(book.score);

            // A null or empty authorName hides both the author text and its separator. The text is
            // only set when a name exists, so a hidden authorTv can still hold an earlier book's
            // name.
            authorTv.setVisibility(TextUtils.isEmpty(book.authorName) ? View.GONE : View.VISIBLE);
            tagLine.setVisibility(TextUtils.isEmpty(book.authorName) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(book.authorName)) {
                authorTv.setText(book.authorName);
            }
            // finishState 0 selects the not-finished string, and any other value, for example 1 or
            // 2, selects the finished string.
            stateTv.setText(book.finishState == 0 ? R.string.book_detail_not_finish : R.string.book_detail_finish);
            wordsTv.setText(book.wordCountText);

            // The tag is made visible first because the branches below can only hide it. Without
            // this, a recycled row whose tag was hidden would stay hidden. For example, tagType 3
            // shows the huobao drawable, tagType 0 with an empty originalMark hides the tag, and
            // tagType 9 also hides it.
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

            // The default cover shows until loading finishes, and thumbnail(0.1f) first requests a
            // copy at a tenth of the target size.
            Glide.with(activity).load(book.bookPic)
                    .format(ImageLoader.getDecodeFormat(book.bookPic))
                    .placeholder(R.drawable.default_cover)
                    .thumbnail(0.1f)
                    .into(mRoundCornerCoverView);
            // A new map is built on each bind with plv set to pageLevel in decimal, so pageLevel 2
            // gives "2". The click lambda captures this map.
            HashMap<String, String> params = new HashMap<>();
            params.put("plv", String.valueOf(pageLevel));
            // Each bind replaces the previous listener. The trace is built only at click time,
            // from the book captured here, with its id turned into a string.
            mBookContainer.setOnClickListener(v -> listener.onClickListener(book, StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", "" + book.id, params), renderObject.getBookAttr()));
        }
    }
}
