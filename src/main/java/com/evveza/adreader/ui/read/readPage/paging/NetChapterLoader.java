package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;

import com.evveza.adreader.bean.chapter.DLChapterResult;
import com.evveza.adreader.business.engine.ChapterProgressStore;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.manager.BookShelfHelper;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;

/**
 * 听书的章节加载：没有下载的章节先下载，需要付费的章节带着付费信息交出去。
 * 从书的听书章节（没有时用阅读章节）开始听，听书进度存回书架上的书。
 */
public class NetChapterLoader extends ChapterLoader {
    private Chapter current;

    public NetChapterLoader(Context context, BookShelfItem book, ChapterLoadListener listener) {
        super(context, book, listener);
        if (book != null) {
            chapterId = book.getListenChapterIndex() > 0 ? book.getListenChapterIndex() : book.getChapterIndex();
            load(chapterId, 0);
        }
    }

    private void load(final int targetId, final int changeType) {
        if (book == null || targetId <= 0) {
            return;
        }
        chapterId = targetId;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                DLChapterResult result = null;
                if (BookShelfHelper.needsDownload(context, book.getBookId(), targetId)) {
                    result = ChapterApi.instance().downloadChapter(context, book.getBookId(), book.getBookName(), targetId, false);
                    // 下载失败时不打开
                    if (result == null || result.code == 0) {
                        return;
                    }
                }
                Chapter chapter = readChapter(targetId, result != null && result.code != 1 ? result.payInfo : null);
                if (chapter == null || targetId != chapterId) {
                    return;
                }
                current = chapter;
                deliver(chapter, changeType);
            }
        });
    }

    /**
     * 重新打开当前章节
     */
    public void openChapter(int changeType) {
        load(chapterId, changeType);
    }

    public void gotoChapter(int chapterId) {
        load(chapterId, 0);
    }

    /**
     * 没有下一章时返回 false
     */
    public boolean gotoNextChapter() {
        int next = current == null ? 0 : current.getNextChapterId();
        if (next <= 0) {
            return false;
        }
        // 新的一章从头开始听
        saveListenProgress(next, 0);
        load(next, 0);
        return true;
    }

    public boolean gotoPreChapter() {
        int prev = current == null ? 0 : current.getPrevChapterId();
        if (prev <= 0) {
            return false;
        }
        saveListenProgress(prev, 0);
        load(prev, 0);
        return true;
    }

    public void saveChapterId(int chapterId) {
        if (chapterId > 0) {
            this.chapterId = chapterId;
            saveListenProgress(chapterId, 0);
        }
    }

    public void saveListenProgress(int offset) {
        saveListenProgress(chapterId, offset);
    }

    private void saveListenProgress(int listenChapterId, int offset) {
        if (book == null) {
            return;
        }
        book.setListenChapterIndex(listenChapterId);
        book.setListenOffset(offset);
        book.setOffsetType(2);
        BookShelfManager.getInstance().updateBook(book);
    }

    /**
     * 看完视频后从 startChapterId 起解锁 count 章，并重新打开当前章节
     */
    public void superUnlock(int startChapterId, int count) {
        if (book == null) {
            return;
        }
        new ChapterProgressStore(book.getBookId()).update(startChapterId, count);
        load(chapterId, 0);
    }

    /**
     * 购买成功后重新下载并打开当前章节
     */
    public void onBuyBookSucceed() {
        load(chapterId, 0);
    }
}
