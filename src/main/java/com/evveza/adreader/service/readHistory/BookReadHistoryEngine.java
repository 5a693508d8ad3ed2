package com.evveza.adreader.service.readHistory;

import android.content.Context;

import com.evveza.adreader.manager.BookShelfStore;
import com.evveza.adreader.model.BookReadHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The browse history: one entry per book, the most recently read first, kept in BookShelfStore.
 * An engine reads the history when it is created; reload reads it again.
 */
public class BookReadHistoryEngine {
    private final BookShelfStore store;
    private List<BookReadHistoryItem> history = new ArrayList<>();

    public BookReadHistoryEngine(Context context) {
        store = BookShelfStore.getInstance(context);
        reload();
    }

    public void reload() {
        List<BookReadHistoryItem> items = new ArrayList<>();
        store.loadAll(items, BookReadHistoryItem.class);
        history = items;
    }

    /**
     * The entries as last read, most recent first. The list is the engine's own.
     */
    public List<BookReadHistoryItem> getHistory() {
        return history;
    }

    public BookReadHistoryItem getHistoryItem(int bookId) {
        for (BookReadHistoryItem item : history) {
            if (item.getBookId() == bookId) {
                return item;
            }
        }
        return null;
    }

    /**
     * The book read last, or null with an empty history.
     */
    public BookReadHistoryItem getLastReadItem() {
        return history.isEmpty() ? null : history.get(0);
    }

    /**
     * Stores the entry as the book's latest one and moves it to the front. An entry without a
     * reading position takes the earlier entry's, or the book's first chapter.
     */
    public void saveItem(BookReadHistoryItem item) {
        BookReadHistoryItem old = getHistoryItem(item.getBookId());
        if (item.getChapterIndex() <= 0) {
            item.setChapterIndex(old != null ? old.getChapterIndex() : item.getBookId() + 1);
            item.setDisplayOffset(old != null ? old.getDisplayOffset() : 0);
        }
        store.save(item.getBookId(), item);
        if (old != null) {
            history.remove(old);
        }
        history.add(0, item);
    }

    public void deleteHistory(int bookId) {
        store.delete(BookReadHistoryItem.class, bookId);
        BookReadHistoryItem old = getHistoryItem(bookId);
        if (old != null) {
            history.remove(old);
        }
    }
}
