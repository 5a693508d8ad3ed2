package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.List;

/**
 * The recommend strip under the shelf header: up to four books of the recommendation's part 2,
 * each opening its link when tapped.
 */
public class BookShelfYYTTViewHolder extends BaseViewHolder {
    private static final int MAX_BOOKS = 4;
    private LinearLayout bookRow;

    public BookShelfYYTTViewHolder(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(createView(parent.getContext()), activity);
    }

    private static View createView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = BookShelfSectionHeader1.dp(context, 15);
        root.setPadding(padding, BookShelfSectionHeader1.dp(context, 10), padding, BookShelfSectionHeader1.dp(context, 10));
        for (int i = 0; i < MAX_BOOKS; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(cover, new LinearLayout.LayoutParams(BookShelfSectionHeader1.dp(context, 66), BookShelfSectionHeader1.dp(context, 88)));
            TextView name = new TextView(context);
            name.setTextSize(13);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setGravity(Gravity.CENTER);
            cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return root;
    }

    @Override
    public void instantiateUI(View uiRoot, Activity activity) {
        super.instantiateUI(uiRoot, activity);
        bookRow = (LinearLayout) uiRoot;
    }

    @Override
    public void renderView(Object viewRenderObject, boolean isSwipe, boolean isRegHolder, ViewHolderListener viewHolderListener) {
        super.renderView(viewRenderObject, viewHolderListener);
        BookShelfRenderObject object = (BookShelfRenderObject) viewRenderObject;
        List<BookShelfRecommend.BookStrip.StripBook> books = null;
        if (object.bookShelfRecommend != null && object.bookShelfRecommend.getBookStrip() != null) {
            books = object.bookShelfRecommend.getBookStrip().getList();
        }
        idList.clear();
        for (int i = 0; i < MAX_BOOKS; i++) {
            ViewGroup cell = (ViewGroup) bookRow.getChildAt(i);
            if (books == null || i >= books.size()) {
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                continue;
            }
            BookShelfRecommend.BookStrip.StripBook book = books.get(i);
            idList.add(book.getBookId());
            cell.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, book.getBookCover(), (ImageView) cell.getChildAt(0), 0.1f);
            ((TextView) cell.getChildAt(1)).setText(book.getBookName());
            cell.setOnClickListener(v -> ReaderAppUtils.routeUrl(activity, book.getJumpUrl(), book.getBookName(), ""));
        }
    }
}
