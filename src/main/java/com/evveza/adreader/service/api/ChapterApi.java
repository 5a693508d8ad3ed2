package com.evveza.adreader.service.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.chapter.DLChapterResult;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.dialog2.VipWebDialog;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.logic.event.ChapterDeletedEvent;
import com.evveza.adreader.logic.event.ChapterDownloadedEvent;
import com.evveza.adreader.logic.event.ChapterVersionEvent;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.BookShelfHelper;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.ZipUtils;
import com.evveza.adreader.view.pay.PayResultNavigator;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/**
 * Chapters: their text and a book's catalogue, downloaded into the files BookShelfHelper names
 * (a chapter's file holds its plain text), the voice package, and the pages to pay for chapters.
 * The download calls wait for the answer and must not run on the main thread.
 */
public class ChapterApi {
    private static final ChapterApi instance = new ChapterApi();

    /**
     * How the reader relocates itself when a book's content version changes (the read config's
     * relocateMode, compared with the UserReadCfg.RELOCATE_MODE_ constants).
     */
    public static int RelocateMode = UserReadCfg.RELOCATE_MODE_NO;

    private volatile boolean inBuyView;

    public static ChapterApi instance() {
        return instance;
    }

    /**
     * A downloaded chapter: its text, or the pay info when it must be bought or unlocked first,
     * and the version of the book's content.
     */
    static class ChapterContent {
        @SerializedName("chapterId")
        int chapterId;
        @SerializedName("chapterName")
        String chapterName;
        @SerializedName("content")
        String content;
        @SerializedName("version")
        int version;
        @SerializedName("payInfo")
        DLChapterPayInfo payInfo;
    }

    /**
     * Set while the user left a paying page to buy or recharge.
     */
    public void setInBuyView(boolean inBuyView) {
        this.inBuyView = inBuyView;
    }

    /**
     * Makes the chapter's text available on the device. A chapter already there is not fetched
     * again. Code 1: the text is on the device; 2 or 4: it must be bought or unlocked, with the pay
     * info; 0: the request or the answer failed.
     */
    public DLChapterResult downloadChapter(Context context, int bookId, String bookName, int chapterId, boolean preload) {
        return downloadChapter(context, bookId, bookName, chapterId, preload, false);
    }

