/*
 * Shows one book's detail screen. It parses a query-style string from the launch intent into
 * parameters, builds the content and chapter fragments, and asks a presenter to load the book. The
 * presenter's success or error callback is posted to the UI thread, where it either fills the
 * header, content, chapter and bottom fragments or shows an error panel. Fragment callbacks save
 * the book to read history and the shelf, open the reader, and put a rewarded-video or VIP gate in
 * front of reading. Download progress reaches registered DownloadListener objects through a
 * download-service callback, and app bar offsets fade the title and header and snap the bar when
 * the finger lifts.
 */
package com.evveza.adreader.ui.bookdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.evveza.ad.listener.reward.RewardAdListener;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.manager.AdConfigManager;
import com.evveza.ad.reward2.RewardAdHandler;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.user.VipInfo;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.BookShelfHelper;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.logic.event.BookShelfChangedEvent;
import com.evveza.adreader.logic.event.ForceDeleteBookEvent;
import com.evveza.adreader.download.binder.BookDownloadManager;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.business.report.BiReporter;
import com.evveza.adreader.model.BookReadHistoryItem;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.service.readHistory.BookReadHistoryEngine;
import com.evveza.adreader.ui.bookdetail.bookdetail.BookDetailBottomFragment;
import com.evveza.adreader.ui.bookdetail.bookdetail.BookDetailChaptersFragment;
import com.evveza.adreader.ui.bookdetail.bookdetail.BookDetailFragment;
import com.evveza.adreader.ui.bookdetail.bookdetail.BookDetailHeaderFragment;
import com.evveza.adreader.ui.read.readPage.paging.RecomView;
import com.evveza.adreader.util.PanelHelper;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.view.dlg.RewardDownloadDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailActivity extends BaseActivity implements BookDetailCallback,
    BookDetailHeaderFragment.HeaderCallBack, BookDetailFragment.DetailCallBack,
    BookDetailChaptersFragment.ChaptersCallback, BookDetailBottomFragment.BottomCallBack {

    public static int TAG_CODE_9 = 9;
    public static int TAG_CODE_10 = 10;
    public static int TAG_CODE_12 = 12;
    public static int TAG_CODE_13 = 13;
    public static int TAG_CODE_14 = 14;
    public static String ACTION_SHOW = "show";
    public static String ACTION_CLICK = "click";

    private FrameLayout loadingRoot, contentRoot;
    private RelativeLayout errorRoot, chaptersRoot, chaptersBgRoot;
    private ConstraintLayout tipsView;
    private RelativeLayout bottomLayout;
    private CoordinatorLayout appBarRoot;
    private AppBarLayout appBarLayout;
    /**
     * openChapter sets pendingAddFlag when queryDetail is true. onResume clears it, and so does a
     * reader launch. onBookAdded opens the reader only while it is set. isVipState copies
     * AppPrefs.isVipValid() after each successful VIP query and is pushed to the header and bottom
     * fragments.
     */
    private boolean pendingAddFlag = false, isVipState = false;//是否需要直接进入阅读
    /**
     * These hold the first and latest app bar offsets of the current drag, or -1 when none is
     * recorded. recordOffset fills them, while expand, collapse and ACTION_DOWN reset them.
     * ACTION_UP reads them to snap the bar.
     */
    private int scrollStartOffset = -1, scrollEndOffset = -1;
    /**
     * When true, the book is reported as temporary on exit whether or not it is on the shelf.
     */
    private boolean forceTmp = false;
    /**
     * Wall-clock time in milliseconds before which onBookAdded will not open the reader again. It
     * gives a two-second guard against a double launch.
     */
    private long nextRedirectTime = 0;
    /**
     * Static and passed unchanged to the bottom fragment in applyDetail, so every instance of this
     * screen shares its value.
     */
    private static RecomView.ActionListener2 sRewardListener;
    private PanelHelper panelHelper;
    private BookReadHistoryEngine readHistoryEngine;
    private RewardAdHandler rewardAd;
    private RewardDownloadDialog rewardDialog;
    private AppBarOffsetListener offsetListener;
    public static String EXTRA_BOOK_INFO = "KEY_BOOK_INFO";
    public static String BOOK_ID_KEY = "book_id";
    public static String BOOK_ID_PARAM = "bookId";
    public static String TRACE_PARAM = "trace";
    private static int ERROR_EMPTY = 3;
    private TextView detailTitleView;
    private ImageView loadingImg, backButton;
    /**
     * Runnable that hides the loading root. Each show, or each delayed hide, stores a new one, and
     * onDetachedFromWindow removes the one held here.
     */
    private Runnable hideLoadingTask;
    /**
     * elapsedRealtime value from the last time loading was shown. It is used to keep the spinner
     * visible for at least 500 ms.
     */
    private long loadingStartTime;
    public boolean isNewBook;
    private String bookName, bookId, latestChapterName;
    private boolean isTmpBook;
    private BookDetailChaptersFragment chaptersFragment;
    private BookDetailFragment contentFragment;

    /**
     * Created on first use in loadDetail as a BookDetailPresenter and reused for retries from the
     * error panels.
     */
    private BookDetailLoader downloadHelper;
    private View noNetLayout, noContentLayout;

    /**
     * Parameters parsed from the intent string, with the first book_id key renamed to bookId. It
     * stays null when no book id was found. In that case trackEvent does nothing and getTraceFrom
     * returns an empty string.
     */
    private Map<String, String> extraParams;
    /**
     * Holds FEE_FREE, FEE_PAID or FEE_VIP_FREE as derived in applyDetail. showRewardDialog offers
     * the video only for FEE_FREE.
     */
    private int bookFeeState;
    private boolean scrollFlag = false;
    private static int FEE_FREE = 1;// 免费，可看视频
    private static int FEE_PAID = 2;// 付费，引导开通包月
    private static int FEE_VIP_FREE = 3;// vip免费，引导开通包月
    /**
     * Copy of the fee state, passed to the reader as keyBookFreeState.
     */
    private int freeState = 0;
    /**
     * Static flag. showRewardToast sets it when the video pays out. The next onResume consumes it:
     * it dismisses the dialog, adds the book to the shelf through the bottom fragment, and clears
     * the flag.
     */
    private static boolean sVideoRewarded = false;
    /**
     * Receivers of download text and status. onCreate creates the list only when a book id was
     * parsed, addDownloadListener fills it, and onDestroy clears it.
     */
    private List<DownloadListener> downloadListeners;

    /**
     * Receives the download service's display text and task status for this book each time
     * downloadCallback fires.
     */
    public interface DownloadListener {
        void setDownloadStatus(int status);

        void setDownloadText(String text);
    }

    /**
     * Writes the book id and URL-encoded trace as book_id=<id>&trace=<trace>, the format onCreate
     * parses, and starts with request code 25. The back paths reply with result code 25 and
     * keyIsTmpBook false only when the book ended up kept on the shelf.
     */
    public static void launchForResult(Activity activity, int bookId, String trace, boolean isTmpBook) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra(BookDetailActivity.EXTRA_BOOK_INFO, BOOK_ID_KEY + "=" + bookId + "&" + BookDetailActivity.TRACE_PARAM + "=" + ReaderAppUtils.urlEncode(trace));
        intent.putExtra("keyIsTmpBook", isTmpBook);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 25);
    }

    /**
     * Same intent string as launchForResult but without keyIsTmpBook, so onCreate decides
     * temporariness from the shelf. REORDER_TO_FRONT brings a running instance of this screen to
     * the front.
     */
    public static void launch(Activity activity, int bookId, String trace) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra(BookDetailActivity.EXTRA_BOOK_INFO, BOOK_ID_KEY + "=" + bookId + "&" + BookDetailActivity.TRACE_PARAM + "=" + ReaderAppUtils.urlEncode(trace));
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * Hands the add-to-shelf action to the bottom fragment and does nothing if that fragment is
     * absent. onResume calls it after a rewarded video.
     */
    private void addBookToShelfFromDetail() {
        Fragment bottom = getSupportFragmentManager().findFragmentById(R.id.fragment_book_detail_bottom);
        if (bottom instanceof BookDetailBottomFragment) {
            ((BookDetailBottomFragment) bottom).addBookToShelf();
        }
    }


    /**
     * Removes the download callbacks that downloadChapters registered under this activity.
     * Failures are only printed, so onDestroy continues.
     */
    private void unregisterDownload() {
        try {
            BookDownloadManager.getInstance().removeListeners(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the book new unless read history holds an item with the same id. For history ids [12,
     * 40], bookId "40" gives false, and an empty or null history gives true. The engine is created
     * once and reloaded on later calls so the history is re-read. Any exception is swallowed,
     * leaving isNewBook at whatever value was assigned last.
     */
    private void checkNewBook() {
        try {
            isNewBook = false;
            if (readHistoryEngine == null) {
                readHistoryEngine = new BookReadHistoryEngine(this);
            } else {
                readHistoryEngine.reload();
            }
            List<BookReadHistoryItem> items = readHistoryEngine.getHistory();

            if (items == null || items.size() == 0) {
                isNewBook = true;
            } else {
                isNewBook = true;
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    if (items.get(i).getBookId() == Integer.valueOf(bookId)) {
                        isNewBook = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * downloadChapters registers this callback with the download manager. Both methods ask the
     * bound service for the book's current text and status and push them to each listener. If the
     * service is not bound, the update is dropped.
     */
    DLBookService.DownloadCallback downloadCallback = new DLBookService.DownloadCallback() {
        @Override
        public void onDownloadChange(int bookId, int chapterId, int downStartCid, int downEndCid) {
            try {
                DLBookService.DownloadBinder service = BookDownloadManager.getInstance().getService();
                if (service == null) return;
                int count = downloadListeners.size();
                if (count != 0) {
                    for (int i = 0; i < count; i++) {
                        downloadListeners.get(i).setDownloadText(service.getDownloadText(bookId, chapterId));
                        downloadListeners.get(i).setDownloadStatus(service.getTaskStatus(bookId));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadResponse(int bookId, int chapterId, int downStartCid, int downEndCid,
                                       String body) {
            try {
                // Shows the service's response body as a toast before refreshing the listeners.
                ToastUtils2.show(getBaseContext(), body, Toast.LENGTH_SHORT);
                DLBookService.DownloadBinder service = BookDownloadManager.getInstance().getService();
                if (service == null) return;
                int count = downloadListeners.size();
                if (count != 0) {
                    for (int i = 0; i < count; i++) {
                        downloadListeners.get(i).setDownloadText(service.getDownloadText(bookId, chapterId));
                        downloadListeners.get(i).setDownloadStatus(service.getTaskStatus(bookId));

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Runs on the UI thread from onDetailLoaded and does nothing when the detail has no Book. It
     * binds the header and content fragments, logs the header impression, and derives the fee
     * state. It then converts the Book to a BookInfo, saves it to read history and broadcasts the
     * change. Finally it hands the BookInfo to the chapter and bottom fragments and hides the
     * loading view.
     */
    private void applyDetail(BookDetailFull detail, String trace) {

        Book book = detail.getBook();
        if (book == null) return;
        bookName = book.getBookName();
        latestChapterName = book.getLatestChapterName();

        Fragment headerFragment = getSupportFragmentManager()
            .findFragmentById(R.id.fragment_book_detail_header);
        if (headerFragment instanceof BookDetailHeaderFragment) {
            ((BookDetailHeaderFragment) headerFragment).bindDetail(detail, getTraceFrom(extraParams));
        }
        if (contentFragment != null) {
            contentFragment.setBookDetail(detail);
        }
        trackEvent(STATE_HEADER, ACTION_SHOW);

        // isFee takes priority. isFee 1 gives FEE_PAID (2) even when isVipFree is also 1. isFee 0
        // with isVipFree 1 gives FEE_VIP_FREE (3). Anything else gives FEE_FREE (1).
        bookFeeState = book.getIsFee() == 1 ? FEE_PAID :
            (book.getIsVipFree() == 1 ? FEE_VIP_FREE : FEE_FREE);
        freeState = bookFeeState;

        BookInfo bookInfo = new BookInfo();
        bookInfo.setName(book.getBookName());
        bookInfo.setSiteBookID(book.getId());
        bookInfo.setAuthor(book.getAuthorName());
        bookInfo.setImageUrl(book.getBookPic());
        bookInfo.setFinished(book.getFullFlag() == 1);
        bookInfo.setChapterCount(book.getChapterCount());
        bookInfo.setCopyrightName(book.getCopyrightName() == null ? "" : book.getCopyrightName());
        bookInfo.setSource(book.getSource() != null ? book.getSource() : "");

        // A separate engine is used here, not the field. The earlier read count is carried into
        // the new item, so a count of 7 stays 7 when the detail page re-saves the book, and a book
        // with no history starts at 0.
        BookReadHistoryEngine readHistoryEngine = new BookReadHistoryEngine(this);
        BookReadHistoryItem readHistoryItem = readHistoryEngine.getHistoryItem(book.getId());
        int mReadCount = 0;
        if (readHistoryItem != null)
            mReadCount = readHistoryItem.getReadCount();
        readHistoryEngine.saveItem(new BookReadHistoryItem(bookInfo, mReadCount));
        // setPackage limits the action_update broadcast to receivers in this app's package.
        sendUpdateBroadcast();

        chaptersFragment.setBookInfo(bookInfo, book.getFullFlag(), book.getChapterCount());
        Fragment bottomFragment = getSupportFragmentManager()
            .findFragmentById(R.id.fragment_book_detail_bottom);
        if (bottomFragment instanceof BookDetailBottomFragment) {
            BookDetailBottomFragment fragment = (BookDetailBottomFragment) bottomFragment;
            fragment.bindBook(bookInfo, book.getChapterInfo().getChapterId(), book.getIsFee(),
                book.getIsVipFree(), sRewardListener);
            // The current isVipState is applied here and also in refreshFragments. That way the
            // bottom fragment shows the VIP state whichever of the detail and VIP requests answers
            // first.
            fragment.setVip(isVipState);
        }
        LoadingShowOrHide(false);
    }

    /**
     * Returns the URL-decoded trace parameter. It returns an empty string when params is null or
     * has no trace key.
     */
    private String getTraceFrom(Map<String, String> params) {
        return params != null && params.containsKey(TRACE_PARAM) ? ReaderAppUtils.urlDecode(params.get(TRACE_PARAM))
            : "";
    }

    /**
     * Pushes isVipState to the bottom and header fragments, skipping either one that is not
     * present.
     */
    private void refreshFragments() {
        Fragment bottomFragment = getSupportFragmentManager()
            .findFragmentById(R.id.fragment_book_detail_bottom);
        if (bottomFragment instanceof BookDetailBottomFragment) {
            ((BookDetailBottomFragment) bottomFragment).setVip(isVipState);
        }
        Fragment headerFragment = getSupportFragmentManager()
            .findFragmentById(R.id.fragment_book_detail_header);
        if (headerFragment instanceof BookDetailHeaderFragment) {
            ((BookDetailHeaderFragment) headerFragment).setVipState(isVipState);
        }

    }

    /**
     * Optional VIP page path read by openVipPage. While it is empty, the default VIP URL is opened
     * unchanged.
     */
    private String adUrl;

    /** 开通包月 */
    private void openVipPage() {
        // Query parameters are added only when adUrl is non-empty. An adUrl without "http" first
        // replaces vipUrl with the site origin plus that path. trace and book_id are then joined
        // with ? or &, depending on whether a query already exists, and YYFullScreen=1 is appended
        // with &. For example, path /vip for book 42 gives
        // origin/vip?trace=bookDetail&book_id=42&YYFullScreen=1.
        String vipUrl = ActionUrl.URL_AD_VIP;
        if (!TextUtils.isEmpty(adUrl)) {
            if (!adUrl.contains("http")) {
                vipUrl = "https://book.example" + adUrl;
            }
            if (vipUrl.contains("?")) {
                vipUrl += "&trace=bookDetail&book_id=" + bookId;
            } else {
                vipUrl += "?trace=bookDetail&book_id=" + bookId;
            }
            vipUrl = vipUrl + "&YYFullScreen=1";
        }
        WebViewActivity.show(this, vipUrl,
            "privilegeAd", "", "11-1-1", null, "3B3B3B", false, null, -1, -1);
    }

    /**
     * 隐藏加载
     */
    private void hideLoadingView() {
        loadingRoot.setVisibility(View.GONE);
    }

    /**
     * Follow-up after a book was put on the shelf. With queryDetail, a confirmation toast is
     * shown. With canReading, the reader starts only when pendingAddFlag is set and the two-second
     * deadline has passed. The flag is then cleared and the deadline moved, so a second call 1500
     * ms after a launch is ignored. A combined trace is added only when both the page trace and
     * the given trace exist.
     */
    private void onBookAdded(boolean queryDetail, boolean canReading, BookInfo bookInfo, boolean isTmpBook, String trace) {
        if (queryDetail) {
            try {
                ToastUtils2.show(this, "书籍已添加到书架", Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (canReading) {
            if (pendingAddFlag && System.currentTimeMillis() > nextRedirectTime) {
                nextRedirectTime = System.currentTimeMillis() + 2 * 1000;
                pendingAddFlag = false;
                Map<String, Object> extras = new HashMap<>();
                extras.put("keyBookId", bookInfo.getSiteBookID());
                extras.put("keyIsTmpBook", isTmpBook);
                extras.put("showCover", true);
                extras.put("isNewBook", isNewBook);
                if (extraParams != null && extraParams.containsKey(TRACE_PARAM)
                    && !TextUtils.isEmpty(trace)) {
                    extras.put("keyIsTmpBookTrace",
                        StatisticsManager.getInstance().buildTrace(getTraceFrom(extraParams), trace, bookInfo.getSiteBookID() + ""));
                }
                extras.put("keyBookFreeState", freeState);
                ReaderAppUtils.startActivity(this, ReadActivity.class, extras);
                // Only the first reader launch from this screen is reported as a new book.
                isNewBook = false;
            }
        }
    }


    /**
     * Setting the params again, not only mutating them, makes the app bar request a layout with
     * the changed height.
     */
    private void setAppBarParams(ViewGroup.LayoutParams params) {
        appBarLayout.setLayoutParams(params);
    }

    /**
     * Switches to the content panels first, then fills them only while isRunning is true. A result
     * that arrives after the screen stopped running does not touch the fragments.
     */
    private void onDetailLoaded(BookDetailFull detailFull) {
        try {
            // 显示页面
            showContent();
            // 设置书籍详情数据
            if (detailFull != null && isRunning) {
                applyDetail(detailFull, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides loading, then maps presenter error codes to panels. 113008 shows the off-shelf notice,
     * 2 the no-network panel, and 4 the generic error plus a toast. 1, ERROR_EMPTY and any other
     * code show the generic error panel.
     */
    private void handleError(int msgCode) {
        try {
            // 隐藏 loading
            LoadingShowOrHide(false);

            if (msgCode == 113008) {
                // 官方下架
                showNoBook();
            } else if (msgCode == 2) {

                //无网络
                showNoNet();

            } else if (msgCode == 1) {

                showError();

            } else if (msgCode == 4) {
                showError();
                ToastUtils2.showRes(this, R.string.error_delete, Toast.LENGTH_SHORT);
            } else if (msgCode == ERROR_EMPTY) {
                showError();
            } else {
                showError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onVipChecked() {
        // vip 生效后关闭激励视频弹窗
        if (rewardDialog != null && AppPrefs.isVipValid()) {
            rewardDialog.dismiss();
        }
        refreshFragments();
    }

    /**
     * Ignores a non-zero msgCode or a result that does not convert to VipInfo. The parsed object
     * only serves as a presence check, and the state itself is read from AppPrefs.isVipValid(). UI
     * work is posted with runOnUiThread.
     */
    private void onVipInfo(int msgCode, Object result) {
        if (msgCode != 0) {
            return;
        }
        try {
            VipInfo vipInfo = ReaderAppUtils.convertObject(result, new TypeToken<VipInfo>() {
            }.getType());
            if (vipInfo == null) {
                return;
            }
            isVipState = AppPrefs.isVipValid();
            runOnUiThread(this::onVipChecked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyColor(String colorStr) {
        setBackgroundGradient(colorStr);
    }

    /**
     * Retrying from either error panel passes the original intent string as the trace page and
     * reloads VIP info and detail.
     */
    private void onNoNetClick(String tracePage, View v) {
        loadDetailIfNeeded(tracePage);
    }

    private void onNoContentClick(String tracePage, View v) {
        loadDetailIfNeeded(tracePage);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Tapping the dimmed backdrop closes the chapter panel if it is open.
     */
    private void onChaptersBgClick(View v) {
        if (chaptersRoot.getVisibility() == View.VISIBLE) {
            hideChapters();
        }
    }

    int headerHeight = 0;
    private View.OnLayoutChangeListener layoutChangeListener;

    /**
     * Sizes the header background from the laid-out header height plus the action bar. The color
     * layout gets that height plus the status bar and the tab corner dimension. For example, a 600
     * px header, 56 px action bar, 24 px status bar and 16 px corner give 656 and 696. The
     * listener then removes itself, so this runs on the first layout change only.
     */
    private void onHeaderLayoutChanged(final float actionBarHeight, final int statusBarHeight,
                                       final View headerContent, final View view, int left, int top,
                                       int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
        int headerBgHeight = view.getHeight() + (int) actionBarHeight;
        ViewGroup.LayoutParams headerParams = findViewById(R.id.book_detail_header).getLayoutParams();
        headerParams.height = headerBgHeight;
        ViewGroup.LayoutParams colorLayoutParams = findViewById(R.id.color_layout).getLayoutParams();
        colorLayoutParams.height = headerBgHeight + statusBarHeight +
            getResources().getDimensionPixelSize(R.dimen.book_detail_header_tab_corner);
        headerContent.removeOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * topMarginApplied lets the loading root's top margin be set only once per activity. VIP info
     * and detail are then requested again.
     */
    private void loadDetailIfNeeded(String tracePage) {
        if (!topMarginApplied) {
            topMarginApplied = true;
            adjustTopMargin();
        }
        loadVipInfo();
        loadDetail(tracePage);
    }

    /**
     * Stores a new Runnable on each call, so the field holds only the latest one.
     */
    private void prepareHideLoading() {
        hideLoadingTask = () -> hideLoadingView();
    }

    /**
     * 显示页面
     */
    private void showContent() {
        // Mirror of showError, showNoNet and showNoBook. It restores the transparent status bar,
        // shows the app bar and bottom bar, and hides the error root and its two retry panels.
        setStatusBarTransparent();
        appBarRoot.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        errorRoot.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);
    }

    private void loadVipInfo() {
        // The answer arrives in onVipInfo. onResume and every retry call this, so the VIP state is
        // refreshed whenever the screen comes back.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        UserApi.instance()
            .getUserVipInfo(this, Integer.parseInt(bookId),
                (msgCode, result) -> onVipInfo(msgCode, result));
    }

    private void showChapterPanelView() {
        // Opens the chapter list together with its backdrop. hideChapters is the matching close.
        panelHelper.showPanel(chaptersBgRoot, chaptersRoot);
    }

    /**
     * 初始化激励视频
     */
    private void initRewardAd() {
        // Builds the reward ad once per activity. The one-element array lets the anonymous
        // listener record exposure, because captured locals must be effectively final. Errors
        // raise a toast only after the ad was actually shown.
        if (rewardAd != null) {
            return;
        }
        final boolean[] exposed = new boolean[1];
        // Position 48 is the same one showRewardDialog checks in AdConfigManager before offering
        // the video.
        rewardAd = new RewardAdHandler(48,
            Integer.parseInt(bookId), 0, "");
        rewardAd.updateActivity(this);
        rewardAd.setSlotConfig(new RewardAdListener() {

            @Override
            public void onAdExposed() {
                exposed[0] = true;
            }

            @Override
            public void onAdClose(boolean isReward) {
                if (!isRunning) {
                    return;
                }
                // A rewarded close re-runs onResume, so the sVideoRewarded flag set by onReward is
                // applied at once while the screen is still running.
                if (isReward) {
                    onResume();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (exposed[0]) {
                    runOnUiThread(()-> showErrorToast());
                }
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onReward(Context context, AdRequest adRequest) {
                runOnUiThread(()-> showRewardToast());
            }

            private void showErrorToast() {
                ToastUtils2.show(BookDetailActivity.this, "视频观看失败", Toast.LENGTH_SHORT);
            }

            // Stores the book id through AppPrefs.addDownloadBook, ignoring parse failures. It
            // then sets the static reward flag that onResume turns into adding the book to the
            // shelf.
            private void showRewardToast() {
                try {
                    AppPrefs.addDownloadBook(Integer.parseInt(bookId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils2.show(BookDetailActivity.this, "视频观看成功", Toast.LENGTH_SHORT);
                sVideoRewarded = true;
            }
        });
    }

    /**
     * Shows the error root with the no-content panel, whose tap retries the load.
     */
    private void showError() {
        setFullscreenStatusBar();
        appBarRoot.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        errorRoot.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the error root with the no-network panel, whose tap retries the load.
     */
    private void showNoNet() {
        setFullscreenStatusBar();
        appBarRoot.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        errorRoot.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
    }

    private void sendUpdateBroadcast() {
        Intent intent = new Intent("action_update");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void setFullscreenStatusBar() {
        // Only on API 23 and above, the level where SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists. It
        // draws dark status bar icons over content laid out under a transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void setBackgroundGradient(String colorBg) {
        // A null color uses a fixed two-color gradient. Otherwise the second stop is the same
        // color with "#" replaced by "#70". For example, "#3366CC" becomes "#703366CC", the same
        // color at alpha 0x70 in Color.parseColor's #AARRGGBB form. The view then fades in from
        // transparent over one second.
        int[] colors = colorBg == null ? new int[]{
            Color.parseColor("#001138"), Color.parseColor("#929FBD")
        } : new int[]{
            Color.parseColor(colorBg),
            Color.parseColor(colorBg.replace("#", "#70"))
        };
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
        View bgView = findViewById(R.id.background_color);
        bgView.setAlpha(0.0f);
        bgView.setBackground(gradientDrawable);
        bgView.animate().alpha(1.0f).setDuration(1000).start();
    }


    /**
     * Receives the phases AppBarOffsetListener derives from each offset: fully expanded, fully
     * collapsed, or in between with fractions.
     */
    private interface ScrollStateCallback {
        void updateTitle(float alphaValue, boolean isCollapsed);

        void onExpanded();

        void onCollapsed();

        void updateHeaderAlpha(float offsetAlphaFactor);

        void recordOffset(int verticalOffset);

        void onScrolling(float abs, float offsetAlphaFactor);
    }

    /**
     * Static nested class, so it holds only the callback and no implicit reference to the
     * activity.
     */
    private static class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
        @NonNull
        private ScrollStateCallback callback;

        AppBarOffsetListener(@NonNull ScrollStateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed. In
            // between, offsetAlphaFactor is the scrolled fraction. alphaValue rises to 1 at the
            // midpoint and falls back toward the ends. With height 400, offset -100 gives factor
            // 0.25 and alpha 0.5. Offset -300 gives factor 0.75, alpha (400-300)/200 = 0.5 and the
            // collapsed title.
            int height = appBarLayout.getTotalScrollRange();
            int halfHeight = height / 2;
            float targetHeight = Math.abs(verticalOffset);

            if (verticalOffset == 0) {
                this.callback.onExpanded();
            } else if (targetHeight >= (height)) {
                this.callback.onCollapsed();
            } else {
                this.callback.recordOffset(verticalOffset);
                float offsetAlphaFactor = targetHeight / height;
                this.callback.updateHeaderAlpha(offsetAlphaFactor);
                float alphaValue = targetHeight > halfHeight ? ((float) height - targetHeight) / (float) halfHeight : targetHeight / (float) halfHeight;
                this.callback.updateTitle(alphaValue, targetHeight > (float) halfHeight);
                this.callback.onScrolling(targetHeight, offsetAlphaFactor);
            }

        }
    }

    private void setupToolbar() {
        // The status bar height comes from the platform dimen, with a 48 px fallback. The action
        // bar height comes from the theme and becomes the header fragment's top margin. When the
        // header fragment has no view yet, no layout listener is attached and header fading is
        // skipped.
        int resourceId = this.getResources()
            .getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 48;
        if (resourceId > 0) {
            statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        }

        TypedArray typedArray = this.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        float actionBarHeight = typedArray.getDimension(0, 0.0F);
        typedArray.recycle();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.findViewById(R.id.fragment_book_detail_header)
            .getLayoutParams();
        layoutParams.topMargin = (int) actionBarHeight;
        RelativeLayout.LayoutParams  chaptersLayoutParams = (RelativeLayout.LayoutParams) chaptersRoot.getLayoutParams();

        Fragment headerFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_book_detail_header);
        View headerContent = headerFragment == null ? null : headerFragment.getView();
        View categoryRoot = null;

        if (headerContent != null) {
            int capturedStatusBarHeight = statusBarHeight;
            categoryRoot = headerContent;
            layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onHeaderLayoutChanged(actionBarHeight, capturedStatusBarHeight, headerContent, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            headerContent.addOnLayoutChangeListener(layoutChangeListener);
        }

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        final TextView title = this.findViewById(R.id.tv_title);
        title.setPadding(0, 0, ConvertUtils.dp2px(56), 0);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The book counts as kept only when it is on the shelf and not flagged temporary,
                // and forceTmp overrides both. Only a kept book returns result 25 with
                // keyIsTmpBook false. Otherwise the activity finishes without setting a result.
                boolean isTmp = !((isOnBookshelf(Integer.parseInt(bookId))
                    && !isTmpBook) || forceTmp);
                if (!isTmp) {
                    //将是否加入了书架的结果返回给调用方
                    Intent intent = getIntent();
                    intent.putExtra("keyIsTmpBook", isTmp);
                    setResult(25, intent);
                }
                finish();
            }
        });
        title.setText(R.string.title_book_detail);
        final View finalCategoryRoot = categoryRoot;
        this.offsetListener = new AppBarOffsetListener(new ScrollStateCallback() {
            @Override
            public void updateTitle(float alphaValue, boolean isCollapsed) {
                // Past the midpoint the title shows the book name. Title alpha is 1 - alphaValue,
                // so the title fades out to the midpoint, where the text swaps, and back in toward
                // either end.
                if (isCollapsed) {
                    title.setText(bookName);
                } else {
                    title.setText(R.string.title_book_detail);
                }

                title.setAlpha(1.0F - alphaValue);
            }

            @Override
            public void onExpanded() {
                // Reaching either end clears the recorded drag, so a later finger lift does not
                // snap the bar.
                if (scrollStartOffset != -1) {
                    scrollStartOffset = -1;
                }

                if (scrollEndOffset != -1) {
                    scrollEndOffset = -1;
                }

                title.setAlpha(1.0F);
                if (finalCategoryRoot != null) {
                    finalCategoryRoot.setAlpha(1.0F);
                }

            }

            @Override
            public void onCollapsed() {
                if (scrollStartOffset != -1) {
                    scrollStartOffset = -1;
                }

                if (scrollEndOffset != -1) {
                    scrollEndOffset = -1;
                }
                title.setAlpha(1.0F);
                if (finalCategoryRoot != null) {
                    finalCategoryRoot.setAlpha(0.0F);
                }

            }

            @Override
            public void updateHeaderAlpha(float offsetAlphaFactor) {
                if (finalCategoryRoot != null) {
                    finalCategoryRoot.setAlpha(1.0F - offsetAlphaFactor);
                }

            }

            @Override
            public void recordOffset(int verticalOffset) {
                // Keeps the first offset of a drag and overwrites the last one, so
                // dispatchTouchEvent can tell the drag's direction.
                if (scrollStartOffset == -1) {
                    scrollStartOffset = verticalOffset;
                }
                scrollEndOffset = verticalOffset;
            }

            @Override
            public void onScrolling(float abs, float offsetAlphaFactor) {
                if (scrollFlag) {
                }
            }
        });

        this.appBarLayout.addOnOffsetChangedListener(this.offsetListener);
    }

    private boolean topMarginApplied = false;

    private void adjustTopMargin() {
        // Sets an 82 dp top margin on the loading root. The cast requires its parent to use
        // RelativeLayout params.
        if (loadingRoot != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingRoot.getLayoutParams();
            layoutParams.topMargin = YYUtils.dp2px(82.0F);
            loadingRoot.setLayoutParams(layoutParams);
        }

    }

    /**
     * 设置底部导航栏颜色
     */
    private void setNavigationBarColor(int colorRes) {
        // Navigation bar color can be set only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(colorRes));
        }
    }

    /**
     * 官方下架(已下架)
     */
    private void showNoBook() {
        // Unlike the other error states, this sets the title text and shows the tips view while
        // hiding both retry panels, so the user has nothing to tap to retry.
        setFullscreenStatusBar();
        detailTitleView.setText(R.string.book_already_off);

        appBarRoot.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        errorRoot.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards the URI's query unchanged as the book string and appends the encoded trace. A query
     * of book_id=7&from=x becomes book_id=7&from=x&trace=<encoded>. A URI without a query puts the
     * text null before &trace, so onCreate finds no book id and shows the empty error. Returns
     * false for an empty uri or any exception.
     */
    public static boolean startFromUri(Context context, String uri, String tracePage) {
        try {
            if (TextUtils.isEmpty(uri)) return false;
            String query = Uri.parse(uri).getQuery();
            Intent intent = new Intent(context, BookDetailActivity.class);
            intent.putExtra(BookDetailActivity.EXTRA_BOOK_INFO,
                query + "&" + BookDetailActivity.TRACE_PARAM + "=" + ReaderAppUtils.urlEncode(tracePage));
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void hideChapters() {
        panelHelper.hidePanel(chaptersBgRoot, chaptersRoot);
    }

    /**
     * Needs a connection and a bound download service, and each missing one ends with a toast. It
     * starts downloading the book, then adds it to the shelf on the UI thread only if the shelf
     * does not already hold it.
     */
    public void addToBookshelf(BookInfo bookInfo) {
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils2.show(this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                return;
            }
            DLBookService.DownloadBinder service = BookDownloadManager.getInstance().getService();
            if (service == null){
                ToastUtils2.show(this, "系统错误", Toast.LENGTH_SHORT);
                return;
            }
            service.startDownload(bookInfo.getSiteBookID(), bookInfo.getName(), bookInfo.getChapterCount(),
                20);
            if (!BookShelfManager.getInstance().containsBook(bookInfo.getSiteBookID())) {
                runOnUiThread(() -> {
                    BookShelfManager.getInstance().addBook(bookInfo, bookInfo.getSiteBookID()+1, true, false, true);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are not removed one at a time; onDestroy clears the whole list.
     */
    public void addDownloadListener(@NonNull DownloadListener downloadListener) {
        downloadListeners.add(downloadListener);
    }

    public void setSelectedChapter(int chapterIndex) {
        contentFragment.setChapterIndex(chapterIndex);
    }

    public void showRewardDialog() {
        // The video path is offered only when ad position 48 is open and valid and the book is
        // FEE_FREE. Paid books, VIP-free books and an unavailable ad go straight to the VIP page.
        // Inside the dialog, the reward button checks the network and the ad again before
        // attaching this activity to the reward ad. The VIP button opens the VIP page, and each
        // button and the close report an event.
        boolean hasReward = AdConfigManager.getInstance().isPositionOpen(48)
            && AdConfigManager.getInstance().isPositionValid(48);
        if (!hasReward || bookFeeState != FEE_FREE) {
            openVipPage();
            return;
        }
        rewardDialog = RewardDownloadDialog.newInstance();
        rewardDialog.setListener(new RewardDownloadDialog.RewardDialogListener() {
            @Override
            public void onClickRewardButton() {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils2.show(BookDetailActivity.this, "当前无网络，请稍后再试", Toast.LENGTH_SHORT);
                    return;
                }
                boolean hasReward = AdConfigManager.getInstance().isPositionOpen(48)
                    && AdConfigManager.getInstance().isPositionValid(48);
                if (hasReward) {
                    rewardAd.attachActivity(BookDetailActivity.this);
                    StatisticsManager.getInstance().reportEvent("11-3-4", "click",
                        StatisticsManager.getInstance().buildParams(TextUtils.isEmpty(bookId) ? 0 : Integer.valueOf(bookId), "", ""));
                }
            }

            @Override
            public void onClickVipButton() {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils2.show(BookDetailActivity.this, "当前无网络，请稍后再试", Toast.LENGTH_SHORT);
                    return;
                }
                openVipPage();
                StatisticsManager.getInstance().reportEvent("11-3-3", "click",
                    StatisticsManager.getInstance().buildParams(TextUtils.isEmpty(bookId) ? 0 : Integer.valueOf(bookId), "", ""));
            }

            @Override
            public void onClose() {
                StatisticsManager.getInstance().reportEvent("11-3-5", "click",
                    StatisticsManager.getInstance().buildParams(0, "", ""));
            }
        });
        rewardDialog.show(getSupportFragmentManager(), RewardDownloadDialog.TAG);
        StatisticsManager.getInstance().reportEvent("11-3-2", "show",
            StatisticsManager.getInstance().buildParams(TextUtils.isEmpty(bookId) ? 0 : Integer.valueOf(bookId), "", ""));
    }

    /**
     * Any failure of the shelf lookup counts as not on the shelf.
     */
    public boolean isOnBookshelf(int bookId) {
        try {
            return BookShelfManager.getInstance().containsBook(bookId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isTmpBook() {
        return isTmpBook;
    }

    /**
     * 显示或隐藏 loading
     */
    public void LoadingShowOrHide(boolean isShow) {
        // Showing clears the retry panels, records the start time, and schedules a hide after 10 s
        // as a fallback. Hiding keeps the spinner up for at least 500 ms. A hide at 200 ms is
        // posted to run 300 ms later, while a hide at 800 ms takes effect at once.
        if (loadingRoot == null) {
            return;
        }
        if (isShow) {
            if (noNetLayout != null) {
                noNetLayout.setVisibility(View.GONE);
            }
            if (noContentLayout != null) {
                noContentLayout.setVisibility(View.GONE);
            }
            loadingStartTime = SystemClock.elapsedRealtime();
            loadingRoot.setVisibility(View.VISIBLE);
            prepareHideLoading();
            loadingRoot.postDelayed(hideLoadingTask, 10 * 1000);
        } else {
            long delay = SystemClock.elapsedRealtime() - loadingStartTime;
            if (delay > 500) {
                loadingRoot.setVisibility(View.GONE);
            } else {
                prepareHideLoading();

                loadingRoot.postDelayed(hideLoadingTask, (500 - delay));
            }
        }
    }

    @Override
    public void startDetailActivity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void trackEvent(int bizId, String action) {
        // Reports only when the parsed parameters hold a numeric bookId. The local bookId shadows
        // the field and is read from extraParams.
        if (extraParams == null) return;
        String bookId = extraParams.get(BOOK_ID_PARAM);
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        try {
            BiReporter.report(Integer.parseInt(bookId), bizId, action, getTraceFrom(extraParams));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void openChapter(BookInfo bookInfo, int chapterIndex, boolean canReading, boolean queryDetail, String trace, boolean isTmpBook) {
        // With queryDetail, pendingAddFlag is set so the follow-up may open the reader. Offline, a
        // chapter that still needs downloading stops the call when queryDetail is set. The book is
        // added to the shelf at chapterIndex with the isTmpBook argument. The follow-up then runs
        // on the UI thread.
        if (bookInfo == null) return;
        if (queryDetail) {
            pendingAddFlag = true;
        }
        // Computed before addBook, so it reflects the shelf as it was when the call began.
        boolean isTmp = !((isOnBookshelf(bookInfo.getSiteBookID()) && !this.isTmpBook) || forceTmp);

        try {//加入临时书架，跳到阅读器
            bookInfo.setLatestChapterName(TextUtils.isEmpty(latestChapterName) ? "" : latestChapterName);
            boolean isDownloadChapter = BookShelfHelper.needsDownload(this, bookInfo.getSiteBookID(), chapterIndex);
            if (!NetworkUtils.isConnected() && isDownloadChapter && queryDetail) {
                showToast("网络异常，请检查网络");
                return;
            }
            BookShelfManager.getInstance().addBook(bookInfo, chapterIndex, true, isTmpBook, true);
            boolean finalIsTmp = isTmp;
            runOnUiThread(() -> onBookAdded(canReading, queryDetail, bookInfo, finalIsTmp, trace));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Snaps the app bar after a drag that ended between the two ends. ACTION_DOWN clears the
        // recorded offsets. On ACTION_UP with both offsets set, the bar expands if the drag moved
        // toward expansion and collapses otherwise. Start -200 and end -50 expands, while start
        // -50 and end -200 collapses. The event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.scrollStartOffset != -1) {
                this.scrollStartOffset = -1;
            }

            if (this.scrollEndOffset != -1) {
                this.scrollEndOffset = -1;
            }
        } else if (MotionEvent.ACTION_UP == ev.getAction() && this.scrollStartOffset != -1 && this.scrollEndOffset != -1) {
            this.appBarLayout.setExpanded(this.scrollStartOffset < this.scrollEndOffset, true);
        }

        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void setStatusBarTransparent() {
        // On API 21 and above, lays content under a transparent status bar without the light-icon
        // flag that setFullscreenStatusBar sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = this.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
        }

    }

    @Override
    public void addBookToShelf() {
        // An add request from a fragment opens the chapter panel instead of adding the book right
        // away.
        showChapterPanelView();
    }

    public void loadDetail(String tracePage) {
        // The presenter reports back through loadDetailSuccess or loadErrorPage.
        if (downloadHelper == null) {
            downloadHelper = new BookDetailPresenter(this);
        }
        LoadingShowOrHide(true);
        downloadHelper.loadBookDetail(tracePage, false, false);
    }


    @Override
    public void loadDetailSuccess(BookDetailFull detailFull, String traceId) {
        // Both presenter callbacks post their work with runOnUiThread before touching any views.
        runOnUiThread(() -> onDetailLoaded(detailFull));
    }

    @Override
    public void loadErrorPage(int errorMsg, String traceId) {
        runOnUiThread(() -> handleError(errorMsg));
    }


    public String downloadChapters(int bookId, int chapterId) {
        // Returns the service's current text for the chapter. It returns null when the service is
        // not bound or a call fails. It also registers downloadCallback for the book, so later
        // progress reaches the listeners.
        try {
            DLBookService.DownloadBinder service = BookDownloadManager.getInstance().getService();
            if (service == null) return null;
            BookDownloadManager.getInstance().addListener(this, bookId, downloadCallback);
            return service.getDownloadText(bookId, chapterId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBookshelf(BookShelfChangedEvent event) {
        try {
            // A shelf change for this book ends its temporary state, which changes the result
            // returned on exit.
            if (event != null && event.getBookId() == Integer.parseInt(bookId)) {
                isTmpBook = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same kept-book rule as the toolbar's navigation click. A kept book returns
        // result 25 with keyIsTmpBook false, and anything else falls through to default back
        // handling.
        boolean isTmp = !((isOnBookshelf(Integer.parseInt(bookId)) && !isTmpBook) || forceTmp);

        if (!isTmp) {
            Intent intent = getIntent();
            intent.putExtra("keyIsTmpBook", isTmp);
            setResult(25, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        this.setContentView(R.layout.activity_book_detail);
        panelHelper = new PanelHelper();

        // This string serves both as the parameter source and as the trace page for loading and
        // retries.
        String bookInfo = this.getIntent().getStringExtra(EXTRA_BOOK_INFO);

        detailTitleView = findViewById(R.id.detail_title);
        chaptersBgRoot = (RelativeLayout) findViewById(R.id.fragment_book_detail_chapters_bg_root);
        chaptersRoot = (RelativeLayout) findViewById(R.id.fragment_book_detail_chapters_root);
        contentRoot = (FrameLayout) findViewById(R.id.fragment_book_detail_content_root);

        loadingImg = this.findViewById(R.id.loading_img);
        loadingRoot = this.findViewById(R.id.loading_root);
        errorRoot = this.findViewById(R.id.detail_error_root);

        backButton = (ImageView) (this.findViewById(R.id.detail_back));

        noNetLayout = findViewById(R.id.view_no_net_layout);
        noContentLayout = findViewById(R.id.view_no_content_layout);

        tipsView = this.findViewById(R.id.tips_v);
        appBarRoot = this.findViewById(R.id.detail_appBar_root);

        bottomLayout = findViewById(R.id.fragment_book_detail_bottom_layout);

        noNetLayout.setOnClickListener(view -> onNoNetClick(bookInfo, view));
        noContentLayout.setOnClickListener(view -> onNoContentClick(bookInfo, view));
        backButton.setOnClickListener(view -> onBackClick(view));
        ImageLoader.loadResource(this, R.drawable.page_loading, loadingImg);
        chaptersBgRoot.setOnClickListener(view -> onChaptersBgClick(view));

        // Splits the intent string on & and =, so book_id=42&trace=home becomes {bookId=42,
        // trace=home}. Only the first book_id key is renamed. Pairs without a value are dropped,
        // and for a=b=c only b is kept. A null string throws inside the try, which leaves
        // hasBookId false.
        Map<String, String> params = new HashMap<>();
        boolean hasBookId = false;
        try {
            String[] pairs = bookInfo.split("&");

            int length = pairs.length;

            for (int idx = 0; idx < length; idx++) {
                String pair = pairs[idx];
                if (!TextUtils.isEmpty(pair)) {
                    String[] split = pair.split("=");
                    String key = split[0];
                    if (!hasBookId && BookDetailActivity.BOOK_ID_KEY.equals(split[0])) {
                        hasBookId = true;
                        key = BookDetailActivity.BOOK_ID_PARAM;
                    }
                    if (split.length >= 2) {
                        params.put(key, split[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A keyIsTmpBook extra from launchForResult wins, and any value other than "false" marks
        // the book temporary. Without that extra, the book is temporary unless it is already on
        // the shelf.
        Object tmpExtra = this.getIntent().getExtras() == null ? null : this.getIntent().getExtras().get("keyIsTmpBook");
        String tmpBookFlag = tmpExtra == null ? null : String.valueOf(tmpExtra);
        try {
            if (tmpBookFlag == null) {
                if (!TextUtils.isEmpty(params.get(BOOK_ID_PARAM))) {
                    isTmpBook = !isOnBookshelf(Integer.parseInt(params.get(BOOK_ID_PARAM)));
                }
            } else {
                isTmpBook = !tmpBookFlag.equals("false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a book id, no fragment, toolbar, reward ad or listener list is set up, and the
        // empty error is shown.
        if (hasBookId) {
            this.extraParams = params;
            bookId = this.extraParams.get(BOOK_ID_PARAM);
            contentFragment = BookDetailFragment.newInstance(bookId);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_book_detail_content_root, contentFragment)
                    .commit();
            chaptersFragment = BookDetailChaptersFragment.newInstance(bookId);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_book_detail_chapters_root, chaptersFragment)
                    .commit();

            appBarLayout = findViewById(R.id.app_bar);
            downloadListeners = new ArrayList<>(2);

            // 设置 Toolbar
            setupToolbar();
            initRewardAd();

            // 加载页面
            if (!NetworkUtils.isConnected()) {
                loadErrorPage(2, bookInfo);
                return;
            }
            // Runs before loadDetail, so isNewBook is known by the time the reader can be opened.
            checkNewBook();
            loadDetail(bookInfo);
        } else {
            loadErrorPage(ERROR_EMPTY, null);
        }
    }

    @Override
    protected void onDestroy() {
        // The offset listener, download callbacks and listener list are released before the
        // superclass teardown. EventBus is unregistered last, only if onStart registered it.
        if (this.appBarLayout != null && this.offsetListener != null) {
            this.appBarLayout.removeOnOffsetChangedListener(this.offsetListener);
        }
        unregisterDownload();
        if (downloadListeners != null && downloadListeners.size() != 0) {
            downloadListeners.clear();
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending delayed hide so it cannot run after the window is gone.
        if (hideLoadingTask != null && loadingRoot != null) {
            loadingRoot.removeCallbacks(hideLoadingTask);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeleteBookEvent(ForceDeleteBookEvent event) {
        try {
            // A forced delete of this book closes the screen.
            if (event != null && event.getBookId() == Integer.parseInt(bookId)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open chapter panel and consumes the key. Otherwise the key
                // goes to default handling.
                if (chaptersRoot.getVisibility() == View.VISIBLE) {
                    hideChapters();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home goes through onBackPressed, so the kept-book result is set the same way.
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen cancels any pending jump to the reader.
        this.pendingAddFlag = false;
        loadVipInfo();
        try {
            //当前阅读器处于黑夜模式
            ReadSettingInfo readSetting = ReadSettingManager.getInstance().getReadSettingInfo();
            if (readSetting != null && readSetting.isNight()) {
                findViewById(R.id.night_mask).setVisibility(View.VISIBLE);//显示蒙层
                setNavigationBarColor(R.color.readMenu);
            } else {
                findViewById(R.id.night_mask).setVisibility(View.GONE);//隐藏蒙层
                setNavigationBarColor(R.color.color_white);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bottom fragment is marked as in the shelf only for a book that is on the shelf and
        // not temporary.
        if (!TextUtils.isEmpty(bookId) && isOnBookshelf(Integer.parseInt(bookId)) && !isTmpBook) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_book_detail_bottom);
            if (fragment instanceof BookDetailBottomFragment) {
                ((BookDetailBottomFragment) fragment).markInShelf();
            }
        }

        if (chaptersFragment != null) {
            chaptersFragment.setPaused(false);
        }

        // Applies a video reward earned while away: it closes the dialog, adds the book through
        // the bottom fragment, and clears the static flag so the reward is used once.
        if (sVideoRewarded) {
            if (rewardDialog != null) {
                rewardDialog.dismiss();
            }
            addBookToShelfFromDetail();
            sVideoRewarded = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so registration is guarded to avoid
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    public void setForceTmp(boolean forceTmp) {
        this.forceTmp = forceTmp;
    }


    @Override
    public void onReadButtonClick() {
        // The read button goes through the reward or VIP gate and logs a click as STATE_CLICK.
        showRewardDialog();
        trackEvent(STATE_CLICK, ACTION_CLICK);
    }

    public void setTmpBook(boolean isTmp) {
        this.isTmpBook = isTmp;
    }

    public static int STATE_HEADER = 1;
    public static int STATE_CLICK = 2;
    public static int STATE_3 = 3;
    public static int STATE_4 = 4;
    public static int STATE_5 = 5;
    public static int STATE_6 = 6;
    public static int STATE_7 = 7;
    public static int STATE_8 = 8;

    @Override
    public void onScrollChanged() {
        // The first call records the app bar height. While the bar still has that height, it is
        // shortened by 22 dp, applied 10 ms later. At density 3, 800 px becomes 734 px, and later
        // calls see 734 and leave it alone.
        int tabHeight = appBarLayout.getHeight() ;
        if(headerHeight == 0){
            headerHeight = tabHeight;
        }
        ViewGroup.LayoutParams lp = appBarLayout.getLayoutParams();
        if(headerHeight == tabHeight){
            lp.height = headerHeight - YYUtils.dp2px(22.0F);
            appBarLayout.postDelayed(() ->
                    setAppBarParams(lp),10);
        }
    }

    @Override
    public void onColorChanged(String color) {
        // Posts the gradient change to the UI thread.
        runOnUiThread(() -> applyColor(color));
    }

    @Override
    public String getPageId() {
        // The page id is the decoded trace from the launch parameters, or an empty string.
        return getTraceFrom(extraParams);
    }

}
