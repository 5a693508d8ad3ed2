/*
 * Buffers ad event records in memory per category, writes them to minute-stamped text files under
 * app storage, and later splits finished files into retry files that are posted to report
 * endpoints. Callers feed lists through the add methods, and each category has its own
 * StringBuffer (also its lock), base file name, temp path and retry prefix. The startTask callback
 * flushes every buffer and, on its schedule, runs uploadPendingLogs, which moves files from past
 * minutes through a temp file into batches of at most 1000 lines and then calls retryUploads. A
 * retry file is deleted only when its upload reports success, so offline or failed uploads stay on
 * disk for a later pass.
 */
package com.evveza.ad.report;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.evveza.ad.AdSdk;
import com.evveza.ad.report.model.AdLogReport;
import com.evveza.ad.report.model.ClickReport;
import com.evveza.ad.report.model.LoadReport;
import com.evveza.ad.report.model.MaterialReport;
import com.evveza.ad.report.model.PoolReport;
import com.evveza.ad.report.model.ReportItem;
import com.evveza.ad.report.model.ReportRequest;
import com.evveza.ad.report.model.ShowReport;
import com.evveza.ad.request.ApiRequester;
import com.evveza.ad.request.SignedUrlBuilder;
import com.evveza.common.TimeTaskLoop;
import com.evveza.common.YYUtils;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.common.http.base.NewApiResponse;
import com.evveza.common.io.YYFileUtils;
import com.evveza.common.json.YYType;
import com.evveza.common.net.YYNet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLogManager implements TimeTaskLoop.TaskListener {

    /**
     * Compared with elapsedMs in startTask; once elapsedMs reaches it, upload passes drop from
     * every call to every third call.
     */
    final long taskIntervalMs = 60000L;
    /**
     * Grows by retryDelayMs per startTask call only while it is at most taskIntervalMs, so it goes
     * 0, 20000, 40000, 60000, 80000 and then stays at 80000.
     */
    long elapsedMs = 0;
    final long retryDelayMs = 20 * 1000;
    /**
     * Counts startTask calls skipped after the warm-up; it is reset to zero on the call that runs
     * an upload pass.
     */
    private int retryCount = 0;
    final int batchSize = 1000;

    /**
     * Relative directory resolved against app storage by YYFileUtils; all buffer, temp and retry
     * files live here, and both upload passes list it to find work.
     */
    private final String logDir = "app/ad";

    // ===== need show log (1) =====
    private final StringBuffer needShowBuffer = new StringBuffer();
    /**
     * Each category uses three names: the base file, which gets the minute suffix appended
     * directly after ".txt"; the temp file, used as a claim while splitting; and the retry prefix,
     * which retryUploads matches to choose the endpoint and parse type.
     */
    private final String needShowFileName = "ad_need_show_log.txt";
    final String needShowPath = logDir + "/" + needShowFileName;
    private final String needShowTempPath = logDir + "/ad_need_show_log_temp.txt";
    private final String needShowRetryName = "ad_need_show_log_retry_";
    private final String needShowRetryPath = logDir + "/" + needShowRetryName;

    // ===== material info log (2) =====
    private final StringBuffer materialBuffer = new StringBuffer();
    private final String materialFileName = "ad_material_log.txt";
    final String materialPath = logDir + "/" + materialFileName;
    private final String materialTempPath = logDir + "/ad_material_log_temp.txt";
    private final String materialRetryName = "ad_material_log_retry_";
    private final String materialRetryPath = logDir + "/" + materialRetryName;

    // ===== material pull log (3) =====
    private final StringBuffer materialPullBuffer = new StringBuffer();
    private final String materialPullFileName = "ad_material_pull_log.txt";
    final String materialPullPath = logDir + "/" + materialPullFileName;
    private final String materialPullTempPath = logDir + "/ad_material_pull_log_temp.txt";
    private final String materialPullRetryName = "ad_material_pull_log_retry_";
    private final String materialPullRetryPath = logDir + "/" + materialPullRetryName;

    // ===== real show log (9) =====
    private final StringBuffer realShowBuffer = new StringBuffer();
    private final String realShowFileName = "ad_real_show_log.txt";
    final String realShowPath = logDir + "/" + realShowFileName;
    private final String realShowTempPath = logDir + "/ad_real_show_log_temp.txt";
    private final String realShowRetryName = "ad_real_show_log_retry_";
    private final String realShowRetryPath = logDir + "/" + realShowRetryName;

    // ===== show log (4) =====
    private final StringBuffer showBuffer = new StringBuffer();
    private final String showFileName = "ad_show_log.txt";
    final String showPath = logDir + "/" + showFileName;
    private final String showTempPath = logDir + "/ad_show_log_temp.txt";
    private final String showRetryName = "ad_show_log_retry_";
    private final String showRetryPath = logDir + "/" + showRetryName;

    // ===== click log (5) =====
    private final StringBuffer clickBuffer = new StringBuffer();
    private final String clickFileName = "ad_click_log.txt";
    final String clickPath = logDir + "/" + clickFileName;
    private final String clickTempPath = logDir + "/ad_click_log_temp.txt";
    private final String clickRetryName = "ad_click_log_retry_";
    private final String clickRetryPath = logDir + "/" + clickRetryName;

    // ===== display end log (6) =====
    private final StringBuffer displayEndBuffer = new StringBuffer();
    private final String displayEndFileName = "ad_display_end_log.txt";
    final String displayEndPath = logDir + "/" + displayEndFileName;
    private final String displayEndTempPath = logDir + "/ad_display_end_log_temp.txt";
    private final String displayEndRetryName = "ad_display_end_log_retry_";
    private final String displayEndRetryPath = logDir + "/" + displayEndRetryName;

    // ===== ad log (7) =====
    private final String adLogPath = logDir + "/adlog.txt";
    /**
     * The adlog group has no buffer or add method here; its single fixed file is only moved into
     * retry files by uploadPendingLogs.
     */
    private final String adLogTempPath = logDir + "/adlog_temp.txt";
    private final String adLogRetryName = "adlog_retry_";
    private final String adLogRetryPath = logDir + "/" + adLogRetryName;

    // ===== pool log (8) =====
    private final StringBuffer poolBuffer = new StringBuffer();
    private final String poolFileName = "ad_pool_log.txt";
    final String poolPath = logDir + "/" + poolFileName;
    private final String poolTempPath = logDir + "/ad_pool_log_temp.txt";
    private final String poolRetryName = "ad_pool_log_retry_";
    private final String poolRetryPath = logDir + "/" + poolRetryName;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes it exactly once.
     */
    private static class SingletonHolder {
        private static final AdLogManager instance = new AdLogManager();
    }

    /**
     * Registering here means startTask callbacks begin as soon as the singleton exists.
     */
    private AdLogManager() {
        TimeTaskLoop.getInstance().setAdListener(this);
    }

    public static AdLogManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Minutes since the epoch, e.g. 5,400,000 ms gives "90"; appended to a base path it yields
     * names like ad_show_log.txt90, so all flushes within one minute target the same name and
     * uploadPendingLogs can tell when that minute is over.
     */
    private String timestampSuffix() {
        return String.valueOf(System.currentTimeMillis() / (1000 * 60));
    }

    // ==================== 缓冲区追加 ====================

    public void addClickLog(List<ReportItem> logs) {
        // Null or empty lists return at once, so no lock is taken and no flush can be triggered;
        // the same rule holds for each add method below.
        if (logs == null || logs.size() == 0) return;
        appendClickLog(logs);
    }

    public void addDisplayEndLog(List<ReportItem> logs) {
        if (logs == null || logs.size() == 0) return;
        appendDisplayEndLog(logs);
    }

    public void addMaterialPullLog(List<ReportItem> logs) {
        if (logs == null || logs.size() == 0) return;
        appendMaterialPullLog(logs);
    }

    public void addMaterialLog(List<ReportItem> logs) {
        if (logs == null || logs.size() == 0) return;
        appendMaterialLog(logs);
    }

    public void addNeedShowLog(List<ReportItem> logs) {
        if (logs == null || logs.size() == 0) return;
        appendNeedShowLog(logs);
    }

    public void addPoolLog(List<ReportItem> logs) {
        if (logs == null || logs.size() == 0) return;
        appendPoolLog(logs);
    }

    public void addRealShowLog(List<ReportItem> logs) {
        if (logs == null || logs.size() == 0) return;
        appendRealShowLog(logs);
    }

    public void addShowLog(List<ReportItem> logs) {
        if (logs == null || logs.size() == 0) return;
        appendShowLog(logs);
    }

    /** 将所有缓冲区写入文件 */
    public void flushAll() {
        // Each flush takes only its own buffer's lock, so the categories are written one after
        // another rather than as one atomic set; empty buffers are skipped.
        flushNeedShowLog();
        flushMaterialLog();
        flushMaterialPullLog();
        flushRealShowLog();
        flushShowLog();
        flushClickLog();
        flushDisplayEndLog();
        flushPoolLog();
    }

    // ==================== 缓冲区写入 ====================

    private void appendNeedShowLog(List<ReportItem> logs) {
        // The buffer doubles as the lock shared with its flush method, and the flush inside this
        // block re-enters the same monitor. Each record becomes one line ending in \r\n, which
        // parseLogFile later reads back line by line. The size check runs after the whole list is
        // appended, so one large list can produce a file far over 5000 characters.
        synchronized (needShowBuffer) {
            for (ReportItem log : logs) needShowBuffer.append(YYUtils.objectToString(log)).append("\r\n");
            if (needShowBuffer.length() > 5000) flushNeedShowLog();
        }
    }

    private void appendMaterialLog(List<ReportItem> logs) {
        synchronized (materialBuffer) {
            for (ReportItem log : logs) materialBuffer.append(YYUtils.objectToString(log)).append("\r\n");
            // Material records use a higher threshold of 10000 characters before flushing.
            if (materialBuffer.length() > 10000) flushMaterialLog();
        }
    }

    private void appendMaterialPullLog(List<ReportItem> logs) {
        synchronized (materialPullBuffer) {
            for (ReportItem log : logs) materialPullBuffer.append(YYUtils.objectToString(log)).append("\r\n");
            // Material pull records use the highest threshold, 20000 characters.
            if (materialPullBuffer.length() > 20000) flushMaterialPullLog();
        }
    }

    private void appendRealShowLog(List<ReportItem> logs) {
        synchronized (realShowBuffer) {
            for (ReportItem log : logs) realShowBuffer.append(YYUtils.objectToString(log)).append("\r\n");
            if (realShowBuffer.length() > 5000) flushRealShowLog();
        }
    }

    private void appendShowLog(List<ReportItem> logs) {
        synchronized (showBuffer) {
            for (ReportItem log : logs) showBuffer.append(YYUtils.objectToString(log)).append("\r\n");
            if (showBuffer.length() > 5000) flushShowLog();
        }
    }

    private void appendClickLog(List<ReportItem> logs) {
        synchronized (clickBuffer) {
            for (ReportItem log : logs) clickBuffer.append(YYUtils.objectToString(log)).append("\r\n");
            if (clickBuffer.length() > 5000) flushClickLog();
        }
    }

    private void appendDisplayEndLog(List<ReportItem> logs) {
        synchronized (displayEndBuffer) {
            for (ReportItem log : logs) displayEndBuffer.append(YYUtils.objectToString(log)).append("\r\n");
            if (displayEndBuffer.length() > 5000) flushDisplayEndLog();
        }
    }

    private void appendPoolLog(List<ReportItem> logs) {
        synchronized (poolBuffer) {
            for (ReportItem log : logs) poolBuffer.append(YYUtils.objectToString(log)).append("\r\n");
            if (poolBuffer.length() > 5000) flushPoolLog();
        }
    }

    // ==================== 缓冲区 → 文件 ====================

    private void flushNeedShowLog() {
        synchronized (needShowBuffer) {
            // Content is copied and the buffer cleared while the lock is held, before the
            // asynchronous write, so records appended afterwards land in a fresh buffer and are
            // neither lost nor written twice; the same pattern repeats in each flush below.
            if (needShowBuffer.length() == 0) return;
            String content = needShowBuffer.toString();
            needShowBuffer.setLength(0);
            writeLogFile(content, needShowPath + timestampSuffix());
        }
    }

    private void flushMaterialLog() {
        synchronized (materialBuffer) {
            if (materialBuffer.length() == 0) return;
            String content = materialBuffer.toString();
            materialBuffer.setLength(0);
            writeLogFile(content, materialPath + timestampSuffix());
        }
    }

    private void flushMaterialPullLog() {
        synchronized (materialPullBuffer) {
            if (materialPullBuffer.length() == 0) return;
            String content = materialPullBuffer.toString();
            materialPullBuffer.setLength(0);
            writeLogFile(content, materialPullPath + timestampSuffix());
        }
    }

    private void flushRealShowLog() {
        synchronized (realShowBuffer) {
            if (realShowBuffer.length() == 0) return;
            String content = realShowBuffer.toString();
            realShowBuffer.setLength(0);
            writeLogFile(content, realShowPath + timestampSuffix());
        }
    }

    private void flushShowLog() {
        synchronized (showBuffer) {
            if (showBuffer.length() == 0) return;
            String content = showBuffer.toString();
            showBuffer.setLength(0);
            writeLogFile(content, showPath + timestampSuffix());
        }
    }

    private void flushClickLog() {
        synchronized (clickBuffer) {
            if (clickBuffer.length() == 0) return;
            String content = clickBuffer.toString();
            clickBuffer.setLength(0);
            writeLogFile(content, clickPath + timestampSuffix());
        }
    }

    private void flushDisplayEndLog() {
        synchronized (displayEndBuffer) {
            if (displayEndBuffer.length() == 0) return;
            String content = displayEndBuffer.toString();
            displayEndBuffer.setLength(0);
            writeLogFile(content, displayEndPath + timestampSuffix());
        }
    }

    private void flushPoolLog() {
        synchronized (poolBuffer) {
            if (poolBuffer.length() == 0) return;
            String content = poolBuffer.toString();
            poolBuffer.setLength(0);
            writeLogFile(content, poolPath + timestampSuffix());
        }
    }

    private void writeLogFile(final String content, final String fileName) {
        // Empty content schedules no write.
        if (TextUtils.isEmpty(content)) return;
        // The disk write runs later on the background executor at HIGH priority, so the caller
        // returns before the file exists.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
            .submit(new PriorityRunnable(Priority.HIGH) {
                @Override
                public void run() {
                    // If getFile yields null the content is dropped, because the buffer was
                    // already cleared by the caller.
                    File file = YYFileUtils.getFile(AdSdk.getAppContext(), fileName);
                    if (file != null) {
                        YYFileUtils.writeStrFile(file, content);
                    }
                }
            });
    }

    // ==================== 文件解析 ====================

    public static List<ReportItem> parseLogFile(File file, int type) {
        // Reads one file into report objects, one per non-empty line, with type choosing the class
        // each line is parsed into.
        List<ReportItem> logs = new ArrayList<>();
        InputStream instream = null;
        try {
            instream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;
            while ((line = buffreader.readLine()) != null) {
                // Blank lines, such as one left by a trailing line break, are skipped rather than
                // parsed.
                if ("".equals(line)) continue;
                // Mapping by number: 8 to PoolReport, 1 to LoadReport, 2 to MaterialReport, 3 to
                // ClickReport, 4, 5, 6 and 9 to ShowReport, 7 to AdLogReport; any other type
                // yields an empty list.
                if (type == 8) {
                    logs.add(YYUtils.jsonToObject(line, PoolReport.class));
                } else if (type == 1) {
                    logs.add(YYUtils.jsonToObject(line, LoadReport.class));
                } else if (type == 2) {
                    logs.add(YYUtils.jsonToObject(line, MaterialReport.class));
                } else if (type == 3) {
                    logs.add(YYUtils.jsonToObject(line, ClickReport.class));
                } else if (type == 4 || type == 5 || type == 6 || type == 9) {
                    logs.add(YYUtils.jsonToObject(line, ShowReport.class));
                } else if (type == 7) {
                    logs.add(YYUtils.jsonToObject(line, AdLogReport.class));
                }
            }
        } catch (Exception e) {
            // Any exception, including the NullPointerException FileInputStream throws for a null
            // file, clears the list so no partial batch is uploaded; retryUploads then skips the
            // file and it stays on disk.
            e.printStackTrace();
            logs.clear();
        } finally {
            // Only the raw stream is closed; the readers wrap it and hold nothing else to release.
            if (instream != null) {
                try {
                    instream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return logs;
    }


    // ==================== 上报 ====================

    private ReportRequest buildReport(Context context, List<ReportItem> items, String tid) {
        // Wraps the items in a request envelope carrying user, device, app and network identity
        // plus the batch tid as transId.
        ReportRequest report = new ReportRequest();
        report.userId = AdSdk.getUserId();
        report.packageName = YYUtils.getPackageName(context);
        report.channelId = AdSdk.getChannelId();
        // osType is fixed at 2, and both appVersion and appVersionName take the version name.
        report.osType = 2;
        report.appVersion = YYUtils.getAppVersionName(context);
        report.appVersionName = YYUtils.getAppVersionName(context);
        report.sourceChannel = AdSdk.getSourceChannel();
        report.deviceId = AdSdk.getDeviceId();
        report.udid = AdSdk.getUdid();
        report.installTime = AdSdk.getInstallTime();
        report.ip = YYNet.getIp();
        report.transId = tid;
        report.items = items;
        return report;
    }

    private void uploadLogs(final Context context, final List<ReportItem> items, final String logPath,
                            String tid, String reportUrl, int isBatch) {
        // When offline nothing is sent and the file is kept, so the next pass tries it again.
        if (!NetworkUtils.isConnected()) return;
        ReportRequest report = buildReport(context, items, tid);
        // The envelope is serialized with Gson, encrypted, and sent as the single "data"
        // parameter, while transId and isBatch go into the query string before the URL is signed
        // over the URL and params.
        String jsonString = new Gson().toJson(report);
        String encryptedData = YYUtils.encryptOfBk(AdSdk.getAppContext(), jsonString);
        Map params = new HashMap<>();
        params.put("data", encryptedData);
        String url = reportUrl + "?transId=" + report.transId + "&isBatch=" + isBatch;
        String signedUrl = SignedUrlBuilder.signUrl(context, url, params);
        ApiRequester.postRequest(context, signedUrl, params, false,
            new YYType<NewApiResponse<Object>>() {}.getType(),
            new NewApiListener<Object>() {
                @Override
                public void onSuccess(Object data) {
                    // Deletes the uploaded file only when onSuccess runs and a path was given;
                    // onFailure does nothing, so the file remains for a later pass.
                    if (!TextUtils.isEmpty(logPath)) {
                        YYFileUtils.deleteFile(AdSdk.getAppContext(), logPath);
                    }
                }
                @Override
                public void onFailure(int code, String msg) {}
            });
    }

    /**
     * Lists the log directory, classifies each name by retry prefix to get its tid, endpoint and
     * parse type, then parses and uploads each retry file separately with isBatch 1.
     */
    public void retryUploads() {
        String[] files = YYFileUtils.getFileList(AdSdk.getAppContext(), logDir);
        if (files != null) {
            for (String fileName : files) {
                int len;
                String tid;
                String reportUrl;
                int type = 0;
                // The first matching prefix wins; names matching none, such as minute-stamped base
                // files, temp files and adlog.txt, keep type 0 and are skipped.
                if (fileName.contains(poolRetryName)) {
                    len = poolRetryName.length();
                    // The tid is the name minus the prefix and its last four characters, e.g.
                    // ad_pool_log_retry_abc.txt gives abc, and it becomes the report's transId.
                    tid = fileName.substring(len, fileName.length() - 4);
                    reportUrl = "https://api.example/app/notify/v3/poolLogs/create";
                    type = 8;
                } else if (fileName.contains(needShowRetryName)) {
                    len = needShowRetryName.length();
                    tid = fileName.substring(len, fileName.length() - 4);
                    type = 1;
                    reportUrl = "https://api.example/app/notify/v3/shouldShow/create";
                } else if (fileName.contains(materialRetryName)) {
                    len = materialRetryName.length();
                    tid = fileName.substring(len, fileName.length() - 4);
                    reportUrl = "https://api.example/app/notify/v3/materialInfo/create";
                    type = 2;
                } else if (fileName.contains(materialPullRetryName)) {
                    len = materialPullRetryName.length();
                    tid = fileName.substring(len, fileName.length() - 4);
                    reportUrl = "https://api.example/app/notify/v3/materialPull/create";
                    type = 3;
                } else if (fileName.contains(realShowRetryName)) {
                    len = realShowRetryName.length();
                    tid = fileName.substring(len, fileName.length() - 4);
                    reportUrl = "https://api.example/app/notify/v3/realShow/create";
                    type = 9;
                } else if (fileName.contains(showRetryName)) {
                    len = showRetryName.length();
                    tid = fileName.substring(len, fileName.length() - 4);
                    reportUrl = "https://api.example/app/notify/v3/show/create";
                    type = 4;
                } else if (fileName.contains(clickRetryName)) {
                    len = clickRetryName.length();
                    tid = fileName.substring(len, fileName.length() - 4);
                    reportUrl = "https://api.example/app/notify/v3/click/create";
                    type = 5;
                } else if (fileName.contains(displayEndRetryName)) {
                    len = displayEndRetryName.length();
                    tid = fileName.substring(len, fileName.length() - 4);
                    reportUrl = "https://api.example/app/notify/v3/closeVideo/create";
                    type = 6;
                } else if (fileName.contains(adLogRetryName)) {
                    len = adLogRetryName.length();
                    tid = fileName.substring(len, fileName.length() - 4);
                    reportUrl = "https://api.example/api/advertisement/createBatch";
                    type = 7;
                } else {
                    // Placeholders only, since type stays 0 and nothing is uploaded for this name.
                    tid = "";
                    reportUrl = "";
                }
                if (type != 0) {
                    String fullPath = logDir + "/" + fileName;
                    // The file is parsed on every pass until an upload succeeds and deletes it; an
                    // empty parse result sends nothing.
                    List<ReportItem> logs = parseLogFile(YYFileUtils.getFile(AdSdk.getAppContext(), fullPath), type);
                    if (logs.size() > 0) {
                        uploadLogs(AdSdk.getAppContext(), logs, fullPath, tid, reportUrl, 1);
                    }
                }
            }
        }
    }

    /**
     * Runs the whole split-and-upload pass on the background executor at LOW priority.
     */
    public void uploadPendingLogs() {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
            .submit(new PriorityRunnable(Priority.LOW) {
                @Override
                public void run() {
                    String[] files = YYFileUtils.getFileList(AdSdk.getAppContext(), logDir);
                    if (files != null) {
                        for (String fileName : files) {
                            try {
                                // The current minute is taken per file, in the same units as
                                // timestampSuffix.
                                long timeMin = System.currentTimeMillis() / (1000 * 60);
                                // Only names with text after ".txt", i.e. minute-stamped base
                                // files, are considered; temp files end in ".txt" and are skipped
                                // here.
                                if (fileName.contains(".txt") && !fileName.endsWith(".txt")) {
                                    String tsStr = fileName.substring(fileName.lastIndexOf(".txt") + 4);
                                    // Only files from a strictly earlier minute are split, e.g.
                                    // suffix 90 is handled at minute 91 but not during minute 90
                                    // while flushes may still target it; a non-numeric suffix
                                    // throws NumberFormatException, caught below, skipping just
                                    // that file.
                                    if (!TextUtils.isEmpty(tsStr) && Long.parseLong(tsStr) < timeMin) {
                                        if (fileName.contains(poolFileName)) {
                                            prepareRetryFile(poolTempPath, logDir + "/" + fileName, logDir + "/" + poolRetryName);
                                        } else if (fileName.contains(needShowFileName)) {
                                            prepareRetryFile(needShowTempPath, logDir + "/" + fileName, logDir + "/" + needShowRetryName);
                                        } else if (fileName.contains(materialFileName)) {
                                            prepareRetryFile(materialTempPath, logDir + "/" + fileName, logDir + "/" + materialRetryName);
                                        } else if (fileName.contains(materialPullFileName)) {
                                            prepareRetryFile(materialPullTempPath, logDir + "/" + fileName, logDir + "/" + materialPullRetryName);
                                        } else if (fileName.contains(realShowFileName)) {
                                            prepareRetryFile(realShowTempPath, logDir + "/" + fileName, logDir + "/" + realShowRetryName);
                                        } else if (fileName.contains(showFileName)) {
                                            prepareRetryFile(showTempPath, logDir + "/" + fileName, logDir + "/" + showRetryName);
                                        } else if (fileName.contains(clickFileName)) {
                                            prepareRetryFile(clickTempPath, logDir + "/" + fileName, logDir + "/" + clickRetryName);
                                        } else if (fileName.contains(displayEndFileName)) {
                                            prepareRetryFile(displayEndTempPath, logDir + "/" + fileName, logDir + "/" + displayEndRetryName);
                                        }
                                    }
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The adlog file has a fixed path, so it is offered for splitting on every
                    // pass regardless of the listing.
                    prepareRetryFile(adLogTempPath, adLogPath, logDir + "/" + adLogRetryName);

                    // Uploads run after all splitting, so retry files created in this pass are
                    // included in the same pass.
                    retryUploads();
                }
            });
    }

    /**
     * Moves srcPath into tempPath, copies its lines into retry files of at most 1000 lines each,
     * then deletes the temp file.
     */
    private void prepareRetryFile(String tempPath, String srcPath, String retryPrefix) {
        File tempFile = YYFileUtils.getFile(AdSdk.getAppContext(), tempPath);
        if (tempFile == null) return;
        // The source is renamed only when no temp file exists; a temp left by an interrupted pass
        // is finished first and this source waits for a later pass.
        if (!tempFile.exists()) {
            File logFile = YYFileUtils.getFile(AdSdk.getAppContext(), srcPath);
            if (logFile == null) return;
            if (logFile.exists()) {
                YYFileUtils.renameFile(logFile, tempFile);
            }
        }
        if (tempFile.exists()) {
            List<String> items = new ArrayList<>();
            // Lines are grouped by 1000 and each full group is saved under retryPrefix with a
            // fresh tid from getTid; 2500 lines give groups of 1000, 1000 and 500 in three retry
            // files.
            for (String line : YYFileUtils.readFile(tempFile)) {
                items.add(line);
                if (items.size() < 1000) continue;
                YYFileUtils.saveRetryFile(AdSdk.getAppContext(), retryPrefix,
                    YYFileUtils.getTid(AdSdk.getUserId()), items);
                items.clear();
            }
            // Saves the final partial group, which is skipped when the line count is an exact
            // multiple of 1000.
            if (items.size() > 0) {
                YYFileUtils.saveRetryFile(AdSdk.getAppContext(), retryPrefix,
                    YYFileUtils.getTid(AdSdk.getUserId()), items);
                items.clear();
            }
            // The temp file is deleted only after every group is saved, so a pass interrupted
            // earlier leaves it to be processed again.
            YYFileUtils.deleteFile(AdSdk.getAppContext(), tempPath);
        }
    }

    /**
     * Timer callback: flushes every buffer on each call, then decides whether to run an upload
     * pass.
     */
    @Override
    public void startTask() {
        // flush 缓冲区
        flushNeedShowLog();
        flushMaterialLog();
        flushMaterialPullLog();
        flushRealShowLog();
        flushShowLog();
        flushClickLog();
        flushDisplayEndLog();
        flushPoolLog();

        // Trace from elapsedMs 0: calls one to three upload (elapsed 0, 20000, 40000), call four
        // sets retryCount to 1, call five to 2, call six resets it and uploads, and from then on
        // every third call uploads.
        if (elapsedMs >= taskIntervalMs) {
            if (retryCount < 2) {
                retryCount++;
            } else {
                retryCount = 0;
                uploadPendingLogs();
            }
        } else {
            uploadPendingLogs();
        }
        // Using <= lets elapsedMs grow once more from 60000 to 80000, after which it no longer
        // changes.
        if (elapsedMs <= taskIntervalMs) {
            elapsedMs += retryDelayMs;
        }
    }
}
