/*
 * Carries the reading-page state that the recommendation processors read when they decide whether
 * and how to show below a chapter. Callers fill it through chained setters and hand it to the
 * manager. During a layout pass the manager also writes back into it: it lowers remainingHeight
 * and rewrites rewardWithdrawShown after each processor, so the values change as each processor is
 * placed.
 */
package com.evveza.adreader.ui.read.readPage.recommend;

import com.evveza.ad.scene.config.ChapterAdsCfg;
import com.evveza.ad.logic.model.RewardWithdrawConfig;

public class RecommendParams {
    //阅读页面的背景色
    public int backgroundColor;

    //用户是否是vip
    public boolean isVip;

    //当前章节是否为付费章节
    public boolean isPaidChapter;
    /**
     * When true, the reward tip processor hides itself.
     */
    public boolean noAdConfig;

    public String source;
    public int bookId;
    public int chapterId;
    public int chapterIndex;
    /**
     * Pixels still free on the page. Each shown processor subtracts its height plus both margins,
     * and a processor that needs more than what is left hides.
     */
    public int remainingHeight;//当前页面剩余高度
    public RewardWithdrawConfig adInfo;
    //判断是否有显示提现的view
    public boolean rewardWithdrawShown = false;

    //翻页模式
    public int pageMode;
    /**
     * topInset, pageType and animated are passed unchanged to each shown processor's applyTheme.
     */
    public int topInset;
    public int pageType;
    public boolean animated;
    /**
     * The reward tip processor reads its start chapter once its earlier checks pass, so it must be
     * non-null whenever that processor gets that far.
     */
    public ChapterAdsCfg limitConfig;
    /**
     * Compared with System.currentTimeMillis(), so it is an epoch time in milliseconds; while it
     * lies in the future the reward tip stays hidden.
     */
    public long nextEndAdTime;


    /**
     * Each setter stores one field and returns this, so calls can be chained.
     */
    public RecommendParams setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public RecommendParams setBookId(int bookId) {
        this.bookId = bookId;
        return this;
    }

    public RecommendParams setLimitConfig(ChapterAdsCfg limitConfig) {
        this.limitConfig = limitConfig;
        return this;
    }

    public RecommendParams setChapterId(int chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public RecommendParams setNextEndAdTime(long nextEndAdTime) {
        this.nextEndAdTime = nextEndAdTime;
        return this;
    }

    public RecommendParams setPageMode(int pageMode) {
        this.pageMode = pageMode;
        return this;
    }

    public RecommendParams setNoAdConfig(boolean noAdConfig) {
        this.noAdConfig = noAdConfig;
        return this;
    }

    public RecommendParams setVip(boolean vip) {
        isVip = vip;
        return this;
    }

    public RecommendParams setPaidChapter(boolean paidChapter) {
        isPaidChapter = paidChapter;
        return this;
    }

    public RecommendParams setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public RecommendParams setRemainingHeight(int remainingHeight) {
        this.remainingHeight = remainingHeight;
        return this;
    }

    public RecommendParams setAdInfo(RewardWithdrawConfig adInfo) {
        this.adInfo = adInfo;
        return this;
    }

    public RecommendParams setPageType(int pageType) {
        this.pageType = pageType;
        return this;
    }

    public RecommendParams setTopInset(int topInset) {
        this.topInset = topInset;
        return this;
    }

    public RecommendParams setSource(String source) {
        this.source = source;
        return this;
    }

    public RecommendParams setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
        return this;
    }

}
