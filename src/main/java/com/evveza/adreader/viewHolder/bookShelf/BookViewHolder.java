/*
 * Binds one bookshelf entry to a grid cell. renderView unpacks the BookShelfRenderObject and sets
 * the edit-mode check mark, a corner tag, an optional colored bottom label, the name, a status or
 * progress line and the cover, then installs click and long-click callbacks. The read status it
 * settles on is stored as a tag on the root view, and viewExpose copies it into the exposure
 * extras it hands to the YYRelativeLayout root. viewExpose reads both shelfItem and that tag, so
 * renderView must run first for the same item.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.view.YYRelativeLayout;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;

public class BookViewHolder extends BaseViewHolder {
    private RoundImageView mBookCover;
    private TextView mBookName;
    private TextView mBookDes;
    private ImageView mBookState;
    private RoundImageView mBookTag;
    private ImageView mBookRedPacket;
    private AppCompatTextView mBottomLabelTv;

    public BookViewHolder(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.fragment_book_shelf_item_book, parent, false), activity);
    }


    @Override
    public void instantiateUI(View view, Activity activity) {
        super.instantiateUI(view, activity);
        mBookCover = view.findViewById(R.id.iv_cover);
        mBookState = view.findViewById(R.id.check);
        mBookTag = view.findViewById(R.id.update);
        mBookName = view.findViewById(R.id.book_name);
        mBookRedPacket = view.findViewById(R.id.book_cover_red_packet);
        mBottomLabelTv = view.findViewById(R.id.bottom_label_tv);
        mBookDes = view.findViewById(R.id.book_des);
    }

    /**
     * Casts the root to YYRelativeLayout and returns its trace, or an empty string when there is
     * no root view.
     */
    public String onViewHolderClick() {
        if (rootView != null) {
            return ((YYRelativeLayout) rootView).getTrace();
        }
        return "";
    }

    /**
     * Holds the item from the latest renderView. The click lambdas and viewExpose read this field,
     * so they act on the item bound last.
     */
    BookShelfItem shelfItem;
    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(Object renderObject, boolean showCheck, boolean select, ViewHolderListener listener) {
        super.renderView(renderObject, listener);
        shelfItem = ((BookShelfRenderObject) renderObject).bookShelfItem;
        if (shelfItem == null) {
            return;
        }

        mBookRedPacket.setVisibility(View.GONE);

        if (showCheck) {
            mBookState.setVisibility(View.VISIBLE);
            if (select) {
                mBookState.setImageResource(R.drawable.vector_book_shelf_sel);
            } else {
                mBookState.setImageResource(R.drawable.vector_book_shelf_nor_black);
            }
        } else {
            mBookState.setVisibility(View.GONE);
        }

        // Reset here so a recycled cell drops a label left by a previous item; only the isRead()
        // == 0 branch can show it again.
        mBottomLabelTv.setVisibility(View.GONE);
        if (shelfItem.isRead() == 0) {
            mBookTag.setImageResource(R.drawable.vector_book_recommend);
            mBookTag.setVisibility(View.VISIBLE);

            // getBottomColour() 0 hides the label, and 1, 2 and 3 pick purple, blue and red. Any
            // other nonzero value shows the label with whatever background it already had.
            if (shelfItem.getBottomColour() == 0) {
                mBottomLabelTv.setVisibility(View.GONE);
            } else {
                mBottomLabelTv.setVisibility(View.VISIBLE);
                if (shelfItem.getBottomColour() == 1) {
                    mBottomLabelTv.setBackgroundResource(R.drawable.book_tag_purple);
                } else if (shelfItem.getBottomColour() == 2) {
                    mBottomLabelTv.setBackgroundResource(R.drawable.book_tag_blue);
                } else if (shelfItem.getBottomColour() == 3) {
                    mBottomLabelTv.setBackgroundResource(R.drawable.book_tag_red);
                }

                String bottomText = shelfItem.getBottomText();
                if (!TextUtils.isEmpty(bottomText)) {
                    // Short text gets a wider left inset: a four-character label gets 10dp, a
                    // five-character one 2dp. Empty text leaves the label visible with its
                    // previous text.
                    if (bottomText.length() <= 4) {
                        mBottomLabelTv.setPadding(DateUtils.dp2px(EvveZaApplication.getContext(), 10f), 0, 0, 0);
                    } else {
                        mBottomLabelTv.setPadding(DateUtils.dp2px(EvveZaApplication.getContext(), 2f), 0, 0, 0);
                    }
                    mBottomLabelTv.setText(shelfItem.getBottomText());
                }
            }
        } else if (shelfItem.isUpdate()) {
            mBookTag.setImageResource(R.drawable.vector_book_update);
            mBookTag.setVisibility(View.VISIBLE);
        } else {
            if (shelfItem.getFullFlag() == 1) {
                mBookTag.setVisibility(View.GONE);
            } else {
                mBookTag.setVisibility(View.GONE);
            }
        }

        mBookName.setText(shelfItem.getBookName());

        // Starts as isRead(), may drop to 0 below, and is the value stored on the root tag.
        int readStatus = shelfItem.isRead();
        if (shelfItem.isRead() == 0) {
            mBookName.setVisibility(View.VISIBLE);
            if (shelfItem.getFullFlag() == 0) {
                mBookDes.setText("连载");
            } else {
                mBookDes.setText("完结");
            }

        } else {
            // Shows read/total when this difference exceeds 1, when getOffsetType() is 2, or when
            // the difference is 1 with offset type 1 and a positive display offset. For example,
            // difference 1, type 1 and offset 0 falls to the unread label and sets readStatus to
            // 0.
            int readNum = shelfItem.getChapterIndex() - shelfItem.getBookId();
            if ((shelfItem.getOffsetType() == 1 && readNum == 1 && shelfItem.getDisplayOffset() > 0)|| readNum > 1 || shelfItem.getOffsetType() == 2) {
                int chapterCount = shelfItem.getChapterCount();
                mBookDes.setText("" + readNum + "章" + "/" + chapterCount + "章");
            } else {
                mBookDes.setText("未读");
                readStatus = 0;
            }
        }

        // Glide ties the load to the activity, loads a thumbnail at 10% size first, and shows
        // default_cover until the image arrives.
        Glide.with(activity).load(shelfItem.getBookCover()).thumbnail(0.1f).placeholder(R.drawable.default_cover).into(mBookCover);

        rootView.setOnClickListener(view -> listener.onClickListener(shelfItem, ""));
        // viewExpose reads this back as the isRead extra.
        rootView.setTag(R.id.bi_shelf_book_read, String.valueOf(readStatus));
        rootView.setOnLongClickListener(v -> {
            listener.onLongClick(shelfItem, "");
            return true;
        });
    }

    /**
     * Each call records source name plus book id in yyViewBookIdMap; for example, source "x" and
     * book 42 give key "x42". Only keys absent from yyViewSourceMap get exposure info set on the
     * root with type "20", and a zero sectionId or id is left out of the extras.
     */
    public void viewExpose(HashMap yyViewSourceMap, HashMap yyViewBookIdMap) {
        String source = BookShelfManager.getInstance().getSourceName(shelfItem.getSource());
        String key = source + shelfItem.getBookId();
        yyViewBookIdMap.put(key, key);

        if (!yyViewSourceMap.containsKey(key)) {
            HashMap<String, String> extras = new HashMap<>();
            if (shelfItem.getSectionId() != 0)
                extras.put("sectionId", shelfItem.getSectionId() + "");
            if (shelfItem.getId() != 0)
                extras.put("id", shelfItem.getId() + "");
            extras.put("isRead", rootView.getTag(R.id.bi_shelf_book_read).toString());
            ((YYRelativeLayout) rootView).setShowBiInfo(source, shelfItem.getBookId(), "20", extras);
        }
    }
}
