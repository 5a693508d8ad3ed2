/*
 * Shows local read-history items as rows of a single header-less section in a RecyclerView built
 * on BaseRecyclerAdapter. setData stores the history list and indexes shelf items by book id.
 * Binding uses that index to pick each row's button ("去阅读" when shelved, "加书架" otherwise) and its
 * progress or author text. setSelection switches rows to a select mode with a check icon instead
 * of the button, but does not redraw, so callers must refresh the list afterwards. Click listeners
 * read the row's item from the view tag set during binding.
 */
package com.evveza.adreader.ui.readhistory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.evveza.adreader.R;
import com.evveza.adreader.model.BookReadHistoryItem;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.readhistory.HistoryItemListener;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.view.adapter.BaseRecyclerAdapter;
import com.evveza.common.ClickUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowseHistoryAdapter extends BaseRecyclerAdapter<BrowseHistoryAdapter.HistoryViewHolder> {
    /**
     * Ids of selected books, held by reference as passed to setSelection; null counts as nothing
     * selected.
     */
    private List<Integer> selectedIds;
    /**
     * Only read by setData to rebuild shelfBookMap.
     */
    private List<BookShelfItem> shelfItems;
    /**
     * Book id to shelf item, rebuilt on each setData; with duplicate ids the later item wins.
     */
    private final Map<Integer, BookShelfItem> shelfBookMap = new HashMap<>();
    /**
     * Row order for binding; a null list gives zero rows.
     */
    List<BookReadHistoryItem> historyItems;
    private boolean selectMode = false;

    private String keyword;
    private final Context context;
    protected HistoryItemListener listener;


    public BrowseHistoryAdapter(Context context, HistoryItemListener historyItemListener) {
        super(0, 0);
        this.context = context;
        this.listener = historyItemListener;
        setHeaderEnabled(false);
    }

    @Override
    protected String getHighlightKeyword() {
        // Returns the keyword only while the inherited keywordActive flag is set, otherwise null.
        return keywordActive ? keyword : null;
    }

    /**
     * Enters search mode, stores the keyword, records isActive in the inherited highlightKeyword
     * flag and redraws every row; setData leaves search mode again.
     */
    public void setKeyword(String keyword, boolean isActive) {
        setSearchMode(true);
        this.keyword = keyword;
        this.highlightKeyword = isActive;
        this.notifyDataSetChanged();
    }

    @Override
    protected String getEmptyHint() {
        return null;
    }

    @Override
    protected boolean isSectionHeader(int position) {
        return false;
    }

    @Override
    protected int getItemCount(int section) {
        if (this.historyItems == null) {
            return 0;
        } else {
            return historyItems.size();
        }
    }

    /**
     * The third parameter is used as the row's index into historyItems. The early return leaves a
     * recycled holder showing whatever it last displayed.
     */
    @Override
    protected void bindViewHolder(HistoryViewHolder holder, int section, int mode) {
        try {
            if (historyItems == null || historyItems.size() == 0 || holder == null || shelfBookMap == null) {
                return;
            }
            int pos = mode;
            BookReadHistoryItem item = historyItems.get(pos);
            // The click listeners read this tag, so it must be set for each bind to report the
            // current item.
            holder.itemView.setTag(item);
            // bookIds always ends up holding just this row's book id.
            holder.bookIds.clear();
            holder.bookIds.add(item.getBookId());

            if (selectMode) {
                holder.actionButton.setVisibility(View.GONE);
                holder.selectIcon.setVisibility(View.VISIBLE);
                // In select mode the "on shelf" tag appears only for books present in
                // shelfBookMap.
                if (shelfBookMap.containsKey(item.getBookId())) {
                    holder.shelfTag.setVisibility(View.VISIBLE);
                } else {
                    holder.shelfTag.setVisibility(View.GONE);
                }
                // A null selectedIds list shows every row as unselected.
                if (selectedIds != null && selectedIds.contains(item.getBookId())) {
                    holder.selectIcon.setImageResource(R.drawable.read_history_selected);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.read_history_nomal);
                }

            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.selectIcon.setVisibility(View.GONE);
                holder.shelfTag.setVisibility(View.GONE);
                // The button's text and colours depend on whether the book is already on the
                // shelf.
                if (shelfBookMap.containsKey(item.getBookId())) {
                    holder.actionButton.setBackgroundResource(R.drawable.shape_stroke_999999_15);
                    holder.actionButton.setText("去阅读");
                    holder.actionButton.setTextColor(context.getResources().getColor(R.color.color_ff444444));

                } else {
                    holder.actionButton.setBackgroundResource(R.drawable.bg_red_line_button_15);
                    holder.actionButton.setText("加书架");
                    holder.actionButton.setTextColor(context.getResources().getColor(R.color.color_EB5050));
                }
            }
            // Shelved books show progress, while others show the author.
            if (shelfBookMap.containsKey(item.getBookId())) {
                // Progress is chapterIndex minus bookId against chapterCount. For example,
                // chapterIndex 1005 and bookId 1000 give "5" and the chapter count in
                // placeholders_info6; a difference of zero or less shows "未读".
                if (item.getChapterIndex() <= item.getBookId()) {
                    holder.authorView.setText("未读");
                } else {
                    holder.authorView.setText(context.getString(R.string.placeholders_info6, "" + (item.getChapterIndex() - item.getBookId()), "" + (item.getChapterCount())));
                }
            } else {
                holder.authorView.setText(item.getAuthor());
            }

            holder.nameView.setText(item.getBookName());
            ImageLoader.loadImage(context, item.getBookCover(), holder.coverView, 0.1f);
            // Cleared first so that, if parsing below throws, the row shows no time rather than a
            // recycled one.
            holder.stateView.setText("");
            // lastReadTime must be a millisecond count in string form; a non-numeric or null value
            // throws into the catch below.
            holder.stateView.setText(TimeUtils.millis2String(Long.parseLong(item.getLastReadTime())));
        } catch (Exception e) {
            // Any failure while binding is printed and the row stays partly bound.
            e.printStackTrace();
        }
    }

    @Override
    protected HistoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_history_list_item, parent, false);
        return new HistoryViewHolder(v);
    }

    /**
     * This adapter produces no load-more or footer rows.
     */
    @Override
    public boolean isLoadMore(int position) {
        return false;
    }

    @Override
    public boolean isFooter(int position) {
        return false;
    }

    /**
     * Replaces both lists by reference, rebuilds the shelf index, leaves search mode and redraws.
     * Null or empty shelf items leave the index empty, so every row offers "加书架".
     */
    public void setData(List<BookShelfItem> shelfItems, List<BookReadHistoryItem> historyItems) {
        this.historyItems = historyItems;
        this.shelfItems = shelfItems;

        shelfBookMap.clear();
        if (shelfItems != null && shelfItems.size() > 0) {
            for (int i = 0; i < shelfItems.size(); i++) {
                BookShelfItem item = shelfItems.get(i);
                shelfBookMap.put(item.getBookId(), item);
            }
        }
        setSearchMode(false);
        notifyDataSetChanged();

    }

    /**
     * Stores the selection and mode without redrawing; rows change only on the next bind.
     */
    public void setSelection(List<Integer> selectedIds, boolean selectMode) {
        this.selectedIds = selectedIds;
        this.selectMode = selectMode;
    }


    /**
     * Listeners are attached once per holder and only if a listener was given at adapter
     * construction. Because they read the tag at click time, a recycled holder reports its current
     * item.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public List<Integer> bookIds = new ArrayList<>();

        TextView nameView, authorView, stateView;

        Button actionButton;
        RoundImageView coverView;

        ImageView selectIcon;

        ImageView markIcon;

        TextView shelfTag;

        public HistoryViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_book_name);
            authorView = view.findViewById(R.id.tv_book_author);
            stateView = view.findViewById(R.id.tv_book_read_state);
            actionButton = view.findViewById(R.id.button);
            coverView = view.findViewById(R.id.iv_cover);
            selectIcon = view.findViewById(R.id.iv_select_icon);
            shelfTag = view.findViewById(R.id.tv_already_on_bookshelf);
            markIcon = view.findViewById(R.id.iv_tag);
            if (listener != null) {
                view.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> {
                    Object tag = view.getTag();
                    if (tag instanceof BookReadHistoryItem) {
                        listener.onItemClick((BookReadHistoryItem) tag);
                    }
                }));
            }
            if (listener != null) {
                // Returning true consumes the long press, so the view does not report a click on
                // release. The listener's boolean is ignored.
                view.setOnLongClickListener(v -> {
                    Object tag = view.getTag();
                    if (tag instanceof BookReadHistoryItem) {
                        listener.onItemLongClick((BookReadHistoryItem) tag);
                    }
                    return true;
                });
            }
            if (listener != null) {
                // The button reads the tag from the row view, not from itself.
                actionButton.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> {
                    Object tag = view.getTag();
                    if (tag instanceof BookReadHistoryItem) {
                        listener.onButtonClick((BookReadHistoryItem) tag);
                    }
                }));
            }
        }


    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only grid layouts are adjusted; every position gets a span size of 12.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 12;
                }
            });
        }
    }
}
