package com.evveza.adreader.ui.readhistory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.readhistory.CloudShelfItemListener;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RoundImageView;
import com.evveza.adreader.view.adapter.BaseRecyclerAdapter;
import com.evveza.common.ClickUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows cloud bookshelf entries as rows of one header-less section, with paging support. setData
 * replaces the rows and rebuilds a book-id index of shelf items that decides each row's button
 * label and "on shelf" tag. appendData adds later pages to the same list and keeps the existing
 * index. setSelection switches to select mode without redrawing, and click listeners read the
 * row's bean from the view tag set during binding.
 */
public class CloudShelfAdapter extends BaseRecyclerAdapter<CloudShelfAdapter.CloudShelfViewHolder> {
    /**
     * Ids of selected books, held by reference. It must be non-null before rows are bound in
     * select mode.
     */
    private List<Integer> selectedIds;
    /**
     * Replaced by both setData and appendData, but only setData turns it into shelfBookMap.
     */
    private List<BookShelfItem> shelfItems;
    /**
     * Book id to shelf item, rebuilt only in setData; with duplicate ids the later item wins.
     */
    private final Map<Integer, BookShelfItem> shelfBookMap = new HashMap<>();
    /**
     * Row list; appendData adds later pages into this same list object.
     */
    List<QueryCloudyShelfBean.ListBean> cloudItems;
    private boolean selectMode = false;
    private final Context context;
    protected CloudShelfItemListener listener;
    private String keyword;

