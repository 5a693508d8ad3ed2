package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.read.SuperUnlockCfg;
import com.evveza.adreader.bean.read.UnlockChapterCfgBean;
import com.evveza.adreader.business.engine.ChapterProgressStore;
import com.evveza.adreader.manager.BookShelfHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 阅读器中的一章。
 * 已下载的章节是书籍目录下的 book/&lt;bookId&gt;/&lt;chapterId&gt;.json（章节名、正文、前后章节 id、VIP
 * 标记），未购买、未解锁的章节没有正文，只带 payInfo。
 * 排版用的章节文本是 章节名 + 换行 + 正文，页和行上的位置、阅读进度都按这段文本计算。
 */
public class Chapter {
    private int bookId;
    private int chapterId;
    private String chapterName = "";
    private String content = "";
    private int prevChapterId;
    private int nextChapterId;
    private boolean vipChapter;
    private boolean adDisabled;
    private DLChapterPayInfo payInfo;
    private int pageCount;
    private boolean hasAd;
    /**
     * 免费书超过免费章节数后加锁时记下的解锁配置
     */
    public UnlockChapterCfgBean unlockCfg;

    /**
     * 本地章节文件的内容
     */
    static class ChapterData {
        @SerializedName("chapterId")
        int chapterId;
        @SerializedName("chapterName")
        String chapterName;
        @SerializedName("content")
        String content;
        @SerializedName("preChapterId")
        int preChapterId;
        @SerializedName("nextChapterId")
        int nextChapterId;
        @SerializedName("isVip")
        int isVip;
        @SerializedName("noAd")
        int noAd;
    }

    private static File getCacheFile(Context context, int bookId, int chapterId) {
        return BookShelfHelper.getFile(context, "book/" + bookId + "/" + chapterId + ".json");
    }

    private static ChapterData readData(Context context, int bookId, int chapterId) {
        File file = getCacheFile(context, bookId, chapterId);
        if (file == null || !file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ChapterData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取本地章节。payInfo 不为空时章节需要购买或解锁；超级解锁的章节在解锁区间内且已下载时按免费章节打开。
     * 既没有本地文件也没有 payInfo 时返回 false。
     */
    public boolean load(Context context, int bookId, int chapterId, DLChapterPayInfo payInfo, SuperUnlockCfg superUnlockCfg, ChapterProgressStore progressStore) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        ChapterData data = readData(context, bookId, chapterId);
        if (data != null && payInfo != null && payInfo.getIsSuperUnlock() == 1
                && progressStore != null && progressStore.isUnlocked(chapterId, superUnlockCfg)) {
            payInfo = null;
        }
        this.payInfo = payInfo;
        if (data == null) {
            return payInfo != null;
        }
        this.chapterName = data.chapterName == null ? "" : data.chapterName;
        // 需要付费的章节只显示章节名
        this.content = data.content == null || payInfo != null ? "" : data.content;
        this.prevChapterId = data.preChapterId;
        this.nextChapterId = data.nextChapterId;
        this.vipChapter = data.isVip == 1;
        this.adDisabled = data.noAd == 1;
        return true;
    }

    /**
     * 目录中查到的下一章 id 写回本地章节文件，返回这个 id
     */
    public int updateNextChapterId(Context context, int nextChapterId) {
        if (nextChapterId <= 0 || nextChapterId == this.nextChapterId) {
            return nextChapterId;
        }
        this.nextChapterId = nextChapterId;
        ChapterData data = readData(context, bookId, chapterId);
        if (data != null) {
            data.nextChapterId = nextChapterId;
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(getCacheFile(context, bookId, chapterId)), StandardCharsets.UTF_8)) {
                new Gson().toJson(data, writer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nextChapterId;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getTitle() {
        return chapterName;
    }

    /**
     * 排在章节文本第一行的标题
     */
    public String getTitleLine() {
        return chapterName;
    }

    public String getContent() {
        return content;
    }

    /**
     * 排版文本（章节名 + 换行 + 正文）的长度
     */
    public int getContentLength() {
        return chapterName.length() + 1 + content.length();
    }

    String getText() {
        return chapterName + "\n" + content;
    }

    public int getPrevChapterId() {
        return prevChapterId;
    }

    /**
     * 上一章的 id，用于预下载
     */
    public int getChapterIndex() {
        return prevChapterId;
    }

    public int getNextChapterId() {
        return nextChapterId;
    }

    public boolean isVipChapter() {
        return vipChapter;
    }

    public boolean isAdDisabled() {
        return adDisabled;
    }

    /**
     * 第一章前面插着详情页，打开时先不上报阅读
     */
    public boolean isReportDeferred() {
        return prevChapterId <= 0;
    }

    /**
     * 带着付费信息（正文还不能读）
     */
    public boolean isReady() {
        return payInfo != null;
    }

    public boolean isLoaded() {
        return payInfo != null;
    }

    public DLChapterPayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(DLChapterPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }
}
