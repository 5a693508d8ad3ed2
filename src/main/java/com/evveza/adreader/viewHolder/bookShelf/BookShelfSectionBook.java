package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.main.bookshelf.section.BookShelfBook;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * A book of a shelf section: its place in the section, cover, name and intro. A tap opens the
 * book's detail page.
 */
public class BookShelfSectionBook extends BaseViewHolder {
    private TextView indexText;
    private ImageView coverImage;
    private TextView nameText;
    private TextView introText;

    public BookShelfSectionBook(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(createView(parent.getContext()), activity);
    }

    private static View createView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = BookShelfSectionHeader1.dp(context, 20);
        root.setPadding(padding, BookShelfSectionHeader1.dp(context, 8), padding, BookShelfSectionHeader1.dp(context, 8));

        TextView index = new TextView(context);
        index.setTextSize(16);
        index.setTypeface(Typeface.DEFAULT_BOLD);
        index.setGravity(Gravity.CENTER);
        root.addView(index, new LinearLayout.LayoutParams(BookShelfSectionHeader1.dp(context, 28), ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(cover, new LinearLayout.LayoutParams(BookShelfSectionHeader1.dp(context, 54), BookShelfSectionHeader1.dp(context, 72)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(BookShelfSectionHeader1.dp(context, 12), 0, 0, 0);
        TextView name = new TextView(context);
        name.setTextSize(16);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(name);
        TextView intro = new TextView(context);
        intro.setTextSize(13);
        intro.setMaxLines(2);
        intro.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(intro);
        root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return root;
    }

    @Override
    public void instantiateUI(View uiRoot, Activity activity) {
        super.instantiateUI(uiRoot, activity);
        ViewGroup root = (ViewGroup) uiRoot;
        indexText = (TextView) root.getChildAt(0);
        coverImage = (ImageView) root.getChildAt(1);
        ViewGroup texts = (ViewGroup) root.getChildAt(2);
        nameText = (TextView) texts.getChildAt(0);
        introText = (TextView) texts.getChildAt(1);
    }

    @Override
    public void renderView(Object viewRenderObject, boolean isSwipe, boolean isRegHolder, ViewHolderListener viewHolderListener) {
        super.renderView(viewRenderObject, viewHolderListener);
        BookShelfRenderObject object = (BookShelfRenderObject) viewRenderObject;
        BookShelfBook book = object.bookBean;
        if (book == null) {
            return;
        }
        indexText.setText(String.valueOf(object.bookIndex));
        nameText.setText(book.bookName);
        introText.setText(TextUtils.isEmpty(book.recommend) ? book.intro : book.recommend);
        ImageLoader.loadImage(activity, book.bookPic, coverImage, 0.1f);
        idList.clear();
        if (book.bookId != null) {
            idList.add(book.bookId);
        }
        rootView.setOnClickListener(v -> {
            if (book.bookId != null) {
                BookDetailActivity.startFromUri(activity, "evveza://bookStore/bookDetail?" + BookDetailActivity.BOOK_ID_KEY + "=" + book.bookId, "20");
            }
        });
    }
}
