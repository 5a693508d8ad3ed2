package com.evveza.common.io;

import android.content.Context;

import java.io.File;

/**
 * The app's own records kept as JSON files in its private folder: the app config, the device
 * info and the signed-in user. Writing replaces the whole file.
 */
public class FileManager {

    private static final String APP_CONFIG = "config/app_config.json";
    private static final String DEVICE_INFO = "config/device_info.json";
    private static final String USER_INFO = "config/user_info.json";

    private static String read(Context context, String path) {
        File file = YYFileUtils.getFile(context, path);
        if (file == null) {
            return "";
        }
        return YYFileUtils.readFileContent(file);
    }

    private static void write(Context context, String path, String content) {
        File file = YYFileUtils.getFile(context, path);
        if (file == null) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
        YYFileUtils.writeStrFile(file, content);
    }

    public static String getAppConfig(Context context) {
        return read(context, APP_CONFIG);
    }

    public static void writeAppConfig(Context context, String content) {
        write(context, APP_CONFIG, content);
    }

    public static String getDeviceInfoFile(Context context) {
        return read(context, DEVICE_INFO);
    }

    public static void writeDeviceInfoFile(Context context, String content) {
        write(context, DEVICE_INFO, content);
    }

    public static String getUserInfoFile(Context context) {
        return read(context, USER_INFO);
    }

    public static void writeUserInfoFile(Context context, String content) {
        write(context, USER_INFO, content);
    }
}
