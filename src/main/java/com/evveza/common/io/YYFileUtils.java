package com.evveza.common.io;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Files the app keeps under its private files folder, named by paths relative to it (for example
 * "app/ad/ad_show_log.txt").
 */
public class YYFileUtils {

    private static File getRoot(Context context) {
        if (context == null) {
            return null;
        }
        return context.getFilesDir();
    }

    /**
     * The file at the relative path, with its folders made; the file itself is not created. Null
     * when the folders can't be made.
     */
    public static File getFile(Context context, String path) {
        File root = getRoot(context);
        if (root == null || path == null) {
            return null;
        }
        File file = new File(root, path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        return file;
    }

    /**
     * The names of the files in the relative folder, or null when it doesn't exist.
     */
    public static String[] getFileList(Context context, String dir) {
        File root = getRoot(context);
        if (root == null || dir == null) {
            return null;
        }
        File folder = new File(root, dir);
        if (!folder.isDirectory()) {
            return null;
        }
        return folder.list();
    }

    public static boolean deleteFile(Context context, String path) {
        File root = getRoot(context);
        if (root == null || path == null) {
            return false;
        }
        File file = new File(root, path);
        return file.exists() && file.delete();
    }

    public static boolean renameFile(File from, File to) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return from.renameTo(to);
    }

    /**
     * Appends the text to the file, creating it when missing.
     */
    public static boolean writeStrFile(File file, String content) {
        if (file == null || content == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The whole text of the file; "" when it is missing or unreadable.
     */
    public static String readFileContent(File file) {
        StringBuilder builder = new StringBuilder();
        List<String> lines = readFile(file);
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                builder.append('\n');
            }
            builder.append(lines.get(i));
        }
        return builder.toString();
    }

    /**
     * The non-empty lines of the file; an empty list when it is missing or unreadable.
     */
    public static List<String> readFile(File file) {
        List<String> lines = new ArrayList<>();
        if (file == null || !file.exists()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * Writes the lines, each ended by "\r\n", to a new file named prefix + tid + ".txt".
     */
    public static boolean saveRetryFile(Context context, String prefix, String tid, List<String> items) {
        File file = getFile(context, prefix + tid + ".txt");
        if (file == null) {
            return false;
        }
        StringBuilder builder = new StringBuilder();
        for (String item : items) {
            builder.append(item).append("\r\n");
        }
        return writeStrFile(file, builder.toString());
    }

    /**
     * A transaction id unique to this upload: the user id, the time and a random part, made of
     * characters safe in a file name and a query string.
     */
    public static String getTid(String userId) {
        String user = userId == null ? "" : userId.replaceAll("[^A-Za-z0-9]", "");
        String random = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        return user + System.currentTimeMillis() + random;
    }
}
