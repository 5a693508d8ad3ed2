package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.read.SuperUnlockCfg;
import com.evveza.adreader.bean.read.UnlockChapterCfgBean;
import com.evveza.adreader.business.engine.ChapterProgressStore;
import com.evveza.adreader.manager.BookShelfHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 阅读器中的一章。
 * 正文是已下载的章节文件，章节名、前后章节和 VIP 标记取自本地目录；未购买、未解锁的章节没有正文，只带 payInfo。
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
    private DLChapterPayInfo payInfo;
    private int pageCount;
    private boolean hasAd;
    /**
     * 免费书超过免费章节数后加锁时记下的解锁配置
     */
    public UnlockChapterCfgBean unlockCfg;

    private static String readText(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static List<ChapterInfo> readCatalog(Context context, int bookId) {
        String json = readText(BookShelfHelper.getCatalogFile(context, bookId));
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<List<ChapterInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取本地章节。payInfo 不为空时章节需要购买或解锁；超级解锁的章节在解锁区间内且已下载时按免费章节打开。
     * 既没有下载的正文也没有 payInfo 时返回 false。
     */
    public boolean load(Context context, int bookId, int chapterId, DLChapterPayInfo payInfo, SuperUnlockCfg superUnlockCfg, ChapterProgressStore progressStore) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        String text = readText(BookShelfHelper.getChapterFile(context, bookId, chapterId));
        if (text != null && payInfo != null && payInfo.getIsSuperUnlock() == 1
                && progressStore != null && progressStore.isUnlocked(chapterId, superUnlockCfg)) {
            payInfo = null;
        }
        if (text == null && payInfo == null) {
            return false;
        }
        this.payInfo = payInfo;
        // 需要付费的章节只显示章节名
        this.content = text == null || payInfo != null ? "" : text;
        List<ChapterInfo> catalog = readCatalog(context, bookId);
        if (catalog != null) {
            for (int i = 0; i < catalog.size(); i++) {
                ChapterInfo info = catalog.get(i);
                if (info.getChapterID() != chapterId) {
                    continue;
                }
                this.chapterName = info.getChapterName() == null ? "" : info.getChapterName();
                this.vipChapter = info.isVipChapter();
                this.prevChapterId = i > 0 ? catalog.get(i - 1).getChapterID() : 0;
                if (info.getNextChapterId() > 0) {
                    this.nextChapterId = info.getNextChapterId();
                } else if (i + 1 < catalog.size()) {
                    this.nextChapterId = catalog.get(i + 1).getChapterID();
                }
                break;
            }
        }
        return true;
    }

    /**
     * 目录中查到的下一章 id，记下并返回
     */
    public int updateNextChapterId(Context context, int nextChapterId) {
        if (nextChapterId > 0) {
            this.nextChapterId = nextChapterId;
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

    /**
     * 没有正文的章节不插广告页
     */
    public boolean isAdDisabled() {
        return content.isEmpty();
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
