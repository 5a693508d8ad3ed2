/*
 * Binds one bookshelf entry to a list row, with more text than the grid cell. renderView sets the
 * corner tag, the bottom label and the check mark, where check mode hides the tag. It then builds
 * a status line from the serial flag, the recommended-book set in AppPrefs and the latest chapter
 * name, and a category or progress line with an optional score. It loads the cover through
 * ImageLoader, installs the click callbacks and stores the read status on the root view's tag.
 * viewExpose reads that tag and shelfItem, so it depends on an earlier renderView for the same
 * item.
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

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.view.YYConstraintLayout;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Set;

public class BookViewHolderListStyle extends BaseViewHolder {
    private RoundImageView mBookCover;
    private TextView mBookName;
    private ImageView mBookState;
    private ImageView mBookTag;
    private TextView mBookDes;
    private TextView mBookType;
    private ImageView mBookDesPoint1;
    private TextView mBookScore;
    private ImageView mBookRedPacket;
    private AppCompatTextView mBottomLabelTv;

    public BookViewHolderListStyle(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        // Inflates the list-row layout without attaching it to the parent; the RecyclerView
        // attaches it.
        super(inflater.inflate(R.layout.fragment_book_shelf_item_book_ll, parent, false), activity);
    }


    @Override
    public void instantiateUI(View view, Activity activity) {
        super.instantiateUI(view, activity);
        mBookCover = view.findViewById(R.id.iv_cover);
        mBookTag = view.findViewById(R.id.book_state);
        mBookState = view.findViewById(R.id.book_check);
        mBookName = view.findViewById(R.id.book_name);
        mBookDes = view.findViewById(R.id.item_book_state);
        mBookType = view.findViewById(R.id.item_book_type);
        mBookDesPoint1 = view.findViewById(R.id.book_des_point1);
        mBookScore = view.findViewById(R.id.item_book_score);
        mBottomLabelTv = view.findViewById(R.id.bottom_label_tv);
        mBookRedPacket = view.findViewById(R.id.book_cover_ll_red_packet);
    }

    /**
     * Casts the root to YYConstraintLayout and returns its trace, or an empty string when there is
     * no root view.
     */
    public String onViewHolderClick() {
        if (rootView != null) {
            return ((YYConstraintLayout) rootView).getTrace();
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
        // A null item returns before any view is reset, so the row keeps what the previous bind
        // set.
        if (shelfItem == null) {
            return;
        }
        mBookRedPacket.setVisibility(View.GONE);
        // Hidden up front; only the unread branch below can show the label again.
        mBottomLabelTv.setVisibility(View.GONE);

        int isRead = shelfItem.isRead();
        if (isRead == 0) {
            mBookTag.setImageResource(R.drawable.vector_book_recommend);
            mBookTag.setVisibility(View.VISIBLE);

            // Colour 0 hides the label, and 1, 2 and 3 choose purple, blue and red. Other nonzero
            // values show it with its existing background.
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
                    // The list row uses 7dp for text up to four characters and 3dp for longer
                    // text. Empty text keeps the label visible with its old text.
                    if (bottomText.length() <= 4) {
                        mBottomLabelTv.setPadding(DateUtils.dp2px(EvveZaApplication.getContext(), 7f), 0, 0, 0);
                    } else {
                        mBottomLabelTv.setPadding(DateUtils.dp2px(EvveZaApplication.getContext(), 3f), 0, 0, 0);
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

        // This runs after the tag branch, so in check mode the tag is hidden even for recommended
        // or updated books.
        if (showCheck) {
            mBookState.setVisibility(View.VISIBLE);
            if (select) {
                mBookState.setImageResource(R.drawable.vector_book_shelf_sel);
            } else {
                mBookState.setImageResource(R.drawable.vector_book_shelf_nor);
            }

            mBookTag.setVisibility(View.GONE);
        } else {
            mBookState.setVisibility(View.GONE);
        }
        mBookName.setText(shelfItem.getBookName());

        // The recommended set may be null; the check below guards that before calling contains.
        Set<String> latestBook = AppPrefs.getRecommendBooks();
        if (shelfItem.getFullFlag() == 0) {//连载中
            // An unread serial book whose id is in the recommended set gets the plain serial
            // label. Otherwise the row shows update_to plus the latest chapter name, or the serial
            // string when no chapter name exists.
            if (shelfItem.isRead() == 0 && latestBook != null && latestBook.contains("" + shelfItem.getBookId())) {
                mBookDes.setText("连载");
            } else {
                if (TextUtils.isEmpty(shelfItem.getLatestChapterName())) {
                    mBookDes.setText(mBookDes.getContext().getString(R.string.serial));
                } else {
                    mBookDes.setText(mBookDes.getContext().getString(R.string.update_to) + shelfItem.getLatestChapterName());
                }
            }
        } else {//已完结
            mBookDes.setText(mBookDes.getContext().getString(R.string.closed));
        }


        // Starts as isRead(); the unread fallback below lowers it to 0, and this value is stored
        // on the root tag.
        int readStatus = shelfItem.isRead();
        if (shelfItem.isRead() == 0) {
            // For unread books the type line shows getClassifyTag(), or the unread label when the
            // tag is empty.
            if (TextUtils.isEmpty(shelfItem.getClassifyTag())) {
                mBookType.setText("未读");
            } else {
                mBookType.setText(shelfItem.getClassifyTag());
            }

            // The score and its separator dot appear only when both parts are non-empty. For
            // example, readers "9" and unit "k" display "9k".
            if (!TextUtils.isEmpty(shelfItem.getScoreReaders()) && !TextUtils.isEmpty(shelfItem.getUnit())) {
                mBookDesPoint1.setVisibility(View.VISIBLE);
                mBookScore.setVisibility(View.VISIBLE);
                mBookScore.setText(shelfItem.getScoreReaders() + shelfItem.getUnit());
            } else {
                mBookDesPoint1.setVisibility(View.GONE);
                mBookScore.setVisibility(View.GONE);
            }
        } else {
            // The difference of getChapterIndex() and getBookId() decides progress. It is shown
            // when above 1, when getOffsetType() is 2, or when exactly 1 with offset type 1 and a
            // positive display offset. With a difference of 5 and 20 chapters the line reads read
            // 5/20 chapters; every other case falls to unread with readStatus 0.
            int readNum = shelfItem.getChapterIndex() - shelfItem.getBookId();
            if ((shelfItem.getOffsetType() == 1 && readNum == 1 && shelfItem.getDisplayOffset() > 0)|| readNum > 1 || shelfItem.getOffsetType() == 2) {
                mBookDesPoint1.setVisibility(View.GONE);
                mBookScore.setVisibility(View.GONE);

                int chapterCount = shelfItem.getChapterCount();
                String chapter = "已读" + readNum + "章" + "/" + chapterCount + "章";

                mBookType.setText(chapter);
            } else {
                mBookDesPoint1.setVisibility(View.GONE);
                mBookScore.setVisibility(View.GONE);
                mBookType.setText("未读");
                readStatus = 0;
            }
        }

        // Passes the application context, a 0.1f thumbnail factor and default_cover as placeholder
        // to ImageLoader.
        ImageLoader.loadRoundImage(EvveZaApplication.getContext(),
                shelfItem.getBookCover(), mBookCover, 0.1f, R.drawable.default_cover);

        rootView.setOnClickListener(view -> listener.onClickListener(shelfItem, ""));
        rootView.setTag(R.id.bi_shelf_book_read, String.valueOf(readStatus));
        // Returning true consumes the long press so the click listener does not also fire.
        rootView.setOnLongClickListener(v -> {
            listener.onLongClick(shelfItem, "");
            return true;
        });
    }

    /**
     * Each call records source name plus book id in yyViewBookIdMap. Only keys absent from
     * yyViewSourceMap get exposure info set on the root with type "20", and a zero sectionId or id
     * is omitted from the extras.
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
            ((YYConstraintLayout) rootView).setShowBiInfo(source, shelfItem.getBookId(), "20", extras);
        }
    }
}