    public CloudShelfAdapter(Context context, CloudShelfItemListener historyItemListener) {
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
     * flag and redraws; setData or a non-empty appendData leaves search mode.
     */
    public void setKeyword(String keyword, boolean isActive) {
        setSearchMode(true);
        this.keyword = keyword;
        this.highlightKeyword = isActive;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live row list, not a copy.
     */
    public List<QueryCloudyShelfBean.ListBean> getCloudItems() {
        return cloudItems;
    }

    /**
     * Adds one page of rows: a setData page of 20 followed by an append of 20 gives 40 rows. The
     * shelf list is replaced, but shelfBookMap keeps the index from the last setData.
     */
    public void appendData(List<BookShelfItem> list, List<QueryCloudyShelfBean.ListBean> listBeans) {
        this.shelfItems = list;
        // A null or empty page changes no rows and triggers no redraw.
        if (listBeans != null && listBeans.size() != 0) {
            // With no rows yet, the page list itself is adopted, so later appends add into the
            // caller's list.
            if (cloudItems == null) {
                this.cloudItems = listBeans;
            } else {
                cloudItems.addAll(listBeans);
            }
            setSearchMode(false);
            notifyDataSetChanged();
        }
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
        // The row count is the cloud list size, or 0 when it is null.
        if (this.cloudItems == null) {
            return 0;
        } else {
            return cloudItems.size();
        }
    }

    /**
     * The third parameter is used as the row index. The early return leaves a recycled holder
     * showing its previous row.
     */
    @Override
    protected void bindViewHolder(CloudShelfViewHolder holder, int section, int mode) {
        try {

            if (cloudItems == null || cloudItems.size() == 0 || holder == null || shelfBookMap == null) {
                return;
            }
            int pos = mode;
            QueryCloudyShelfBean.ListBean item = cloudItems.get(pos);
            // The click listeners read this tag to find the bean for the tapped row.
            holder.itemView.setTag(item);

            // bookIds always ends up holding just this row's book id.
            holder.bookIds.clear();
            holder.bookIds.add(item.getBookId());

            if (selectMode) {
                holder.actionButton.setVisibility(View.GONE);
                holder.selectIcon.setVisibility(View.VISIBLE);
                // In select mode the "on shelf" tag appears only for books in shelfBookMap.
                if (shelfBookMap.containsKey(item.getBookId())) {
                    holder.shelfTag.setVisibility(View.VISIBLE);
                } else {
                    holder.shelfTag.setVisibility(View.GONE);
                }
                // No null check here: a null selectedIds throws into the catch below and leaves
                // the row partly bound.
                if (selectedIds.contains(item.getBookId())) {
                    holder.selectIcon.setImageResource(R.drawable.read_history_selected);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.read_history_nomal);
                }
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.selectIcon.setVisibility(View.GONE);
                holder.shelfTag.setVisibility(View.GONE);
                // Shelved books get "去阅读" in grey, and others get "加书架" in red.
                if (shelfBookMap.containsKey(item.getBookId())) {
                    holder.actionButton.setBackgroundResource(R.drawable.shape_stroke_999999_15);
                    holder.actionButton.setText("去阅读");
                    holder.actionButton.setTextColor(context.getResources().getColor(R.color.color_999999));

                } else {
                    holder.actionButton.setBackgroundResource(R.drawable.bg_red_line_button_15);
                    holder.actionButton.setText("加书架");
                    holder.actionButton.setTextColor(context.getResources().getColor(R.color.color_EB5050));
                }
            }

            // Progress is chapterId minus bookId against chapterCount. For example, chapterId 1203
            // and bookId 1200 give "3" and the chapter count; zero or less shows "未读".
            if (item.getChapterId() <= item.getBookId()) {
                holder.stateView.setText("未读");
            } else {
                holder.stateView.setText(context.getString(R.string.placeholders_info6, "" + (item.getChapterId() - item.getBookId()), "" + (item.getChapterCount())));
            }

            holder.nameView.setText(item.getBookName());
            // Unlike the history list, the author is shown for every row.
            holder.authorView.setText(item.getAuthorName());
            ImageLoader.loadImage(context, item.getBookCover(), holder.coverView, 0.1f);
            // Any non-empty icon URL shows a fixed bundled drawable; the URL itself is not loaded.
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                holder.markIcon.setVisibility(View.VISIBLE);
                holder.markIcon.setImageResource(R.drawable.vector_book_mark_original);
            } else {
                holder.markIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Failures while binding are printed and swallowed.
            e.printStackTrace();
        }
    }

    @Override
    protected CloudShelfViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the history list.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_history_list_item, parent, false);
        return new CloudShelfViewHolder(v);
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
     * Null shelf items make every row offer "加书架".
     */
    public void setData(List<BookShelfItem> list, List<QueryCloudyShelfBean.ListBean> listBeans) {
        this.cloudItems = listBeans;
        this.shelfItems = list;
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
     * Stores the selection and mode without redrawing; callers must refresh the list to see the
     * change.
     */
    public void setSelection(List<Integer> selectedIds, boolean selectMode) {
        this.selectedIds = selectedIds;
        this.selectMode = selectMode;
    }

    /**
     * Listeners are attached once per holder, only if a listener was given at adapter
     * construction, and read the tag at click time so recycled holders report their current bean.
     */
    public class CloudShelfViewHolder extends RecyclerView.ViewHolder {
        public List<Integer> bookIds = new ArrayList<>();
        TextView nameView, authorView, stateView;

        Button actionButton;
        RoundImageView coverView;
        ImageView selectIcon;
        TextView shelfTag;
        ImageView markIcon;

        public CloudShelfViewHolder(View view) {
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
                    if (tag instanceof QueryCloudyShelfBean.ListBean) {
                        listener.onItemClick((QueryCloudyShelfBean.ListBean) tag);
                    }
                }));
            }
            if (listener != null) {
                // Returning true consumes the long press, so the view does not report a click on
                // release. The listener's boolean is ignored.
                view.setOnLongClickListener(v -> {
                    Object tag = view.getTag();
                    if (tag instanceof QueryCloudyShelfBean.ListBean) {
                        listener.onItemLongClick((QueryCloudyShelfBean.ListBean) tag);
                    }
                    return true;
                });
            }
            if (listener != null) {
                // The button reads the tag from the row view, not from itself.
                actionButton.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> {
                    Object tag = view.getTag();
                    if (tag instanceof QueryCloudyShelfBean.ListBean) {
                        listener.onButtonClick((QueryCloudyShelfBean.ListBean) tag);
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
