package com.evveza.adreader.ui.classify.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;
import com.evveza.adreader.ui.classify.ClassifyItemListener;
import com.evveza.adreader.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The classify result list: a header row with the page's tip text, the books, and an optional
 * footer text. The header is always there, so an empty list has one item. A footer shown as an
 * error asks the listener for more when tapped.
 */
public class ClassifyHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_BOOK = 1;
    private static final int TYPE_FOOT = 2;

    private final int headLayoutId;
    private final int headTextId;
    private final String head;
    private final ClassifyItemListener listener;
    private final List<BookVaultConditionSearchDataBean> books = new ArrayList<>();
    /**
     * Book ids already reported as shown.
     */
    private final Set<Integer> shownIds = new HashSet<>();
    private String footerText;
    private boolean footerIsError;

    public ClassifyHeadAdapter(int headLayoutId, int headTextId, boolean finish, String head, ClassifyItemListener listener) {
        this.headLayoutId = headLayoutId;
        this.headTextId = headTextId;
        this.head = head;
        this.listener = listener;
    }

    public void setDatas(List<BookVaultConditionSearchDataBean> list) {
        books.clear();
        shownIds.clear();
        footerText = null;
        if (list != null) {
            books.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addDatas(List<BookVaultConditionSearchDataBean> list) {
        footerText = null;
        if (list != null) {
            books.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows text at the end of the list; an error footer retries when tapped.
     */
    public void showFooterText(String text, boolean isError) {
        footerText = text;
        footerIsError = isError;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 1 + books.size() + (footerText == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        if (position <= books.size()) {
            return TYPE_BOOK;
        }
        return TYPE_FOOT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == TYPE_HEAD) {
            return new HeadHolder(LayoutInflater.from(context).inflate(headLayoutId, parent, false));
        }
        if (viewType == TYPE_FOOT) {
            TextView text = new TextView(context);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 44)));
            text.setGravity(Gravity.CENTER);
            text.setTextSize(13);
            text.setTextColor(Color.parseColor("#999999"));
            return new FootHolder(text);
        }
        return new BookHolder(createBookView(context));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder) {
            TextView headText = holder.itemView.findViewById(headTextId);
            boolean showHead = !TextUtils.isEmpty(head);
            holder.itemView.setVisibility(showHead ? View.VISIBLE : View.GONE);
            if (headText != null) {
                headText.setText(head);
            }
        } else if (holder instanceof FootHolder) {
            TextView text = (TextView) holder.itemView;
            text.setText(footerText);
            text.setOnClickListener(footerIsError ? v -> {
                footerText = null;
                notifyDataSetChanged();
                listener.onMoreClick();
            } : null);
        } else {
            BookVaultConditionSearchDataBean book = books.get(position - 1);
            ((BookHolder) holder).bind(book);
            holder.itemView.setOnClickListener(v -> listener.onItemClick(book));
            if (shownIds.add(book.getId())) {
                listener.onItemShow(book);
            }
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

    static class HeadHolder extends RecyclerView.ViewHolder {
        HeadHolder(View itemView) {
            super(itemView);
        }
    }

    static class FootHolder extends RecyclerView.ViewHolder {
        FootHolder(View itemView) {
            super(itemView);
        }
    }

    static class BookHolder extends RecyclerView.ViewHolder {
        private final ImageView cover;
        private final TextView name;
        private final TextView intro;
        private final TextView info;

        BookHolder(View itemView) {
            super(itemView);
            ViewGroup root = (ViewGroup) itemView;
            cover = (ImageView) root.getChildAt(0);
            ViewGroup texts = (ViewGroup) root.getChildAt(1);
            name = (TextView) texts.getChildAt(0);
            intro = (TextView) texts.getChildAt(1);
            info = (TextView) texts.getChildAt(2);
        }

        void bind(BookVaultConditionSearchDataBean book) {
            name.setText(book.getBookName());
            intro.setText(book.getIntro());
            String author = book.getAuthorName() == null ? "" : book.getAuthorName();
            String classify = book.getClassifySecondName() == null ? "" : book.getClassifySecondName();
            info.setText(TextUtils.isEmpty(classify) ? author : author + " · " + classify);
            ImageLoader.loadImage(itemView.getContext(), book.getBookPic(), cover, 0.1f);
        }
    }
}
