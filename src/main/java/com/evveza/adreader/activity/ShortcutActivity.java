package com.evveza.adreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.ReaderState;
import com.google.gson.Gson;

/**
 * Entry of the launcher shortcuts and the desktop widget. It hands the shortcut type on to the
 * main screen, which opens the page it names; for the reading shortcuts (3 continue reading, 5 the
 * widget's book) it adds the book to open. Types 4 and 5 come from the widget.
 */
public class ShortcutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent source = getIntent();
        int type = source.getIntExtra("shortcut_bundle_type", -1);
        Intent intent = new Intent(this, MainActivity.class);
        if (source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        if (type == 4 || type == 5) {
            ReaderState.getInstance().setFlag(true);
        }
        if (type == 3) {
            putLastBook(intent);
        } else if (type == 5) {
            intent.putExtra(ReadActivity.KEY_BOOK_ID, source.getStringExtra("key_book_id"));
            intent.putExtra(ReadActivity.KEY_CHAPTER_ID, source.getStringExtra("key_chapter_id"));
            String bookId = source.getStringExtra("key_book_id");
            if (!TextUtils.isEmpty(bookId) && TextUtils.isDigitsOnly(bookId)
                    && !BookShelfManager.getInstance().containsBook(Integer.parseInt(bookId))) {
                putLastBook(intent);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The book read last. One that is not on the shelf is held again as a temporary book, opened
     * at the offset it was left at.
     */
    private void putLastBook(Intent intent) {
        String bookId = ReaderState.getInstance().getLastBookId();
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        intent.putExtra(ReadActivity.KEY_BOOK_ID, bookId);
        if (ReaderState.getInstance().isLastBookInShelf()) {
            return;
        }
        String json = ReaderAppUtils.getDefaultString("shortcut_last_book", "");
        BookShelfItem last = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, BookShelfItem.class);
        if (last == null || !bookId.equals(String.valueOf(last.getBookId()))) {
            return;
        }
        BookInfo info = new BookInfo();
        info.setSiteBookID(last.getBookId());
        info.setName(last.getBookName());
        info.setImageUrl(last.getBookCover());
        info.setAuthor(last.getAuthor());
        info.setCopyrightName(last.getCopyrightName());
        info.setSource(last.getSource());
        info.setTips(last.getTips());
        info.setChapterCount(last.getChapterCount());
        BookShelfManager.getInstance().addBook(info, last.getChapterIndex(), ReaderState.getInstance().getLastBookOffset(), false, false, false);
        intent.putExtra(ReadActivity.KEY_BOOK_TMP, "true");
        intent.putExtra("shortcut_last_book_Offset", ReaderState.getInstance().getLastBookOffset());
    }
}
