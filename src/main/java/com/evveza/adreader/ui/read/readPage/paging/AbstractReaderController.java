/*
 * Runs a paged book reader over a window of three chapters: previous, current and next. Each
 * chapter is held as a list of laid-out pages plus a map of ad pages keyed by the index of the
 * text page they follow. Turning pages walks that list and map. Crossing a chapter boundary shifts
 * the window, using a preloaded neighbour or loading on the spot, while preloadNextChapter fills
 * the next slot on a background thread and hands it back on the UI thread. renderPage draws the
 * current page and both neighbours into the page view's frames, and onPageSettled then shows the
 * overlay for the page's type and places the next screen ad. Chapter loading, bitmap drawing and
 * release are synchronized on the instance, and release nulls the text engine that those methods
 * check first.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.evveza.ad.reward.RewardItem;
import com.evveza.ad.reward.ChapterLimit;
import com.evveza.ad.core.manager.AdConfigManager;
import com.evveza.ad.scene.config.ChapterAdsCfg;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.ad.reader.view.overlay.BannerController;
import com.evveza.ad.reader.view.overlay.BannerHost;
import com.evveza.ad.reader.view.overlay.FlipTipController;
import com.evveza.ad.reader.view.overlay.FlipTipListener;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.read.ChapterFlipCfg;
import com.evveza.adreader.bean.read.SuperUnlockCfg;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.business.engine.ChapterProgressStore;
import com.evveza.adreader.business.engine.MarkEngine;
import com.evveza.adreader.business.report.BiReporter;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.model.BookReadHistoryItem;
import com.evveza.adreader.model.BookReadWords;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.readHistory.BookReadHistoryEngine;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.record.ListenTimeStore;
import com.evveza.adreader.ui.read.readPage.record.UnlockStore;
import com.evveza.adreader.ui.read.readPage.record.ValidDurationStats;
import com.evveza.adreader.ui.read.readPage.pageturn.PageFrame;
import com.evveza.adreader.util.ChapterCache;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.LruCache;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.util.ReadDisplayConfig;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.view.dlg.WelfareDialog;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import android.widget.Toast;

// Page types: 1 text, 2 screen ad, 3 cover, 4 paying, 5 recommend, 7 book detail.
public abstract class AbstractReaderController {
    /**
     * Shared by all instances. It is read from preferences in initReaderState, replaced through
     * setSuperUnlockCfg, and passed to every Chapter.load call in this class.
     */
    private static SuperUnlockCfg superUnlockCfg;
    /**
     * Holds keys of the form bookId:chapterId for chapters already reported as opened. It is
     * shared across instances and bounded to 1000 entries; reportChapterOpen sends whether a key
     * was already present as the repeat flag.
     */
    static final LruCache<String, Boolean> shownHistoryKeys = new LruCache<>(1000);
    /**
     * These are the three chapter slots. On a forward chapter change, current moves to prev and
     * next becomes current; a backward change is the mirror image. Each slot's page list and ad
     * map always move together with its chapter.
     */
    private Chapter prevChapter;
    protected Chapter currentChapter;
    private Chapter nextChapter;
    private List<Page> prevPages;
    /**
     * Ad pages for the previous slot, keyed like currentPageMap. swapPrevChapter and
     * flipToPrevChapter hand this map to the current slot, so ads placed earlier stay in place.
     */
    private HashMap<Integer, Page> prevPageMap;
    /**
     * Reassigned by UI-thread turns, loads and release, and read while neighbour frames are drawn
     * in the background. It is marked volatile so a reassignment is seen by the other thread.
     */
    private volatile List<Page> currentPages;
    /**
     * Ad pages for the current chapter, keyed by the list index of the text page each one appears
     * after. nextPageOf returns the entry for index i before moving on to list page i + 1.
     */
    private HashMap<Integer, Page> currentPageMap;
    private List<Page> nextPages;
    private HashMap<Integer, Page> nextPageMap;
    /**
     * The page on screen. It is either a text page from currentPages or an ad page taken from
     * currentPageMap.
     */
    private Page currentPage;
    /**
     * The page shown before the last turn. cancelFlip restores it, and onPageSettled compares it
     * with the current page to detect leaving an ad or a detail page.
     */
    private Page lastPage;
    protected boolean initialized;
    /**
     * Page-turn mode. Mode 4 is the one the ad listener reports as vertical slide, and in it
     * overlays are sized to the scroll page height and no screen ads are placed. The field stays 0
     * until changeFlipMode sets it.
     */
    private int flipMode;
    protected boolean flipLocked;
    /**
     * Chapter whose paying page was last drawn, or the id given to setChapterList. refreshChapter
     * reopens this chapter.
     */
    protected int payingChapterId;
    /**
     * Read by refreshChapter: when true, the chapter reopens at index -1 instead of 0.
     */
    protected boolean recomShown;
    protected int recomState;
    /**
     * Holds 1 or 2. State 2 means the page follows the listening position from syncListenPosition,
     * and each navigation method drops it back to 1. selectionStart and selectionEnd hold the
     * listened text range that drawText receives.
     */
    private int selectionState;
    private int selectionStart;
    private int selectionEnd;
    private ChapterAdsCfg adsCfg;
    /**
     * End-of-book recommend ad limits. They are persisted through setRecomAdConfig and passed on
     * to every showRecommend call.
     */
    private ChapterLimit recomAdConfig;
    /**
     * Per-range ad intervals from setFlipConfigs. While this is null, getFlipInterval uses the
     * flip controller's duration.
     */
    private List<ChapterFlipCfg> flipCfgs;
    public String trace;
    /**
     * Per-book store passed to every Chapter.load call. resetProgressStore replaces it, and
     * updateChapterProgress writes to it.
     */
    private ChapterProgressStore chapterLoader;
    public int lastPageIndex;
    /**
     * Set by loadChapterPages for chapters that carry pay info. For the current chapter it is that
     * chapter's id; for a preloaded chapter it is the id saved by the previous such preload.
     */
    int pendingChapterId;
    private int savedChapterId;
    private boolean resumed;
    /**
     * Type of the first page rendered since creation. onPageSettled shows the detail-page menu
     * only when the book opened on a detail page.
     */
    private int firstPageType;
    /**
     * Created per book in loadBook and null before that. isBookmarked and onReaderResume check for
     * null.
     */
    private MarkEngine bookmarkStore;
    /**
     * Chooses the type 3 intro page over the type 7 one in loadPageAt, and read mode 2 instead of
     * 1 in chapter reports.
     */
    public boolean speechMode;
    /**
     * Interval used by the last prepareAdPage call. onPageSettled raises its hide threshold from 1
     * to 2 when this exceeds 2.
     */
    private int flipInterval;
    /**
     * Counts text pages turned since the last ad page. It is set to 0 on an ad, goes up by one per
     * forward turn and down by one per backward turn, and is reset to 1 by reloads. lastPageOffset
     * keeps the value from before the last turn so cancelFlip can restore it.
     */
    private int pageOffset;
    /**
     * Asks the next onPageSettled to drop the ad page just left from the maps and clear the page
     * view's ad frames.
     */
    boolean needRefreshPage;
    private int lastPageOffset;
    /**
     * Set by onPageSettled and cleared by renderPage, so settle handling runs once per render.
     */
    boolean drawPending;
    /**
     * Full-screen ad controller behind type 2 pages. destroyAds sets it to null, and several
     * methods check for that.
     */
    public FlipTipController flipController;
    /**
     * Number of chapters counted by markChapterRead. hasReadContent reports whether it is above
     * zero.
     */
    private int readCounter;
    /**
     * Banner controller created in initAds. No method here sets it back to null.
     */
    public BannerController coverAdManager;
    /**
     * Chapter ids already counted by markChapterRead and by countChapterRead respectively. Each
     * holds 100 entries, so a chapter is counted again only after it has dropped out.
     */
    LruCache<Integer, Boolean> readCountedChapters = new LruCache<>(100);
    LruCache<Integer, Boolean> shownChapters = new LruCache<>(100);
    /**
     * Chapter id before the last chapter move. cancelFlip compares it with the book's current
     * chapter to tell which way a cancelled flip had crossed.
     */
    protected int lastChapterIndex = 0;
    /**
     * True until the first prepareAdPage call. Until then canInsertAd skips the flip controller's
     * block check.
     */
    private boolean firstLoad = true;
    /**
     * Load state written by loadPageAt: 1 means no pages, 2 pages loaded, 3 the load threw, and 4
     * the chapter was empty. canTurnPage refuses states 6 and 7, and turns within a chapter only
     * happen in state 2.
     */
    protected int pageState = 1;
    /**
     * True after cancelFlip until the next turn. While it is set, onPageSettled only restores the
     * overlay and skips ad handling and reports.
     */
    private boolean flipping = false;
    /**
     * Set by any turn in either direction. It gates the one-time ad start and the threshold checks
     * in onPageSettled.
     */
    private boolean navigated = false;
    /**
     * Turn animation duration in milliseconds. setFlipDuration ignores values that are zero or
     * less.
     */
    private int flipDuration = 600;
    /**
     * Generation counter. Each renderPage call takes the next value and stamps it on the current
     * frame and both neighbour frames before asking needsUpdate.
     */
    AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Overlay view for each page type, where type 1 maps to the page view itself. translatePage,
     * setLayerVisibility and onPageSettled look views up here, and unknown types find nothing.
     */
    HashMap<Integer, View> pageViews = new HashMap<>();
    /**
     * Wall-clock time in milliseconds before which prepareAdPage places no ad. It is set by
     * applyPauseDelay.
     */
    private long delayUntil = 0L;
    /**
     * Makes onPageSettled start the banner and flip ads only once per controller.
     */
    private boolean adLoadTriggered = false;
    /**
     * Shared by the recommend view and the screen ad view, so both ask this controller about mode
     * and ad state.
     */
    ScreenAdView.ConfigListener adConfigListener = new ScreenAdView.ConfigListener() {
        @Override
        public boolean isVerticalSlide() {
            return AbstractReaderController.this.getFlipMode() == 4;
        }

        @Override
        public boolean isInterceptEnabled() {
            return AbstractReaderController.this.isAdFullscreen();
        }

        @Override
        public boolean isAdClickable() {
            return AbstractReaderController.this.isAdPlaying();
        }
    };
    /**
     * When true, no intro page is prepended to a chapter. A chapter that defers its report is then
     * reported from its first text page.
     */
    boolean singleChapterMode;
    protected PageView pageView;
    private ViewGroup rootLayout;
    private CoverView coverView;
    private BookDetailView detailView;
    View backgroundView;
    ImageView headerShadow;
    ImageView tailShadow;
    private ViewGroup screenAdLayout;
    PayingView payingView;
    RecomView recomView;
    View foregroundView;
    /**
     * The page view's context. It is cast to ReadPageCallback and Activity, and some features only
     * run when it is a ReadActivity.
     */
    protected Context context;
    BookReadWordsEngine readWordsEngine;
    ReadPageCallback readerCallback;
    protected BookShelfItem bookItem;
    /**
     * Volatile and set to null by release. Loading, drawing and the style setters check it first
     * and stop when it is gone.
     */
    private volatile TxtEngine textEngine;
    private RewardItem coinVipConfig;

    /**
     * Stores the views and makes the page view the touch listener of every overlay, so gestures on
     * an overlay still reach it. It then maps page types to overlays, applies the z-order, reads
     * stored configs and creates the ad controllers. The page view's context must implement
     * ReadPageCallback and be an Activity, because of the casts here and in initAds.
     */
    @SuppressLint("ClickableViewAccessibility")
    AbstractReaderController(PageView pageView, ViewGroup rootLayout, ViewGroup coverView, ViewGroup detailView, ViewGroup screenAdLayout, ViewGroup payingView, ViewGroup recomView, View backgroundView, View foregroundView, ImageView headerShadow, ImageView tailShadow, BookShelfItem bookItem, boolean singleChapterMode, BookReadWordsEngine readWordsEngine, ViewGroup bannerContainer) {
        this.singleChapterMode = singleChapterMode;
        this.pageView = pageView;
        this.rootLayout = rootLayout;
        this.coverView = (CoverView) coverView;
        this.detailView = (BookDetailView) detailView;
        this.backgroundView = backgroundView;
        this.headerShadow = headerShadow;
        this.tailShadow = tailShadow;
        this.screenAdLayout = screenAdLayout;
        this.payingView = (PayingView) payingView;
        this.recomView = (RecomView) recomView;
        this.foregroundView = foregroundView;
        Context pageContext = pageView.getContext();
        this.context = pageContext;
        this.readWordsEngine = readWordsEngine;
        this.readerCallback = (ReadPageCallback) pageContext;
        this.bookItem = bookItem;
        this.textEngine = new TxtEngine(this.context);
        this.screenAdLayout.setOnTouchListener(pageView);
        this.coverView.setOnTouchListener(pageView);
        this.detailView.setOnTouchListener(pageView);
        this.payingView.setOnTouchListener(pageView);
        this.recomView.setOnTouchListener(pageView);
        this.pageViews.put(1, this.pageView);
        this.pageViews.put(2, this.screenAdLayout);
        this.pageViews.put(3, this.coverView);
        this.pageViews.put(7, this.detailView);
        this.pageViews.put(4, this.payingView);
        this.pageViews.put(5, this.recomView);
        // flipMode is still 0 at this point, so this only sets the base z-order and hides the
        // shadows.
        applyFlipMode();
        initReaderState();
        // Runs last because the ad controllers need the overlays and the context set above.
        initAds(bannerContainer);
    }

    /**
     * An ad may follow a page of this chapter only when the chapter exists, allows ads, has no pay
     * info and is not unlocked. After the first placement, the flip controller may also block it
     * by VIP flag, chapter number and ad config.
     */
    private boolean canInsertAd(Chapter chapter) {
        if (chapter == null) {
            return false;
        }
        if (chapter.isAdDisabled()) {
            return false;
        }
        if (!this.firstLoad) {
            // chapterId minus bookId is used as the chapter number throughout this class; it is
            // compared with free counts and with 1.
            int chapterNo = chapter.getChapterId() - this.bookItem.getBookId();
            if (this.flipController.isBlocked(chapter.isVipChapter(), chapterNo, this.adsCfg)) {
                return false;
            }
        }
        if (chapter.getPayInfo() != null) {
            return false;
        }
        return !UnlockStore.getInstance().isChapterUnlocked(this.bookItem.getBookId(), chapter.getChapterId());
    }

    /**
     * Returns an empty result, with null chapter and pages and index 0, when the engine is gone,
     * when the chapter is neither cached nor given pay info, or when loading fails. Otherwise it
     * returns the paginator's pages and the start index it resolved for startIndex.
     */
    private synchronized ChapterLoadResult loadChapterPages(int chapterId, int startIndex, DLChapterPayInfo payInfo, boolean isCurrent) {
        if (this.textEngine == null) {
            return new ChapterLoadResult(null, null, 0);
        }
        if (!hasChapterCached(chapterId) && payInfo == null) {
            return new ChapterLoadResult(null, null, 0);
        }
        Chapter chapter = new Chapter();
        if (!chapter.load(this.context, this.bookItem.getBookId(), chapterId, payInfo, superUnlockCfg, this.chapterLoader)) {
            return new ChapterLoadResult(null, null, 0);
        }
        // For a preloaded chapter with pay info, the previously saved id moves to pendingChapterId
        // and this chapter's id is saved. Example: preloading 1005 and then 1006 leaves saved 1006
        // and pending 1005.
        if (chapter.getPayInfo() != null) {
            if (isCurrent) {
                this.pendingChapterId = chapter.getChapterId();
            } else {
                int saved = this.savedChapterId;
                if (saved > 0) {
                    this.pendingChapterId = saved;
                }
                this.savedChapterId = chapter.getChapterId();
            }
        }
        PaginateResult result = this.textEngine.paginate(chapter, startIndex);
        return new ChapterLoadResult(chapter, result.pages, result.startIndex);
    }

    /**
     * Prepends a type 3 page only to a chapter with no previous chapter, copying the first page's
     * start offset. It then renumbers the pages so each startIndex equals its list position, which
     * the navigation methods rely on. It returns false when a type 3 page is already first, so
     * repeated loads do not stack intro pages.
     */
    private boolean insertPayingPage(Chapter chapter, List<Page> list) {
        if (hasPages(chapter) || list == null || list.size() == 0 || list.get(0).pageType == 3) {
            return false;
        }
        Page page = new Page();
        page.pageType = 3;
        page.height = list.get(0).height;
        list.add(0, page);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).startIndex = i;
        }
        return true;
    }

    /**
     * Same as insertPayingPage but with a type 7 page. loadPageAt uses this one outside speech
     * mode.
     */
    private boolean insertDetailPage(Chapter chapter, List<Page> list) {
        if (hasPages(chapter) || list == null || list.size() == 0 || list.get(0).pageType == 7) {
            return false;
        }
        Page page = new Page();
        page.pageType = 7;
        page.height = list.get(0).height;
        list.add(0, page);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).startIndex = i;
        }
        return true;
    }

    // Places a screen ad page after the configured number of text pages.
    private void prepareAdPage() {
        // No ad is placed in mode 4, while the offset is negative after backward turns, for VIP or
        // free-time users, or while a pause delay is running.
        if (this.flipMode == 4) {
            return;
        }
        if (this.pageOffset < 0) {
            return;
        }
        if (isFlipLocked()) {
            return;
        }
        if (System.currentTimeMillis() < this.delayUntil) {
            return;
        }
        // remaining is how many more text pages fit before the ad. Once the offset has reached the
        // interval, the ad goes interval − 1 pages ahead. Example: interval 4 and offset 1 give
        // step 3, so the ad follows the text page three ahead; offset 5 also gives step 3.
        int interval = getFlipInterval(this.flipController.getRetryCount());
        this.flipInterval = interval;
        int remaining = interval - this.pageOffset;
        int step = remaining <= 0 ? interval - 1 : remaining;
        // An index past the current chapter spills into the next one. Example: with 10 current
        // pages, current index 8 and step 3, adIndex is 11, so the ad goes after next-chapter page
        // 1.
        int adIndex = this.currentPage.startIndex + step;
        if (this.currentPages != null && adIndex < this.currentPages.size()) {
            if (canInsertAd(this.currentChapter)) {
                Page page = new Page();
                page.pageType = 2;
                page.startIndex = adIndex;
                page.height = this.currentPages.get(adIndex).height;
                this.currentPageMap.put(adIndex, page);
                this.currentChapter.setHasAd(true);
                // In mode 2, a recommend last page turns back into a text page when an ad now sits
                // after it or after the page before it.
                Page lastPageOfChapter = this.currentPages.get(this.currentPages.size() - 1);
                if (this.flipMode == 2 && lastPageOfChapter.pageType == 5) {
                    int beforeLast = this.currentPages.size() - 2;
                    if (this.currentPageMap.get(lastPageOfChapter.startIndex) != null || this.currentPageMap.get(beforeLast) != null) {
                        lastPageOfChapter.pageType = 1;
                    }
                }
            }
        } else {
            // The next chapter gets the ad only if its pages are already preloaded and it allows
            // ads; otherwise no ad is placed this time.
            List<Page> list = this.nextPages;
            if (list != null && list.size() > 0 && canInsertAd(this.nextChapter)) {
                int nextIndex = adIndex - this.currentPages.size();
                if (nextIndex >= 0 && nextIndex < this.nextPages.size()) {
                    Page page = new Page();
                    page.pageType = 2;
                    page.startIndex = nextIndex;
                    page.height = this.nextPages.get(nextIndex).height;
                    this.nextPageMap.put(nextIndex, page);
                    this.nextChapter.setHasAd(true);
                }
            }
        }
        this.firstLoad = false;
    }

    /**
     * Hides the banner and releases the flip controller, which is then null. pauseAds, resumeAds
     * and other callers check for that.
     */
    private void destroyAds() {
        this.coverAdManager.hide();
        FlipTipController flipTipController = this.flipController;
        if (flipTipController != null) {
            flipTipController.release();
            this.flipController = null;
        }
    }

    /**
     * Pauses the banner and stops the flip controller; resumeAds undoes both.
     */
    private void pauseAds() {
        this.coverAdManager.pause();
        FlipTipController flipTipController = this.flipController;
        if (flipTipController != null) {
            flipTipController.onStop();
        }
    }

    private void resumeAds() {
        this.coverAdManager.resume();
        FlipTipController flipTipController = this.flipController;
        if (flipTipController != null) {
            flipTipController.onStart();
        }
    }

    private boolean dispatchAdFlip(boolean visible, int level) {
        return this.coverAdManager.canShow(visible, level);
    }

    private Page getPageAt(int index) {
        return this.currentPages.get(index);
    }

    private Page firstPage(List<Page> list) {
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns the last page of a chapter, or the ad placed after it when there is one, so entering
     * a chapter backwards lands on that ad first.
     */
    private Page lastPageOf(List<Page> list, HashMap<Integer, Page> adPages) {
        if (list != null && list.size() > 0) {
            Page page = list.get(list.size() - 1);
            Page adPage = adPages.get(page.startIndex);
            if (adPage != null) {
                return adPage;
            }
            return page;
        }
        return null;
    }

    /**
     * Builds a snippet from line lineIndex on, which is dropped when it equals the given title. When it
     * and the next line together equal the title, both are dropped. Lines are appended until at
     * least 50 characters or the page ends. Example: title "Ch 1" with lines "Ch", " 1", "text"
     * starts the snippet at "text".
     */
    private String buildPageSnippet(int lineIndex, String title) {
        // The page's own lines are used, so the title check only matters when the page starts with
        // the title.
        String text = this.currentPage.lines.get(lineIndex).text;
        int nextIndex = lineIndex + 1;
        String nextText = nextIndex < this.currentPage.lines.size() ? this.currentPage.lines.get(nextIndex).text : "";
        if (!TextUtils.equals(text, title)) {
            if (TextUtils.equals(text + nextText, title)) {
                lineIndex = nextIndex;
                text = "";
            }
        } else {
            text = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        while (sb.length() < 50 && this.currentPage.lines.size() - 1 > lineIndex) {
            lineIndex++;
            sb.append(this.currentPage.lines.get(lineIndex).text);
        }
        return sb.toString();
    }

    /**
     * Reads the stored ad and unlock configs. The book's chapter index at creation becomes the
     * first lastChapterIndex.
     */
    private void initReaderState() {
        this.lastChapterIndex = this.bookItem.getChapterIndex();
        superUnlockCfg = AppPrefs.getSuperUnlockCfg();
        this.adsCfg = AppPrefs.getChapterAdsConfig();
        this.recomAdConfig = AdKvStore.getReadEndRecommendConfig();
        this.chapterLoader = new ChapterProgressStore(this.bookItem.getBookId());
    }

    /**
     * From a text page at index i, the ad keyed at i comes next; from an ad page, list page i + 1
     * comes next. It returns null past the end or when given null.
     */
    private Page nextPageOf(List<Page> list, HashMap<Integer, Page> adPages, Page page) {
        if (page != null && list != null) {
            if (page.pageType != 2) {
                Page adPage = adPages.get(page.startIndex);
                if (adPage != null) {
                    return adPage;
                }
            }
            int i = page.startIndex + 1;
            if (i >= 0 && i < list.size()) {
                return list.get(i);
            }
        }
        return null;
    }

    // Keeps only the first page of a chapter that needs payment and turns it into the paying page.
    void markPaymentPage(Chapter chapter, List<Page> list) {
        // This runs first and may attach pay info, so a chapter locked by the free-read limit also
        // shrinks to a single page.
        applyFreeReadLimit(chapter);
        if (chapter.getPayInfo() != null && list != null && list.size() > 0) {
            Iterator<Page> it = list.iterator();
            int i = 0;
            while (it.hasNext()) {
                it.next();
                if (i >= 1) {
                    it.remove();
                }
                i++;
            }
            Page page = list.get(0);
            page.pageType = 4;
            // isFirstPage marks a paying page created by the free-read limit. onReaderResume and
            // applyTheme use it to reload the chapter so the limit is checked again.
            page.isFirstPage = chapter.unlockCfg != null;
        }
    }

    /**
     * Finds the page a forward turn would show, used to draw the neighbour frame. At the end of
     * the chapter it falls through to the first page of the preloaded next chapter. An ad that is
     * locked or already marked gets marked and skipped, so this call changes page state as well.
     */
    PageTarget getNextTarget() {
        Page nextPage = nextPageOf(this.currentPages, this.currentPageMap, this.currentPage);
        Chapter chapter = this.currentChapter;
        List<Page> list = this.currentPages;
        HashMap<Integer, Page> adPages = this.currentPageMap;
        if (nextPage == null) {
            List<Page> pages = this.nextPages;
            if (pages != null && pages.size() > 0) {
                nextPage = firstPage(this.nextPages);
                chapter = this.nextChapter;
                list = this.nextPages;
                adPages = this.nextPageMap;
            }
        }
        if (nextPage != null && nextPage.pageType == 2 && (this.flipController.isLocked() || nextPage.isLastPage)) {
            nextPage.isLastPage = true;
            nextPage = nextPageOf(list, adPages, nextPage);
        }
        return new PageTarget(nextPage, chapter);
    }

    /**
     * Turns the last page of a chapter with more than one page into the recommend page. A one-page
     * chapter keeps its page as it is.
     */
    void markRecomPage(Chapter chapter, List<Page> list) {
        if (this.textEngine != null && chapter != null && list != null && list.size() > 1) {
            try {
                Page page = list.get(list.size() - 1);
                page.pageType = 5;
                page.chapterIndex = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * From an ad keyed at i, the result is text page i, the page it follows. From text page j, it
     * is page j − 1, or the ad keyed at j − 1 when one exists.
     */
    private Page prevPageOf(List<Page> list, HashMap<Integer, Page> adPages, Page page) {
        if (page != null && list != null) {
            if (page.pageType == 2) {
                return list.get(page.startIndex);
            }
            int i = page.startIndex - 1;
            if (i >= 0 && i < list.size()) {
                Page prevPage = list.get(i);
                Page adPage = adPages.get(prevPage.startIndex);
                if (adPage != null) {
                    return adPage;
                }
                return prevPage;
            }
        }
        return null;
    }

    // Locks the chapter behind a free-read unlock once the read time and free chapter count are used up.
    private void applyFreeReadLimit(Chapter chapter) {
        // The limit applies only to non-VIP, ad-supported reading of a book that is free and not
        // downloaded.
        if (!EvveZaApplication.isAdClosed && !AppPrefs.isVipValid() && !AdConfigManager.getInstance().isAdFree()) {
            BookShelfItem bookShelfItem = this.bookItem;
            if (bookShelfItem != null && !bookShelfItem.isPayBook() && !AppPrefs.isBookDownloaded(this.bookItem.getBookId())) {
                // Adds today's reading and listening time together. The lock applies when the
                // configured read time is non-zero and this total is zero or less or has reached
                // it.
                int readTime = ReadSettingManager.getInstance().getReadTime() + ListenTimeStore.getInstance().getTodayListenTime();
                if (UnlockStore.getInstance().unlockCfg != null
                        && UnlockStore.getInstance().unlockCfg.getReadTime() != 0
                        && (readTime <= 0 || readTime >= UnlockStore.getInstance().unlockCfg.getReadTime())) {
                    // Chapters numbered above the free count are locked. Example: with free count
                    // 10 and book 1000, chapter 1012 has number 12 and is locked, while 1010 is
                    // not.
                    int freeCount = UnlockStore.getInstance().getFreeCount();
                    int chapterNo = chapter.getChapterId() - this.bookItem.getBookId();
                    if (freeCount > 0 && freeCount < chapterNo) {
                        // Nothing changes when ad position 59 is closed or the chapter was already
                        // unlocked.
                        if (!AdConfigManager.getInstance().isPositionOpen(59)) {
                            return;
                        }
                        if (UnlockStore.getInstance().isChapterUnlocked(this.bookItem.getBookId(), chapter.getChapterId())) {
                            return;
                        }
                        // An empty pay info is enough for markPaymentPage to treat the chapter as
                        // paid. The attached unlock config marks the origin of the lock.
                        chapter.setPayInfo(new DLChapterPayInfo());
                        chapter.unlockCfg = UnlockStore.getInstance().unlockCfg;
                    }
                }
            }
        }
    }

    /**
     * Backward counterpart of getNextTarget. At the chapter start it ends on the previous
     * chapter's last page or on the ad after it.
     */
    PageTarget getPrevTarget() {
        Page prevPage = prevPageOf(this.currentPages, this.currentPageMap, this.currentPage);
        Chapter chapter = this.currentChapter;
        List<Page> list = this.currentPages;
        HashMap<Integer, Page> adPages = this.currentPageMap;
        if (prevPage == null) {
            List<Page> pages = this.prevPages;
            if (pages != null && pages.size() > 0) {
                prevPage = lastPageOf(this.prevPages, this.prevPageMap);
                chapter = this.prevChapter;
                list = this.prevPages;
                adPages = this.prevPageMap;
            }
        }
        if (prevPage != null && prevPage.pageType == 2 && (this.flipController.isLocked() || prevPage.isLastPage)) {
            prevPage.isLastPage = true;
            prevPage = prevPageOf(list, adPages, prevPage);
        }
        return new PageTarget(prevPage, chapter);
    }

    /**
     * Sizes and positions the overlays for the current mode. In mode 4 they take the scroll page
     * height, the paying, recommend and ad views sit below the header, the paying container gets a
     * 15 dp top margin, and the recommend and ad views start hidden. In other modes they take the
     * full page height at y 0, with a 40 dp margin.
     */
    private void layoutReaderViews() {
        ViewGroup.LayoutParams payingParams = this.payingView.getLayoutParams();
        if (this.flipMode == 4) {
            payingParams.height = this.textEngine.getScrollPageHeight();
            this.payingView.setLayoutParams(payingParams);
            this.payingView.setY(this.textEngine.getHeaderHeight());
            RelativeLayout payingContainer = this.payingView.findViewById(R.id.paying_container);
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) payingContainer.getLayoutParams();
            containerParams.topMargin = (int) ScreenUtils.dpToPx(this.context, 15.0f);
            payingContainer.setLayoutParams(containerParams);
            ViewGroup.LayoutParams coverParams = this.coverView.getLayoutParams();
            coverParams.height = this.textEngine.getScrollPageHeight();
            this.coverView.setLayoutParams(coverParams);
            this.coverView.setY(0.0f);
            ViewGroup.LayoutParams detailParams = this.detailView.getLayoutParams();
            detailParams.height = this.textEngine.getScrollPageHeight();
            this.detailView.setLayoutParams(detailParams);
            this.detailView.setY(0.0f);
            ViewGroup.LayoutParams recomParams = this.recomView.getLayoutParams();
            recomParams.height = this.textEngine.getScrollPageHeight();
            this.recomView.setLayoutParams(recomParams);
            this.recomView.setY(this.textEngine.getHeaderHeight());
            this.recomView.setVisibility(View.GONE);
            ViewGroup.LayoutParams adParams = this.screenAdLayout.getLayoutParams();
            adParams.height = this.textEngine.getScrollPageHeight();
            this.screenAdLayout.setLayoutParams(adParams);
            this.screenAdLayout.setY(this.textEngine.getHeaderHeight());
            this.screenAdLayout.setVisibility(View.GONE);
        } else {
            payingParams.height = this.textEngine.getPageHeight();
            this.payingView.setLayoutParams(payingParams);
            this.payingView.setY(0.0f);
            RelativeLayout payingContainer = this.payingView.findViewById(R.id.paying_container);
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) payingContainer.getLayoutParams();
            containerParams.topMargin = (int) ScreenUtils.dpToPx(this.context, 40.0f);
            payingContainer.setLayoutParams(containerParams);
            ViewGroup.LayoutParams coverParams = this.coverView.getLayoutParams();
            coverParams.height = this.textEngine.getPageHeight();
            this.coverView.setLayoutParams(coverParams);
            this.coverView.setY(0.0f);
            ViewGroup.LayoutParams detailParams = this.detailView.getLayoutParams();
            detailParams.height = this.textEngine.getPageHeight();
            this.detailView.setLayoutParams(detailParams);
            this.detailView.setY(0.0f);
            ViewGroup.LayoutParams recomParams = this.recomView.getLayoutParams();
            recomParams.height = this.textEngine.getPageHeight();
            this.recomView.setLayoutParams(recomParams);
            this.recomView.setY(0.0f);
            ViewGroup.LayoutParams adParams = this.screenAdLayout.getLayoutParams();
            adParams.height = this.textEngine.getPageHeight();
            this.screenAdLayout.setLayoutParams(adParams);
            this.screenAdLayout.setY(0.0f);
        }
    }

    public static SuperUnlockCfg getSuperUnlockCfg() {
        return superUnlockCfg;
    }

    /**
     * Loads chapterId into the current slot and returns the page to show. pageState records the
     * outcome, and an empty chapter still gets one blank page so page 0 can always be indexed.
     * Exceptions are caught and leave pageState 3 with no pages.
     */
    private Page loadPageAt(boolean skipIntro, boolean keepPage, int chapterId, int startIndex, DLChapterPayInfo payInfo) {
        ChapterLoadResult chapterLoadResult = null;
        try {
            chapterLoadResult = loadChapterPages(chapterId, startIndex, payInfo, true);
            this.currentChapter = chapterLoadResult.chapter;
            this.currentPages = chapterLoadResult.pages;
            this.currentPageMap = new HashMap<>();
            if (this.currentPages != null) {
                if (this.currentPages.isEmpty()) {
                    this.pageState = 4;
                    Page page = new Page();
                    page.lines = new ArrayList<>(1);
                    this.currentPages.add(page);
                } else {
                    this.pageState = 2;
                }
                markPaymentPage(this.currentChapter, this.currentPages);
                markRecomPage(this.currentChapter, this.currentPages);
                // The page count includes the paying collapse and the recommend page, but not the
                // intro page added below.
                this.currentChapter.setPageCount(this.currentPages.size());
            } else {
                this.pageState = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.currentPages = null;
            this.pageState = 3;
        }
        if (chapterLoadResult != null && this.currentPages != null && this.currentPages.size() > 0) {
            // Clamps the start index resolved by the paginator into the list.
            int index = chapterLoadResult.startIndex;
            if (index >= this.currentPages.size()) {
                index = this.currentPages.size() - 1;
            }
            if (index < 0) {
                index = 0;
            }
            // Outside single-chapter mode an intro page is prepended. If the start was past page
            // 0, the index moves by one to keep the same page; for example, index 2 becomes 3.
            if (!this.singleChapterMode && (this.speechMode ? insertPayingPage(this.currentChapter, this.currentPages) : insertDetailPage(this.currentChapter, this.currentPages)) && index > 0) {
                index++;
            }
            // When asked to skip the intro page, land on the first content page instead.
            int pageIndex = !skipIntro || this.currentPages.get(index).pageType != 3 && this.currentPages.get(index).pageType != 7 ? index : 1;
            return this.currentPages.get(pageIndex);
        }
        return null;
    }

    /**
     * Lays out all three slots again, for example after a size change. Neighbours are paginated
     * from page 0 with their ads cleared and get the paying collapse but no recommend page. The
     * current chapter is reloaded at its page's start offset, skipping the intro page when a text
     * page was showing.
     */
    private void repaginate() {
        if (this.prevChapter != null) {
            this.prevPages = this.textEngine.paginate(this.prevChapter, 0).pages;
            this.prevChapter.setHasAd(false);
            this.prevPageMap = new HashMap<>();
            markPaymentPage(this.prevChapter, this.prevPages);
            List<Page> list = this.prevPages;
            if (list != null) {
                this.prevChapter.setPageCount(list.size());
            }
        }
        if (this.nextChapter != null) {
            this.nextPages = this.textEngine.paginate(this.nextChapter, 0).pages;
            this.nextChapter.setHasAd(false);
            this.nextPageMap = new HashMap<>();
            markPaymentPage(this.nextChapter, this.nextPages);
            List<Page> list = this.nextPages;
            if (list != null) {
                this.nextChapter.setPageCount(list.size());
            }
        }
        this.pageOffset = 1;
        this.lastPageOffset = 1;
        PageView pageView2 = this.pageView;
        if (pageView2 != null) {
            pageView2.stopAnimation();
        }
        Chapter chapter = this.currentChapter;
        if (chapter != null) {
            chapter.setHasAd(false);
            Page page = this.currentPage;
            // A page's height field holds its start text offset, as findPageByOffset shows, and it
            // is passed here as the paginator's start.
            this.currentPage = loadPageAt(page != null && page.pageType == 1, false, this.currentChapter.getChapterId(), this.currentPage.height, this.currentChapter.getPayInfo());
        }
    }

    /**
     * Tells the banner the current chapter's VIP flag, chapter number, ad config and unlock state.
     */
    private void refreshAdState() {
        Chapter chapter = this.currentChapter;
        if (chapter == null) {
            return;
        }
        boolean vipChapter = chapter.isVipChapter();
        int chapterNo = this.currentChapter.getChapterId() - this.currentChapter.getBookId();
        int chapterId = this.currentChapter.getChapterId();
        boolean unlocked = UnlockStore.getInstance().isChapterUnlocked(this.bookItem.getBookId(), chapterId);
        this.coverAdManager.onAdResult(vipChapter, chapterNo, this.adsCfg, unlocked);
    }

    /**
     * True when the current chapter has a next chapter id above zero.
     */
    private boolean hasNextChapter() {
        return getChapterPageCount(this.currentChapter) > 0;
    }

    /**
     * True when the chapter has a previous chapter id above zero. Intro pages are prepended only
     * when this is false.
     */
    private boolean hasPages(Chapter chapter) {
        return chapter != null && chapter.getPrevChapterId() > 0;
    }

    private void clearAdTimers() {
        this.coverAdManager.hide();
    }

    /**
     * applyPauseDelay type 3 with 0 seconds only resets the recommend delay, and only when a
     * recommend page is showing.
     */
    private void scheduleRecomRefresh() {
        applyPauseDelay(3, 0);
    }

    /**
     * Ends the flip controller's current state without releasing it, then drops placed ads and
     * redraws.
     */
    private void resetFlipState() {
        FlipTipController flipTipController = this.flipController;
        if (flipTipController != null) {
            flipTipController.onDestroy();
        }
        resetViews();
    }

    /**
     * After this, the z-order from bottom to top is the page view, then the two shadows in mode 4,
     * then the foreground view.
     */
    private void applyFlipMode() {
        this.pageView.setFlipMode(this.flipMode);
        this.pageView.setBgColor(this.textEngine.getBgColor());
        this.pageView.bringToFront();
        if (this.flipMode == 4) {
            this.headerShadow.setVisibility(View.VISIBLE);
            this.tailShadow.setVisibility(View.VISIBLE);
            this.headerShadow.bringToFront();
            this.tailShadow.bringToFront();
        } else {
            this.headerShadow.setVisibility(View.GONE);
            this.tailShadow.setVisibility(View.GONE);
        }
        this.foregroundView.bringToFront();
    }

    /**
     * Hooks the overlays to adConfigListener and creates the banner and flip controllers with
     * callbacks into this instance. Both controllers report the book's chapter index as chapterId,
     * and this class stores chapter ids there.
     */
    private void initAds(ViewGroup bannerContainer) {
        this.recomView.setConfigListener(this.adConfigListener);
        ((ScreenAdView) this.screenAdLayout).setConfigListener(this.adConfigListener);
        Activity activity = (Activity) this.context;
        (this.coverAdManager = new BannerController(activity)).bind(bannerContainer, new BannerHost() {
            @Override
            public boolean isAdEnabled() {
                // The banner's isAdEnabled answer is the current chapter's VIP flag.
                return AbstractReaderController.this.isVipChapter();
            }

            @Override
            public ChapterAdsCfg getAdConfig() {
                return AbstractReaderController.this.getReaderAdConfig();
            }

            @Override
            public int bookId() {
                return AbstractReaderController.this.bookItem.getBookId();
            }

            @Override
            public int chapterId() {
                return AbstractReaderController.this.bookItem.getChapterIndex();
            }
        });
        (this.flipController = new FlipTipController(activity)).init(this.screenAdLayout, new FlipTipListener() {
            @Override
            public boolean isAdReady() {
                return AbstractReaderController.this.flipMode == 4;
            }

            @Override
            public void onStateChanged(boolean visible, int level) {
                AbstractReaderController.this.dispatchAdFlip(visible, level);
            }

            @Override
            public int bookId() {
                return AbstractReaderController.this.bookItem.getBookId();
            }

            @Override
            public void scheduleRetry(long delay) {
                // A retry first resets the flip state, then sets the recommend delay to now plus
                // delay milliseconds.
                AbstractReaderController.this.resetFlipState();
                RecomView recomView = AbstractReaderController.this.recomView;
                if (recomView != null) {
                    recomView.setChapterDelayTime(0);
                    long until = System.currentTimeMillis() + delay;
                    AbstractReaderController.this.recomView.setChapterDelayTime(until);
                }
            }

            @Override
            public int chapterId() {
                return AbstractReaderController.this.bookItem.getChapterIndex();
            }

            @Override
            public void requestAd() {
                // Acts only when an ad page is on screen and its index is the one the flip
                // controller recorded in onPageHidden.
                if (AbstractReaderController.this.currentPage.pageType == 2) {
                    AbstractReaderController controller = AbstractReaderController.this;
                    if (controller.flipController.isPageIndex(controller.currentPage.startIndex)) {
                        AbstractReaderController.this.pageView.stopAnimation();
                        AbstractReaderController.this.redrawPage();
                    }
                }
            }

            @Override
            public void onAdWillShow() {
            }
        });
    }

    /**
     * A turn needs a loaded chapter, its pages, a current page, and pageState other than 6 or 7.
     * State 3 from a failed load is reset to 1 so the turn can try again. An ad page can be left
     * only after the flip controller reports its ad loaded.
     */
    private boolean canTurnPage() {
        Chapter chapter = this.currentChapter;
        boolean canTurn = false;
        if (chapter != null && this.currentPages != null) {
            Page page = this.currentPage;
            if (page != null) {
                int state = this.pageState;
                if (state != 7 && state != 6) {
                    if (state == 3) {
                        this.pageState = 1;
                    }
                    if (page.pageType != 2 || this.flipController.isLoaded()) {
                        canTurn = true;
                    }
                }
            }
        }
        return canTurn;
    }

    /**
     * True on the chapter's first list page. It is false on an ad page, even one placed after page
     * 0.
     */
    private boolean isAtChapterStart() {
        Page page = this.currentPage;
        boolean atStart = false;
        if (page != null && this.currentPages != null) {
            Page current = this.currentPage;
            if (current.pageType == 2) {
                return false;
            }
            if (current.startIndex == 0) {
                atStart = true;
            }
        }
        return atStart;
    }

    /**
     * Makes the preloaded previous chapter current without reloading it, and swaps
     * lastChapterIndex with the book's chapter index. Example: book at 1005 with last 1004 becomes
     * book 1004 with last 1005. The new page is the chapter's last page or its trailing ad,
     * skipping an ad that is locked or marked.
     */
    private void swapPrevChapter() {
        int previousIndex = this.lastChapterIndex;
        this.lastChapterIndex = this.bookItem.getChapterIndex();
        this.bookItem.setChapterIndex(previousIndex);
        this.nextPages = this.currentPages;
        this.currentPages = this.prevPages;
        this.prevPages = null;
        this.nextPageMap = this.currentPageMap;
        this.currentPageMap = this.prevPageMap;
        this.prevPageMap = new HashMap<>();
        this.nextChapter = this.currentChapter;
        this.currentChapter = this.prevChapter;
        this.prevChapter = null;
        Page page = lastPageOf(this.currentPages, this.currentPageMap);
        this.currentPage = page;
        if (page != null && page.pageType == 2 && (this.flipController.isLocked() || this.currentPage.isLastPage)) {
            this.currentPage.isLastPage = true;
            this.currentPage = prevPageOf(this.currentPages, this.currentPageMap, this.currentPage);
        }
        this.lastPage = null;
    }

    /**
     * True only at page 0 of a chapter with no next chapter id. turnToNextPage then asks the
     * callback to refresh the chapter count.
     */
    private boolean isFirstChapterStart() {
        boolean hasNext = hasNextChapter();
        boolean atStart = false;
        if (!hasNext && this.currentPage != null && this.currentPages != null) {
            Page page = this.currentPage;
            if (page.pageType == 2) {
                return false;
            }
            if (page.startIndex == 0) {
                atStart = true;
            }
        }
        return atStart;
    }

    /**
     * Forward counterpart of swapPrevChapter. It lands on page 0 of the preloaded next chapter, so
     * nextPages must not be empty.
     */
    private void swapNextChapter() {
        int previousIndex = this.lastChapterIndex;
        this.lastChapterIndex = this.bookItem.getChapterIndex();
        this.bookItem.setChapterIndex(previousIndex);
        this.prevPages = this.currentPages;
        this.currentPages = this.nextPages;
        this.nextPages = null;
        this.prevPageMap = this.currentPageMap;
        this.currentPageMap = this.nextPageMap;
        this.nextPageMap = new HashMap<>();
        this.prevChapter = this.currentChapter;
        this.currentChapter = this.nextChapter;
        this.nextChapter = null;
        this.currentPage = getPageAt(0);
        this.lastPage = null;
    }

    /**
     * True when nothing of this chapter is left ahead. That holds on the last list page with no
     * unskipped ad after it, or on an unskipped ad placed after the last page.
     */
    private boolean isAtChapterEnd() {
        Page page = this.currentPage;
        if (page != null && this.currentPages != null) {
            boolean isLast = this.currentPage.startIndex == this.currentPages.size() - 1;
            Page current = this.currentPage;
            if (current.pageType == 2) {
                return isLast && !current.isLastPage;
            }
            Page adPage = this.currentPageMap.get(current.startIndex);
            if (adPage != null && !adPage.isLastPage) {
                return false;
            }
            return isLast;
        }
        return false;
    }

    private void clearList(List list) {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Same test as isAtChapterEnd, applied only when the chapter has no next chapter id.
     */
    private boolean isAtBookEnd() {
        boolean hasNext = hasNextChapter();
        if (!hasNext && this.currentPage != null && this.currentPages != null) {
            boolean isLast = this.currentPage.startIndex == this.currentPages.size() - 1;
            Page page = this.currentPage;
            if (page.pageType == 2) {
                return isLast && !page.isLastPage;
            }
            Page adPage = this.currentPageMap.get(page.startIndex);
            if (adPage != null && !adPage.isLastPage) {
                return false;
            }
            return isLast;
        }
        return false;
    }

    /**
     * Drops every placed ad in all three slots and resets both offsets to 1, so prepareAdPage
     * starts counting again.
     */
    private void clearPageCaches() {
        this.pageOffset = 1;
        this.lastPageOffset = 1;
        if (this.currentChapter != null) {
            HashMap<Integer, Page> map = this.currentPageMap;
            if (map != null) {
                map.clear();
            }
            this.currentChapter.setHasAd(false);
        }
        if (this.prevChapter != null) {
            HashMap<Integer, Page> map = this.prevPageMap;
            if (map != null) {
                map.clear();
            }
            this.prevChapter.setHasAd(false);
        }
        if (this.nextChapter != null) {
            HashMap<Integer, Page> map = this.nextPageMap;
            if (map != null) {
                map.clear();
            }
            this.nextChapter.setHasAd(false);
        }
    }

    /**
     * While this is true, prepareAdPage places no ads and the recommend page is drawn locked: for
     * VIP users or during the flip controller's free time.
     */
    private boolean isFlipLocked() {
        FlipTipController flipTipController = this.flipController;
        boolean inFreePeriod = flipTipController != null ? flipTipController.isFreeTimeActive() : false;
        return AppPrefs.isVipValid() || inFreePeriod;
    }

    /**
     * Also persists the config, so a later initReaderState reads it back.
     */
    public static void setSuperUnlockCfg(SuperUnlockCfg superUnlockCfg2) {
        superUnlockCfg = superUnlockCfg2;
        AppPrefs.saveSuperUnlockCfg(superUnlockCfg2);
    }

    /**
     * Shows the dialog, then dismisses a showing cover view and hides a showing detail view.
     */
    private void showDialog(WelfareDialog welfareDialog) {
        welfareDialog.show();
        CoverView coverView = this.coverView;
        if (coverView != null && coverView.isShowing()) {
            this.coverView.dismiss();
        }
        BookDetailView bookDetailView = this.detailView;
        if (bookDetailView != null && bookDetailView.isShowing()) {
            this.detailView.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the current page into the frame at the page view's ring cursor and refreshes the
     * frames at cursor − 1 and cursor + 1. Each call takes a new generation and clears
     * drawPending, so the next onPageSettled runs again.
     */
    void renderPage(PageFrame pageFrame, boolean force) {
        int generation = this.requestCounter.getAndIncrement();
        pageFrame.setGeneration(generation);
        int bitmapRingCursor = this.pageView.getBitmapRingCursor();
        this.drawPending = false;
        Page page = this.currentPage;
        // With no page yet, a blank text page becomes current and is drawn at once.
        if (page == null) {
            Page blank = new Page();
            this.currentPage = blank;
            blank.pageType = 1;
            renderPageBitmap(new PageTarget(blank, this.currentChapter), pageFrame, bitmapRingCursor, true, false, false);
            return;
        }
        if (this.firstPageType == 0) {
            this.firstPageType = page.pageType;
        }
        if (page.pageType == 4) {
            this.payingChapterId = this.currentChapter.getChapterId();
        }
        boolean recomLocked;
        if (this.currentPage.pageType == 5) {
            recomLocked = isFlipLocked();
        } else {
            recomLocked = false;
        }
        // Mode 4 draws only the current page and always rebuilds the recommend view.
        if (this.flipMode == 4) {
            renderPageBitmap(new PageTarget(this.currentPage, this.currentChapter), pageFrame, bitmapRingCursor, true, recomLocked, true);
            return;
        }
        // Removes any drag offset left on the page type's overlay.
        translatePage(this.currentPage.pageType, 0.0f, 0.0f);
        Page current = this.currentPage;
        // The frame already holds this page's id and type, so the bitmap is reused; only a
        // recommend page rebinds its overlay to it.
        if (pageFrame.matches(bitmapRingCursor, current.id, current.pageType)) {
            if (this.currentPage.pageType == 5) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(this.context.getResources(), pageFrame.getBitmap());
                this.recomView.findViewById(R.id.iv_recommend_bg).setBackground(bitmapDrawable);
                RecomView recomView2 = this.recomView;
                int bookId = this.currentChapter.getBookId();
                int chapterId = this.currentChapter.getChapterId();
                Page recomPage = this.currentPage;
                recomView2.showRecommend(bookId, chapterId, recomPage.lineCount, recomPage.chapterIndex, recomLocked, isVipChapter(), this.adsCfg, this.recomAdConfig, this.flipMode, true);
            } else {
                ReadActivity.isReadBookClick = false;
            }
        } else {
            renderPageBitmap(new PageTarget(this.currentPage, this.currentChapter), pageFrame, bitmapRingCursor, true, recomLocked, false);
        }
        int prevCursor = bitmapRingCursor - 1;
        int nextCursor = bitmapRingCursor + 1;
        PageFrame prevFrame = this.pageView.getFrameAt(prevCursor);
        PageFrame nextFrame = this.pageView.getFrameAt(nextCursor);
        prevFrame.setGeneration(generation);
        nextFrame.setGeneration(generation);
        if (prevFrame.needsUpdate(prevCursor, force, generation) || nextFrame.needsUpdate(nextCursor, force, generation)) {
            // The targets are taken on the calling thread, which also marks skipped ads.
            // needsUpdate is checked again right before each background draw.
            PageTarget prevTarget = getPrevTarget();
            PageTarget nextTarget = getNextTarget();
            boolean locked = recomLocked;
            // Neighbour pages are drawn off the UI thread; intro and paying pages are skipped.
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
                @Override
                public void run() {
                    if (prevTarget.page != null && prevFrame.needsUpdate(prevCursor, force, generation)) {
                        PageTarget target = prevTarget;
                        int type = target.page.pageType;
                        if (type != 4 && type != 3 && type != 7) {
                            AbstractReaderController.this.renderPageBitmap(target, prevFrame, prevCursor, false, locked, false);
                        }
                    }
                    if (nextTarget.page != null && nextFrame.needsUpdate(nextCursor, force, generation)) {
                        PageTarget target = nextTarget;
                        int type = target.page.pageType;
                        if (type != 4 && type != 3 && type != 7) {
                            AbstractReaderController.this.renderPageBitmap(target, nextFrame, nextCursor, false, locked, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Marks the frame with cursor, page id and type, sets it not ready, then draws by page type
     * and swallows exceptions. In mode 4, text and intro pages are drawn into the page view's
     * shared background, header and tail bitmaps, and header and tail are copied to the shadow
     * views. redraw also invalidates the page view; forceRecom is passed on to showRecommend.
     */
    synchronized void renderPageBitmap(PageTarget pageTarget, PageFrame pageFrame, int cursor, boolean redraw, boolean recomLocked, boolean forceRecom) {
        if (this.textEngine == null) {
            return;
        }
        try {
            Bitmap bitmap = pageFrame.getBitmap();
            pageFrame.setPageIndex(cursor);
            Page targetPage = pageTarget.page;
            pageFrame.setStampAndState(targetPage.id, targetPage.pageType);
            pageFrame.setReady(false);
            Bitmap headerBitmap = null;
            switch (pageTarget.page.pageType) {
                case 1:
                case 4:
                case 5: {
                    Chapter chapter = pageTarget.chapter;
                    int length;
                    if (chapter != null) {
                        // The page's chapter supplies the content length, so a neighbour page uses
                        // its own chapter's length.
                        length = chapter.getContentLength();
                    } else {
                        length = 0;
                    }
                    Bitmap bgBitmap;
                    Bitmap tailBitmap;
                    if (this.flipMode == 4) {
                        bgBitmap = this.pageView.getBgBitmap().getBitmap();
                        headerBitmap = this.pageView.getHeaderBitmap().getBitmap();
                        tailBitmap = this.pageView.getTailBitmap().getBitmap();
                    } else {
                        tailBitmap = null;
                        bgBitmap = bitmap;
                    }
                    // drawPage draws the page; drawText then draws its lines with the selection
                    // state and the listened range from syncListenPosition.
                    this.textEngine.drawPage(pageTarget.page, this.pageState, length, this.flipMode, bgBitmap, headerBitmap, tailBitmap, false, recomLocked);
                    this.textEngine.drawText(pageTarget.page, this.pageState, length, this.flipMode, pageFrame, this.selectionState, this.selectionStart, this.selectionEnd);
                    int type = pageTarget.page.pageType;
                    // The paying overlay takes the drawn page as its background, with pay data
                    // from the current chapter and the callback's chapter list.
                    if (type == 4) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(this.context.getResources(), bitmap);
                        View findViewById = this.payingView.findViewById(R.id.paying_bg);
                        this.payingView.setPayData(this.currentChapter, this.readerCallback.getChapterList());
                        findViewById.setBackground(bitmapDrawable);
                    } else if (type == 5 && redraw) {
                        BitmapDrawable bitmapDrawable2 = new BitmapDrawable(this.context.getResources(), bitmap);
                        this.recomView.findViewById(R.id.iv_recommend_bg).setBackground(bitmapDrawable2);
                        RecomView recomView2 = this.recomView;
                        int bookId = this.currentChapter.getBookId();
                        int chapterId = this.currentChapter.getChapterId();
                        Page recomPage = pageTarget.page;
                        recomView2.showRecommend(bookId, chapterId, recomPage.lineCount, recomPage.chapterIndex, recomLocked, isVipChapter(), this.adsCfg, this.recomAdConfig, this.flipMode, forceRecom);
                    }
                    if (this.flipMode == 4) {
                        this.headerShadow.setImageBitmap(headerBitmap);
                        this.tailShadow.setImageBitmap(tailBitmap);
                    }
                    break;
                }
                case 2:
                    // Ad pages are drawn by the flip controller on the engine's background colour,
                    // or on its parchment for the parchment style.
                    this.flipController.drawOnto(bitmap, this.textEngine.getBgColor(), this.textEngine.getParchmentBitmap());
                    break;
                case 3:
                case 7: {
                    Chapter chapter = pageTarget.chapter;
                    int length = chapter != null ? chapter.getContentLength() : 0;
                    Bitmap tailBitmap;
                    if (this.flipMode == 4) {
                        bitmap = this.pageView.getBgBitmap().getBitmap();
                        headerBitmap = this.pageView.getHeaderBitmap().getBitmap();
                        tailBitmap = this.pageView.getTailBitmap().getBitmap();
                    } else {
                        tailBitmap = null;
                    }
                    this.textEngine.drawPage(pageTarget.page, this.pageState, length, this.flipMode, bitmap, headerBitmap, tailBitmap, false, recomLocked);
                    if (this.flipMode == 4) {
                        this.headerShadow.setImageBitmap(headerBitmap);
                        this.tailShadow.setImageBitmap(tailBitmap);
                    }
                    break;
                }
                default:
                    break;
            }
            if (redraw) {
                this.pageView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves to the first page of the following chapter. It shows a toast and stops when there is
     * no next chapter or the callback refuses the move for the book's fee state. Placed ads are
     * dropped, and the chapter being entered is counted as read.
     */
    public void goToLatestChapter() {
        if (!hasNextChapter()) {
            ToastUtils2.show(this.context, "已到最新章节", Toast.LENGTH_SHORT);
            return;
        }
        if (!this.readerCallback.isCanFlipChapter(this.bookItem.getBookId(), getChapterPageCount(this.currentChapter), this.bookItem.getFeeState())) {
            ToastUtils2.show(this.context, "只有会员才可以离线看书", Toast.LENGTH_SHORT);
            return;
        }
        if (this.selectionState == 2) {
            this.selectionState = 1;
        }
        this.pageView.stopAnimation();
        clearPageCaches();
        markChapterRead(getChapterPageCount(this.currentChapter));
        FlipResult result = flipToNextChapter(false);
        if (result.ok) {
            reportChapterOpen(result.chapterId);
            this.currentPage = getPageAt(0);
            this.pageView.refresh();
        }
    }

    /**
     * Deletes the bookmark at the current page if there is one, otherwise adds one, provided the
     * page has more lines than its offset. Both are keyed by chapter index and the page's height
     * and width fields. The callback refreshes the top mark afterwards in either case.
     */
    public void toggleBookmark() {
        if (this.currentPage == null) {
            ToastUtils2.show(this.context, "书签未添加成功", Toast.LENGTH_SHORT);
            return;
        }
        if (isBookmarked()) {
            MarkEngine markEngine = this.bookmarkStore;
            int chapterIndex = this.bookItem.getChapterIndex();
            Page page = this.currentPage;
            markEngine.delete(this.context, chapterIndex, page.height, page.width);
            ToastUtils2.show(this.context, "书签已删除", Toast.LENGTH_SHORT);
        } else {
            Page page = this.currentPage;
            if (page != null) {
                List<TextLine> lines = page.lines;
                if (lines != null && lines.size() > this.currentPage.offset) {
                    // Progress in hundredths of a percent, from the page's last character.
                    // Example: endIndex 499 in a 2000-character chapter gives 2500; a zero-length
                    // chapter gives 0.
                    int percent = this.currentChapter.getContentLength() > 0 ? (int) ((float) ((this.currentPage.endIndex + 1) * 10000) / this.currentChapter.getContentLength()) : 0;
                    MarkEngine markEngine = this.bookmarkStore;
                    String chapterName = this.currentChapter.getChapterName();
                    String snippet = buildPageSnippet(0, this.currentChapter.getTitleLine());
                    int chapterIndex = this.bookItem.getChapterIndex();
                    Page current = this.currentPage;
                    markEngine.add(this.context, chapterName, snippet, chapterIndex, percent, current.height, current.width, current.lines.get(0).start);
                    ToastUtils2.show(this.context, "书签已添加", Toast.LENGTH_SHORT);
                }
            }
        }
        this.readerCallback.checkShowTopMark();
    }

    /**
     * Moves to the first content page of the previous chapter, stepping over an intro page at
     * index 0. It shows a toast and stops when there is no previous chapter or the callback
     * refuses.
     */
    public void goToFirstChapter() {
        if (!hasPages(this.currentChapter)) {
            ToastUtils2.show(this.context, "已到第一章", Toast.LENGTH_SHORT);
            return;
        }
        if (!this.readerCallback.isCanFlipChapter(this.bookItem.getBookId(), this.currentChapter.getPrevChapterId(), this.bookItem.getFeeState())) {
            ToastUtils2.show(this.context, "只有会员才可以离线看书", Toast.LENGTH_SHORT);
            return;
        }
        if (this.selectionState == 2) {
            this.selectionState = 1;
        }
        this.pageView.stopAnimation();
        clearPageCaches();
        FlipResult result = flipToPrevChapter(false, false, true);
        if (result.ok) {
            reportChapterOpen(result.chapterId);
            int type = (this.currentPage = getPageAt(0)).pageType;
            if (type == 3 || type == 7) {
                this.currentPage = getPageAt(1);
            }
            this.pageView.refresh();
        }
    }

    /**
     * Turns forward by one page and returns whether the page changed. In pageState 2 it steps to
     * the next list or ad page within the chapter; otherwise, or at the chapter's end, it enters
     * the next chapter.
     */
    boolean turnToNextPage() {
        if (!canTurnPage()) {
            return false;
        }
        this.flipping = false;
        if (this.selectionState == 2) {
            this.selectionState = 1;
        }
        // A ready current chapter discards the preloaded next one at this point.
        if (this.currentChapter.isReady()) {
            this.nextChapter = null;
            this.nextPages = null;
        }
        this.navigated = true;
        // At the end of the last chapter the callback opens recommendations, unless this is a fast
        // repeat click, and no turn happens.
        if (isAtBookEnd()) {
            if (!DateUtils.isFastClick()) {
                this.readerCallback.goRecommend();
            }
            return false;
        }
        if (isFirstChapterStart()) {
            this.readerCallback.refreshChapterCount();
        }
        if (this.pageState == 2) {
            ReadPageCallback callback = this.readerCallback;
            if (callback != null) {
                callback.CheckReadAwardDlg();
            }
            Page nextPage = nextPageOf(this.currentPages, this.currentPageMap, this.currentPage);
            if (nextPage != null) {
                // The characters advanced, taken as the difference of the two pages' start
                // offsets, go into the read-words count.
                addReadWords(nextPage.height - this.currentPage.height);
                // A locked or marked ad is marked, skipped, and the chapter's ad flag cleared.
                if (nextPage.pageType == 2 && (this.flipController.isLocked() || nextPage.isLastPage)) {
                    nextPage.isLastPage = true;
                    this.currentChapter.setHasAd(false);
                    nextPage = nextPageOf(this.currentPages, this.currentPageMap, nextPage);
                }
                if (nextPage != null) {
                    this.lastPage = this.currentPage;
                    this.lastChapterIndex = this.bookItem.getChapterIndex();
                    this.currentPage = nextPage;
                    this.pageView.onPageTurned();
                    // The old offset is saved for cancelFlip before it changes.
                    int offset = this.lastPageOffset = this.pageOffset;
                    if (this.currentPage.pageType == 2) {
                        this.pageOffset = 0;
                        this.flipController.markShown();
                    } else {
                        this.pageOffset = offset + 1;
                    }
                    ValidDurationStats.getInstance().recordPage(this.bookItem.getBookId(), this.currentChapter.getChapterId(), false);
                    return true;
                }
            }
        }
        if (!hasNextChapter()) {
            return false;
        }
        // The callback may refuse the next chapter for this book's fee state; a toast explains and
        // nothing moves.
        if (!this.readerCallback.isCanFlipChapter(this.bookItem.getBookId(), getChapterPageCount(this.currentChapter), this.bookItem.getFeeState())) {
            ToastUtils2.show(this.context, "只有会员才可以离线看书", Toast.LENGTH_SHORT);
            return false;
        }
        this.lastPage = this.currentPage;
        markChapterRead(getChapterPageCount(this.currentChapter));
        FlipResult result = flipToNextChapter(false);
        if (result.ok) {
            int type = (this.currentPage = this.currentPages.get(0)).pageType;
            // If the new chapter opens on the same non-text type as the page just left, for
            // example paying page to paying page, the chapter is reopened from the start and false
            // is returned.
            if (type != 1 && type == this.lastPage.pageType) {
                openChapter(this.currentChapter.getChapterId(), 0, 0, this.currentChapter.getPayInfo(), false, false);
                return false;
            }
            if (type == 2 && (this.flipController.isLocked() || this.currentPage.isLastPage)) {
                this.currentPage.isLastPage = true;
                this.currentChapter.setHasAd(false);
                this.currentPage = nextPageOf(this.currentPages, this.currentPageMap, this.currentPage);
            }
            this.pageView.onPageTurned();
            reportChapterOpen(result.chapterId);
            int offset = this.lastPageOffset = this.pageOffset;
            if (this.currentPage.pageType == 2) {
                this.pageOffset = 0;
                this.flipController.markShown();
            } else {
                this.pageOffset = offset + 1;
            }
            ValidDurationStats.getInstance().recordPage(this.bookItem.getBookId(), this.currentChapter.getChapterId(), false);
            return true;
        }
        return false;
    }

    /**
     * Leaves listen sync and asks the page view to turn to the next page.
     */
    public void redrawPage() {
        if (this.selectionState == 2) {
            this.selectionState = 1;
        }
        this.pageView.turnNext();
    }

    /**
     * Leaves listen sync and asks the page view to turn to the previous page.
     */
    public void invalidatePage() {
        if (this.selectionState == 2) {
            this.selectionState = 1;
        }
        this.pageView.turnPrev();
    }

    /**
     * The argument is tested against each config's start, inclusive, and end, exclusive; the first
     * match sets the interval. Without a match the flip controller's duration is used, or 4 when
     * that is zero or less. Example: config [0, 5) with interval 3 and argument 2 gives 3, while
     * argument 5 falls back.
     */
    public int getFlipInterval(int chapterCount) {
        int interval = this.flipController.getDuration();
        if (interval <= 0) {
            interval = 4;
        }
        List<ChapterFlipCfg> list = this.flipCfgs;
        if (list != null) {
            Iterator<ChapterFlipCfg> it = list.iterator();
            while (it.hasNext()) {
                ChapterFlipCfg next = it.next();
                if (chapterCount >= next.getStart() && chapterCount < next.getEnd()) {
                    interval = next.getInterval();
                    break;
                }
            }
        }
        return interval;
    }

    /**
     * Jumps to the first text or recommend page whose last character reaches the given percent of
     * the chapter; page 0 is used when none does. Example: 1001 characters at 50 gives offset 500.
     * Returns false when no chapter is loaded.
     */
    public boolean seekToPercent(float percent) {
        Chapter chapter = this.currentChapter;
        int target = 0;
        if (chapter != null && this.currentPages != null && this.currentPages.size() > 0) {
            if (this.selectionState == 2) {
                this.selectionState = 1;
            }
            int offset = (int) ((this.currentChapter.getContentLength() - 1) * (percent / 100.0F));
            List candidates = new ArrayList<>();
            for (int i = 0; i < this.currentPages.size(); i++) {
                Page page = this.currentPages.get(i);
                if (page.pageType == 1 || page.pageType == 5) {
                    candidates.add(page);
                }
            }
            for (int i = 0; i < candidates.size(); i++) {
                Page candidate = (Page) candidates.get(i);
                if (candidate.endIndex >= offset) {
                    target = candidate.startIndex;
                    break;
                }
            }
            this.pageView.stopAnimation();
            this.pageView.resetTouchState();
            this.currentPage = getPageAt(target >= this.currentPages.size() ? this.currentPages.size() - 1 : target);
            this.pageView.reload(true);
            return true;
        }
        return false;
    }

    public ChapterAdsCfg getReaderAdConfig() {
        return this.adsCfg;
    }

    /**
     * Moves the overlay for pageType opposite to the given offsets, truncated to whole pixels;
     * unknown types are ignored.
     */
    void translatePage(int pageType, float offsetX, float offsetY) {
        View view = this.pageViews.get(pageType);
        if (view != null) {
            view.setTranslationX(-((int) offsetX));
            view.setTranslationY(-((int) offsetY));
        }
    }

    public Page getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Type 15 acts only on an ad page. A positive delay blocks ad placement until now plus that
     * many seconds and drops placed ads; zero or less marks the ad for removal and turns forward.
     * Type 3 acts only on a recommend page, clearing its delay and setting a new one when
     * positive. Example: 30 seconds sets now + 30000 ms.
     */
    public void applyPauseDelay(int type, int delaySeconds) {
        Page page = this.currentPage;
        if (page == null) {
            return;
        }
        if (type == 15) {
            if (page.pageType == 2) {
                if (delaySeconds > 0) {
                    this.delayUntil = System.currentTimeMillis() + delaySeconds * 1000L;
                    this.pageView.stopAnimation();
                    clearPageCaches();
                    this.pageView.refresh();
                } else {
                    this.needRefreshPage = true;
                    redrawPage();
                }
            }
        } else if (type == 3 && page.pageType == 5) {
            this.recomView.setChapterDelayTime(0);
            if (delaySeconds > 0) {
                long until = System.currentTimeMillis() + delaySeconds * 1000L;
                this.recomView.setChapterDelayTime(until);
            }
        }
    }

    /**
     * On an ad page the flip controller records the page's index. On any other page the banner is
     * told the flip ad is hidden, and a recommend page resumes its view.
     */
    void onPageHidden() {
        Page page = this.currentPage;
        if (page != null) {
            int type = page.pageType;
            if (type == 2) {
                this.flipController.setPageIndex(page.startIndex);
            } else {
                if (type == 5) {
                    this.recomView.onResume();
                }
                dispatchAdFlip(false, 0);
                this.flipController.markHidden();
            }
        }
    }

    /**
     * Adds to the activity's running total, which saveReadHistory stores. Zero is ignored, and
     * nothing happens outside a ReadActivity.
     */
    protected void addReadWords(int words) {
        if (words == 0) {
            return;
        }
        ReadActivity readActivity = null;
        if (this.context instanceof ReadActivity) {
            readActivity = (ReadActivity) this.context;
        }
        if (readActivity == null) {
            return;
        }
        readActivity.mBookReadWords += words;
    }

    public int getChapterId() {
        Chapter chapter = this.currentChapter;
        return chapter == null ? 0 : chapter.getChapterId();
    }

    /**
     * On an ad page the flip ad is shown again, and a flip ad just left is resumed; the banner
     * then reloads. Everything after that needs a ReadActivity: a pending progress dialog 600 ms
     * later, read counting and caching from chapter number 1 on, and the new-user report.
     */
    void onResume() {
        Page page = this.currentPage;
        if (page != null && page.pageType == 2) {
            this.flipController.show();
        }
        Page last = this.lastPage;
        if (last != null && last.pageType == 2) {
            this.flipController.resume();
        }
        this.coverAdManager.loadAd();
        if (!(this.context instanceof ReadActivity)) {
            return;
        }
        ReadActivity readActivity = (ReadActivity) this.context;
        WelfareDialog cloudyProgressDlg = readActivity.getCloudyProgressDlg();
        if (cloudyProgressDlg != null && RaffleDialogManager.getInstance().tryShowDialog(cloudyProgressDlg, readActivity)) {
            new Handler().postDelayed(() -> showDialog(cloudyProgressDlg), 600L);
        }
        this.resumed = true;
        if (this.bookItem.getChapterIndex() - this.bookItem.getBookId() >= 1) {
            countChapterRead(this.bookItem.getChapterIndex());
            Page current = this.currentPage;
            if (current != null) {
                int type = current.pageType;
                // The raffle is requested only when the page is not an ad, cover or detail page
                // and neither the cover nor the detail overlay is visible.
                if (type != 2 && type != 3 && this.coverView.getVisibility() != View.VISIBLE && this.currentPage.pageType != 7 && this.detailView.getVisibility() != View.VISIBLE) {
                    RaffleDialogManager.getInstance().requestRaffle((Activity) this.context);
                }
            }
        }
        if (this.bookItem.getChapterIndex() - this.bookItem.getBookId() >= 1) {
            ChapterCache.INSTANCE.cacheChapter(this.context, AppPrefs.getUserId(), String.valueOf(this.bookItem.getBookId()),
                    String.valueOf(this.bookItem.getChapterIndex()));
            readActivity.updateChapterReadState(this.bookItem.getChapterIndex());
        }
        int newUserReportNum = ((ReadActivity) this.context).getNewUserReportNum();
        // Each resume of a new user adds 1 to the stored count. When count + 1 reaches
        // newUserReportNum, the report is sent, the record marked reported and the flag cleared.
        // Example with threshold 3: the first two resumes count, the third reports.
        if (EvveZaApplication.getInstance().isNewUser && newUserReportNum > 0) {
            if (AppPrefs.getRecordPageNum() + 1 >= newUserReportNum) {
                BiReporter.reportNewUser(this.context, this.bookItem.getBookId(), this.bookItem.getBookName(), new ApiListener() {
                    @Override
                    public void onFailure(int i, String str) {
                    }

                    @Override
                    public void onResponse(ApiResponse apiResponse) {
                    }
                });
                AppPrefs.saveActivateData(true, 0);
                EvveZaApplication.getInstance().isNewUser = false;
            } else {
                AppPrefs.saveActivateData(false, 1);
            }
        }
    }

    public void setLayoutOption(int lineSpace) {
        this.textEngine.setLayoutMode(lineSpace);
    }

    public int getPayingChapterId() {
        return this.payingChapterId;
    }

    /**
     * Clears all three slots and ad state, then opens the book's saved position. Nothing loads
     * until the page view is ready. On success the loaded chapter becomes lastChapterIndex and is
     * reported, and the ad offset restarts at 1.
     */
    public void loadBook(BookShelfItem bookShelfItem, String source, boolean skipIntro) {
        this.bookItem = bookShelfItem;
        this.currentPage = null;
        this.lastPage = null;
        this.prevChapter = null;
        this.currentChapter = null;
        this.nextChapter = null;
        this.prevPages = null;
        this.currentPages = null;
        this.nextPages = null;
        this.prevPageMap = new HashMap<>();
        this.currentPageMap = new HashMap<>();
        this.nextPageMap = new HashMap<>();
        clearPageCaches();
        this.pageView.stopAnimation();
        if (!this.pageView.isReady()) {
            return;
        }
        this.bookmarkStore = new MarkEngine(this.context, this.bookItem.getBookId());
        int chapterIndex = this.bookItem.getChapterIndex();
        int displayOffset = this.bookItem.getDisplayOffset();
        int listenChapterIndex = this.bookItem.getListenChapterIndex();
        int listenOffset = this.bookItem.getListenOffset();
        int listenStart;
        // The listening position wins when the saved offset type is 2 or the source is speech. It
        // is copied to the book and passed as listenStart, so the chapter is paginated from 0 and
        // the page is then found by offset.
        if (this.bookItem.getOffsetType() != 2 && !"speech".equals(source)) {
            listenStart = 0;
        } else {
            this.bookItem.setChapterIndex(listenChapterIndex);
            this.bookItem.setDisplayOffset(listenOffset);
            chapterIndex = listenChapterIndex;
            displayOffset = listenOffset;
            listenStart = displayOffset;
        }
        FlipResult result = loadChapterAt(skipIntro, true, chapterIndex, displayOffset, listenStart, null);
        if (result.ok) {
            this.lastPage = this.currentPage;
            this.lastChapterIndex = chapterIndex;
            this.initialized = true;
            reportChapterOpen(result.chapterId);
        }
        this.pageView.refresh();
        this.pageOffset = 1;
    }

    /**
     * Counts each chapter id once in the read record, as long as it stays among the last 100 ids.
     */
    void countChapterRead(int chapterId) {
        if (!this.shownChapters.containsKey(chapterId)) {
            this.shownChapters.put(chapterId, Boolean.TRUE);
            AppPrefs.updateReadRecord(0, 1);
        }
    }

    // Restores the page shown before a cancelled flip, switching chapter back when needed.
    void cancelFlip() {
        this.flipping = true;
        this.pageOffset = this.lastPageOffset;
        // A flip that had crossed forward into this chapter left the book's chapter above
        // lastChapterIndex, so the previous chapter is restored. The preloaded slot is used when
        // present; otherwise the chapter is loaded, and a blank page is shown if that fails too.
        if (isAtChapterStart() && this.bookItem.getChapterIndex() > this.lastChapterIndex) {
            if (this.prevPages != null) {
                swapPrevChapter();
            } else if (flipToPrevChapter(false, true, false).ok) {
                Page page = lastPageOf(this.currentPages, this.currentPageMap);
                this.currentPage = page;
                if (page != null && page.pageType == 2 && (this.flipController.isLocked() || this.currentPage.isLastPage)) {
                    this.currentPage.isLastPage = true;
                    this.currentPage = prevPageOf(this.currentPages, this.currentPageMap, this.currentPage);
                }
            } else {
                this.currentPage = new Page();
            }
        } else if (isAtChapterEnd() && this.bookItem.getChapterIndex() < this.lastChapterIndex) {
            if (this.nextPages != null) {
                swapNextChapter();
            } else if (flipToNextChapter(false).ok) {
                this.currentPage = this.currentPages.get(0);
            }
        } else {
            this.currentPage = this.lastPage;
        }
    }

    public int getFlipDuration() {
        return this.flipDuration;
    }

    /**
     * With listenStart above 0, the chapter is paginated from 0 and the page holding that offset
     * is chosen. The next chapter is preloaded when the current one is not ready. ok only says the
     * current slot has pages, whichever page was picked.
     */
    FlipResult loadChapterAt(boolean skipIntro, boolean keepPage, int chapterId, int offset, int listenStart, DLChapterPayInfo payInfo) {
        boolean ok = false;
        this.currentPage = loadPageAt(skipIntro, keepPage, chapterId, listenStart > 0 ? 0 : offset, payInfo);
        if (this.currentPages != null && listenStart > 0) {
            this.currentPage = findPageByOffset(this.currentPages, listenStart);
        }
        Chapter chapter = this.currentChapter;
        if (chapter != null && !chapter.isReady()) {
            preloadNextChapter(null);
        }
        refreshAdState();
        if (this.currentPages != null) {
            ok = true;
        }
        return new FlipResult(ok, chapterId);
    }

    public int getFlipMode() {
        return this.flipMode;
    }

    /**
     * Enters the chapter after the current one, from the preloaded slot or by loading it on this
     * thread. It needs a ready preloaded next chapter or a cached one; otherwise the next slot is
     * cleared and ok is false. When the preloaded slot is used, currentPage is left unchanged, so
     * callers pick the page.
     */
    FlipResult flipToNextChapter(boolean preload) {
        int nextChapterId = getChapterPageCount(this.currentChapter);
        if ((this.nextChapter != null && this.nextChapter.isReady()) || hasChapterCached(nextChapterId)) {
            this.lastChapterIndex = this.bookItem.getChapterIndex();
            this.bookItem.setChapterIndex(nextChapterId);
            this.prevPages = this.currentPages;
            this.prevChapter = this.currentChapter;
            this.prevPageMap = this.currentPageMap;
            if (this.nextPages != null) {
                this.currentPages = this.nextPages;
                this.currentChapter = this.nextChapter;
                this.currentPageMap = this.nextPageMap;
                this.nextPages = null;
                this.nextChapter = null;
                this.nextPageMap = new HashMap<>();
            } else {
                this.currentPage = loadPageAt(false, false, nextChapterId, 0, null);
            }
            refreshAdState();
            if (this.currentChapter != null && !this.currentChapter.isReady()) {
                preloadNextChapter(null);
            }
            return new FlipResult(this.currentPages != null, nextChapterId);
        }
        this.nextPages = null;
        this.nextChapter = null;
        this.nextPageMap = new HashMap<>();
        return new FlipResult(false, nextChapterId);
    }

    /**
     * Backward counterpart of flipToNextChapter. A direct load asks the paginator for index -1
     * when toLastPage is set, and loadPageAt clamps whatever index comes back into the list.
     */
    FlipResult flipToPrevChapter(boolean preload, boolean toLastPage, boolean skipIntro) {
        int prevId = this.currentChapter.getPrevChapterId();
        if ((this.prevChapter != null && this.prevChapter.isReady()) || hasChapterCached(prevId)) {
            this.lastChapterIndex = this.bookItem.getChapterIndex();
            this.bookItem.setChapterIndex(prevId);
            this.nextPages = this.currentPages;
            this.nextChapter = this.currentChapter;
            this.nextPageMap = this.currentPageMap;
            if (this.prevPages != null) {
                this.currentPages = this.prevPages;
                this.currentChapter = this.prevChapter;
                this.currentPageMap = this.prevPageMap;
                this.prevPages = null;
                this.prevChapter = null;
                this.prevPageMap = new HashMap<>();
            } else {
                this.currentPage = loadPageAt(skipIntro, false, prevId, toLastPage ? -1 : 0, null);
            }
            refreshAdState();
            return new FlipResult(this.currentPages != null, prevId);
        }
        this.prevPages = null;
        this.prevChapter = null;
        this.prevPageMap = new HashMap<>();
        return new FlipResult(false, prevId);
    }

    public int getDisplayHeight() {
        return this.textEngine.getHeaderHeight();
    }

    public void pauseReader() {
        pauseAds();
    }

    /**
     * Fills the next slot on a background thread, either with the chapter after the current one or
     * with the one named in the pay info. It is skipped when the next slot already has pages, or,
     * without pay info, when there is no next chapter or it is not cached. The slot fields are
     * written on the UI thread.
     */
    protected void preloadNextChapter(DLChapterPayInfo dLChapterPayInfo) {
        int chapterId;
        if (dLChapterPayInfo == null) {
            Chapter chapter = this.currentChapter;
            if (chapter == null) {
                return;
            }
            chapterId = getChapterPageCount(chapter);
            if (!hasNextChapter() || !hasChapterCached(chapterId)) {
                return;
            }
        } else {
            chapterId = dLChapterPayInfo.getChapterId();
        }
        if (this.nextPages != null) {
            return;
        }
        int targetId = chapterId;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            private void applyResult(ChapterLoadResult chapterLoadResult) {
                AbstractReaderController.this.nextPages = chapterLoadResult.pages;
                AbstractReaderController.this.nextChapter = chapterLoadResult.chapter;
                AbstractReaderController.this.nextPageMap = new HashMap<>();
                if (AbstractReaderController.this.nextPages != null) {
                    AbstractReaderController abstractReaderController = AbstractReaderController.this;
                    abstractReaderController.markPaymentPage(abstractReaderController.nextChapter, AbstractReaderController.this.nextPages);
                    AbstractReaderController abstractReaderController2 = AbstractReaderController.this;
                    abstractReaderController2.markRecomPage(abstractReaderController2.nextChapter, AbstractReaderController.this.nextPages);
                    AbstractReaderController.this.nextChapter.setPageCount(AbstractReaderController.this.nextPages.size());
                } else if (AbstractReaderController.this.nextChapter != null) {
                    AbstractReaderController.this.nextChapter.setPageCount(0);
                }
            }

            @Override
            public void run() {
                ChapterLoadResult loadResult = AbstractReaderController.this.loadChapterPages(targetId, 0, dLChapterPayInfo, false);
                Chapter loaded = loadResult.chapter;
                // If the loaded chapter has no next chapter id, the chapter is downloaded and
                // loaded again. Only the Chapter object is replaced; the pages are still those
                // from the first load.
                if (loaded != null && AbstractReaderController.this.getChapterPageCount(loaded) == 0) {
                    ChapterApi api = ChapterApi.instance();
                    AbstractReaderController controller = AbstractReaderController.this;
                    api.downloadChapter(controller.context, controller.bookItem.getBookId(), "", targetId, true);
                    Chapter chapter = new Chapter();
                    AbstractReaderController controller2 = AbstractReaderController.this;
                    if (chapter.load(controller2.context, controller2.bookItem.getBookId(), targetId, dLChapterPayInfo, AbstractReaderController.superUnlockCfg, AbstractReaderController.this.chapterLoader)) {
                        loadResult.chapter = chapter;
                    }
                }
                ((Activity) AbstractReaderController.this.context).runOnUiThread(() -> applyResult(loadResult));
            }
        });
    }

    public MarkEngine getMarkEngine() {
        return this.bookmarkStore;
    }

    /**
     * Returns the first text or recommend page whose range, from its start offset to the end of
     * its last line, holds offset. Example: a page starting at 1200 whose last line starts at 1480
     * with 20 characters holds 1200 to 1500. With no match it returns page 0 of the current
     * chapter.
     */
    public Page findPageByOffset(List<Page> list, int offset) {
        List candidates = new ArrayList<>();
        int targetIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            Page page = list.get(i);
            if (page.pageType == 1 || page.pageType == 5) {
                candidates.add(page);
            }
        }
        for (int i = 0; i < candidates.size(); i++) {
            Page candidate = (Page) candidates.get(i);
            List<TextLine> lines = candidate.lines;
            if (lines != null && lines.size() > 0) {
                List<TextLine> pageLines = candidate.lines;
                TextLine lastLine = pageLines.get(pageLines.size() - 1);
                if (offset >= candidate.height && offset <= lastLine.start + lastLine.text.length()) {
                    targetIndex = candidate.startIndex;
                    break;
                }
            }
        }
        return getPageAt(targetIndex);
    }

    /**
     * Zero sizes are ignored. The header shadow is sized to the header height plus
     * ReadDisplayConfig.displayMode, and pages are only rebuilt once a book has loaded.
     */
    void onSizeChanged(int width, int height) {
        if (width > 0 && height > 0) {
            this.textEngine.setSize(width, height);
            this.pageView.setFlipMode(this.flipMode);
            if (this.flipMode == 4) {
                this.headerShadow.setVisibility(View.VISIBLE);
                this.tailShadow.setVisibility(View.VISIBLE);
            } else {
                this.headerShadow.setVisibility(View.GONE);
                this.tailShadow.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams layoutParams = this.headerShadow.getLayoutParams();
            layoutParams.height = this.textEngine.getHeaderHeight() + ReadDisplayConfig.displayMode;
            this.headerShadow.setLayoutParams(layoutParams);
            if (this.initialized) {
                repaginate();
            }
            layoutReaderViews();
            this.pageView.refresh();
        }
    }

    /**
     * Returns the next chapter's id, not a count: the id stored on the chapter, or else the one
     * from the callback's chapter list, which updateNextChapterId stores. 0 means no next chapter
     * is known.
     */
    protected int getChapterPageCount(Chapter chapter) {
        if (chapter == null) {
            return 0;
        }
        if (chapter.getNextChapterId() > 0) {
            return chapter.getNextChapterId();
        }
        ChapterInfo chapterInfoFromList = this.readerCallback.getChapterInfoFromList(chapter.getBookId(), chapter.getChapterId());
        if (chapterInfoFromList == null) {
            return 0;
        }
        return chapter.updateNextChapterId(this.context, chapterInfoFromList.getNextChapterId());
    }

    /**
     * Backward counterpart of turnToNextPage: it steps back within the chapter or enters the
     * previous chapter on its last page. A toast appears at the first chapter or when the callback
     * refuses.
     */
    boolean turnToPrevPage() {
        if (!canTurnPage()) {
            return false;
        }
        this.flipping = false;
        if (this.selectionState == 2) {
            this.selectionState = 1;
        }
        this.navigated = true;
        if (this.pageState == 2) {
            Page prevPage = prevPageOf(this.currentPages, this.currentPageMap, this.currentPage);
            if (prevPage != null) {
                if (prevPage.pageType == 2 && (this.flipController.isLocked() || prevPage.isLastPage)) {
                    prevPage.isLastPage = true;
                    this.currentChapter.setHasAd(false);
                    prevPage = prevPageOf(this.currentPages, this.currentPageMap, prevPage);
                }
                if (prevPage != null) {
                    this.lastPage = this.currentPage;
                    this.lastChapterIndex = this.currentChapter.getChapterId();
                    this.currentPage = prevPage;
                    this.pageView.onPageTurned();
                    int offset = this.lastPageOffset = this.pageOffset;
                    if (this.currentPage.pageType == 2) {
                        this.pageOffset = 0;
                        this.flipController.markShown();
                    } else {
                        this.pageOffset = offset - 1;
                    }
                    ValidDurationStats.getInstance().recordPage(this.bookItem.getBookId(), this.currentChapter.getChapterId(), true);
                    return true;
                }
            }
        }
        if (!hasPages(this.currentChapter)) {
            ToastUtils2.show(this.context, "已到第一页", Toast.LENGTH_SHORT);
            return false;
        }
        if (!this.readerCallback.isCanFlipChapter(this.bookItem.getBookId(), this.currentChapter.getPrevChapterId(), this.bookItem.getFeeState())) {
            ToastUtils2.show(this.context, "只有会员才可以离线看书", Toast.LENGTH_SHORT);
            return false;
        }
        this.lastPage = this.currentPage;
        FlipResult result = flipToPrevChapter(false, true, false);
        if (result.ok) {
            Page page = lastPageOf(this.currentPages, this.currentPageMap);
            this.currentPage = page;
            if (page == null) {
                return false;
            }
            int type = page.pageType;
            // Same reopen rule as the forward case, applied when a non-text page type repeats
            // across the boundary.
            if (type != 1 && type == this.lastPage.pageType) {
                openChapter(this.currentChapter.getChapterId(), 0, 0, this.currentChapter.getPayInfo(), false, false);
                return false;
            }
            if (type == 2 && (this.flipController.isLocked() || this.currentPage.isLastPage)) {
                this.currentPage.isLastPage = true;
                this.currentChapter.setHasAd(false);
                this.currentPage = prevPageOf(this.currentPages, this.currentPageMap, this.currentPage);
            }
            this.pageView.onPageTurned();
            reportChapterOpen(result.chapterId);
            int offset = this.lastPageOffset = this.pageOffset;
            if (this.currentPage.pageType == 2) {
                this.pageOffset = 0;
                this.flipController.markShown();
            } else {
                this.pageOffset = offset - 1;
            }
            ValidDurationStats.getInstance().recordPage(this.bookItem.getBookId(), this.currentChapter.getChapterId(), true);
            return true;
        }
        return false;
    }

    /**
     * Discards all three slots and reloads from scratch. listenStart above 0 forces offset 0, so
     * the page is found by offset instead. The chapter is counted as read before loading.
     */
    protected void openChapter(int chapterId, int offset, int listenStart, DLChapterPayInfo payInfo, boolean keepPage, boolean skipIntro) {
        this.currentChapter = null;
        this.currentPages = null;
        this.currentPageMap = new HashMap<>();
        this.currentPage = null;
        this.prevChapter = null;
        this.prevPages = null;
        this.prevPageMap = new HashMap<>();
        this.nextChapter = null;
        this.nextPages = null;
        this.nextPageMap = new HashMap<>();
        this.pageOffset = 1;
        this.lastPageOffset = 1;
        PageView pageView2 = this.pageView;
        if (pageView2 != null) {
            pageView2.stopAnimation();
            this.pageView.resetTouchState();
        }
        if (listenStart > 0) {
            offset = 0;
        }
        markChapterRead(chapterId);
        FlipResult result = loadChapterAt(skipIntro, keepPage, chapterId, offset, listenStart, payInfo);
        if (result.ok) {
            if (!this.initialized) {
                this.initialized = true;
            }
            this.lastPage = this.currentPage;
            this.lastChapterIndex = chapterId;
            this.bookItem.setChapterIndex(chapterId);
            this.pageView.refresh();
            // Reports now unless pay info was given, or the chapter defers its report and this is
            // neither speech mode nor a non-zero offset. Deferred reports happen in onPageSettled.
            if (payInfo == null && (!this.currentChapter.isReportDeferred() || this.speechMode || offset != 0)) {
                reportChapterOpen(result.chapterId);
            }
        }
    }

    // Called once the page turn has finished: shows the matching overlay view and schedules ads.
    void onPageSettled() {
        if (this.currentChapter != null && this.currentPage != null) {
            // drawPending is cleared only by renderPage, so this runs once per render.
            if (this.drawPending) {
                return;
            }
            int threshold = 1;
            this.drawPending = true;
            this.readerCallback.checkShowTopMark();
            // Outside mode 4 only the overlay for the current page type stays, with its drag
            // offset reset.
            if (this.flipMode != 4) {
                if (this.currentPage.pageType != 2) {
                    this.screenAdLayout.setVisibility(View.GONE);
                } else {
                    this.screenAdLayout.setTranslationX(0.0f);
                    this.screenAdLayout.setTranslationY(0.0f);
                }
                if (this.currentPage.pageType != 3) {
                    this.coverView.setVisibility(View.GONE);
                } else {
                    this.coverView.setTranslationX(0.0f);
                    this.coverView.setTranslationY(0.0f);
                }
                if (this.currentPage.pageType != 7) {
                    this.detailView.setVisibility(View.GONE);
                } else {
                    this.detailView.setTranslationX(0.0f);
                    this.detailView.setTranslationY(0.0f);
                }
                if (this.currentPage.pageType != 4) {
                    this.payingView.setVisibility(View.GONE);
                } else {
                    this.payingView.setTranslationX(0.0f);
                    this.payingView.setTranslationY(0.0f);
                }
                if (this.currentPage.pageType != 5) {
                    this.recomView.setVisibility(View.GONE);
                } else {
                    this.recomView.setTranslationX(0.0f);
                    this.recomView.setTranslationY(0.0f);
                }
            }
            if (this.flipMode != 4 && this.currentPage.pageType == 7) {
                ReadPageCallback callback = this.readerCallback;
                if (callback != null && this.firstPageType == 7) {
                    callback.showReadMenuForDetail();
                }
            }
            // The first settle after a user turn starts the banner and flip ads once, unless the
            // user is VIP or in free time.
            if (this.flipMode != 4 && this.navigated && !isFlipLocked() && !this.adLoadTriggered) {
                this.coverAdManager.showAd();
                this.flipController.showAd();
                this.adLoadTriggered = true;
            }
            // After cancelFlip only the overlay is restored; ad bookkeeping and reports are
            // skipped.
            if (this.flipping) {
                View view = this.pageViews.get(this.currentPage.pageType);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    view.bringToFront();
                }
                bringOverlaysToFront();
                return;
            }
            // Leaving a visible ad page for another type removes that ad from the maps, so turning
            // back does not show it again.
            if (this.lastPage != null && this.currentPage != null && this.flipController.isAdVisible() && this.lastPage.pageType == 2 && this.currentPage.pageType != 2) {
                this.needRefreshPage = true;
            }
            if (this.needRefreshPage) {
                Page last = this.lastPage;
                if (last != null && last != this.currentPage) {
                    int type = last.pageType;
                    if (type == 2) {
                        removeAdPage(last.startIndex, type);
                        this.pageView.clearAdFrames();
                    }
                }
                this.needRefreshPage = false;
            }
            // Deferred report for single-chapter mode, sent on the first text page.
            if (this.currentChapter.isReportDeferred()) {
                Page page = this.currentPage;
                if (page.startIndex == 0 && page.pageType == 1 && this.singleChapterMode) {
                    reportChapterOpen(this.currentChapter.getChapterId());
                }
            }
            Page last = this.lastPage;
            // Leaving a detail page reports the chapter. If a trace is set, one show event carries
            // it, and the trace is cleared.
            if (last != null && last != this.currentPage && last.pageType == 7) {
                reportChapterOpen(this.currentChapter.getChapterId());
                if (!TextUtils.isEmpty(this.trace)) {
                    try {
                        int bookId = this.bookItem.getBookId();
                        String newTrace = StatisticsManager.getInstance().buildTrace(this.trace, "12-26-1", "" + bookId);
                        this.trace = "";
                        StatisticsManager.getInstance()
                                .reportEvent("12-1-1", "show", StatisticsManager.getInstance().buildParams(this.bookItem.getBookId(), newTrace, ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (this.flipMode != 4) {
                View view = this.pageViews.get(this.currentPage.pageType);
                if (view != null) {
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                    view.bringToFront();
                }
                int type = this.currentPage.pageType;
                if (type != 1 && type != 5) {
                    if (type == 2) {
                        this.currentChapter.setHasAd(false);
                    }
                } else {
                    // Ad preparation starts 1 page after the last ad, or 2 pages when the interval
                    // exceeds 2. hideView (dropping the shown ad) runs only on the turn that hits the threshold
                    // exactly, and only after a user turn. An offset below -1 drops all placed
                    // ads.
                    if (this.flipInterval > 2) {
                        threshold = 2;
                    }
                    // Example: interval 4 gives threshold 2. Offset 2 hides the old ad, then
                    // resets the position and shows; offset 3 only resets and shows.
                    int offset = this.pageOffset;
                    if (offset >= threshold && this.navigated) {
                        if (offset == threshold) {
                            this.flipController.hideView();
                        }
                        this.flipController.resetPosition();
                        this.flipController.showAd();
                    } else if (offset < -1) {
                        clearPageCaches();
                    }
                }
                // Placement runs on every settle outside mode 4, after the threshold checks.
                prepareAdPage();
            }
            bringOverlaysToFront();
        }
    }

    /**
     * Fails with a network toast when the chapter is not cached and the device is offline.
     * Otherwise it leaves listen sync and reopens the chapter at offset.
     */
    public boolean jumpToChapterOffset(int chapterId, int offset) {
        if (!hasChapterCached(chapterId) && !NetworkUtils.isConnected()) {
            ToastUtils2.show(this.context, "网络异常，请检查网络", Toast.LENGTH_SHORT);
            return false;
        }
        if (this.selectionState == 2) {
            this.selectionState = 1;
        }
        openChapter(chapterId, offset, 0, null, false, false);
        return true;
    }

    /**
     * Shows or hides the overlay for a page type; a shown overlay moves to the front. The
     * foreground and shadows are raised again in both cases.
     */
    public void setLayerVisibility(int pageType, int visibility) {
        View view = this.pageViews.get(pageType);
        if (view != null) {
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
            if (visibility == View.VISIBLE) {
                view.bringToFront();
            }
        }
        bringOverlaysToFront();
    }

    /**
     * Same checks as jumpToChapterOffset, opening at the chapter start; skipIntro steps past an
     * intro page.
     */
    public boolean jumpToChapter(int chapterId, boolean skipIntro) {
        if (!hasChapterCached(chapterId) && !NetworkUtils.isConnected()) {
            ToastUtils2.show(this.context, "网络异常，请检查网络", Toast.LENGTH_SHORT);
            return false;
        }
        if (this.selectionState == 2) {
            this.selectionState = 1;
        }
        openChapter(chapterId, 0, 0, null, false, skipIntro);
        return true;
    }

    public void refreshPageView() {
        clearPageCaches();
        try {
            this.pageView.stopAnimation();
            if (this.pageView.getVisibility() != View.VISIBLE) {
                this.pageView.setVisibility(View.VISIBLE);
            }
            this.pageView.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens the bookmarked chapter at its offset, skipping the intro page.
     */
    public void jumpToBookmark(BookMarkItem bookMarkItem) {
        int displayOffset = bookMarkItem.getDisplayOffset();
        openChapter(bookMarkItem.getChapterIndex(), displayOffset, 0, null, false, true);
    }

    public void resetProgressStore() {
        this.chapterLoader = new ChapterProgressStore(this.bookItem.getBookId());
    }

    // Follows the listening position; while in sync (state 2) the visible page moves along with it.
    public void syncListenPosition(int bookId, int chapterId, int startOffset, int endOffset, boolean finished) {
        // Other books are ignored. The listened range is stored even when no chapter is loaded.
        if (bookId != this.bookItem.getBookId()) {
            return;
        }
        this.selectionStart = startOffset;
        this.selectionEnd = endOffset;
        Chapter chapter = this.currentChapter;
        if (chapter == null) {
            return;
        }
        // Same chapter: sync starts when the listened offset is on the page shown. While in sync
        // the page follows that offset and the book saves the page's start; finished ends sync
        // after this move.
        if (chapter.getChapterId() == chapterId) {
            Page target = findPageByOffset(this.currentPages, startOffset);
            Page page = this.currentPage;
            if (page != null && target != null) {
                if (page.startIndex == target.startIndex) {
                    this.selectionState = 2;
                }
                if (this.selectionState == 2) {
                    this.currentPage = target;
                    this.bookItem.setChapterIndex(chapterId);
                    this.bookItem.setDisplayOffset(this.currentPage.height);
                    if (finished) {
                        this.selectionState = 1;
                    }
                    PageView pageView2 = this.pageView;
                    if (pageView2 != null) {
                        pageView2.stopAnimation();
                        this.pageView.resetTouchState();
                        this.pageView.refresh();
                    }
                }
                if (finished) {
                    this.selectionState = 1;
                }
            }
            return;
        }
        // Another chapter is followed only while in sync, by opening it at the listened offset
        // after a delayed raffle request.
        if (this.selectionState != 2) {
            return;
        }
        if (finished) {
            this.selectionState = 1;
        }
        try {
            RaffleDialogManager.getInstance().requestRaffleDelayed((Activity) this.context, 50L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        openChapter(chapterId, 0, startOffset, null, false, false);
    }

    /**
     * Hides the banner, clears the recommend delay on a recommend page, and resets the flip state
     * with a redraw.
     */
    public void resetAdState() {
        clearAdTimers();
        scheduleRecomRefresh();
        resetFlipState();
    }

    /**
     * Removes the ad keyed at index from the current and next maps. Other types are ignored.
     */
    public void removeAdPage(int index, int type) {
        if (this.currentPages == null) {
            return;
        }
        if (type == 2) {
            HashMap<Integer, Page> currentMap = this.currentPageMap;
            if (currentMap != null) {
                currentMap.remove(Integer.valueOf(index));
            }
            HashMap<Integer, Page> nextMap = this.nextPageMap;
            if (nextMap != null) {
                nextMap.remove(Integer.valueOf(index));
            }
        }
    }

    /**
     * Needs currentChapter for the content length. The repeat flag says whether this book and
     * chapter were reported before, among the last 1000 keys across instances.
     */
    void reportChapterOpen(int chapterId) {
        String key = this.bookItem.getBookId() + ":" + chapterId;
        LinkedHashMap history = shownHistoryKeys;
        boolean reported = history.containsKey(key);
        history.put(key, Boolean.TRUE);
        int readMode = this.speechMode ? 2 : 1;
        BiReporter.reportChapterRead(this.context, this.bookItem.getBookId(), this.bookItem.getBookName(), chapterId, false, this.currentChapter.getContent().length(), readMode, reported);
    }

    /**
     * A paying page from the free-read limit is reloaded so applyFreeReadLimit runs again. Ads
     * then resume, and bookmarks sync while no flip ad is showing.
     */
    public void onReaderResume() {
        Page page = this.currentPage;
        if (page != null && page.pageType == 4 && page.isFirstPage) {
            jumpToChapter(this.currentChapter.getChapterId(), false);
        }
        resumeAds();
        if (this.bookmarkStore != null) {
            FlipTipController flipTipController = this.flipController;
            if (flipTipController != null && !flipTipController.isShowing()) {
                this.bookmarkStore.sync(this.context, this.bookItem.getBookId());
            }
        }
    }

    /**
     * Saves progress, read history, the shelf entry and read words. The display offset is updated
     * only when more than 1 s has passed since creation and since the last new-intent jump, or
     * there was none. The offset type becomes 1 either way.
     */
    public void saveReadHistory() {
        if (this.currentPage == null) {
            return;
        }
        ReadActivity readActivity = null;
        if (this.context instanceof ReadActivity) {
            readActivity = (ReadActivity) this.context;
        }
        if (readActivity == null) {
            return;
        }
        long jumpOnNewIntentTime = readActivity.getJumpOnNewIntentTime();
        long sinceJump = System.currentTimeMillis() - jumpOnNewIntentTime;
        long onCreateTime = readActivity.getOnCreateTime();
        long sinceCreate = System.currentTimeMillis() - onCreateTime;
        if ((jumpOnNewIntentTime == 0L || sinceJump > 1000L) && sinceCreate > 1000L) {
            this.bookItem.setDisplayOffset(this.currentPage.height);
        }
        this.bookItem.setOffsetType(1);
        BookReadHistoryItem bookReadHistoryItem = new BookReadHistoryItem(this.bookItem);
        new BookReadHistoryEngine(this.context).saveItem(bookReadHistoryItem);
        Chapter chapter = this.currentChapter;
        if (chapter != null) {
            this.bookItem.setChapterName(chapter.getChapterName());
        }
        BookShelfManager.getInstance().updateBook(this.bookItem);
        BookReadWords bookReadWords = new BookReadWords(this.bookItem.getBookId(), this.bookItem.getBookName(), readActivity.mBookReadWords);
        this.readWordsEngine.saveReadWords(bookReadWords);
        // The cloud shelf is updated only for cloud progress or past the fourth valid chapter. A
        // reply with code 0 removes the book's pending cloud record.
        if (!readActivity.isCloudyBookProgress && readActivity.getThisValidChapterNo() <= 4) {
            return;
        }
        CloudyBookReportBean cloudyBookReportBean = new CloudyBookReportBean(this.bookItem);
        CloudyBookShelfApi.instance()
                .updateCloudyShelf(this.context, cloudyBookReportBean, this.bookItem.getBookId(), this.bookItem.getChapterIndex(), this.bookItem.getDisplayOffset(),
                TimeUtils.millis2String(System.currentTimeMillis()), this.bookItem.getSource(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                if (apiResponse.getCode() != 0) {
                    return;
                }
                AppPrefs.removeCloudyBook(AbstractReaderController.this.bookItem.getBookId());
            }

            @Override
            public void onFailure(int i, String str) {
            }
        });
    }

    /**
     * Counts the chapter once, among the last 100 ids, in readCounter and in the book's read
     * count.
     */
    void markChapterRead(int chapterId) {
        if (!this.readCountedChapters.containsKey(chapterId)) {
            this.readCountedChapters.put(chapterId, Boolean.TRUE);
            this.readCounter++;
            BookShelfItem bookShelfItem = this.bookItem;
            bookShelfItem.setReadCount(bookShelfItem.getReadCount() + 1);
        }
    }

    public void updateChapterProgress(int i, int i2) {
        this.chapterLoader.update(i, i2);
    }

    /**
     * Records the paying chapter and passes the range to the unlock store; nothing happens without
     * a book.
     */
    public void setChapterList(List<ChapterInfo> list, int i, int i2) {
        if (this.bookItem == null) {
            return;
        }
        this.payingChapterId = i;
        UnlockStore.getInstance().unlockChapters(list, this.bookItem.getBookId(), i, i2);
    }

    public void setReaderAdConfig(ChapterAdsCfg chapterAdsCfg) {
        this.adsCfg = chapterAdsCfg;
        AppPrefs.setChapterAdsConfig(chapterAdsCfg);
    }

    /**
     * The ad views read this as whether the ad is clickable; it is true when the flip controller
     * is gone.
     */
    public boolean isAdPlaying() {
        FlipTipController flipTipController = this.flipController;
        if (flipTipController != null) {
            return flipTipController.isFreeEnabled();
        }
        return true;
    }

    public void setCurrentPageIndex(int pageIndex) {
        this.lastPageIndex = pageIndex;
    }

    public void bringOverlaysToFront() {
        this.foregroundView.bringToFront();
        if (this.flipMode == 4) {
            this.headerShadow.bringToFront();
            this.tailShadow.bringToFront();
        }
    }

    /**
     * The ad views read this as whether touches are intercepted; it is false when the flip
     * controller is gone.
     */
    public boolean isAdFullscreen() {
        FlipTipController flipTipController = this.flipController;
        if (flipTipController != null) {
            return flipTipController.hasAd();
        }
        return false;
    }

    public void setFlipConfigs(List<ChapterFlipCfg> list) {
        this.flipCfgs = list;
    }

    /**
     * Reopens the paying chapter, at index -1 when the recommend page was shown and 0 otherwise,
     * and sets recomState to 6.
     */
    public void refreshChapter() {
        int offset = this.recomShown ? -1 : 0;
        this.recomState = 6;
        openChapter(this.payingChapterId, offset, 0, null, false, false);
    }

    public boolean isNormalPage() {
        Page page = this.currentPage;
        return page != null && page.pageType == 1;
    }

    public void setAdListener(RewardItem adEventListener) {
        FlipTipController flipTipController = this.flipController;
        if (flipTipController != null) {
            flipTipController.setAdListener(adEventListener);
        }
    }

    public void resetViews() {
        clearPageCaches();
        this.pageView.stopAnimation();
        if (this.pageView.getVisibility() != View.VISIBLE) {
            this.pageView.setVisibility(View.VISIBLE);
        }
        this.pageView.refresh();
    }

    /**
     * True on a cover or detail page of chapter number 1.
     */
    public boolean isOnChapterIntro() {
        if (this.currentPage != null) {
            Chapter chapter = this.currentChapter;
            if (chapter != null && chapter.getChapterId() - this.currentChapter.getBookId() == 1) {
                int type = this.currentPage.pageType;
                if (type == 7 || type == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the style to the engine and to every overlay. With parchment in mode 4 the root uses
     * the parchment drawable, and night mode shows the ad mask. Exceptions are swallowed.
     */
    public void applyReadStyle(int fontSize, int textColor, int bgColor, boolean nightMode, boolean parchment, int theme) {
        try {
            this.pageView.stopAnimation();
            this.textEngine.setStyle(fontSize, textColor, bgColor, nightMode, parchment);
            this.rootLayout.setBackgroundColor(this.textEngine.getBgColor());
            this.coverView.setTheme(theme).bindBook(this.bookItem);
            this.detailView.setStyle(theme);
            this.flipController.applyStyle(theme, textColor);
            this.payingView.applyTheme(theme);
            this.recomView.updateRecommend(theme, bgColor, fontSize, this.recomView.recommendParams.topInset, this.recomView.recommendParams.animated);
            if (parchment && this.flipMode == 4) {
                this.rootLayout.setBackgroundResource(R.drawable.parchment);
            }
            this.pageView.refresh();
            if (nightMode) {
                this.screenAdLayout.findViewById(R.id.screen_mask).setVisibility(View.VISIBLE);
            } else {
                this.screenAdLayout.findViewById(R.id.screen_mask).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFlipDuration(int duration) {
        if (duration > 0) {
            this.flipDuration = duration;
        }
    }

    /**
     * Mode 4 drops placed ads and hides the banner container. Switching to mode 2 with a page also
     * drops ads, and leaving mode 4 shows the container again. Overlays are then laid out for the
     * new mode.
     */
    public void changeFlipMode(int mode, int skin) {
        int oldMode = this.flipMode;
        this.flipMode = mode;
        this.pageView.setFlipMode(mode);
        BookDetailView bookDetailView = this.detailView;
        if (bookDetailView != null) {
            bookDetailView.setReadHint(this.flipMode, skin);
        }
        if (mode == 4) {
            clearPageCaches();
            this.coverAdManager.setContainerVisibility(View.GONE);
            if (this.textEngine.isParchment()) {
                this.rootLayout.setBackgroundResource(R.drawable.parchment);
            } else {
                this.rootLayout.setBackgroundColor(this.textEngine.getBgColor());
            }
            this.headerShadow.setVisibility(View.VISIBLE);
            this.tailShadow.setVisibility(View.VISIBLE);
        } else {
            if (mode == 2 && this.currentPage != null) {
                clearPageCaches();
            }
            this.headerShadow.setVisibility(View.GONE);
            this.tailShadow.setVisibility(View.GONE);
            if (oldMode == 4) {
                this.coverAdManager.setContainerVisibility(View.VISIBLE);
            }
        }
        layoutReaderViews();
        this.flipController.applyBackground(skin);
        this.pageView.refresh();
    }

    /**
     * Lays out the current chapter again at the current page's start offset and drops both
     * neighbours. An ad being shown moves to the new index of the page it followed. When the old
     * index was 1 and the new one is 0, the view moves to page 1 to stay past the intro page.
     */
    public void changeFontSize(int fontSize) {
        clearPageCaches();
        this.pageView.stopAnimation();
        this.textEngine.setFontSize(fontSize);
        this.prevPages = null;
        this.prevPageMap = new HashMap<>();
        this.nextPages = null;
        this.nextPageMap = new HashMap<>();
        if (this.pageState == 2) {
            Page page = this.currentPage;
            if (page != null) {
                BookShelfItem bookShelfItem = this.bookItem;
                if (bookShelfItem != null) {
                    int index = page.startIndex;
                    int type = page.pageType;
                    Page reloaded = loadPageAt(false, false, bookShelfItem.getChapterIndex(), this.currentPage.height, this.currentChapter.getPayInfo());
                    this.currentPage = reloaded;
                    if (reloaded != null) {
                        if (reloaded.startIndex >= this.currentPages.size()) {
                            this.currentPage.startIndex = this.currentPages.size() - 1;
                        }
                        this.currentPage = this.currentPages.get(this.currentPage.startIndex);
                        if (type == 2) {
                            Page adPage = this.currentPageMap.remove(Integer.valueOf(index));
                            if (adPage != null) {
                                Page current = this.currentPage;
                                adPage.startIndex = current.startIndex;
                                adPage.height = current.height;
                                this.currentPageMap.put(current.startIndex, adPage);
                                this.currentPage = adPage;
                            }
                        }
                        if (index == 1 && this.currentPage.startIndex == 0 && this.currentPages.size() > 1) {
                            this.currentPage = this.currentPages.get(1);
                        }
                    }
                }
            }
        }
        if (this.currentPage != null) {
            this.pageView.refresh();
        }
    }

    public void setRecomAdConfig(ChapterLimit recomAdCfg) {
        this.recomAdConfig = recomAdCfg;
        AdKvStore.saveReadEndRecommendConfig(recomAdCfg);
    }

    /**
     * Cover and detail pages are never reported as bookmarked.
     */
    public boolean isBookmarked() {
        MarkEngine markEngine = this.bookmarkStore;
        if (markEngine != null) {
            BookShelfItem bookShelfItem = this.bookItem;
            if (bookShelfItem != null) {
                Page page = this.currentPage;
                if (page != null) {
                    int type = page.pageType;
                    if (type != 3 && type != 7) {
                        int chapterIndex = bookShelfItem.getChapterIndex();
                        Page current = this.currentPage;
                        return markEngine.isMarked(chapterIndex, current.height, current.width);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Both controllers get the same callback; the flip controller is null after release.
     */
    public void setRemoveListener(AdRemoveCoverView.RemoveAdCallback removeListener) {
        BannerController bannerController = this.coverAdManager;
        if (bannerController != null) {
            bannerController.setRemoveCoverListener(removeListener);
        }
        FlipTipController flipTipController = this.flipController;
        if (flipTipController != null) {
            flipTipController.setRemoveCoverListener(removeListener);
        }
    }

    /**
     * Clears the page lists, releases the ads, the engine and the detail view, and nulls the
     * references. Methods that check textEngine or flipController for null then return early.
     */
    public synchronized void release() {
        try {
            clearList(this.currentPages);
            clearList(this.nextPages);
            clearList(this.prevPages);
            destroyAds();
            if (this.textEngine != null) {
                this.textEngine.release();
                this.textEngine = null;
            }
            this.currentChapter = null;
            this.prevChapter = null;
            this.nextChapter = null;
            this.currentPages = null;
            this.nextPages = null;
            this.prevPages = null;
            this.prevPageMap = null;
            this.currentPageMap = null;
            this.nextPageMap = null;
            this.currentPage = null;
            this.pageView = null;
            this.screenAdLayout = null;
            this.rootLayout = null;
            this.coverView = null;
            BookDetailView bookDetailView = this.detailView;
            if (bookDetailView != null) {
                bookDetailView.release();
                this.detailView = null;
            }
            HashMap<Integer, View> views = this.pageViews;
            if (views != null) {
                views.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True after the first onResume that reached a ReadActivity.
     */
    public boolean isResumed() {
        return this.resumed;
    }

    public void setSpeechMode(boolean speechMode) {
        this.speechMode = speechMode;
    }

    public boolean isAdPage() {
        Page page = this.currentPage;
        return page != null && page.pageType == 2;
    }

    public boolean isDetailPage() {
        Page page = this.currentPage;
        return page != null && page.pageType == 7;
    }

    public boolean isVipChapter() {
        Chapter chapter = this.currentChapter;
        return chapter != null && chapter.isVipChapter();
    }

    /**
     * Works like changeFontSize but for the page style. A paying page from the free-read limit
     * first drops its pay info, so the reload decides the lock again.
     */
    public void applyTheme(int pageStyle) {
        clearPageCaches();
        this.pageView.stopAnimation();
        this.textEngine.setPageStyle(pageStyle);
        this.prevPages = null;
        this.prevPageMap = new HashMap<>();
        this.nextPages = null;
        this.nextPageMap = new HashMap<>();
        if (this.pageState == 2) {
            Page page = this.currentPage;
            if (page != null && this.bookItem != null) {
                int index = page.startIndex;
                int type = page.pageType;
                if (page.isFirstPage) {
                    this.currentChapter.setPayInfo(null);
                }
                Page reloaded = loadPageAt(false, false, this.bookItem.getChapterIndex(), this.currentPage.height, this.currentChapter.getPayInfo());
                this.currentPage = reloaded;
                if (reloaded != null) {
                    if (reloaded.startIndex >= this.currentPages.size()) {
                        this.currentPage.startIndex = this.currentPages.size() - 1;
                    }
                    this.currentPage = this.currentPages.get(this.currentPage.startIndex);
                    if (type == 2) {
                        Page adPage = this.currentPageMap.remove(Integer.valueOf(index));
                        if (adPage != null) {
                            Page current = this.currentPage;
                            adPage.startIndex = current.startIndex;
                            adPage.height = current.height;
                            this.currentPageMap.put(current.startIndex, adPage);
                            this.currentPage = adPage;
                        }
                    }
                    if (index == 1 && this.currentPage.startIndex == 0 && this.currentPages.size() > 1) {
                        this.currentPage = this.currentPages.get(1);
                    }
                }
            }
        }
        if (this.currentPage != null) {
            this.pageView.refresh();
        }
    }

    public boolean dispatchAdTouch(MotionEvent motionEvent) {
        return this.screenAdLayout.dispatchTouchEvent(motionEvent);
    }

    /**
     * Passes the trace to the banner, the flip controller and the recommend view. onPageSettled
     * sends it once when a detail page is left, then clears it.
     */
    public void setTrace(String trace) {
        this.trace = trace;
        this.coverAdManager.label = trace;
        this.flipController.setScene(trace);
        RecomView recomView2 = this.recomView;
        if (recomView2 != null) {
            recomView2.setTrace(trace);
        }
    }

    public void onReadStopped() {
    }

    /**
     * Battery level for the page footer; the page on screen is redrawn with it.
     */
    public void setBatteryLevel(int level) {
        if (this.textEngine == null) {
            return;
        }
        this.textEngine.setBatteryLevel(level);
        redrawCurrentPage();
    }

    /**
     * Called each minute so the footer clock follows the time.
     */
    public void updateTime() {
        if (this.textEngine == null) {
            return;
        }
        this.textEngine.updateTime();
        redrawCurrentPage();
    }

    /**
     * Redraws only after a book has loaded, and not in mode 4.
     */
    private void redrawCurrentPage() {
        if (this.initialized && this.pageView != null && this.flipMode != 4) {
            this.pageView.redrawCurrentPage();
        }
    }

    /**
     * The catalogue's size, which bounds the chapters preloaded ahead.
     */
    public void setChapterCount(int chapterCount) {
        if (this.bookItem != null) {
            this.bookItem.setChapterCount(chapterCount);
        }
    }

    public void setCoinVipConfig(RewardItem coinVipConfig) {
        this.coinVipConfig = coinVipConfig;
    }

    /**
     * True once the reader has turned a page by hand.
     */
    public boolean hasTurnedPage() {
        return this.navigated;
    }

    /**
     * True once a chapter has been counted as read.
     */
    public boolean hasReadContent() {
        return this.readCounter > 0;
    }

    /**
     * True while the page follows the listening position (sync state 2).
     */
    public boolean isAutoReading() {
        return this.selectionState == 2;
    }

    /**
     * The subclass says whether a chapter's text is available. Loading, preloading and jumps all
     * depend on it.
     */
    protected abstract boolean hasChapterCached(int chapterId);

    /**
     * A page paired with the chapter it belongs to, so a neighbour page is drawn with its own
     * chapter's data.
     */
    static class PageTarget {
        Page page;
        Chapter chapter;

        PageTarget(Page page, Chapter chapter) {
            this.page = page;
            this.chapter = chapter;
        }
    }

    /**
     * Result of loadChapterPages; on failure chapter and pages are null and the index is 0.
     * preloadNextChapter may replace the chapter after a download.
     */
    static class ChapterLoadResult {
        Chapter chapter;
        List<Page> pages;
        int startIndex;

        ChapterLoadResult(Chapter chapter, List<Page> pages, int startIndex) {
            this.chapter = chapter;
            this.pages = pages;
            this.startIndex = startIndex;
        }
    }

    /**
     * ok says whether the current slot has pages; chapterId is the chapter aimed at, even on
     * failure.
     */
    static class FlipResult {
        boolean ok;
        int chapterId;

        FlipResult(boolean ok, int chapterId) {
            this.ok = ok;
            this.chapterId = chapterId;
        }
    }
}
