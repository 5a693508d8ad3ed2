package com.evveza.adreader.business.engine;

import android.content.Context;

import com.evveza.adreader.manager.BookShelfStore;
import com.evveza.adreader.model.BookMarkItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 一本书的书签，存在本地书库里（每本书一条记录），新加的排在前面。
 * 书签记的是页首在章节文本中的位置；一页覆盖 start..end，书签位置落在其中就算这一页有书签。
 */
public class MarkEngine {
    private final int bookId;
    private final List<BookMarkItem> marks = new ArrayList<>();

    /**
     * 书库里一本书的书签列表
     */
    static class BookMarkList {
        List<BookMarkItem> marks;
    }

    public MarkEngine(Context context, int bookId) {
        this.bookId = bookId;
        load(context);
    }

    private synchronized void load(Context context) {
        marks.clear();
        BookMarkList saved = BookShelfStore.getInstance(context).query(BookMarkList.class, bookId);
        if (saved != null && saved.marks != null) {
            marks.addAll(saved.marks);
        }
    }

    private void save(Context context) {
        BookMarkList list = new BookMarkList();
        list.marks = new ArrayList<>(marks);
        BookShelfStore.getInstance(context).save(bookId, list);
    }

    /**
     * @param percent        页末在章节中的位置，万分比
     * @param start          页首在章节文本中的位置
     * @param end            页末在章节文本中的位置
     * @param firstLineStart 页面第一行的位置
     */
    public synchronized void add(Context context, String chapterName, String content, int chapterIndex, int percent, int start, int end, int firstLineStart) {
        BookMarkItem item = new BookMarkItem();
        item.setBookId(bookId);
        item.setChapterIndex(chapterIndex);
        item.setDisplayOffset(start);
        item.setChapterName(chapterName);
        item.setContent(content);
        item.setCreateTime(System.currentTimeMillis());
        marks.add(0, item);
        save(context);
    }

    public synchronized void delete(Context context, int chapterIndex, int start, int end) {
        Iterator<BookMarkItem> it = marks.iterator();
        boolean removed = false;
        while (it.hasNext()) {
            BookMarkItem item = it.next();
            if (item.getChapterIndex() == chapterIndex && item.getDisplayOffset() >= start && item.getDisplayOffset() <= end) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            save(context);
        }
    }

    /**
     * 删掉一条书签
     */
    public synchronized void delete(Context context, BookMarkItem mark) {
        if (marks.remove(mark)) {
            save(context);
        }
    }

    public synchronized boolean isMarked(int chapterIndex, int start, int end) {
        for (BookMarkItem item : marks) {
            if (item.getChapterIndex() == chapterIndex && item.getDisplayOffset() >= start && item.getDisplayOffset() <= end) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重新读出本地的书签（别的页面可能改过）
     */
    public void sync(Context context, int bookId) {
        if (bookId == this.bookId) {
            load(context);
        }
    }

    public synchronized List<BookMarkItem> getMarks() {
        return new ArrayList<>(marks);
    }
}
