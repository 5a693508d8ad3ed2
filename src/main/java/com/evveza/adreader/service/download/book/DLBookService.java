package com.evveza.adreader.service.download.book;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterResult;
import com.evveza.adreader.manager.BookShelfStore;
import com.evveza.adreader.model.DLBookTask;
import com.evveza.adreader.service.api.ChapterApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 整本书离线下载：按目录逐章下载到本地，一次下载一本，其余排队。任务和进度存在 BookShelfStore 的
 * DLBookTask 表里，服务重启后未完成的任务继续下载，已在本地的章节不再下载。
 * 状态：0 没有任务，1 等待中，2 下载中，4 下载失败，5 已下载（遇到要购买或解锁的章节时下载到它之前为止）。
 */
public class DLBookService extends Service {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_FINISHED = 5;

    /**
     * 下载进度的回调，在主线程调用
     */
    public interface DownloadCallback {
        /**
         * 进度变化：目录章节数、已下载章节数和任务状态
         */
        void onDownloadChange(int bookId, int chapterSize, int chapterDowned, int taskStatus);

        /**
         * 一本书的下载结束（完成、失败或下载到要购买的章节），msg 是给用户的提示
         */
        void onDownloadResponse(int bookId, int chapterSize, int chapterDowned, int taskStatus, String msg);
    }

    private final Map<Integer, DLBookTask> tasks = new ConcurrentHashMap<>();
    private final Map<Context, Listener> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final DownloadBinder binder = new DownloadBinder();

    private static class Listener {
        final int bookId;
        final DownloadCallback callback;

