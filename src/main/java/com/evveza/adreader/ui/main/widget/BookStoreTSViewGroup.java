package com.evveza.adreader.ui.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.util.ImageLoader;

import java.util.List;

/**
 * The books of a shelf recommend dialog. Style 2 with at least three books shows the first three
 * side by side; otherwise the first book is shown alone with its intro. Each book offers reading,
 * adding to the shelf and closing.
 */
public class BookStoreTSViewGroup extends LinearLayout {
    private BookItemListener bookItemListener;

    public BookStoreTSViewGroup(Context context) {
        this(context, null);
    }

    public BookStoreTSViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setBookItemListener(BookItemListener bookItemListener) {
        this.bookItemListener = bookItemListener;
    }

    public void setData(List<BookShelfRecommend.RecommendDialog.DialogItem> list) {
        removeAllViews();
        if (list == null || list.isEmpty()) {
            return;
        }
        int style = list.get(0).getStyle();
        if (style == 2 && list.size() >= 3) {
            for (int i = 0; i < 3; i++) {
                addView(createCell(list.get(i), style, false), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        } else {
            addView(createCell(list.get(0), style, true), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private LinearLayout createCell(BookShelfRecommend.RecommendDialog.DialogItem book, int style, boolean withIntro) {
        Context context = getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(dp(6), dp(6), dp(6), dp(6));

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(16);
        close.setTextColor(Color.parseColor("#999999"));
        close.setOnClickListener(v -> {
            if (bookItemListener != null) {
                bookItemListener.onItemCloseClick(book, style);
            }
        });
        LayoutParams closeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        cell.addView(close, closeParams);

        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(context, book.getBookCover(), cover, 0.1f);
        cover.setOnClickListener(v -> {
            if (bookItemListener != null) {
                bookItemListener.onReadClick(book, style);
            }
        });
        cell.addView(cover, new LayoutParams(dp(78), dp(104)));

        TextView name = new TextView(context);
        name.setText(book.getBookName());
        name.setTextSize(14);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setGravity(Gravity.CENTER);
        cell.addView(name, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (withIntro && !TextUtils.isEmpty(book.getIntro())) {
            TextView intro = new TextView(context);
            intro.setText(book.getIntro());
            intro.setTextSize(12);
            intro.setMaxLines(3);
            intro.setEllipsize(TextUtils.TruncateAt.END);
            cell.addView(intro, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView read = new TextView(context);
        read.setText("立即阅读");
        read.setTextSize(13);
        read.setTextColor(Color.WHITE);
        read.setBackgroundColor(Color.parseColor("#FD454A"));
        read.setGravity(Gravity.CENTER);
        read.setPadding(dp(8), dp(4), dp(8), dp(4));
        read.setOnClickListener(v -> {
            if (bookItemListener != null) {
                bookItemListener.onReadClick(book, style);
            }
        });
        cell.addView(read, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView add = new TextView(context);
        add.setText("加入书架");
        add.setTextSize(13);
        add.setTextColor(Color.parseColor("#FD454A"));
        add.setGravity(Gravity.CENTER);
        add.setPadding(dp(8), dp(4), dp(8), dp(4));
        add.setOnClickListener(v -> {
            if (bookItemListener != null) {
                bookItemListener.onAddShelfClick(book, style);
            }
        });
        cell.addView(add, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface BookItemListener {
        void onReadClick(BookShelfRecommend.RecommendDialog.DialogItem book, int styleType);

        void onAddShelfClick(BookShelfRecommend.RecommendDialog.DialogItem book, int styleType);

        void onItemCloseClick(BookShelfRecommend.RecommendDialog.DialogItem book, int styleType);
    }
}
