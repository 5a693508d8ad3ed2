package ad.sdk.internal.core.util;

import ad.sdk.core.impl.common.log.LogUtil;

import android.content.Context;
import android.os.Environment;

import com.evveza.common.http.HttpEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载网页里的安装包到应用的下载目录（getExternalFilesDir(DIRECTORY_DOWNLOADS)，没有外部存储时
 * 用 files/Download），开始、完成和失败都上报（apkDownloadStart / apkDownloadFinish /
 * apkDownloadFail，带 url 和文件名）。The URL goes through HttpEngine.route, as every request of
 * the app does; the body is streamed to a .tmp file and renamed when complete.
 */
public class ApkDownloader {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private final Context mContext;
    private final String mUrl;
    private final String mFileName;

    public ApkDownloader(Context context, String url, String fileName) {
        mContext = context.getApplicationContext();
        mUrl = url;
        mFileName = fileName;
    }

    public void start() {
        report("apkDownloadStart", null);
        final File dir = downloadDir();
        final Request request;
        try {
            request = new Request.Builder().url(HttpEngine.route(mUrl)).get().build();
        } catch (IllegalArgumentException e) {
            report("apkDownloadFail", "bad url: " + e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("下载失败：" + mUrl + " " + e);
                report("apkDownloadFail", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        LogUtil.d("下载失败：" + mUrl + " HTTP " + response.code());
                        report("apkDownloadFail", "HTTP " + response.code());
                        return;
                    }
                    File file = save(response.body(), dir);
                    LogUtil.d("下载完成：" + mUrl + " -> " + file.getAbsolutePath());
                    report("apkDownloadFinish", file.getAbsolutePath());
                } catch (IOException e) {
                    LogUtil.d("下载失败：" + mUrl + " " + e);
                    report("apkDownloadFail", String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private File downloadDir() {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return dir;
    }

    private File save(ResponseBody body, File dir) throws IOException {
        if (body == null) {
            throw new IOException("empty body");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, mFileName);
        File tmp = new File(dir, mFileName + ".tmp");
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("cannot rename " + tmp);
        }
        return target;
    }

    private void report(String event, String detail) {
        Map<String, String> params = new HashMap<>();
        params.put("url", String.valueOf(mUrl));
        params.put("file_name", String.valueOf(mFileName));
        if (detail != null) {
            params.put("detail", detail);
        }
        EventReporter.report(mContext, event, params);
    }
}
