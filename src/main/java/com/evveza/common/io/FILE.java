package com.evveza.common.io;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Folder sizes and their display.
 */
public class FILE {

    /**
     * Bytes taken by all files under the folder, counted recursively; a plain file gives its own
     * length and a missing one 0.
     */
    public static long getFolderFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderFileSize(child);
            }
        }
        return size;
    }

    /**
     * A size for display, with two decimals in the largest fitting unit: 0 gives "0B", 1536 gives
     * "1.50KB", 3145728 gives "3.00MB".
     */
    public static String FormatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }
}
