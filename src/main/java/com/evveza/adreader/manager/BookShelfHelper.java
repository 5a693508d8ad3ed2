package com.evveza.adreader.manager;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its downloaded files: chapters under "book/<bookId>/<chapterId>.txt" and a
 * book's catalogue in "book/<bookId>/catalog.json", voice packages under "app/", all in the app's
 * external files folder (the internal one when there is no external storage).
 */
public class BookShelfHelper {
    private static final String BOOK_DIR = "book";

    /**
     * The file at the given path under the app's files folder; it may not exist yet.
     */
    public static File getFile(Context context, String path) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, path);
    }

    public static File getChapterFile(Context context, int bookId, int chapterId) {
        return getFile(context, BOOK_DIR + File.separator + bookId + File.separator + chapterId + ".txt");
    }

    public static File getCatalogFile(Context context, int bookId) {
        return getFile(context, BOOK_DIR + File.separator + bookId + File.separator + "catalog.json");
    }

    /**
     * True when the chapter's text is not on the device, so reading it needs the network.
     */
    public static boolean needsDownload(Context context, int bookId, int chapterId) {
        File file = getChapterFile(context, bookId, chapterId);
        return !file.exists() || file.length() == 0;
    }

    /**
     * The bytes taken by downloaded chapters. With clear set, they are deleted as well; the size
     * returned is the one before deleting.
     */
    public static long queryDownloadStorage(Context context, boolean clear) {
        File dir = getFile(context, BOOK_DIR);
        long size = sizeOf(dir);
        if (clear) {
            delete(dir);
        }
        return size;
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