        Listener(int bookId, DownloadCallback callback) {
            this.bookId = bookId;
            this.callback = callback;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        List<DLBookTask> saved = new ArrayList<>();
        BookShelfStore.getInstance(this).loadAll(saved, DLBookTask.class);
        for (DLBookTask task : saved) {
            tasks.put(task.getBookId(), task);
            // 上次没下载完的任务重新排队
            if (task.getStatus() == STATUS_WAITING || task.getStatus() == STATUS_DOWNLOADING) {
                task.setStatus(STATUS_WAITING);
                executor.execute(() -> runTask(task));
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    private void runTask(DLBookTask task) {
        // 排队期间被取消的任务不再下载
        if (tasks.get(task.getBookId()) != task) {
            return;
        }
        task.setStatus(STATUS_DOWNLOADING);
        save(task);
        notifyChange(task);
        List<ChapterInfo> chapters = ChapterApi.instance().downloadChapterList(this, task.getBookId(), true, false);
        if (chapters == null || chapters.isEmpty()) {
            finish(task, STATUS_FAILED, "下载失败，请检查网络");
            return;
        }
        task.setTotalSize(chapters.size());
        task.setStartPos(chapters.get(0).getChapterID());
        int downed = 0;
        int lastChapterId = 0;
        for (ChapterInfo chapter : chapters) {
            if (tasks.get(task.getBookId()) != task || Thread.currentThread().isInterrupted()) {
                return;
            }
            DLChapterResult result = ChapterApi.instance().downloadChapter(this, task.getBookId(), task.getBookName(),
                    chapter.getChapterID(), true);
            if (result.code == DLChapterResult.CODE_NEED_BUY || result.code == DLChapterResult.CODE_NEED_UNLOCK) {
                // 后面的章节要购买或解锁，下载到这里为止
                finish(task, STATUS_FINISHED, downed > 0 ? "已下载免费章节，后续章节需购买后阅读" : "章节需购买后才能下载");
                return;
            }
            if (result.code != DLChapterResult.CODE_CACHED) {
                finish(task, STATUS_FAILED, "下载失败，请检查网络");
                return;
            }
            downed++;
            lastChapterId = chapter.getChapterID();
            task.setCurrentSize(downed);
            task.setEndPos(lastChapterId);
            synchronized (tasks) {
                if (tasks.get(task.getBookId()) != task) {
                    return;
                }
                save(task);
            }
            notifyChange(task);
        }
        finish(task, STATUS_FINISHED, "下载完成");
    }

    private void finish(DLBookTask task, int status, String msg) {
        if (tasks.get(task.getBookId()) != task) {
            return;
        }
        task.setStatus(status);
        save(task);
        mainHandler.post(() -> {
            for (DownloadCallback callback : callbacksFor(task.getBookId())) {
                callback.onDownloadResponse(task.getBookId(), task.getTotalSize(), task.getCurrentSize(),
                        task.getStatus(), msg);
            }
        });
    }

    private void save(DLBookTask task) {
        BookShelfStore.getInstance(this).save(task.getBookId(), task);
    }

    private void notifyChange(DLBookTask task) {
        int bookId = task.getBookId();
        int total = task.getTotalSize();
        int current = task.getCurrentSize();
        int status = task.getStatus();
        mainHandler.post(() -> {
            for (DownloadCallback callback : callbacksFor(bookId)) {
                callback.onDownloadChange(bookId, total, current, status);
            }
        });
    }

    /**
     * 关心这本书的回调：按书注册的，和以 bookId 0 注册、接收所有书的
     */
    private List<DownloadCallback> callbacksFor(int bookId) {
        List<DownloadCallback> list = new ArrayList<>();
        synchronized (listeners) {
            for (Listener listener : listeners.values()) {
                if (listener.bookId == 0 || listener.bookId == bookId) {
                    list.add(listener.callback);
                }
            }
        }
        return list;
    }

    public class DownloadBinder extends Binder {

        /**
         * 一个 context 一个回调，再次注册时替换之前的；bookId 为 0 时接收所有书的进度
         */
        public void registerListener(Context context, int bookId, DownloadCallback callback) {
            synchronized (listeners) {
                listeners.put(context, new Listener(bookId, callback));
            }
        }

        public void unregisterListener(Context context) {
            synchronized (listeners) {
                listeners.remove(context);
            }
        }

        /**
         * 开始下载一本书，已在下载或排队中的不重复开始
         *
         * @param chapterCount 书的章节数，实际以下载到的目录为准
         * @param from         下载计入的来源
         */
        public void startDownload(int bookId, String bookName, int chapterCount, int from) {
            DLBookTask old = tasks.get(bookId);
            if (old != null && (old.getStatus() == STATUS_WAITING || old.getStatus() == STATUS_DOWNLOADING)) {
                return;
            }
            DLBookTask task = new DLBookTask(bookId, bookName, from);
            task.setTotalSize(chapterCount);
            task.setStatus(STATUS_WAITING);
            tasks.put(bookId, task);
            save(task);
            notifyChange(task);
            executor.execute(() -> runTask(task));
        }

        /**
         * 取消下载并删除任务，已下载的章节留在本地
         */
        public void cancelDownload(int bookId) {
            DLBookTask task;
            synchronized (tasks) {
                task = tasks.remove(bookId);
                if (task == null) {
                    return;
                }
                BookShelfStore.getInstance(DLBookService.this).delete(DLBookTask.class, bookId);
            }
            task.setStatus(STATUS_NONE);
            notifyChange(task);
        }

        /**
         * 取消所有任务，清除缓存时调用
         */
        public void clearAll() {
            for (Integer bookId : new ArrayList<>(tasks.keySet())) {
                cancelDownload(bookId);
            }
        }

        public int getTaskStatus(int bookId) {
            DLBookTask task = tasks.get(bookId);
            return task == null ? STATUS_NONE : task.getStatus();
        }

        /**
         * 已下载完且章节数不少于 chapterCount
         */
        public boolean isDownloadComplete(int bookId, int chapterCount) {
            DLBookTask task = tasks.get(bookId);
            return task != null && task.getStatus() == STATUS_FINISHED && task.getCurrentSize() >= chapterCount;
        }

        /**
         * 下载按钮上的文字
         */
        public String getDownloadText(int bookId, int chapterCount) {
            DLBookTask task = tasks.get(bookId);
            if (task == null) {
                return "下载";
            }
            switch (task.getStatus()) {
                case STATUS_WAITING:
                    return "等待中";
                case STATUS_DOWNLOADING:
                    int total = task.getTotalSize() > 0 ? task.getTotalSize() : chapterCount;
                    return (total > 0 ? task.getCurrentSize() * 100 / total : 0) + "%";
                case STATUS_FAILED:
                    return "重新下载";
                case STATUS_FINISHED:
                    return "已下载";
                default:
                    return "下载";
            }
        }

        /**
         * 已连续下载到的最后一章的 id，没有下载时为 0
         */
        public int getDownloadedChapterId(int bookId) {
            DLBookTask task = tasks.get(bookId);
            return task == null ? 0 : task.getEndPos();
        }
    }
}
