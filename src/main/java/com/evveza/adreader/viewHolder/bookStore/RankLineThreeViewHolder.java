/*
 * Binds one row of three ranked books, placed left, center and right, each with a cover, a name,
 * an optional corner tag and a click handler. instantiateUI looks up the fifteen views that
 * renderView later fills, so renderView relies on instantiateUI having run first. renderView reads
 * the book list from the render object's map under its mapKey and records the three ids in the
 * inherited idList. It then repeats the same per-slot steps for each book. A tap builds a trace
 * string and passes it, together with the tapped book, to the listener.
 */
package com.evveza.adreader.viewHolder.bookStore;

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

public class RankLineThreeViewHolder extends BaseViewHolder {
    /**
     * Each slot keeps five views: a container that takes the tap, the cover, the corner tag, the
     * name, and a red-packet image that renderView hides on every bind.
     */
    private View mLeftContainer;
    private RoundImageView mLeftCoverView;
    private ImageView mLeftTagTop;
    private TextView mLeftBookName;
    private ImageView mLeftReadPacket;
    private View mCenterContainer;
    private RoundImageView mCenterCoverView;
    private ImageView mCenterTagTop;
    private TextView mCenterBookName;
    private ImageView mCenterReadPacket;
    private View mRightContainer;
    private RoundImageView mRightCoverView;
    private ImageView mRightTagTop;
    private TextView mRightBookName;
    private ImageView mRightReadPacket;
    public RankLineThreeViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        // Each slot's IDs follow the same left, center, right pattern; if an ID is absent from the
        // layout the field stays null and renderView would throw NullPointerException when it uses
        // it.
        mLeftContainer = itemView.findViewById(R.id.book_left_container);
        mLeftCoverView = itemView.findViewById(R.id.book_left_cover);
        mLeftTagTop = itemView.findViewById(R.id.rank_left_tag);
        mLeftBookName = itemView.findViewById(R.id.tv_left_book_name);
        mLeftReadPacket = itemView.findViewById(R.id.rank_left_red_packet);
        mCenterContainer = itemView.findViewById(R.id.book_center_container);
        mCenterCoverView = itemView.findViewById(R.id.book_center_cover);
        mCenterTagTop = itemView.findViewById(R.id.rank_center_tag);
        mCenterBookName = itemView.findViewById(R.id.tv_center_book_name);
        mCenterReadPacket = itemView.findViewById(R.id.rank_center_red_packet);
        mRightContainer = itemView.findViewById(R.id.book_right_container);
        mRightCoverView = itemView.findViewById(R.id.book_right_cover);
        mRightTagTop = itemView.findViewById(R.id.rank_right_tag);
        mRightBookName = itemView.findViewById(R.id.tv_right_book_name);
        mRightReadPacket = itemView.findViewById(R.id.rank_right_red_packet);
    }

    @Override
    public void renderView(Object boundInfo, BaseViewHolder.ViewHolderListener viewHolderListener) {
        super.renderView(boundInfo, viewHolderListener);
        // boundInfo must be a BookStoreRenderObject; any other type throws ClassCastException
        // here, before anything is drawn.
        BookStoreRenderObject renderObject = (BookStoreRenderObject) boundInfo;
        changeViewHolderBackground();
        List<Object> bookList = renderObject.map.get(renderObject.mapKey);
        // With no list under mapKey the method returns after the background change, leaving all
        // three slots as the previous bind set them.
        if (bookList == null) {
            return;
        }
        // Only the first three entries are shown, in list order left, center, right; a list with
        // fewer than three throws IndexOutOfBoundsException, extra entries are ignored, and each
        // entry must be a BookItem.
        BookItem leftItem = (BookItem) bookList.get(0);
        BookItem centerItem = (BookItem) bookList.get(1);
        BookItem rightItem = (BookItem) bookList.get(2);
        // idList is cleared first so a recycled holder holds only this row's three ids, in left,
        // center, right order, rather than adding to the previous row's.
        idList.clear();
        idList.add(leftItem.id);
        idList.add(centerItem.id);
        idList.add(rightItem.id);
        mLeftReadPacket.setVisibility(View.GONE);
        mLeftBookName.setText(leftItem.bookName);
        // The tag is made visible before the branch because a recycled holder may still have it
        // hidden from an earlier book; only the branches that set GONE hide it again.
        mLeftTagTop.setVisibility(View.VISIBLE);
        // tagType 0 shows the original-mark drawable only when originalMark is non-empty and hides
        // the tag otherwise; 1 to 6 each pick one fixed drawable; any other value, such as 7 or
        // -1, hides the tag.
        int leftTagType = leftItem.tagType;
        if (leftTagType == 0) {
            if (!TextUtils.isEmpty(leftItem.originalMark)){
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
        // The cover shows default_cover until loading finishes, and thumbnail(0.10f) has Glide
        // load a copy at a tenth of the target size first, e.g. 30 by 40 pixels for a 300 by 400
        // view.
        RequestBuilder<Drawable> leftRequest = Glide.with(activity).load(leftItem.bookPic).format(ImageLoader.getDecodeFormat(leftItem.bookPic));
        leftRequest.placeholder(R.drawable.default_cover).thumbnail(0.10f).into(mLeftCoverView);
        // One map holding plv, the inherited pageLevel as text, is built here and reused by all
        // three click handlers below, so every slot reports the same page level.
        Map<String, String> leftExtMap = new HashMap<>();
        leftExtMap.put("plv", String.valueOf(pageLevel));
        // The trace is built when the tap happens, so getBookTrace is read at click time rather
        // than bind time; setting the listener on each bind replaces the one left by the previous
        // book.
        mLeftContainer.setOnClickListener(view -> {
            String ext = StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", leftItem.id + "", leftExtMap);
            viewHolderListener.onClickListener(leftItem, ext);
        });

        // The center slot repeats the left slot's steps with its own views and book, including the
        // same tag mapping and image request.
        mCenterReadPacket.setVisibility(View.GONE);
        mCenterBookName.setText(centerItem.bookName);
        mCenterTagTop.setVisibility(View.VISIBLE);
        int centerTagType = centerItem.tagType;
        if (centerTagType == 0) {
            if (!TextUtils.isEmpty(centerItem.originalMark)){
                mCenterTagTop.setImageResource(R.drawable.vector_book_mark_original);
            } else {
                mCenterTagTop.setVisibility(View.GONE);
            }
        } else if (centerTagType == 1) {
            mCenterTagTop.setImageResource(R.drawable.vector_tag_renqi);
        } else if (centerTagType == 2) {
            mCenterTagTop.setImageResource(R.drawable.vector_tag_yuanchuang);
        } else if (centerTagType == 3) {
            mCenterTagTop.setImageResource(R.drawable.vector_tag_huobao);
        } else if (centerTagType == 4) {
            mCenterTagTop.setImageResource(R.drawable.vector_tag_qianli);
        } else if (centerTagType == 5) {
            mCenterTagTop.setImageResource(R.drawable.vector_tag_jingpin);
        } else if (centerTagType == 6) {
            mCenterTagTop.setImageResource(R.drawable.vector_tag_gaofen);
        } else {
            mCenterTagTop.setVisibility(View.GONE);
        }
        RequestBuilder<Drawable> centerRequest = Glide.with(activity).load(centerItem.bookPic).format(ImageLoader.getDecodeFormat(centerItem.bookPic));
        centerRequest.placeholder(R.drawable.default_cover).thumbnail(0.10f).into(mCenterCoverView);
        mCenterContainer.setOnClickListener(view -> {
            String ext = StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", centerItem.id + "", leftExtMap);
            viewHolderListener.onClickListener(centerItem, ext);
        });

        // The right slot repeats the same steps for the third book.
        mRightReadPacket.setVisibility(View.GONE);
        mRightBookName.setText(rightItem.bookName);
        mRightTagTop.setVisibility(View.VISIBLE);
        int rightTagType = rightItem.tagType;
        if (rightTagType == 0) {
            if (!TextUtils.isEmpty(rightItem.originalMark)){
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
        RequestBuilder<Drawable> rightRequest = Glide.with(activity).load(rightItem.bookPic).format(ImageLoader.getDecodeFormat(rightItem.bookPic));
        rightRequest.placeholder(R.drawable.default_cover).thumbnail(0.10f).into(mRightCoverView);
        mRightContainer.setOnClickListener(view -> {
            String ext = StatisticsManager.getInstance().buildTraceWithParams(renderObject.getBookTrace(), "33-8-1", rightItem.id + "", leftExtMap);
            viewHolderListener.onClickListener(rightItem, ext);
        });
    }
}
