package com.evveza.adreader.view.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.view.recycler.RecyclerItemListener;

/**
 * List adapter with optional fixed rows around its content: a header row (layout given to the
 * constructor, 0 for none), a footer row after the content (the constructor's layout, or a line
 * of footer text), each switchable, and an empty row with the empty hint when there is no
 * content. Content rows are made and bound by the subclass. In search
 * mode with highlighting on, each occurrence of the search keyword in a bound row's texts is
 * coloured.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = -1001;
    private static final int TYPE_LOAD_MORE = -1002;
    private static final int TYPE_EMPTY = -1003;
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#EB5050");

    private final int headerLayoutId;
    private final int loadMoreLayoutId;
    private boolean headerEnabled = true;
    private boolean loadMoreEnabled = true;
    private String footerText;
    private boolean footerLoading;

    /**
     * Whom the rows report their taps to; subclasses cast it to their own listener type.
     */
    protected RecyclerItemListener itemListener;

    /**
     * Search mode: the content is a search result.
     */
    protected boolean keywordActive;

    /**
     * Whether the search keyword is coloured in the rows.
     */
    protected boolean highlightKeyword;

    public BaseRecyclerAdapter(int headerLayoutId, int loadMoreLayoutId) {
        this.headerLayoutId = headerLayoutId;
        this.loadMoreLayoutId = loadMoreLayoutId;
    }

    /**
     * The keyword to colour, or null for none.
     */
    protected abstract String getHighlightKeyword();

    /**
     * Text of the empty row, or null to show no empty row.
     */
    protected abstract String getEmptyHint();

    /**
     * Whether the content row at position is a section title, which spans the whole row.
     */
    protected abstract boolean isSectionHeader(int position);

    /**
     * The number of content rows.
     */
    protected abstract int getItemCount(int section);

    /**
     * Binds the content row at position (counted within the content).
     */
    protected abstract void bindViewHolder(VH holder, int section, int position);

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Whether the row at adapter position is the load-more row.
     */
    public abstract boolean isLoadMore(int position);

    /**
     * Whether the row at adapter position closes the list (no more content after it).
     */
    public abstract boolean isFooter(int position);

    public void setHeaderEnabled(boolean enabled) {
        this.headerEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * The footer row's text, with a spinner before it while loading; empty text and no footer
     * layout show no footer row.
     */
    public void setFooterText(String text, boolean loading) {
        this.footerText = text;
        this.footerLoading = loading;
        notifyDataSetChanged();
    }

    public void setSearchMode(boolean searchMode) {
        this.keywordActive = searchMode;
    }

    private boolean hasHeader() {
        return headerEnabled && headerLayoutId != 0;
    }

    private boolean hasLoadMore() {
        return loadMoreEnabled && (loadMoreLayoutId != 0 || !TextUtils.isEmpty(footerText)) && getItemCount(0) > 0;
    }

    private boolean hasEmpty() {
        return getItemCount(0) == 0 && !TextUtils.isEmpty(getEmptyHint());
    }

    @Override
    public int getItemCount() {
        int count = hasEmpty() ? 1 : getItemCount(0);
        if (hasHeader()) {
            count++;
        }
        if (hasLoadMore()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        }
        if (hasLoadMore() && position == getItemCount() - 1) {
            return TYPE_LOAD_MORE;
        }
        if (hasEmpty()) {
            return TYPE_EMPTY;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new FixedHolder(LayoutInflater.from(parent.getContext()).inflate(headerLayoutId, parent, false));
        }
        if (viewType == TYPE_LOAD_MORE && loadMoreLayoutId != 0) {
            return new FixedHolder(LayoutInflater.from(parent.getContext()).inflate(loadMoreLayoutId, parent, false));
        }
        if (viewType == TYPE_LOAD_MORE) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER);
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(0, padding, 0, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progress = new ProgressBar(parent.getContext());
            int size = padding;
            row.addView(progress, new LinearLayout.LayoutParams(size, size));
            TextView text = new TextView(parent.getContext());
            text.setTextColor(Color.parseColor("#999999"));
            text.setPadding(padding / 2, 0, 0, 0);
            row.addView(text);
            return new FixedHolder(row);
        }
        if (viewType == TYPE_EMPTY) {
            TextView hint = new TextView(parent.getContext());
            hint.setGravity(Gravity.CENTER);
            int padding = (int) (40 * parent.getResources().getDisplayMetrics().density);
            hint.setPadding(0, padding, 0, padding);
            hint.setTextColor(Color.parseColor("#999999"));
            hint.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FixedHolder(hint);
        }
        return createItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedHolder) {
            int type = getItemViewType(position);
            if (type == TYPE_EMPTY && holder.itemView instanceof TextView) {
                ((TextView) holder.itemView).setText(getEmptyHint());
            } else if (type == TYPE_LOAD_MORE && loadMoreLayoutId == 0) {
                LinearLayout row = (LinearLayout) holder.itemView;
                row.getChildAt(0).setVisibility(footerLoading ? View.VISIBLE : View.GONE);
                ((TextView) row.getChildAt(1)).setText(footerText);
            }
            return;
        }
        int contentPosition = hasHeader() ? position - 1 : position;
        bindViewHolder((VH) holder, 0, contentPosition);
        if (keywordActive && highlightKeyword) {
            highlight(holder.itemView, getHighlightKeyword());
        }
    }

    private void highlight(View view, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            String plain = text.toString();
            int index = plain.indexOf(keyword);
            if (index < 0) {
                return;
            }
            SpannableString spannable = new SpannableString(text);
            while (index >= 0) {
                spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + keyword.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = plain.indexOf(keyword, index + keyword.length());
            }
            textView.setText(spannable);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                highlight(group.getChildAt(i), keyword);
            }
        }
    }

    /**
     * On a grid, the fixed rows and section titles take the whole row.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == TYPE_HEADER || type == TYPE_LOAD_MORE || type == TYPE_EMPTY) {
                        return grid.getSpanCount();
                    }
                    int contentPosition = hasHeader() ? position - 1 : position;
                    return isSectionHeader(contentPosition) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
