package com.evveza.adreader.service.download.apk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.evveza.common.http.HttpEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads app packages (the app's own update, or an app a page offers) into the app's download
 * folder and opens the installer when one is complete. Progress goes, as a percent from 0 to 100
 * (-1 when the download failed), to the download's own callback and to the one a page set. A
 * download still running when the process ended starts again with the next start.
 */
public class DownloadService extends Service {

    private static final String EXTRA_URL = "apk_url";
    private static final String EXTRA_PATH = "apk_path";
    private static final String PREFS = "apk_downloads";

    /**
     * Progress of the download of url: a percent from 0 to 100, or -1 when it failed.
     */
    public interface DownloadCallback {
        void onProgress(String url, float schedule);
    }

    private static volatile DownloadCallback pageCallback;
    private static final Map<String, DownloadCallback> callbacks = new ConcurrentHashMap<>();
    private static final Set<String> running = ConcurrentHashMap.newKeySet();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private volatile int lastStartId;

    /**
     * Starts the service; it takes up again the downloads an earlier run left unfinished.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, DownloadService.class));
    }

    /**
     * Downloads url into the download folder, as the file named by path (its last part; the
     * URL's when path is empty), and installs it.
     */
    public static void downloadApk(Context context, String url, String path) {
        downloadApkWithCallback(context, url, path, null);
    }

    public static void downloadApkWithCallback(Context context, String url, String path, DownloadCallback callback) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (callback != null) {
            callbacks.put(url, callback);
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PATH, path);
        context.startService(intent);
    }

    /**
     * The page's callback, told about every download.
     */
    public static void setDownloadCallback(DownloadCallback callback) {
        pageCallback = callback;
    }

    /**
     * Where url is saved: path's last part, else the URL's, in the app's download folder.
     */
    public static File targetFile(Context context, String url, String path) {
        String name = lastSegment(path);
        if (TextUtils.isEmpty(name)) {
            name = lastSegment(Uri.parse(url).getPath());
        }
        if (TextUtils.isEmpty(name)) {
            name = "download_" + Math.abs(url.hashCode());
        }
        if (!name.endsWith(".apk")) {
            name = name + ".apk";
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return new File(dir, name);
    }

    private static String lastSegment(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * Opens the system installer for a downloaded package.
     */
    public static void install(Context context, File file) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            String path = intent.getStringExtra(EXTRA_PATH);
            prefs.edit().putString(url, path == null ? "" : path).apply();
            enqueue(url, path, startId);
        } else {
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                enqueue(entry.getKey(), String.valueOf(entry.getValue()), startId);
            }
        }
        if (running.isEmpty()) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void enqueue(String url, String path, int startId) {
        if (!running.add(url)) {
            return;
        }
        executor.execute(() -> {
            boolean done = download(url, targetFile(this, url, path));
            running.remove(url);
            callbacks.remove(url);
            getSharedPreferences(PREFS, MODE_PRIVATE).edit().remove(url).apply();
            if (done) {
                install(this, targetFile(this, url, path));
            }
            if (running.isEmpty()) {
                stopSelf(lastStartId);
            }
        });
    }

    private boolean download(String url, File target) {
        File part = new File(target.getPath() + ".part");
        Request request = new Request.Builder().url(HttpEngine.route(url)).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                report(url, -1);
                return false;
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long total = body.contentLength();
            long read = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    read += count;
                    if (total > 0) {
                        int percent = (int) (read * 100 / total);
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            report(url, percent);
                        }
                    }
                }
            }
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                report(url, -1);
                return false;
            }
            report(url, 100);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
            report(url, -1);
            return false;
        }
    }

    private static void report(String url, float schedule) {
        DownloadCallback own = callbacks.get(url);
        if (own != null) {
            own.onProgress(url, schedule);
        }
        DownloadCallback page = pageCallback;
        if (page != null) {
            page.onProgress(url, schedule);
        }
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
