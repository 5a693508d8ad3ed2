package com.evveza.adreader.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

/**
 * Unpacks downloaded packages (zip archives, or a single gzip-compressed file).
 */
public class ZipUtils {

    public interface UnzipCallback {
        /**
         * @param path    the package that was unpacked
         * @param desPath the folder it was unpacked into
         */
        void onFileUnzipped(String path, String desPath);
    }

    /**
     * Unpacks the package into the folder, which is created when missing. A zip archive keeps its
     * entries' paths (entries leaving the folder are refused); a gzip file is written under its
     * name without ".gz". Returns false when the file is neither or cannot be read.
     */
    public static boolean unzip(File file, File desDir) {
        if (!desDir.exists() && !desDir.mkdirs()) {
            return false;
        }
        try {
            if (isZip(file)) {
                return unzipArchive(file, desDir);
            }
            String name = file.getName().endsWith(".gz") ? file.getName().substring(0, file.getName().length() - 3) : file.getName() + ".out";
            try (InputStream raw = new FileInputStream(file);
                 InputStream in = new GZIPInputStream(raw);
                 OutputStream out = new FileOutputStream(new File(desDir, name))) {
                copy(in, out);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isZip(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return in.read() == 'P' && in.read() == 'K';
        }
    }

    private static boolean unzipArchive(File file, File desDir) throws IOException {
        String root = desDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(desDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zip, out);
                }
            }
        }
        return true;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
