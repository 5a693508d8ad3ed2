package com.evveza.adreader.service.readwords;

import android.content.Context;

import com.evveza.adreader.manager.BookShelfStore;
import com.evveza.adreader.model.BookReadWords;

/**
 * 每本书累计阅读的字数，一本书一条记录，存在 BookShelfStore 里。
 */
public class BookReadWordsEngine {
    private final BookShelfStore store;

    public BookReadWordsEngine(Context context) {
        store = BookShelfStore.getInstance(context);
    }

    /**
     * 这本书已读的字数，没有记录时为 0
     */
    public int getReadWords(int bookId) {
        BookReadWords item = store.query(BookReadWords.class, bookId);
        return item == null ? 0 : item.getWords();
    }

    /**
     * 保存这本书的累计字数，替换之前的记录
     */
    public void saveReadWords(BookReadWords item) {
        store.save(item.getBookId(), item);
    }
}
