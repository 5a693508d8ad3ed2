package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.business.engine.ChapterProgressStore;
import com.evveza.adreader.model.BookShelfItem;

/**
 * 听书用的章节加载：按章节 id 取出本地章节，在主线程交给监听
 */
public abstract class ChapterLoader {
    protected final Context context;
    protected final BookShelfItem book;
    protected final ChapterLoadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 当前听的章节
     */
    protected volatile int chapterId;

    public interface ChapterLoadListener {
        /**
         * @param changeType 打开的原因，原样交给朗读
         */
        void onChapterLoaded(Chapter chapter, int changeType);
    }

    protected ChapterLoader(Context context, BookShelfItem book, ChapterLoadListener listener) {
        this.context = context;
        this.book = book;
        this.listener = listener;
    }

    /**
     * 在当前线程读出章节；既没有正文也没有付费信息时返回 null
     */
    protected Chapter readChapter(int chapterId, DLChapterPayInfo payInfo) {
        Chapter chapter = new Chapter();
        if (!chapter.load(context, book.getBookId(), chapterId, payInfo, AbstractReaderController.getSuperUnlockCfg(),
                new ChapterProgressStore(book.getBookId()))) {
            return null;
        }
        return chapter;
    }

    protected void deliver(Chapter chapter, int changeType) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onChapterLoaded(chapter, changeType);
            }
        });
    }
}