    /**
     * As above; with force the chapter is fetched even when it is on the device.
     */
    public DLChapterResult downloadChapter(Context context, int bookId, String bookName, int chapterId, boolean preload,
                                           boolean force) {
        if (!force && !BookShelfHelper.needsDownload(context, bookId, chapterId)) {
            return new DLChapterResult(DLChapterResult.CODE_CACHED, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("chapterId", String.valueOf(chapterId));
        params.put("bookName", bookName == null ? "" : bookName);
        params.put("preload", preload ? "1" : "0");
        String url = ActionUrl.getUrl(context, ActionType.downloadChapter, params);
        ApiResponse response = ApiEngine.postFormSync(context, url, params, null, true);
        if (response == null || response.getCode() != 0) {
            return new DLChapterResult(DLChapterResult.CODE_FAILED, null);
        }
        ChapterContent chapter = ReaderAppUtils.convertObject(response.getData(), ChapterContent.class);
        if (chapter == null) {
            return new DLChapterResult(DLChapterResult.CODE_FAILED, null);
        }
        if (chapter.payInfo != null) {
            DLChapterPayInfo payInfo = chapter.payInfo;
            payInfo.setBookId(bookId);
            payInfo.setChapterId(chapterId);
            return new DLChapterResult(payInfo.getIsSuperUnlock() == 1 ? DLChapterResult.CODE_NEED_UNLOCK
                    : DLChapterResult.CODE_NEED_BUY, payInfo);
        }
        if (chapter.content == null) {
            return new DLChapterResult(DLChapterResult.CODE_FAILED, null);
        }
        checkVersion(context, bookId, chapterId, chapter.version);
        if (!write(BookShelfHelper.getChapterFile(context, bookId, chapterId), chapter.content)) {
            return new DLChapterResult(DLChapterResult.CODE_FAILED, null);
        }
        EventBus.getDefault().post(new ChapterDownloadedEvent(bookId, chapterId));
        return new DLChapterResult(DLChapterResult.CODE_CACHED, null);
    }

    /**
     * A newer content version of the book makes its other downloaded chapters stale: they are
     * deleted, and unless relocation is off the reader is asked to reload the chapter it reads,
     * at its offset (fixed-id relocation) or at the chapter's start.
     */
    private void checkVersion(Context context, int bookId, int chapterId, int version) {
        int known = AppPrefs.getChapterVersion(bookId);
        if (version <= 0 || version == known) {
            return;
        }
        AppPrefs.setChapterVersion(bookId, version);
        if (known <= 0 || version < known) {
            return;
        }
        File dir = BookShelfHelper.getChapterFile(context, bookId, chapterId).getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".txt")) {
                    file.delete();
                }
            }
        }
        EventBus.getDefault().post(new ChapterDeletedEvent(bookId));
        BookShelfItem book = BookShelfManager.getInstance().getBook(bookId);
        if (RelocateMode != UserReadCfg.RELOCATE_MODE_NO && book != null && book.getChapterIndex() == chapterId) {
            int offset = RelocateMode == UserReadCfg.RELOCATE_MODE_FIXED_ID ? book.getDisplayOffset() : 0;
            EventBus.getDefault().post(new ChapterVersionEvent(bookId, chapterId, offset));
        }
    }

    /**
     * The book's catalogue. It is fetched when an update is asked for or none is on the device,
     * unless cacheOnly; a failed fetch falls back to the catalogue on the device (null when none).
     * Each entry carries the catalogue's size and the id of the chapter after it.
     */
    public List<ChapterInfo> downloadChapterList(Context context, int bookId, boolean needUpdate, boolean cacheOnly) {
        File file = BookShelfHelper.getCatalogFile(context, bookId);
        List<ChapterInfo> cached = readCatalog(file);
        if (cacheOnly || (!needUpdate && cached != null)) {
            return cached;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        String url = ActionUrl.getUrl(context, ActionType.downloadChapterList, params);
        ApiResponse response = ApiEngine.postFormSync(context, url, params, null, true);
        if (response == null || response.getCode() != 0) {
            return cached;
        }
        List<ChapterInfo> chapters = ReaderAppUtils.convertObject(response.getData(),
                new TypeToken<List<ChapterInfo>>() {
                }.getType());
        if (chapters == null) {
            return cached;
        }
        for (int i = 0; i < chapters.size(); i++) {
            chapters.get(i).setChapterCount(chapters.size());
            chapters.get(i).setNextChapterId(i + 1 < chapters.size() ? chapters.get(i + 1).getChapterID() : 0);
        }
        write(file, new Gson().toJson(chapters));
        if (!chapters.isEmpty()) {
            BookShelfManager.getInstance().updateChapterCount(bookId, chapters.size(),
                    chapters.get(chapters.size() - 1).getChapterName());
        }
        return chapters;
    }

    private static List<ChapterInfo> readCatalog(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            String json;
            try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                json = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            return new Gson().fromJson(json, new TypeToken<List<ChapterInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean write(File file, String text) {
        File dir = file.getParentFile();
        // The reader downloads a chapter and its neighbours at once: another thread may make the
        // folder meanwhile.
        if (dir != null && !dir.mkdirs() && !dir.isDirectory()) {
            return false;
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return tmp.renameTo(file);
    }

    /**
     * Downloads the offline voice package and unpacks it into "app/baidu" of the files folder.
     * Code 1 when the package is in place (the callback has then run), 0 when the download or the
     * unpacking failed.
     */
    public DLChapterResult downloadBdTtsGzip(Context context, String url, ZipUtils.UnzipCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return new DLChapterResult(DLChapterResult.CODE_FAILED, null);
        }
        byte[] bytes = ApiEngine.getSyncBytes(context, url, null, true);
        if (bytes == null || bytes.length == 0) {
            return new DLChapterResult(DLChapterResult.CODE_FAILED, null);
        }
        File zip = BookShelfHelper.getFile(context, "app/baidu.zip");
        File dir = BookShelfHelper.getFile(context, "app/baidu");
        File parent = zip.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(zip)) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return new DLChapterResult(DLChapterResult.CODE_FAILED, null);
        }
        if (!ZipUtils.unzip(zip, dir)) {
            return new DLChapterResult(DLChapterResult.CODE_FAILED, null);
        }
        if (callback != null) {
            callback.onFileUnzipped(zip.getAbsolutePath(), dir.getAbsolutePath());
        }
        return new DLChapterResult(DLChapterResult.CODE_CACHED, null);
    }

    /**
     * Opens a pay page (type 1 VIP with a buy callback, 2 recharge, 3 VIP) in the web screen.
     */
    public void startRechargeWebView(Context context, int type, String title, String url, String trace) {
        startRechargeWebView(context, type, title, url, null, trace);
    }

    /**
     * As above; the callback hears the pay result.
     */
    public void startRechargeWebView(Context context, int type, String title, String url,
                                     PayResultNavigator.RechargeDialogCallback callback, String trace) {
        if (callback != null) {
            PayResultNavigator.setCallback(type, callback);
        }
        ReaderAppUtils.openWebPage(context, url, title, "", trace);
    }

    /**
     * Shows the recharge-and-buy page for a chapter as a sheet over the reader.
     */
    public void startRechargeDialog(Activity activity, int type, String chapterId,
                                    PayResultNavigator.RechargeDialogCallback callback) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        if (callback != null) {
            PayResultNavigator.setCallback(type, callback);
        }
        String url = ActionUrl.URL_AD_VIP_WITH_CALLBACK + "&chapterId=" + chapterId;
        VipWebDialog.newInstance(url, "recharge").show(((FragmentActivity) activity).getSupportFragmentManager(), "recharge");
    }
}
