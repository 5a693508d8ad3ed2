/*
 * Keeps one process-wide connection to DLBookService and passes its download callbacks on to
 * listeners registered per book. bind stores the context, starts an empty listener list and binds
 * the service. Once connected, a single callback registered on the binder forwards each progress
 * event only to entries whose bookId matches. Screens add entries with addListener and drop them
 * by context identity with removeListener or removeListeners, and unbind unregisters the callback
 * and releases the connection. bind has to run before any listener call, because it creates the
 * list those calls use.
 */
package com.evveza.adreader.download.binder;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evveza.adreader.service.download.book.DLBookService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookDownloadManager {
    public DLBookService.DownloadBinder service;
    private Context context;
    private ServiceConnection connection;
    private List<ListenerEntry> listeners;
    /**
     * The singleton keeps the Context passed to bind, which is what the StaticFieldLeak lint check
     * reports, so that check is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private static BookDownloadManager instance;

    private BookDownloadManager() {
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building a manager.
     */
    public static BookDownloadManager getInstance() {
        if (instance == null) {
            synchronized (BookDownloadManager.class) {
                if (instance == null) {
                    instance = new BookDownloadManager();
                }
            }
        }
        return instance;
    }

    public void bind(Context context) {
        this.context = context;
        // A new list is created on every bind, so any listeners added before a second bind are
        // dropped.
        listeners = new ArrayList<>();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                /*
                 * 连接成功后注册回调，并把下载进度转发给对应书籍的监听者
                 */
                BookDownloadManager.this.service = (DLBookService.DownloadBinder) service;
                // The binder is cast to DownloadBinder, and one callback is registered under the
                // context given to bind; unbind later passes that same context to
                // unregisterListener.
                BookDownloadManager.this.service.registerListener(context, 0, new DLBookService.DownloadCallback() {
                    @Override
                    public void onDownloadChange(int bookId, int result, int startPos, int endPos) {
                        // Only entries with the event's bookId are called, in list order. If two
                        // screens watch book 7, both get the event; events for a book with no
                        // entry are dropped.
                        for (ListenerEntry entry : listeners) {
                            if (entry.bookId == bookId)
                                entry.listener.onDownloadChange(bookId, result, startPos, endPos);
                        }
                    }

                    @Override
                    public void onDownloadResponse(int bookId, int status, int totalSize, int currentSize, String downloadProcessStatus) {
                        for (ListenerEntry entry : listeners) {
                            if (entry.bookId == bookId)
                                entry.listener.onDownloadResponse(bookId, status, totalSize, currentSize, downloadProcessStatus);
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent bindIntent = new Intent(context, DLBookService.class);
        bindIntent.putExtra("source", "BookshelfView");
        // BIND_AUTO_CREATE creates the service if it is not running. The connection callback
        // arrives later, so service stays null, and cancelDownload does nothing, until then.
        context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
    }

    public void cancelDownload(int bookId) {
        if (service != null)
            service.cancelDownload(bookId);
    }

    public DLBookService.DownloadBinder getService() {
        return service;
    }

    public void addListener(Context context, int bookId, DLBookService.DownloadCallback listener) {
        listeners.add(new ListenerEntry(context, bookId, listener));
    }

    public void removeListener(Context context) {
        int i;
        // Stops at the first entry whose context is the same object (compared with ==, not
        // equals). With entries (ctxA, book 7) and (ctxA, book 9), only the book 7 entry is
        // removed.
        for (i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).context == context)
                break;
        }
        if (i < listeners.size()) {
            listeners.remove(i);
        }
    }

    public void removeListeners(Context context) {
        // Removing through the iterator rather than the list lets the loop carry on past each
        // removal, so every entry for that context is removed.
        Iterator<ListenerEntry> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ListenerEntry entry = iterator.next();
            if (entry.context == context) {
                iterator.remove();
            }
        }
    }

    public void unbind() {
        try {
            if (connection != null) {
                if (service != null)
                    service.unregisterListener(context);
                context.unbindService(connection);
                // Setting the connection to null makes a second unbind skip this block instead of
                // unbinding twice.
                connection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ListenerEntry {
        public Context context;
        public int bookId;
        public DLBookService.DownloadCallback listener;

        public ListenerEntry(Context context, int bookId, DLBookService.DownloadCallback listener) {
            this.context = context;
            this.bookId = bookId;
            this.listener = listener;
        }
    }
}
