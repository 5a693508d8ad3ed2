package com.evveza.adreader.ui.listlevelpage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.bean.rankList.RankListBean;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of a section's full list, one per row, with a footer once the list has ended or a
 * page failed. Each book row keeps its book id in idList for the exposure pass.
 */
public class RankListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_BOOK = 0;
    private static final int TYPE_FOOT = 1;

    private final Activity activity;
    private final String source;
    private final List<RankListBean> books = new ArrayList<>();
    private boolean end;
    private boolean loadFailed;

    public RankListAdapter(Activity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    /**
     * Shows the given books; the list is copied.
     */
    public void setData(List<RankListBean> list) {
        books.clear();
        if (list != null) {
            books.addAll(list);
        }
        notifyDataSetChanged();
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
        notifyDataSetChanged();
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return !books.isEmpty() && (end || loadFailed);
    }

    @Override
    public int getItemCount() {
        return books.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < books.size() ? TYPE_BOOK : TYPE_FOOT;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            // Every row spans the whole grid.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return grid.getSpanCount();
                }
            });
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            TextView text = new TextView(parent.getContext());
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(parent.getContext(), 44)));
            text.setGravity(Gravity.CENTER);
            text.setTextSize(13);
            text.setTextColor(Color.parseColor("#999999"));
            return new BaseViewHolder(text, activity);
        }
        return new BookHolder(createBookView(parent.getContext()), activity);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof BookHolder) {
            ((BookHolder) holder).bind(books.get(position));
        } else {
            ((TextView) holder.itemView).setText(loadFailed ? "加载失败" : "没有更多了");
        }
    }

    private void openBook(RankListBean book) {
        String trace = StatisticsManager.getInstance().buildTrace(source, "33-14-1", String.valueOf(book.bookId));
        if (!TextUtils.isEmpty(book.jumpUrl)) {
            ReaderAppUtils.routeUrl(activity, book.jumpUrl, book.bookName, trace);
        } else {
            BookDetailActivity.startFromUri(activity, "evveza://bookStore/bookDetail?" + BookDetailActivity.BOOK_ID_KEY + "=" + book.bookId, trace);
        }
    }

    private static View createBookView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = dp(context, 16);
        root.setPadding(padding, dp(context, 8), padding, dp(context, 8));
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(cover, new LinearLayout.LayoutParams(dp(context, 66), dp(context, 88)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(context, 12), 0, 0, 0);
        TextView name = new TextView(context);
        name.setTextSize(16);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(name);
        TextView intro = new TextView(context);
        intro.setTextSize(13);
        intro.setMaxLines(2);
        intro.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(intro);
        TextView info = new TextView(context);
        info.setTextSize(12);
        info.setTextColor(Color.parseColor("#999999"));
        texts.addView(info);
        root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return root;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    class BookHolder extends BaseViewHolder {
        private ImageView cover;
        private TextView name;
        private TextView intro;
        private TextView info;

        BookHolder(@NonNull View itemView, Activity activity) {
            super(itemView, activity);
        }

        @Override
        public void instantiateUI(View uiRoot, Activity activity) {
            super.instantiateUI(uiRoot, activity);
            ViewGroup root = (ViewGroup) uiRoot;
            cover = (ImageView) root.getChildAt(0);
            ViewGroup texts = (ViewGroup) root.getChildAt(1);
            name = (TextView) texts.getChildAt(0);
            intro = (TextView) texts.getChildAt(1);
            info = (TextView) texts.getChildAt(2);
        }

        void bind(RankListBean book) {
            idList.clear();
            idList.add(book.bookId);
            name.setText(book.bookName);
            intro.setText(book.intro);
            String author = book.authorName == null ? "" : book.authorName;
            String classify = book.classifySecondName == null ? "" : book.classifySecondName;
            info.setText(TextUtils.isEmpty(classify) ? author : author + " · " + classify);
            ImageLoader.loadImage(itemView.getContext(), book.bookPic, cover, 0.1f);
            itemView.setOnClickListener(v -> openBook(book));
        }
    }
}
