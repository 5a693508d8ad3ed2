/*
 * Extends the reader controller with on-demand chapter downloads: when the base class cannot open
 * or flip to a chapter, the overrides fetch it through ChapterApi on a background executor and
 * open it back on the UI thread, and when it can, they prefetch nearby chapters. Opening downloads
 * are serialized by the shared flipLocked flag, which is set on the calling thread and cleared
 * only on the UI thread once a download is handled. The shared recomState chooses between a single
 * attempt with neighbor prefetch and a retry loop. The context must be an Activity, because
 * results are posted with runOnUiThread.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.NetworkUtils;
import com.evveza.adreader.manager.BookShelfHelper;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.chapter.DLChapterResult;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import android.widget.Toast;

public class ChapterPageLoader extends AbstractReaderController {
    public ChapterPageLoader(PageView pageViewInner, ViewGroup menuLayoutInner, ViewGroup bookmarkLayoutInner,
                             ViewGroup reviewLayoutInner, ViewGroup detailLayoutInner, ViewGroup recomOptLayoutInner, ViewGroup recomLayoutInner,
                             View menuShadowInner, View finishShadowInner, ImageView menuBgInner, ImageView chapterBgInner,
                             BookShelfItem bookItem, boolean isSelf, BookReadWordsEngine wordsEngine, ViewGroup readWordsLayoutInner) {
        super(pageViewInner, menuLayoutInner, bookmarkLayoutInner, reviewLayoutInner, detailLayoutInner, recomOptLayoutInner, recomLayoutInner, menuShadowInner, finishShadowInner, menuBgInner, chapterBgInner, bookItem, isSelf, wordsEngine, readWordsLayoutInner);
    }

    @Override
    FlipResult loadChapterAt(boolean jump, boolean keepPage, int chapterId, int pageIndex, int pageOffset, DLChapterPayInfo payInfo) {
        FlipResult result = super.loadChapterAt(jump, keepPage, chapterId, pageIndex, pageOffset, payInfo);
        // Success means the base class opened the chapter itself, so only background fetching
        // follows; on failure a download starts only when pageState is 1, and otherwise nothing
        // more happens here.
        if (result.ok) {
            loadCurrentChapter();
            preloadCurrentChapter();
        } else if (this.pageState == 1) {
            // A positive recomState selects the retry loop, which makes up to that many attempts
            // 500 ms apart; zero or less makes one attempt and also prefetches the neighbors.
            if (this.recomState <= 0) {
                loadChapter(chapterId, pageIndex, pageOffset, false, keepPage, jump);
            } else {
                retryLoadChapter(chapterId, pageIndex, pageOffset);
            }
        }
        return result;
    }

    @Override
    FlipResult flipToNextChapter(boolean preload) {
        FlipResult result = super.flipToNextChapter(preload);
        if (result.ok) {
            loadCurrentChapter();
        } else {
            // The failed result names the chapter to fetch, which opens at its first page (index
            // 0, offset 0) with keepPage and jump off.
            loadChapter(result.chapterId, 0, 0, preload, false, false);
        }
        return result;
    }

    @Override
    FlipResult flipToPrevChapter(boolean preload, boolean toLastPage, boolean jump) {
        FlipResult result = super.flipToPrevChapter(preload, toLastPage, jump);
        if (result.ok) {
            // The base class has moved to the previous chapter without its text, so a background
            // download is started; nothing is reopened when it finishes.
            if (!this.currentChapter.isLoaded()) {
                preloadCurrentChapter();
            }
        } else {
            int pageIndex = 0;
            if (toLastPage) {
                // -1 is the last-page marker; in loadChapter it also sets recomShown, which stays
                // true until the download result is handled.
                pageIndex = -1;
            }
            loadChapter(result.chapterId, pageIndex, 0, preload, false, jump);
        }
        return result;
    }

    @Override
    protected boolean hasChapterCached(int chapterId) {
        // True when the chapter's text is already on the device.
        return !BookShelfHelper.needsDownload(this.context, this.bookItem.getBookId(), chapterId);
    }

    /**
     * 加载章节，同时预下载前后章节
     */
    private void loadChapter(final int chapterId, final int pageIndex, final int pageOffset, final boolean preload, final boolean keepPage, final boolean jump) {
        // Requests that arrive while a download is in flight are dropped, not queued; the flag is
        // cleared only on the UI thread after the result is handled, for preloads too.
        if (this.flipLocked) {
            return;
        }
        this.flipLocked = true;
        this.payingChapterId = chapterId;
        this.recomShown = pageIndex == -1;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                DLChapterResult result = ChapterApi.instance().downloadChapter(ChapterPageLoader.this.context, ChapterPageLoader.this.bookItem.getBookId(), ChapterPageLoader.this.bookItem.getBookName(), chapterId, preload);
                // A preload only fills the cache: it never opens the chapter and just releases the
                // lock.
                if (!preload) {
                    ((Activity) ChapterPageLoader.this.context).runOnUiThread(() -> {
                        int code = result.code;
                        // Code 1 opens at the requested page; codes 2 and 4 open at the chapter
                        // start with the returned pay info; code 0 shows a toast chosen by network
                        // state; any other code shows nothing, yet the lock is still released.
                        if (code != 0) {
                            if (code == 1) {
                                ChapterPageLoader.this.openChapter(chapterId, pageIndex, pageOffset, null, keepPage, jump);
                            } else if (code == 2 || code == 4) {
                                ChapterPageLoader.this.openChapter(chapterId, 0, 0, result.payInfo, keepPage, jump);
                            }
                        } else if (!NetworkUtils.isConnected()) {
                            ToastUtils2.show(ChapterPageLoader.this.context, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils2.show(ChapterPageLoader.this.context, "获取数据失败", Toast.LENGTH_SHORT);
                        }
                        ChapterPageLoader.this.flipLocked = false;
                        ChapterPageLoader.this.recomShown = false;
                    });
                } else {
                    ((Activity) ChapterPageLoader.this.context).runOnUiThread(() -> {
                        ChapterPageLoader.this.flipLocked = false;
                        ChapterPageLoader.this.recomShown = false;
                    });
                }
            }
        });
        // Neighbor prefetch runs in parallel with the main download and regardless of preload, so
        // the two may finish in any order.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            private void onNextChapterDownloaded(DLChapterResult result) {
                int code = result.code;
                if (code == 1) {
                    ChapterPageLoader.this.preloadNextChapter(null);
                } else if (code == 2 || code == 4) {
                    ChapterPageLoader.this.preloadNextChapter(result.payInfo);
                }
            }

            @Override
            public void run() {
                int prevChapterId = chapterId - 1;
                // These bounds keep chapter ids between bookId + 1 and bookId + chapterCount: with
                // bookId 1000 and 50 chapters, loading 1001 skips the previous id 1000 and loading
                // 1050 skips the next id 1051.
                if (!ChapterPageLoader.this.hasChapterCached(prevChapterId) && prevChapterId > ChapterPageLoader.this.bookItem.getBookId()) {
                    ChapterApi.instance().downloadChapter(ChapterPageLoader.this.context, ChapterPageLoader.this.bookItem.getBookId(), ChapterPageLoader.this.bookItem.getBookName(), prevChapterId, true);
                }
                int nextChapterId = chapterId + 1;
                if (!ChapterPageLoader.this.hasChapterCached(nextChapterId) && nextChapterId <= ChapterPageLoader.this.bookItem.getBookId() + ChapterPageLoader.this.bookItem.getChapterCount()) {
                    // Only the next chapter's result is handed back, on the UI thread, to
                    // preloadNextChapter; the previous chapter is just stored.
                    DLChapterResult nextResult = ChapterApi.instance().downloadChapter(ChapterPageLoader.this.context, ChapterPageLoader.this.bookItem.getBookId(), ChapterPageLoader.this.bookItem.getBookName(), nextChapterId, true);
                    ((Activity) ChapterPageLoader.this.context).runOnUiThread(() -> onNextChapterDownloaded(nextResult));
                }
            }
        });
    }

    /**
     * 每 500ms 重试下载一次，直至成功或 recomState 耗尽
     */
    private void retryLoadChapter(final int chapterId, final int pageIndex, final int pageOffset) {
        if (this.flipLocked) {
            return;
        }
        this.flipLocked = true;
        this.payingChapterId = chapterId;
        this.recomShown = pageIndex == -1;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                // recomState is shared with loadChapterAt and is read and changed here on the
                // background thread; with recomState 3 and no success, three attempts run with
                // about 1.5 s of sleep in total.
                while (ChapterPageLoader.this.recomState > 0) {
                    // Only code 1 ends the loop early; codes 2 and 4, which loadChapter opens with
                    // pay info, count here as failed attempts.
                    if (ChapterApi.instance().downloadChapter(ChapterPageLoader.this.context, ChapterPageLoader.this.bookItem.getBookId(), ChapterPageLoader.this.bookItem.getBookName(), chapterId, false).code == 1) {
                        // Zeroing recomState both ends the loop and makes the next failed
                        // loadChapterAt take the single-attempt path.
                        ChapterPageLoader.this.recomState = 0;
                        ((Activity) ChapterPageLoader.this.context).runOnUiThread(() -> ChapterPageLoader.this.openChapter(chapterId, pageIndex, pageOffset, null, false, false));
                    } else {
                        try {
                            Thread.sleep(500L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The attempt is counted even if the sleep was interrupted.
                        ChapterPageLoader.this.recomState--;
                    }
                }
                // Released on the UI thread, after any posted open, once the attempts are used up or one succeeds.
                ((Activity) ChapterPageLoader.this.context).runOnUiThread(() -> {
                    ChapterPageLoader.this.flipLocked = false;
                    ChapterPageLoader.this.recomShown = false;
                });
            }
        });
    }

    private void loadCurrentChapter() {
        // The returned value is used as a chapter id to prefetch; 0 means there is nothing to
        // fetch.
        final int nextChapterId = getChapterPageCount(this.currentChapter);
        if (nextChapterId == 0) {
            return;
        }
        // Downloaded as a preload; its result, mapped by code as in loadChapter, is passed to
        // preloadNextChapter on the UI thread.
        if (!hasChapterCached(nextChapterId)) {
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
                private void onChapterDownloaded(DLChapterResult result) {
                    int code = result.code;
                    if (code == 1) {
                        ChapterPageLoader.this.preloadNextChapter(null);
                    } else if (code == 2 || code == 4) {
                        ChapterPageLoader.this.preloadNextChapter(result.payInfo);
                    }
                }

                @Override
                public void run() {
                    DLChapterResult result = ChapterApi.instance().downloadChapter(ChapterPageLoader.this.context, ChapterPageLoader.this.bookItem.getBookId(), ChapterPageLoader.this.bookItem.getBookName(), nextChapterId, true);
                    ((Activity) ChapterPageLoader.this.context).runOnUiThread(() -> onChapterDownloaded(result));
                }
            });
        }
    }

    private void preloadCurrentChapter() {
        final int chapterIndex = this.currentChapter.getChapterIndex();
        // Index 0 counts as no chapter, and a cached chapter needs no download; the download
        // result is ignored, so this only fills the cache.
        if (chapterIndex == 0 || hasChapterCached(chapterIndex)) {
            return;
        }
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                ChapterApi.instance().downloadChapter(ChapterPageLoader.this.context, ChapterPageLoader.this.bookItem.getBookId(), ChapterPageLoader.this.bookItem.getBookName(), chapterIndex, true);
            }
        });
    }
}
