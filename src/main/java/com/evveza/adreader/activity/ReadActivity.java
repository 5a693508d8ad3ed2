package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.ad.percent.PercentConfig;
import com.evveza.ad.reward.RewardItem;
import com.evveza.ad.reward.ChapterLimit;
import com.evveza.ad.reader.config.AdChapterCfg;
import com.evveza.ad.reader.config.RewardVideoConfig;
import com.evveza.ad.scene.config.ChapterAdsCfg;
import com.evveza.ad.reader.config.FaultTolerantRecord;
import com.evveza.ad.logic.model.RewardWithdrawConfig;
import com.evveza.ad.core.event.BuyVipEvent;
import com.evveza.ad.core.event.SpeechControlEvent;
import com.evveza.ad.popup.ExitPopManager;
import com.evveza.ad.reward2.RewardAdHandler;
import com.evveza.ad.core.manager.AdConfigManager;
import com.evveza.ad.bidding.ratio.PddRatioManager;
import com.evveza.ad.event.AdEventManager;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.listener.reward.RewardAdListener;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.preload.AdClickManager;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsBtnConfigBean;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookProgress;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.read.ChapterFlipCfg;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.adreader.bean.read.ReadTaskExtra;
import com.evveza.adreader.bean.read.ReadTaskNewBookBean;
import com.evveza.adreader.bean.read.SuperUnlockCfg;
import com.evveza.adreader.bean.read.UserAcctBean;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.bean.task.ReadTaskConf;
import com.evveza.adreader.bean.user.VipInfo;
import com.evveza.adreader.business.common.BaseDialogFragment;
import com.evveza.adreader.dialog2.GoldExchangeDialog;
import com.evveza.adreader.business.read.GoldVipDialog;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.business.read.ReadTaskDialog;
import com.evveza.adreader.dialog2.VipWebDialog;
import com.evveza.adreader.ui.dailyreward.DailyRewardConfig;
import com.evveza.adreader.ui.dailyreward.DailyRewardManager;
import com.evveza.adreader.dialog.exit.NewUserExitManager;
import com.evveza.adreader.dialog.exit.ReadCumulativeWordsProvider;
import com.evveza.adreader.ui.readreward.ReadPageRewardHelper;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.BookShelfStore;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.logic.event.ForceDeleteBookEvent;
import com.evveza.adreader.logic.event.BookListenProgressEvent;
import com.evveza.adreader.logic.event.BookShelfChangedEvent;
import com.evveza.adreader.logic.event.ChapterDeletedEvent;
import com.evveza.adreader.logic.event.ChapterDownloadedEvent;
import com.evveza.adreader.logic.event.ChapterVersionEvent;
import com.evveza.adreader.logic.event.LoginSuccessEvent;
import com.evveza.adreader.logic.event.PermissionRequestEvent;
import com.evveza.adreader.logic.event.PlayStateEvent;
import com.evveza.adreader.logic.event.SpeechFeeStateEvent;
import com.evveza.adreader.logic.event.SpeechStatusEvent;
import com.evveza.adreader.business.engine.MarkEngine;
import com.evveza.adreader.business.report.BiReporter;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.model.BookReadHistoryItem;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.BookApi;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionListener;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.service.readHistory.BookReadHistoryEngine;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.bookdetail.BookDetailCallback;
import com.evveza.adreader.ui.bookdetail.BookDetailPresenter;
import com.evveza.adreader.ui.bookdetail.BookIntroDialog;
import com.evveza.adreader.ui.main.ReadingStateManager;
import com.evveza.adreader.ui.read.quit.ReadQuitDialog;
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.ChapterListView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.GuideView;
import com.evveza.adreader.ui.read.readPage.MarkView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.read.readPage.paging.AbstractReaderController;
import com.evveza.adreader.ui.read.readPage.paging.FloatCoinView;
import com.evveza.adreader.ui.read.readPage.paging.Page;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.read.readPage.paging.PayingView;
import com.evveza.adreader.ui.read.readPage.paging.ReadPageCallback;
import com.evveza.adreader.ui.read.readPage.paging.ReadTimer;
import com.evveza.adreader.ui.read.readPage.paging.RecomView;
import com.evveza.adreader.ui.read.readPage.paging.ScreenAdView;
import com.evveza.adreader.ui.read.readPage.record.UnlockStore;
import com.evveza.adreader.util.ChapterCache;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.util.ReadDisplayConfig;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.util.ReaderState;
import com.evveza.adreader.util.RedPacketManager;
import com.evveza.adreader.util.SignInDialogHelper;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.util.config.TtsManager;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.RemoveAdPopupHelper;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.view.ViewPager.TabPagerAdapter;
import com.evveza.adreader.view.ViewPager.ZYViewPager;
import com.evveza.adreader.view.dlg.AppTipDialog;
import com.evveza.adreader.view.dlg.CloudyExitDialog;
import com.evveza.adreader.view.dlg.RewardDownloadDialog;
import com.evveza.adreader.view.dlg.SpeechLoadingDialog;
import com.evveza.adreader.view.dlg.SpeechRewardDialog;
import com.evveza.adreader.view.dlg.TtsRetryDialog;
import com.evveza.adreader.view.dlg.TtsVipDialog;
import com.evveza.adreader.view.dlg.WelfareDialog;
import com.evveza.adreader.dialog.BaseDialog;
import com.evveza.adreader.view.dlg.fragment.DialogFragmentManager;
import com.evveza.adreader.view.manager.CancelDialogManager;
import com.evveza.adreader.view.pay.PayResultNavigator;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the callback interfaces of the menu, page, cover, intro, read-task, quit,
 * gold-exchange and book-detail components, so each of those components calls back into this one
 * instance instead of a separate listener object.
 */
public class ReadActivity extends BaseActivity
        implements ReadMenu.ReadMenuListener, ReadPageCallback,
        PayResultNavigator.RechargeDialogCallback, CoverView.CoverCallback,
        BookIntroDialog.IntroDialogListener,
        ReadTaskDialog.ReadTaskListener,
        ReadQuitDialog.QuitCallback,
        ReadCumulativeWordsProvider, GoldExchangeDialog.GoldExchangeListener, BookDetailCallback {
    public static final String Banner_Tag = "read_banner";
    public static final String Chapter_Tag = "read_chapter";
    public static final String Screen_Tag = "read_screen";
    /**
     * Intent extra keys are read as strings in onCreate and onNewIntent. Boolean-like values are
     * matched by exact string equality, so KEY_BOOK_TMP and KEY_SHOW_COVER count only when the
     * value is "true".
     */
    public static final String KEY_BOOK_ID = "keyBookId";
    public static final String KEY_BOOK_TMP = "keyIsTmpBook";
    public static final String KEY_BOOK_TRACE = "keyIsTmpBookTrace";
    public static final String KEY_BOOK_FREE_STATE = "keyBookFreeState";
    public static final String KEY_FROM = "keyFrom";
    public static final String KEY_CHAPTER_ID = "keyChapterId";
    public static final String KEY_SHOW_COVER = "showCover";
    public static final String KEY_AUTO_OPEN_BOOK = "keyAutoOpenBook";
    /**
     * autoOpen in onCreate is true only when KEY_AUTO_OPEN_BOOK holds exactly this value; equals
     * is case-sensitive, so "true" in lower case does not match.
     */
    public static final String VALUE_AUTO_OPEN_BOOK = "TRUE";
    public static final String KEY_OPEN_TYPE = "openType";
    public static final String KEY_IS_NEW_BOOK = "isNewBook";
    // 弹窗pop类型
    public static final String POP_STYLE_PERMISSION = "POP_STYLE_PERMISSION";
    public static final String POP_STYLE_PRIVACY = "POP_STYLE_PRIVACY";
    /**
     * Fragment tags. launchOpenVip shows the VIP dialog under POP_STYLE_VIP, and onResume and
     * rechargeSuccess find it again by that tag. showGoldVip and CloseGoldExchangeVipDialog use
     * POP_STYLE_GOLD_VIP the same way.
     */
    public static final String POP_STYLE_VIP = "vipDialog";
    public static final String POP_STYLE_GOLD_VIP = "goldvipDialog";
    public static final String FRAGMENT_READ_NEW_QUIT_TAG = "read_new_quit_tag";
    public static final String NEW_QUIT_ITEM_TAG = "read_new_quit_item";
    public static boolean isReadBookClick = false;
    // 下载激励视频看完后，回到页面时开始下载
    private static boolean pendingRewardRefresh;

    private RecomView recomView;
    private BookDetailView bookDetailView;
    ImageView headerBgView;
    private PopupWindow removePopupType5;
    ImageView tailBgView;
    private PopupWindow removePopupType3;
    /**
     * Created in onCreate by pageView.createController. onDestroy releases it and sets it to null,
     * which is why many callbacks check it for null first.
     */
    private AbstractReaderController pageController;
    private String trace;
    private ZYViewPager chapterViewPager;
    private String loginButtonDesc;
    private ChapterListView chapterListView;
    private RewardDownloadDialog rewardDownloadDialog;
    private MarkView markView;
    /**
     * Read-age task section of the read-task config. showVideo dereferences it, so showVideo may
     * only run after loadReadTaskConfig has received a response that contains it.
     */
    ReadTaskBean readTaskBean;
    private FloatCoinView floatCoinView;
    /**
     * Set in onPause and cleared in onResume. showGoldVipDialogIfNeeded2 checks it and defers the
     * dialog while the screen is in the background.
     */
    private boolean paused;
    private TextView menuIconTv;
    /**
     * Set whenever showGoldVipDialogIfNeeded2 has to back off because something else is on screen.
     * CheckReadAwardDlg clears it and tries again.
     */
    private boolean rewardDlgPending;
    private View footerBgView;
    /**
     * 开始计时的有效章节数
     */
    private int validChapterBase;
    private View chapterHolderView;
    private BookReadHistoryEngine readHistoryEngine;
    private TextView chapterTab;
    private TextView markTab;
    private ConstraintLayout addedMarkRoot;
    private boolean isNewBook;
    private AppCompatImageView addedMarkIv;
    /**
     * 1 or 2, set by showVideo and reset to 0 by dismiss(). showRewardVideoTask's onReward and the
     * 1004 branch of onEventResult read it to choose what to report.
     */
    private int pendingVideoType;
    ReadTaskNewBookBean newBookTask;
    private TtsBtnConfigBean ttsBtnConfig;
    /**
     * Target for the new-book task in seconds. loadReadTaskConfig sets it to the configured
     * duration in minutes times 60, so 3 minutes gives 180.
     */
    private int newBookTaskSeconds;
    private ReadTimer readTaskManager;
    private SpeechLoadingDialog speechLoadingDialog;
    private ViewGroup bannerContainer;
    private boolean loginFromReadPage;
    private ImageView loadingImg;
    private List<NewUserExitCfg.TimeSlot.ListBean> newUserExitList;
    private DLBookService.DownloadBinder dlBookBinder;
    /**
     * Copied from AppPrefs.isVipValid() on every onResume. getReadStateCode, handleVolumeKey and
     * handleRemoveAd read this copy rather than AppPrefs.
     */
    private boolean vipValid;
    private NewUserExitManager exitManager;
    private TtsVipDialog rewardDialog;
    private SpeechRewardDialog speechRewardDialog;
    RewardItem coinVipCfg;
    ReadPageRewardHelper rewardGuideHelper;
    UserAcctBean userAcct;
    ReadQuitDialog quitDialog;
    TtsConfigBean ttsConfig;
    private BookDetailPresenter detailNavigator;
    /**
     * Holds the "shortcut_bundle_type" intent extra, or -1 when the screen was not opened from a
     * shortcut. loadBook receives shortcutBundleType != -1 as a flag, and the value 3 triggers a
     * launch report in onCreate.
     */
    private int shortcutBundleType;
    private BookReadWordsEngine readWordsEngine;
    private boolean detailMenuShown;
    private int initialChapterIndex;
    DailyRewardManager dailyRewardSheetController;
    /**
     * Wall-clock time in milliseconds at which the screen-on hold is dropped. 0 means no release
     * is pending. startAutoCloseTimer polls it and applyScreenCloseTime sets it.
     */
    private long autoCloseTime;
    /**
     * lastDateKey and lastReadStateType remember the day and state code that reportReadStateChange
     * last sent, so the same pair is not reported twice in one session.
     */
    private String lastDateKey;
    private String openType;
    private int lastReadStateType;
    public boolean isShowGoldVipDialog;
    Timer timer;
    private CloudyExitDialog exitTipDialog;
    public int mBookReadWords;
    public boolean mIsTmpBook;
    private DrawerLayout drawerLayout;
    private RelativeLayout contentLayout;
    private WelfareDialog cloudyProgressDialog;
    private com.evveza.adreader.ui.read.readPage.paging.ReadPageCallback unusedCallback;
    private android.widget.LinearLayout catalogRoot;
    private CloudyBookProgress cloudyProgress;
    private BookShelfItem readBook;
    /**
     * True once the volume-key paging feature is unlocked for today. It is set by markNightChanged
     * and in onResume from AppPrefs, and handleVolumeKey clears it when the day stored in
     * lastNightModeKey has passed.
     */
    private boolean voiceButtonEffect;
    private ReadMenu readMenu;
    private String lastNightModeKey;
    private GuideView guideView;
    private boolean fullScreenRead;
    private ConstraintLayout tipsLayout;
    private boolean moreOptionShown;
    AppCompatImageButton backBtn;
    private int autoBuyState;
    private AppCompatTextView titleTv;
    private CoverView coverView;
    private PageView pageView;
    ScreenAdView screenAdView;
    private PayingView payingView;
    /**
     * True when the intent asked for the cover (KEY_SHOW_COVER "true"). It goes to setSpeechMode
     * and changes the exit and detail paths: with the cover flag set, a book is never treated as
     * unread.
     */
    private boolean coverViewFlag;
    /**
     * Both default to "free", so download and other gates stay open until handleReadConfig,
     * handleVipInfo or handleVipInfoNoRead reads the real fee flags from a VipInfo.
     */
    private boolean isFreeBook = true;
    private boolean isBookVipFree = false;
    /**
     * Tracks the catalog drawer. The drawer listener keeps it current, and it blocks the
     * gold-exchange dialog while the drawer is open.
     */
    private boolean drawerClosed = true;
    private ServiceConnection dlServiceConnection = null;
    /**
     * Deferred actions. Reward or web-page flows set these flags, and handlePendingActions clears
     * and acts on them the next time onResume runs.
     */
    private boolean pendingVipRefresh = false;
    private boolean pendingVipDlgRefresh = false;
    private boolean pendingTtsRestart = false;
    private boolean pendingRewardSuccess = false;
    /**
     * Both are timestamps from System.currentTimeMillis(): onCreateTime is taken at creation and
     * jumpOnNewIntentTime on each onNewIntent. Public getters expose them.
     */
    private long jumpOnNewIntentTime = 0L;
    private long onCreateTime = 0L;
    private int newUserReportNum = 0;
    private int latestChapterCount = 0;
    public int mNewBookReadTaskTime = 0;
    public int mThisReadTime = 0;
    /**
     * coinVipReadTime starts at the stored total read time and grows with each tick.
     * coinVipThreshold is the configured minutes times 60. addReadTime compares the two to decide
     * when to show the gold-exchange dialog.
     */
    private int coinVipReadTime = 0;
    private int coinVipThreshold = 0;
    /**
     * Current skin code, default 2. Skins 5 and 6 make the bar helpers use light status-bar text
     * and icons; getSkinColorRes maps 5 to color_2B2623 and 6 to color_000000.
     */
    private int skinType = 2;
    public boolean isCloudyBookProgress = false;
    private boolean bookOff = false;
    /**
     * Registered in onCreate for battery and time-tick broadcasts and unregistered in onDestroy.
     * The battery "level" extra and each minute tick are passed to the controller so the page
     * footer can draw them.
     */
    BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level normally arrives
            // right after registration rather than only when it next changes; a missing extra
            // gives level 0.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                pageController.setBatteryLevel(level);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                pageController.updateTime();
            }
        }
    };
    /**
     * Callbacks raised by ad views when the user acts on an ad's remove or dislike controls.
     * clickLocation 5 and 3 each own one lazily created PopupWindow, so each handler first
     * dismisses the popup that matches its location.
     */
    public AdRemoveCoverView.RemoveAdCallback removeDialogListener = new AdRemoveCoverView.RemoveAdCallback() {
        // Looks up the fragment tag first, so a second click while the gold VIP dialog is open
        // does not stack another copy. Exceptions from the fragment transaction are caught and
        // printed.
        private void showGoldVip() {
            try {
                if (getSupportFragmentManager().findFragmentByTag(POP_STYLE_GOLD_VIP) instanceof BaseDialog) {
                    return;
                }
                GoldVipDialog.newInstance(EvveZaApplication.getInstance().urLsBean.goldVipUrl)
                        .show(getSupportFragmentManager(), POP_STYLE_GOLD_VIP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void clickExchangeVip(int clickLocation, Object adContent) {
            if (clickLocation == 5) {
                RemoveAdPopupHelper.dismiss(removePopupType5, ReadActivity.this);
            } else if (clickLocation == 3) {
                RemoveAdPopupHelper.dismiss(removePopupType3, ReadActivity.this);
            }
            // The dialog is opened only when the application has a non-empty goldVipUrl; otherwise
            // the click just closes the popup.
            if (EvveZaApplication.getInstance().urLsBean != null
                    && !TextUtils.isEmpty(EvveZaApplication.getInstance().urLsBean.goldVipUrl)) {
                runOnUiThread(() -> showGoldVip());
            }
        }

        @Override
        public void clickOpenVipButton(int clickLocation, Object adContent, String label) {
            if (clickLocation == 5) {
                RemoveAdPopupHelper.dismiss(removePopupType5, ReadActivity.this);
            } else if (clickLocation == 3) {
                RemoveAdPopupHelper.dismiss(removePopupType3, ReadActivity.this);
            }
            EventBus.getDefault().post(new BuyVipEvent(true, label));
        }

        @Override
        public void clickRewardVideo(int clickLocation, Object adContent) {
            if (clickLocation == 5) {
                RemoveAdPopupHelper.dismiss(removePopupType5, ReadActivity.this);
            } else if (clickLocation == 3) {
                RemoveAdPopupHelper.dismiss(removePopupType3, ReadActivity.this);
            }
            // Runs a reward ad at position 14 for the current book and chapter. When the ad closes
            // with a reward, removeReadPageAd refreshes the page view.
            RewardAdHandler videoLoadHandler = new RewardAdHandler(14, readBook.getBookId(),
                    readBook.getChapterIndex(), "");
            videoLoadHandler.setSlotConfig(new RewardAdListener() {
                @Override
                public void onAdClose(boolean isReward) {
                    if (isReward) {
                        removeReadPageAd();
                    }
                }

                @Override
                public void onReward(Context context, AdRequest request) {
                    // Only a click from location 15 hides the flip controller's view once the
                    // reward is granted; other locations leave it as it is.
                    if (clickLocation == 15 && pageController != null && pageController.flipController != null) {
                        pageController.flipController.hideView();
                    }
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdExposed() {
                }

                @Override
                public void onAdWillShow() {
                }

                @Override
                public void onError(int code, String message) {
                }
            });
            videoLoadHandler.attachActivity(ReadActivity.this);
        }

        @Override
        public void clickUnInterested(int clickLocation) {
            // Locations 15, 42 and 3 go through applyPauseDelay with a delay of 0, and location 3
            // also closes its popup. Location 5 closes its popup and the cover ad. Any other
            // location does nothing.
            if (clickLocation != 15 && clickLocation != 42 && clickLocation != 3) {
                if (clickLocation == 5) {
                    RemoveAdPopupHelper.dismiss(removePopupType5, ReadActivity.this);
                    pageController.coverAdManager.dismiss();
                }
            } else if (pageController != null) {
                if (clickLocation == 3) {
                    RemoveAdPopupHelper.dismiss(removePopupType3, ReadActivity.this);
                }
                pageController.applyPauseDelay(clickLocation, 0);
            }
        }

        @Override
        public void showRemovePopWindow(int clickLocation, AdContentConfig adContentConfig, View view) {
            // Builds the remove-ad popup or the purchase path through handleRemoveAd, which needs
            // a non-null AdContentConfig.
            handleRemoveAd(adContentConfig, clickLocation, view);
        }
    };

    /**
     * Starts a full-book download. It needs a connected download service binder
     * (bindDLBookService) and a network; otherwise it returns, showing a toast only when the
     * network is missing. Starting marks the book permanent and posts BookShelfChangedEvent before
     * the service call.
     */
    private void downloadBook() {
        if (dlBookBinder == null) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show(this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
            return;
        }
        mIsTmpBook = false;
        // 书架列表刷新
        EventBus.getDefault().post(new BookShelfChangedEvent(readBook.getBookId()));
        dlBookBinder.startDownload(readBook.getBookId(), readBook.getBookName(),
                readBook.getChapterCount(), txtPageType());
    }

    /**
     * Asks the server for VIP info for this book. The result goes to handleVipInfo, which can
     * refresh pages and restart listening.
     */
    private void refreshUserVipInfo() {
        UserApi.instance().getUserVipInfo(this, readBook.getBookId(), (code, data) -> handleVipInfo(code, data));
    }

    /**
     * Opens the book detail through a BookDetailPresenter that is created once and then reused.
     * The query is built as BOOK_ID_KEY=<id>&TRACE_PARAM=<trace>; emptyIfNull turns a missing
     * trace into an empty value, so book 1001 without a trace ends with an empty trace parameter.
     */
    private void openBookDetailWeb() {
        if (detailNavigator == null) {
            detailNavigator = new BookDetailPresenter(this);
        }
        try {
            getIntent().getStringExtra(KEY_BOOK_ID);
            String bookTrace = getIntent().getStringExtra(KEY_BOOK_TRACE);
            String path = BookDetailActivity.BOOK_ID_KEY + "=" + readBook.getBookId() + "&"
                    + BookDetailActivity.TRACE_PARAM + "=" + ReaderAppUtils.emptyIfNull(bookTrace);
            detailNavigator.loadBookDetail(path, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like refreshUserVipInfo, but the result goes to handleVipInfoNoRead, which closes the speech
     * reward dialog instead of starting speech.
     */
    private void refreshVipInfoForDlg() {
        UserApi.instance().getUserVipInfo(this, readBook.getBookId(), (code, data) -> handleVipInfoNoRead(code, data));
    }

    /**
     * 查询云朵阅读进度
     */
    private void loadCloudyProgress() {
        // Runs only for users with a bound account. Every outcome that is not a usable cloud
        // position shows the reading guide, except on a "warmStart" open; the guide gets a flag
        // that is true for a paid book that is not free for VIPs.
        if (!AppPrefs.isUserBind()) {
            return;
        }
        CloudyBookShelfApi.instance().getCloudyBookProgress(this, readBook.getBookId(), new ApiListener() {
            private void guideOnFailure() {
                if (!"warmStart".equals(openType)) {
                    guideView.showGuide(!isFreeBook && !isBookVipFree);
                }
            }

            private void applyCloudyProgress(CloudyBookProgress cloudyBookProgress) {
                AppPrefs.setReadGuideStep(4);
                cloudyProgress = cloudyBookProgress;
                updateDetailPage();
            }

            private void guideOnNoProgress() {
                if (!"warmStart".equals(openType)) {
                    guideView.showGuide(!isFreeBook && !isBookVipFree);
                }
            }

            private void guideOnError() {
                if (!"warmStart".equals(openType)) {
                    guideView.showGuide(!isFreeBook && !isBookVipFree);
                }
            }

            private void guideOnBadResponse() {
                if (!"warmStart".equals(openType)) {
                    guideView.showGuide(!isFreeBook && !isBookVipFree);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                runOnUiThread(() -> guideOnFailure());
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    try {
                        CloudyBookProgress cloudyBookProgress = (CloudyBookProgress) ReaderAppUtils.convertObject(
                                response.getData(), CloudyBookProgress.class);
                        // A progress record counts only when it parses and carries a non-zero
                        // chapter id.
                        isCloudyBookProgress = cloudyBookProgress != null && cloudyBookProgress.getChapterId() != 0;
                        // The resume prompt appears only when the cloud chapter differs from both
                        // the current chapter and the chapter the screen opened on, and AppPrefs
                        // says this book is not yet in the cloud list. applyCloudyProgress sets
                        // the guide step to 4 before the prompt, so the guide is not shown in that
                        // case.
                        if (isCloudyBookProgress
                                && cloudyBookProgress.getChapterId() != readBook.getChapterIndex()
                                && cloudyBookProgress.getChapterId() != initialChapterIndex
                                && AppPrefs.isBookNotInCloudy(readBook.getBookId())) {
                            runOnUiThread(() -> applyCloudyProgress(cloudyBookProgress));
                        } else {
                            runOnUiThread(() -> guideOnNoProgress());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> guideOnError());
                    }
                } else {
                    runOnUiThread(() -> guideOnBadResponse());
                }
            }
        });
    }

    /**
     * Decides in a fixed order: VIP users always see the button; a closed master switch, or both
     * the VIP and video switches closed, hides it; an active timed unlock shows it. When only the
     * video switch is on, it is hidden if ads are closed or reward video is off. Example: not VIP,
     * master on, VIP switch off, video switch on, unlock expired, ads closed gives true.
     */
    private boolean shouldHideTtsButton(TtsBtnConfigBean ttsBtnConfig) {
        if (AppPrefs.isVipValid()) {
            return false;
        }
        if (!ttsBtnConfig.ttsBtnOpen()) {
            return true;
        }
        if (!ttsBtnConfig.ttsVipBtnOpen() && !ttsBtnConfig.ttsRewardVideoBtnOpen()) {
            return true;
        }
        if (isTimedVipActive()) {
            return false;
        }
        if (ttsBtnConfig.ttsRewardVideoBtnOpen() && !ttsBtnConfig.ttsVipBtnOpen() && EvveZaApplication.isAdClosed) {
            return true;
        }
        return ttsBtnConfig.ttsRewardVideoBtnOpen() && !ttsBtnConfig.ttsVipBtnOpen()
                && !ReaderAppUtils.isRewardVideoEnabled();
    }

    /**
     * Maps a skin code to a navigation-bar color resource. Code 0 means "use the saved skin",
     * codes 1 to 5 have their own colors, and any other code, such as 6, falls back to
     * color_000000.
     */
    private int getSkinColorRes(int skinStyle) {
        if (skinStyle == 0) {
            skinStyle = ReadSettingManager.getInstance().getReadSettingInfo().getSkin();
        }
        if (skinStyle == 1) {
            return R.color.color_E0EDD3;
        }
        if (skinStyle == 2) {
            return R.color.color_FCF1D8;
        }
        if (skinStyle == 3) {
            return R.color.color_FFFFFF;
        }
        if (skinStyle == 4) {
            return R.color.color_FFEFED;
        }
        if (skinStyle == 5) {
            return R.color.color_2B2623;
        }
        return R.color.color_000000;
    }

    /**
     * The render is posted to the page view's message queue, so it runs on the UI thread after the
     * current work is done, by which point the views built later in onCreate exist.
     */
    private void reloadWithTrace(String from) {
        pageView.post(() -> loadBookInfoAndRender(from));
    }

    private void showAd59() {
        if (!AdConfigManager.getInstance().isPositionOpen(59) && AdConfigManager.getInstance().isPositionValid(59)) {
            new RewardAdHandler(59, readBook.getBookId(), readBook.getChapterIndex(), "").setActivity(this);
        }
    }

    /**
     * task 1 comes from onCreate and applies the full timer config and the login button text. Any
     * other value, such as 2 after login or on the activity result, only syncs the done counts
     * into the running ReadTimer. The remaining sections are copied whenever they are present.
     */
    private void loadReadTaskConfig(int task) {
        ReadApi.instance().getUserReadTaskConfig(this, readBook.getBookId(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                UserReadCfg readConfig = (UserReadCfg) ReaderAppUtils.convertObject(response.getData(),
                        new TypeToken<UserReadCfg>() {
                        }.getType());
                if (readConfig == null) {
                    return;
                }
                if (task == 1) {
                    loginButtonDesc = readConfig.getFirstLoginButtonDesc();
                    if (readConfig.getTaskTimer() != null) {
                        readTaskManager.applyConfig(readConfig.getTaskTimer());
                    }
                } else if (readConfig.getTaskTimer() != null) {
                    readTaskManager.syncDoneTimes(readConfig.getTaskTimer());
                }
                if (readConfig.getTaskReadAge() != null) {
                    readTaskBean = readConfig.getTaskReadAge();
                }
                if (readConfig.getTaskNewBook() != null) {
                    newBookTask = readConfig.getTaskNewBook();
                    // The configured duration is in minutes, so a duration of 3 becomes 180
                    // seconds for addReadTime to compare against.
                    newBookTaskSeconds = readConfig.getTaskNewBook().getDuration().intValue() * 60;
                }
                if (readConfig.getCoinVip() != null) {
                    coinVipCfg = readConfig.getCoinVip();
                    userAcct = readConfig.getAcct();
                    // readTime (minutes) is converted to seconds to match addReadTime's counter; 5
                    // becomes 300.
                    coinVipThreshold = coinVipCfg.readTime.intValue() * 60;
                    if (pageController != null) {
                        pageController.setCoinVipConfig(coinVipCfg);
                    }
                }
                // After new config arrives, a ReadTaskDialog still open under the tag
                // read_task_tag is closed; the dismiss is posted to the UI thread.
                Fragment readTaskDialog = getSupportFragmentManager().findFragmentByTag("read_task_tag");
                if (readTaskDialog == null) {
                    return;
                }
                if (readTaskDialog instanceof ReadTaskDialog) {
                    ReadTaskDialog dialog = (ReadTaskDialog) readTaskDialog;
                    runOnUiThread(() -> dialog.dismiss());
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void showAd48() {
        if (!AdConfigManager.getInstance().isPositionOpen(48) && AdConfigManager.getInstance().isPositionValid(48)) {
            new RewardAdHandler(48, readBook.getBookId(), readBook.getChapterIndex(), "").setActivity(this);
        }
    }

    private void showAd49() {
        if (!AdConfigManager.getInstance().isPositionOpen(49) && AdConfigManager.getInstance().isPositionValid(49)) {
            new RewardAdHandler(49, readBook.getBookId(), readBook.getChapterIndex(), "").setActivity(this);
        }
    }

    /**
     * Collapses the read state into one code by priority: VIP 1, ads closed 2, volume paging
     * unlocked 3, otherwise 4. reportReadStateChange sends this code.
     */
    private int getReadStateCode() {
        if (vipValid) {
            return 1;
        }
        if (EvveZaApplication.isAdClosed) {
            return 2;
        }
        if (voiceButtonEffect) {
            return 3;
        }
        return 4;
    }

    private void showAd24() {
        if (!AdConfigManager.getInstance().isPositionOpen(24) && AdConfigManager.getInstance().isPositionValid(24)) {
            new RewardAdHandler(24, readBook.getBookId(), readBook.getChapterIndex(), "").setActivity(this);
        }
    }

    /**
     * Builds the catalog and bookmark pages inside the drawer. It runs from the render step, after
     * the book is loaded, because both views take readBook and one callback object that both pages
     * share.
     */
    private void initViewPager() {
        chapterViewPager = findViewById(R.id.chapter_view_pager);
        chapterTab.setOnClickListener(this::onChapterTabClick);
        markTab.setOnClickListener(this::onMarkTabClick);

        ChapterListView.ChapterListCallback catalogCb = new ChapterListView.ChapterListCallback() {
            @Override
            public void checkTopMark() {
                checkShowTopMark();
            }

            // Returns 0 until the download service has connected; after that it returns the
            // binder's last downloaded chapter id for this book.
            public int getDLCurrentChapterId() {
                if (dlBookBinder != null) {
                    return dlBookBinder.getDownloadedChapterId(readBook.getBookId());
                }
                return 0;
            }

            @Override
            public MarkEngine getMarkEngine() {
                return pageController.getMarkEngine();
            }

            @Override
            public void gotoChapter(int chapterIndex) {
                // Blocks the jump when isCanFlipChapter refuses it and shows the offline-download
                // toast instead.
                if (!isCanFlipChapter(readBook.getBookId(), chapterIndex, readBook.getFeeState())) {
                    ToastUtils2.show(ReadActivity.this, "只有会员才可以离线看书", Toast.LENGTH_SHORT);
                    return;
                }
                // The drawer closes only when the controller accepts the jump. Even so, the menu
                // index, the chapter cache and the catalog state below are updated in both cases.
                if (pageController.jumpToChapter(chapterIndex, true)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                if (readMenu != null) {
                    // Chapter ids are numbered from the book id, so the zero-based menu position
                    // is chapterIndex - bookId - 1. For book 1000, chapter 1005 is position 4;
                    // getReadProgress uses the same arithmetic.
                    readMenu.setCurChapterIndex(chapterIndex - readBook.getBookId() - 1);
                }
                ChapterCache.INSTANCE.cacheChapter(chapterViewPager.getContext(), AppPrefs.getUserId(),
                        String.valueOf(readBook.getBookId()), String.valueOf(chapterIndex));
                updateChapterReadState(chapterIndex);
            }

            @Override
            public void gotoMark(BookMarkItem bookMark) {
                drawerLayout.closeDrawer(Gravity.START);
                pageController.jumpToBookmark(bookMark);
            }

            public boolean isFinished() {
                return readBook.isFinished();
            }

            @Override
            public void setChapterCount(int chapterCount) {
                if (pageController != null) {
                    pageController.setChapterCount(chapterCount);
                    // The chapter count is also written into coverAdManager.pageIndex, as in the
                    // book detail callback in onCreate, so both count updates keep the two values
                    // equal.
                    pageController.coverAdManager.pageIndex = chapterCount;
                }
                if (readMenu != null) {
                    readMenu.refreshProgressMax();
                }
            }

            @Override
            public void setLatestChapterName(String name) {
                if (markView != null) {
                    markView.setBookState(name);
                }
            }

            @Override
            public void toBookDetailPage() {
                drawerLayout.closeDrawer(Gravity.START);
                openBookDetail();
            }
        };
        chapterListView.setBookData(readBook);
        chapterListView.setCatalogListener(catalogCb);
        markView.setBookData(readBook);
        markView.setCatalogListener(catalogCb);

        // 先添加目录view再添加书签view
        ArrayList<View> viewList = new ArrayList<>();
        // The order sets the page index: 0 is the catalog and 1 is the bookmarks. The tab clicks
        // and onPageSelected rely on those indices.
        viewList.add(chapterListView);
        viewList.add(markView);

        chapterViewPager.setAdapter(new TabPagerAdapter(viewList));
        // The offscreen limit equals the page count, so the adapter keeps both pages alive while
        // the user switches tabs.
        chapterViewPager.setOffscreenPageLimit(viewList.size());
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reads getCurrentItem() instead of the position argument, so the manual call with
                // 0 below styles the tabs by the pager's real current page.
                if (chapterViewPager.getCurrentItem() == 0) {
                    chapterTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    markTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    markTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    chapterTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                chapterTab.setSelected(chapterViewPager.getCurrentItem() == 0);
                markTab.setSelected(chapterViewPager.getCurrentItem() == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        };
        // ViewPager does not report the page it starts on, so onPageSelected is called by hand
        // right after registration to set the initial bold text and selected states of the tabs.
        chapterViewPager.addOnPageChangeListener(pageChangeListener);
        // 手动执行选中第一项
        pageChangeListener.onPageSelected(0);
    }

    // 预加载阅读页用到的激励视频
    private void showStartupAds() {
        // Each helper for positions 48, 24, 49, 55 and 59 builds a RewardAdHandler and attaches
        // this activity only when AdConfigManager reports that position as not open but valid;
        // otherwise it does nothing.
        showAd48();
        showAd24();
        showAd49();
        showAd55();
        showAd59();
    }

    private void initViews() {
        // Looks up the views that other methods use without null checks, such as titleTv,
        // footerBgView and the tabs. onCreate calls it right after setContentView.
        contentLayout = findViewById(R.id.content_layout);
        readMenu = findViewById(R.id.read_menu);
        guideView = findViewById(R.id.read_guide);
        catalogRoot = (android.widget.LinearLayout) findViewById(R.id.catalog_root);
        tipsLayout = findViewById(R.id.tips_layout);
        backBtn = findViewById(R.id.back_btn);
        titleTv = findViewById(R.id.title_tv);
        footerBgView = findViewById(R.id.footer_bg_v);
        chapterHolderView = findViewById(R.id.view_chapter_holder);
        chapterTab = findViewById(R.id.chapter_tab);
        markTab = findViewById(R.id.mark_tab);
        addedMarkRoot = findViewById(R.id.added_mark_root_cl);
        addedMarkIv = findViewById(R.id.added_mark_iv);
        backBtn.setOnClickListener(this::onBackClick);
    }

    private void showAd55() {
        if (!AdConfigManager.getInstance().isPositionOpen(55) && AdConfigManager.getInstance().isPositionValid(55)) {
            new RewardAdHandler(55, readBook.getBookId(), readBook.getChapterIndex(), "").setActivity(this);
        }
    }

    private boolean isTimedVipActive() {
        // The end time is written by the listening reward callbacks as unlockMinutes * 60000 plus
        // the current time, so a 20-minute unlock granted at time T stays active until T +
        // 1,200,000 ms.
        long endTime = AppPrefs.getTtsRewardVideoViewTime();
        return System.currentTimeMillis() < endTime;
    }

    /**
     * Sends the read-state code at most once per day and state. An in-memory check comes first;
     * then a stored pair [date, state] is compared. A stored array whose length is not 2 stops the
     * report, and only a change in date or state is sent and stored.
     */
    private void reportReadStateChange() {
        int newState = getReadStateCode();
        String now = DateUtils.getTodayDate();
        if (now.equals(lastDateKey) && newState == lastReadStateType) {
            // 状态没有改变，不用上报
            return;
        }
        String[] localState = AppPrefs.getReadVoiceButtonControlPaging();
        if (localState != null && localState.length != 2) {
            return;
        }
        if (localState == null || !now.equals(localState[0]) || !("" + newState).equals(localState[1])) {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "" + newState);
            StatisticsManager.getInstance().reportEvent("12-41-1", "show",
                    StatisticsManager.getInstance().buildParams(0, "", params));
            AppPrefs.saveVoiceButtonControlPaging(newState);
            lastDateKey = now;
            lastReadStateType = newState;
        }
    }

    private void resetScreenTimer() {
        applyScreenCloseTime(ReadSettingManager.getInstance().getReadSettingInfo().getCloseScreenTime());
    }

    private void showToast2(String msg) {
        ToastUtils2.show(this, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Setting codes 1, 2 and 3 mean 5, 15 and 30 minutes; 4 keeps the screen on with no release; 0
     * and any other code mean 0. When the system sleep time already covers the chosen span, the
     * hold is dropped. Otherwise the screen is held until the rest is used up: code 2 with a 60 s
     * system timeout gives autoCloseTime = now + 840,000 ms, and the system's own minute completes
     * the 15.
     */
    private void applyScreenCloseTime(int codeValue) {
        long sleepDuration = ScreenUtils.getSleepDuration();
        long curTime;
        if (codeValue != 0) {
            if (codeValue == 1) {
                curTime = 5 * 60 * 1000L;
            } else if (codeValue == 2) {
                curTime = 15 * 60 * 1000L;
            } else if (codeValue == 3) {
                curTime = 30 * 60 * 1000L;
            } else {
                if (codeValue == 4) {
                    DateUtils.keepScreenOn(this);
                    autoCloseTime = 0L;
                    return;
                }
                curTime = 0L;
            }
        } else {
            curTime = 0L;
        }
        if (sleepDuration >= curTime) {
            DateUtils.releaseScreenOn(this);
            autoCloseTime = 0L;
        } else {
            autoCloseTime = System.currentTimeMillis() + curTime - sleepDuration;
            DateUtils.keepScreenOn(this);
        }
    }

    private void refreshDailyRewardSheet() {
        // Called from onPause so the daily reward sheet's state is saved whenever the reader
        // leaves the foreground.
        getDailyRewardSheetController().saveAll();
    }

    private void onChapterTabClick(View view) {
        chapterViewPager.setCurrentItem(0);
    }

    private void sendActionUpdateBroadcast() {
        // Setting the package limits delivery of this implicit "action_update" broadcast to
        // receivers inside this app.
        Intent intent = new Intent("action_update");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void updateDailyAdRewardSheet(DailyRewardConfig rewardConfig) {
        // Receives the daily ad reward section of the read config; the controller is created on
        // first use by getDailyRewardSheetController.
        getDailyRewardSheetController().setConfig(rewardConfig);
    }

    private void onMarkTabClick(View view) {
        chapterViewPager.setCurrentItem(1);
        StatisticsManager.getInstance().reportEvent("12-46-4", "click", new HashMap<>());
    }

    /**
     * Only the night flag picks the drawable; both branches skip the load when the image view has
     * not been looked up yet.
     */
    private void showLoadingImage(int skinIndex, boolean nightMode) {
        if (nightMode) {
            if (loadingImg != null) {
                ImageLoader.loadResource(this, R.drawable.read_page_loading_night, loadingImg);
            }
        } else if (loadingImg != null) {
            ImageLoader.loadResource(this, R.drawable.read_page_loading, loadingImg);
        }
    }

    private void applyFullScreenBars() {
        // Dark status-bar text and icons are used for every skin except 5 and 6.
        boolean darkFont = skinType != 5 && skinType != 6;
        // While the menu is visible, the bars stay shown with dark or light icons and the menu's
        // top bar is laid out for full-screen. With the menu hidden, both bars are hidden for
        // immersive reading.
        if (readMenu.isShown()) {
            ImmersionBar.with(this)
                    .reset()
                    .fullScreen(true)
                    .statusBarDarkFont(darkFont)
                    .navigationBarDarkIcon(darkFont)
                    .navigationBarColor(getSkinColorRes(skinType), 0f)
                    .init();
            if (readMenu != null) {
                readMenu.updateTopBarHeight(true);
            }
        } else {
            ImmersionBar.with(this)
                    .reset()
                    .fullScreen(true)
                    .statusBarDarkFont(darkFont)
                    .navigationBarColor(getSkinColorRes(skinType), 0f)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .init();
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void applyNormalBars() {
        // Non-full-screen variant: the bars stay visible with skin-based colors, and the menu's
        // top bar is told it is not in full-screen layout.
        boolean darkFont = skinType != 5 && skinType != 6;
        ImmersionBar.with(this)
                .reset()
                .fullScreen(false)
                .statusBarDarkFont(darkFont)
                .navigationBarDarkIcon(darkFont)
                .navigationBarColor(getSkinColorRes(skinType), 0f)
                .init();
        if (readMenu != null) {
            readMenu.updateTopBarHeight(false);
        }
    }

    private void updateLoadingImageTheme() {
        // Picks the loading drawable from the saved night setting rather than from readMenu, so it
        // works in onCreate before the menu state is known.
        ReadSettingInfo bean = ReadSettingManager.getInstance().getReadSettingInfo();
        if (bean != null && bean.isNight()) {
            ImageLoader.loadResource(this, R.drawable.read_page_loading_night, loadingImg);
        } else {
            ImageLoader.loadResource(this, R.drawable.read_page_loading, loadingImg);
        }
    }

    private void onLoadError(int code) {
        // 书籍已下架
        if (code == 113008) {
            showBookOffState();
        }
    }

    /**
     * Same choice as updateMenuBars; kept separate for the skin-change path in onClickSkin.
     */
    private void updateFullScreenBarsAfterSkin() {
        if (fullScreenRead) {
            applyFullScreenBars();
        } else {
            applyNormalBars();
        }
    }

    private void applyThemeColors(int skinType) {
        // The catalog, bookmark and floating views get the new skin and night state first; the
        // tab, footer and icon colors are then chosen from the switch below.
        markView.setTheme(skinType, readMenu.isNightMode());
        chapterListView.applyTheme(skinType, readMenu.isNightMode());
        setFloatViewTheme(skinType);
        // Skins 3, 5 and 6 keep the gray icon background set here. Any skin outside 1 to 6 gets -1
        // for every value, which the setters below then receive unchanged.
        int iconBgColor = R.drawable.bg_rectangle_line_button_8_gray;
        int tabSelectedColor = -1;
        int tabNormalColor;
        int catalogBgColor;
        int markIcon;
        switch (skinType) {
            case 1:
                tabSelectedColor = ContextCompat.getColor(this, R.color.color_262C1F);
                tabNormalColor = ContextCompat.getColor(this, R.color.color_80867A);
                catalogBgColor = ContextCompat.getColor(this, R.color.color_EAF4DF);
                iconBgColor = R.drawable.bg_rectangle_line_button_8_green;
                markIcon = R.drawable.vector_mark_green;
                break;
            case 2:
                tabSelectedColor = ContextCompat.getColor(this, R.color.color_462E0C);
                tabNormalColor = ContextCompat.getColor(this, R.color.color_B9A685);
                catalogBgColor = ContextCompat.getColor(this, R.color.color_FFF7E6);
                iconBgColor = R.drawable.bg_rectangle_line_button_8_yellow;
                markIcon = R.drawable.vector_mark_parchment;
                break;
            case 3:
                tabSelectedColor = ContextCompat.getColor(this, R.color.color_222222);
                tabNormalColor = ContextCompat.getColor(this, R.color.color_666666);
                catalogBgColor = ContextCompat.getColor(this, R.color.color_F6F6F6);
                markIcon = R.drawable.vector_mark_gray;
                break;
            case 4:
                tabSelectedColor = ContextCompat.getColor(this, R.color.color_4D1A23);
                tabNormalColor = ContextCompat.getColor(this, R.color.color_9F5F57);
                catalogBgColor = ContextCompat.getColor(this, R.color.color_FFF7F6);
                iconBgColor = R.drawable.bg_rectangle_line_button_8_pink;
                markIcon = R.drawable.vector_mark_pink;
                break;
            case 5:
                tabSelectedColor = ContextCompat.getColor(this, R.color.color_B4A79F);
                tabNormalColor = ContextCompat.getColor(this, R.color.color_988D88);
                catalogBgColor = ContextCompat.getColor(this, R.color.color_3E3936);
                markIcon = R.drawable.vector_mark_brown;
                break;
            case 6:
                tabSelectedColor = ContextCompat.getColor(this, R.color.color_707070);
                tabNormalColor = ContextCompat.getColor(this, R.color.color_565656);
                catalogBgColor = ContextCompat.getColor(this, R.color.color_222222);
                markIcon = R.drawable.vector_mark_night;
                break;
            default:
                tabNormalColor = -1;
                catalogBgColor = -1;
                iconBgColor = -1;
                markIcon = -1;
                break;
        }
        // A ColorStateList uses the first state set that matches, so selected and pressed come
        // first and the empty set, which matches every state, must stay last as the normal color.
        ColorStateList stateList = new ColorStateList(new int[][]{{android.R.attr.state_selected},
                {android.R.attr.state_pressed}, new int[0]}, new int[]{tabSelectedColor, tabSelectedColor, tabNormalColor});
        chapterTab.setTextColor(stateList);
        markTab.setTextColor(stateList);
        footerBgView.setBackgroundColor(catalogBgColor);
        chapterHolderView.setBackgroundColor(catalogBgColor);
        addedMarkIv.setImageResource(markIcon);
        menuIconTv.setBackgroundResource(iconBgColor);
    }

    private void refreshPageAfterVip() {
        if (pageController != null) {
            pageController.refreshPageView();
        }
    }

    private void showBookOffState() {
        // bookOff makes handleBack go straight to the system back behavior. The reading UI is
        // hidden, the tips layout is shown, and the drawer is locked closed so the catalog cannot
        // be opened.
        bookOff = true;
        titleTv.setText(getString(R.string.book_already_off));
        contentLayout.setVisibility(View.GONE);
        readMenu.setVisibility(View.GONE);
        guideView.setVisibility(View.GONE);
        catalogRoot.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.VISIBLE);
        addedMarkRoot.setVisibility(View.GONE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void showRemovePopup(Object object, int clickLocation, View view, boolean isDirect) {
        // Only locations 5 and 3 have popups, each created once on first use and then reused. Any
        // other location does nothing.
        if (clickLocation == 5) {
            if (removePopupType5 == null) {
                removePopupType5 = RemoveAdPopupHelper.createMarkPopup(this, removeDialogListener);
            }
            RemoveAdPopupHelper.show(removePopupType5, coinVipCfg, isDirect, this, clickLocation, view);
        } else if (clickLocation == 3) {
            if (removePopupType3 == null) {
                removePopupType3 = RemoveAdPopupHelper.createHeaderPopup(this, removeDialogListener);
            }
            RemoveAdPopupHelper.show(removePopupType3, coinVipCfg, isDirect, this, clickLocation, view);
        }
    }

    private void startSpeechFromVip() {
        startTtsService(this, readBook.getBookId(), readBook.getChapterIndex(), readBook.getBookName(),
                "ReadActivity", ttsConfig);
    }

    private void showDailyReward(int second) {
        // The daily reward sheet is not offered while the reading menu is showing. Exceptions from
        // the controller are caught and printed so a tick cannot crash reading.
        if (readMenu.isShown()) {
            return;
        }
        try {
            getDailyRewardSheetController().checkAndShow(this, second, AppPrefs.isVipValid(),
                    AdConfigManager.getInstance().isAdFree(), EvveZaApplication.isAdClosed,
                    this::removeReadPageAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQuitDialog() {
        if (readBook == null) {
            return;
        }
        // Exit mode 3 uses the CloudyExitDialog with inline callbacks. Any other mode shows
        // ReadQuitDialog, whose callbacks arrive in this activity's clickExitRead, clickJump and
        // addBookInShelf. newUserExitList is filled by handleBackPressed just before this call.
        if (exitManager.getMode() == 3) {
            exitTipDialog = CloudyExitDialog.show(this, readBook.getBookName(), !mIsTmpBook,
                    exitManager.getConfigId(), readBook.getBookId(), newUserExitList,
                    new CloudyExitDialog.CloudyExitListener() {
                        // Adds the temporary book to the shelf and reports it to the cloud shelf.
                        @Override
                        public void clickAddBookToBookshelf() {
                            CloudyBookReportBean bookreport = new CloudyBookReportBean(readBook);
                            EventBus.getDefault().post(new BookShelfChangedEvent(readBook.getBookId()));
                            CloudyBookShelfApi.instance().updateCloudyShelf(ReadActivity.this, bookreport,
                                    readBook.getBookId(), readBook.getChapterIndex(), readBook.getDisplayOffset(),
                                    TimeUtils.millis2String(System.currentTimeMillis()), readBook.getSource(),
                                    new ApiListener() {
                                        @Override
                                        public void onResponse(ApiResponse response) {
                                            if (response.getCode() != 0) {
                                                return;
                                            }
                                            // The pending cloud report is dropped only on code 0. The
                                            // book stops being temporary right away, whatever the
                                            // network result.
                                            AppPrefs.removeCloudyBook(bookreport.getBookId());
                                        }

                                        @Override
                                        public void onFailure(int code, String message) {
                                        }
                                    });
                            // The book stops being temporary right after the request is sent,
                            // whatever the server answers.
                            mIsTmpBook = false;
                        }

                        @Override
                        public void clickExitRead() {
                            // Exiting from a temporary book removes it from the local shelf and
                            // tells the speech side through a "deleteBook" SpeechControlEvent
                            // before finishing.
                            if (mIsTmpBook) {
                                BookShelfManager.getInstance().removeBook(readBook.getBookId());
                                try {
                                    EventBus.getDefault().post(new SpeechControlEvent("deleteBook", 0,
                                            readBook.getBookId()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            finish();
                        }

                        @Override
                        public void clickJump(int version, String jumpName) {
                            // Routes to the jump URL of the first entry in newUserExitList.
                            ReaderAppUtils.routeUrl(ReadActivity.this, newUserExitList.get(0).getJumpUrl(), "",
                                    jumpName);
                        }
                    });
        } else {
            FragmentManager fm = getSupportFragmentManager();
            quitDialog = ReadQuitDialog.newInstance(readBook.getBookName(), readBook.getBookId(),
                    exitManager.getConfigId(), !mIsTmpBook, newUserExitList);
            quitDialog.show(fm, FRAGMENT_READ_NEW_QUIT_TAG);
        }
    }

    /**
     * Handles the VIP info reply from refreshUserVipInfo. A non-zero code or an unparsable payload
     * changes nothing. A valid reply refreshes pages for VIPs, updates the fee flags, and, when a
     * VIP returns while the listening VIP dialog is open, closes it and starts speech.
     */
    private void handleVipInfo(int code, Object data) {
        if (code != 0) {
            return;
        }
        try {
            VipInfo vipInfo = (VipInfo) ReaderAppUtils.convertObject(data, new TypeToken<VipInfo>() {
            }.getType());
            if (vipInfo == null) {
                return;
            }
            if (AppPrefs.isVipValid()) {
                runOnUiThread(() -> refreshPageAfterVip());
            }
            // The fee flags drive isDLBookMenuCanShow and the guide flag: getBookIsFee 0 means
            // free, and getBookVipFree 1 means free for VIPs.
            isFreeBook = vipInfo.getBookIsFee() == 0;
            isBookVipFree = vipInfo.getBookVipFree() == 1;
            if (!isFreeBook && !isBookVipFree) {
                readMenu.hideDownloadText();
            }
            if (AppPrefs.isVipValid()) {
                if (rewardDialog != null && rewardDialog.isShowing()) {
                    rewardDialog.dismiss();
                    runOnUiThread(() -> startSpeechFromVip());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the gold-exchange dialog only when nothing else is in the way. Each blocking state
     * (paused, drawer open, a remove popup, the menu, listening or cloud dialogs, any tracked
     * fragment dialog, the exit tip) sets rewardDlgPending and returns, so CheckReadAwardDlg can
     * try again later.
     */
    private void showGoldVipDialogIfNeeded2() {
        if (paused) {
            rewardDlgPending = true;
            return;
        }
        // 目录打开中
        if (!drawerClosed) {
            rewardDlgPending = true;
            return;
        }
        if (removePopupType5 != null && removePopupType5.isShowing()) {
            rewardDlgPending = true;
            return;
        }
        if (removePopupType3 != null && removePopupType3.isShowing()) {
            rewardDlgPending = true;
            return;
        }
        if (readMenu != null && readMenu.getVisibility() == View.VISIBLE) {
            rewardDlgPending = true;
            return;
        }
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDlgPending = true;
            return;
        }
        if (speechRewardDialog != null && speechRewardDialog.isShowing()) {
            rewardDlgPending = true;
            return;
        }
        if (cloudyProgressDialog != null && cloudyProgressDialog.isShowing()) {
            rewardDlgPending = true;
            return;
        }
        if (DialogFragmentManager.getInstance().isVipDialogShowing(getSupportFragmentManager())) {
            rewardDlgPending = true;
            return;
        }
        if (DialogFragmentManager.getInstance().isGoldVipDialogShowing(getSupportFragmentManager())) {
            rewardDlgPending = true;
            return;
        }
        if (DialogFragmentManager.getInstance().isRechargeDialogShowing(getSupportFragmentManager())) {
            rewardDlgPending = true;
            return;
        }
        if (DialogFragmentManager.getInstance().isExitDialogShowing(getSupportFragmentManager())) {
            rewardDlgPending = true;
            return;
        }
        if (DialogFragmentManager.getInstance().isSignDialogShowing(getSupportFragmentManager())) {
            rewardDlgPending = true;
            return;
        }
        if (DialogFragmentManager.getInstance().isRewardDialogShowing(getSupportFragmentManager())) {
            rewardDlgPending = true;
            return;
        }
        if (DialogFragmentManager.getInstance().isTipDialogShowing(getSupportFragmentManager())) {
            rewardDlgPending = true;
            return;
        }
        if (exitTipDialog != null && exitTipDialog.isShowing()) {
            rewardDlgPending = true;
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // A dialog already shown under read_gold_vip_tag ends the call without setting
        // rewardDlgPending, so the dialog appears at most once at a time.
        if (fm.findFragmentByTag("read_gold_vip_tag") instanceof GoldExchangeDialog) {
            return;
        }
        GoldExchangeDialog.newInstance(coinVipCfg.rewardName).show(fm, "read_gold_vip_tag");
    }

    private void showDetailMenuIfNeeded() {
        // Nothing happens until the reading guide has reached step 4, and then only when the
        // controller is on the book detail page; the menu opens and the detail tips are shown.
        if (AppPrefs.getReadGuideStep() < 4) {
            return;
        }
        if (readMenu != null) {
            if (pageController != null && pageController.isDetailPage()) {
                readMenu.showMenu();
                if (bookDetailView != null) {
                    bookDetailView.showTips();
                }
            }
        }
    }

    /**
     * Same parsing as handleVipInfo, but for the speech reward dialog path. It updates the fee
     * flags and closes that dialog once the user is a VIP, without refreshing pages or starting
     * speech.
     */
    private void handleVipInfoNoRead(int code, Object data) {
        if (code != 0) {
            return;
        }
        try {
            VipInfo vipInfo = (VipInfo) ReaderAppUtils.convertObject(data, new TypeToken<VipInfo>() {
            }.getType());
            if (vipInfo == null) {
                return;
            }
            isFreeBook = vipInfo.getBookIsFee() == 0;
            isBookVipFree = vipInfo.getBookVipFree() == 1;
            if (!isFreeBook && !isBookVipFree) {
                readMenu.hideDownloadText();
            }
            if (AppPrefs.isVipValid()) {
                if (speechRewardDialog != null && speechRewardDialog.isShowing()) {
                    speechRewardDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleRemoveAd(AdContentConfig adContent, int clickLocation, View view) {
        if (adContent == null) {
            return;
        }
        String jumpTrace = "";
        int removeMode;
        // For cover location 5, the mode comes from the cover ad manager's progress, and a click
        // report carries the countdown as gridType and "live" or "other" depending on readiness.
        // Other locations use mode 0.
        if (clickLocation == 5) {
            removeMode = pageController.coverAdManager.getProgress();
            HashMap<String, String> params = new HashMap<>();
            int gridType = pageController.coverAdManager.getCountdown();
            String adType = pageController.coverAdManager.isReady() ? "live" : "other";
            params.put("gridType", String.valueOf(gridType));
            params.put("adType", adType);
            StatisticsManager.getInstance().reportEvent("12-23-1", "click",
                    StatisticsManager.getInstance().buildParams(0, "", params));
        } else {
            if (adContent.siteId == 3) {
                StatisticsManager.getInstance().reportEvent("12-23-2", "click", new HashMap<>());
            }
            removeMode = 0;
        }
        // Mode 1 is the direct case passed on to the popup. A missing blockCfg counts as ad-free
        // VIP enabled, so the recharge dialog is the default for non-direct clicks.
        boolean isDirect = removeMode == 1;
        boolean isAdFreeVip = EvveZaApplication.getInstance().blockCfg == null ? true
                : EvveZaApplication.getInstance().blockCfg.isNormalAdFreeVip(vipValid);
        // Non-direct clicks with the ad-free VIP option go straight to the recharge dialog. Sites
        // 5 and 3 first build their own trace and send their own show report; other sites use an
        // empty trace.
        if (!isDirect && isAdFreeVip) {
            int position = adContent.siteId;
            if (position == 5) {
                jumpTrace = StatisticsManager.getInstance().buildTrace(trace, "12-23-5", "");
                StatisticsManager.getInstance().reportEvent("12-23-5", "show", new HashMap<>());
            } else if (position == 3) {
                jumpTrace = StatisticsManager.getInstance().buildTrace(trace, "12-23-7", "");
                StatisticsManager.getInstance().reportEvent("12-23-7", "show", new HashMap<>());
            }
            showRechargeDialog(jumpTrace, this);
            return;
        }
        boolean rewardOpen = AdConfigManager.getInstance().isPositionOpen(14)
                && AdConfigManager.getInstance().isPositionValid(14);
        FaultTolerantRecord removeAdConfig = AdKvStore.getValidFaultTolerantRecord();
        // && binds tighter than ||, so this reads (rewardOpen && no fault-tolerant record) ||
        // coinVipCfg present || mode not 2. Only mode 2 with no coin config, and with the reward
        // slot closed or a record present, reaches the BuyVipEvent below. Example: mode 2,
        // coinVipCfg null, slot open, record present gives false and posts the event.
        if (rewardOpen && removeAdConfig == null || coinVipCfg != null || removeMode != 2) {
            showRemovePopup(adContent, clickLocation, view, isDirect);
            return;
        }
        if (adContent.siteId == 5) {
            EventBus.getDefault().post(new BuyVipEvent(true, "12-23-1"));
        } else {
            EventBus.getDefault().post(new BuyVipEvent(true, "12-23-2"));
        }
    }

    private void updateDetailPage() {
        // The stored cloud progress is used once: it is cleared before the dialog opens, so a
        // second call does nothing. The dialog waits until the application guide step reaches 4;
        // applyCloudyProgress sets the saved step, not this application field.
        if (cloudyProgress == null) {
            return;
        }
        if (EvveZaApplication.getInstance().guideStep < 4) {
            return;
        }
        String chapterName = cloudyProgress.getChapterName();
        int chapterId = cloudyProgress.getChapterId();
        int offset = cloudyProgress.getOffset();
        cloudyProgress = null;
        // While the dialog is up, the cover's timer and the detail view's auto-hide are paused.
        // Both dialog callbacks resume them, so they never stay paused after the dialog closes.
        if (coverView != null && coverView.isShowing()) {
            coverView.pause();
        }
        if (bookDetailView != null && bookDetailView.isShowing()) {
            bookDetailView.cancelAutoHide();
        }
        cloudyProgressDialog = WelfareDialog.show(this, chapterName, new WelfareDialog.WelfareListener() {
            @Override
            public void onCancel() {
                cloudyProgressDialog = null;
                if (coverView != null && coverView.isShowing()) {
                    coverView.resume();
                }
                if (bookDetailView != null && bookDetailView.isShowing()) {
                    bookDetailView.scheduleAutoHide();
                }
            }

            @Override
            public void onJump() {
                // Jumps to the cloud chapter and character offset that were read before the
                // progress field was cleared.
                pageController.jumpToChapterOffset(chapterId, offset);
                cloudyProgressDialog = null;
                if (coverView != null && coverView.isShowing()) {
                    coverView.resume();
                }
                if (bookDetailView != null && bookDetailView.isShowing()) {
                    bookDetailView.scheduleAutoHide();
                }
            }
        });
    }

    private void showTtsVipDialog(int type) {
        // Nothing is shown without a network. The unlock length defaults to 20 minutes and is
        // replaced only by a positive configured value.
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show(this, "无网络，请稍后重试", Toast.LENGTH_SHORT);
            return;
        }
        int unlockMinute = 20;
        String url = ActionUrl.URL_AD_VIP;
        if (ttsConfig != null) {
            if (ttsConfig.getUnlockMinute() > 0) {
                unlockMinute = ttsConfig.getUnlockMinute();
            }
            // A configured jump target without "http" is treated as a path on the fixed host. The
            // trace and book id are appended with "?" or "&" depending on whether a query exists,
            // so "/vip" for book 1001 becomes "/vip?trace=tts&book_id=1001" after the host.
            if (ttsConfig.getVipJumpUrl().length() > 0) {
                String vipJumpUrl;
                if (ttsConfig.getVipJumpUrl().contains("http")) {
                    vipJumpUrl = ttsConfig.getVipJumpUrl();
                } else {
                    vipJumpUrl = "https://reader2.bookapp.example" + ttsConfig.getVipJumpUrl();
                }
                url = vipJumpUrl.contains("?") ? vipJumpUrl + "&trace=tts&book_id=" + readBook.getBookId()
                        : vipJumpUrl + "?trace=tts&book_id=" + readBook.getBookId();
            }
        } else {
            unlockMinute = 20;
        }
        // Returns before any dialog appears when the button config has not been loaded yet,
        // because the dialog needs its VIP and video switches.
        if (ttsBtnConfig == null) {
            return;
        }
        String finalTtsBuyVUrl = url;
        int finalUnlockMinute = unlockMinute;
        rewardDialog = TtsVipDialog.show(this, readBook, type, unlockMinute, ttsBtnConfig.ttsVipBtnOpen(),
                ttsBtnConfig.ttsRewardVideoBtnOpen(), new TtsVipDialog.TtsVipListener() {
                    @Override
                    public void clickOpenVipButton() {
                        // Opening the purchase page sets pendingVipRefresh, so the next onResume
                        // calls refreshUserVipInfo and can start speech once the user is a VIP.
                        pendingVipRefresh = true;
                        WebViewActivity.show(ReadActivity.this, finalTtsBuyVUrl,
                                "privilegeAd", "", "12-38-3", null, "3B3B3B", false, null, -1, -1);
                    }

                    @Override
                    public void clickRewardVideo(TtsVipDialog ttsVipDialog, int rewardType) {
                        String extra = DateUtils.buildRewardExtra(ReadActivity.this, readBook.getBookId(),
                                readBook.getChapterIndex());
                        RewardAdHandler rewardVideoV2Handler = new RewardAdHandler(22, readBook.getBookId(),
                                readBook.getChapterIndex(), extra);
                        rewardVideoV2Handler.setSlotConfig(new RewardAdListener() {
                            @Override
                            public void onAdClose(boolean isReward) {
                                if (isReward) {
                                    // On a rewarded close, onResume is called directly so
                                    // handlePendingActions runs right away and handles
                                    // pendingTtsRestart, which onReward has just set.
                                    onResume();
                                }
                            }

                            @Override
                            public void onReward(Context context, AdRequest request) {
                                // The unlock ends finalUnlockMinute minutes from now; 20 minutes
                                // adds 1,200,000 ms. isTimedVipActive compares against this value.
                                AppPrefs.setTtsRewardVideoViewTime(finalUnlockMinute * 60 * 1000L + System.currentTimeMillis());
                                pendingTtsRestart = true;
                                AppPrefs.incrementTtsRewardVideoCount();
                                BiReporter.reportTts(ReadActivity.this, readBook.getBookId(), readBook.getBookType(),
                                        15, "show", "" + finalUnlockMinute, readBook.getSource());
                                HashMap<String, String> params = new HashMap<>();
                                params.put("type", "" + rewardType);
                                StatisticsManager.getInstance().reportEvent("12-38-4", "show",
                                        StatisticsManager.getInstance().buildParams(0, "", params));
                            }

                            @Override
                            public void onAdClick() {
                            }

                            @Override
                            public void onAdExposed() {
                            }

                            @Override
                            public void onAdWillShow() {
                            }

                            @Override
                            public void onError(int code, String msg) {
                            }
                        });
                        rewardVideoV2Handler.attachActivity(ReadActivity.this);
                    }

                    @Override
                    public void onClose() {
                    }
                });
    }

    private void showMenuPage() {
        if (readMenu != null) {
            // Forces flip mode 1 through the menu; handleReadConfig calls this when the menu
            // reports that sliding is blocked for non-VIPs.
            readMenu.selectFlipMode(1, true);
        }
    }

    private void showRecallDialog() {
        // The helper is created once. Its callback, markNightChanged, unlocks volume-key paging
        // for the rest of today.
        if (rewardGuideHelper == null) {
            rewardGuideHelper = new ReadPageRewardHelper(() -> markNightChanged());
        }
        rewardGuideHelper.showRewardDialog(this, readBook);
    }

    private void startTtsService(Context activityContext, int bookId, int chapterId, String bookName, String refer,
                                 TtsConfigBean ttsConfig) {
        // Starts SpeechActivity at once when the voice models are ready. Otherwise it needs a
        // network and a non-repeated click, shows a loading dialog, and downloads the voice
        // package on a background thread before trying again.
        if (TtsManager.getInstance().areModelsReady(this)) {
            SpeechActivity.start(activityContext, bookId, chapterId, bookName, refer, ttsConfig);
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show(activityContext, "插件准备失败，请检查网络", Toast.LENGTH_SHORT);
            return;
        }
        if (ClickUtil.isFastDoubleClick(1)) {
            return;
        }
        // A one-element array is a mutable holder the dialog callback can write and the background
        // task can read, which a captured local variable cannot be.
        boolean[] isGlobalLoadingClose = {false};
        speechLoadingDialog = SpeechLoadingDialog.show(this, new SpeechLoadingDialog.SpeechLoadingListener() {
            @Override
            public void clickClose() {
                isGlobalLoadingClose[0] = true;
            }
        });
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            private void startSpeechWithResult(boolean[] loadingClosed, Context context, int bookId, int chapterId,
                                               String bookName, String refer, TtsConfigBean ttsConfig, String path,
                                               String md5) {
                // Runs as the download callback. Speech starts only if the models loaded, the user
                // did not close the loading dialog and it is still showing; otherwise the failure
                // is reported with result "1".
                TtsManager.getInstance().loadModels();
                HashMap<String, String> result = new HashMap<String, String>() {
                    {
                        put("result", "1");
                    }
                };
                if (ClickUtil.isFastDoubleClick(2)) {
                    return;
                }
                if (TtsManager.getInstance().areModelsReady(ReadActivity.this) && !loadingClosed[0]
                        && speechLoadingDialog.isShowing()) {
                    SpeechActivity.start(context, bookId, chapterId, bookName, refer, ttsConfig);
                    runOnUiThread(speechLoadingDialog::dismiss);
                    return;
                }
                StatisticsManager.getInstance().reportEvent("12-32-1", "show",
                        StatisticsManager.getInstance().buildParams(0, "", result));
            }

            private void showReloadDialog(Context context, int bookId, int chapterId, String bookName, String refer,
                                          TtsConfigBean ttsConfig) {
                try {
                    // The retry dialog is skipped when the activity is no longer running. Its
                    // reload button calls startTtsService again, repeating the whole readiness
                    // check.
                    if (!ReadActivity.this.isRunning) {
                        return;
                    }
                    speechLoadingDialog.dismiss();
                    TtsRetryDialog.show(ReadActivity.this, new TtsRetryDialog.RetryCallback() {
                        @Override
                        public void clickReload() {
                            startTtsService(context, bookId, chapterId, bookName, refer, ttsConfig);
                        }

                        @Override
                        public void clickClose() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void run() {
                AppBasicInfo appBasicInfo = ConfigManager.getInstance().getAppBasicInfo();
                // A non-empty package URL from the app basic info wins; otherwise TtsManager's
                // default download URL is used.
                String url = appBasicInfo != null && !TextUtils.isEmpty(appBasicInfo.voicePkgDlUrl)
                        ? ConfigManager.getInstance().getAppBasicInfo().voicePkgDlUrl
                        : TtsManager.getInstance().getDownloadUrl();
                // When the download call's returned code is 0, result "2" is reported and the
                // retry dialog is posted to the UI thread.
                if (ChapterApi.instance().downloadBdTtsGzip(ReadActivity.this, url,
                        (path, md5) -> startSpeechWithResult(isGlobalLoadingClose, activityContext, bookId, chapterId,
                                bookName, refer, ttsConfig, path, md5)).code == 0) {
                    HashMap<String, String> result = new HashMap<String, String>() {
                        {
                            put("result", "2");
                        }
                    };
                    StatisticsManager.getInstance().reportEvent("12-32-1", "show",
                            StatisticsManager.getInstance().buildParams(0, "", result));
                    runOnUiThread(() -> showReloadDialog(activityContext, bookId, chapterId, bookName, refer,
                            ttsConfig));
                }
            }
        });
    }

    private void hideMenuAfterVip() {
        // Posted from handleReadConfig for paid books that are not free for VIPs, so the menu
        // stops offering offline download.
        readMenu.hideDownloadText();
    }

    /**
     * Plays the position 48 reward video for the download dialog. onReward stores the book as
     * download-allowed and sets the static pendingRewardRefresh. The rewarded close calls
     * onResume, which then closes the dialog and starts the download.
     */
    private void requestRewardVideo(RewardDownloadDialog rewardDownloadDialog) {
        if (rewardDownloadDialog == null) {
            return;
        }
        RewardAdHandler rewardVideoV2Handler = new RewardAdHandler(48, readBook.getBookId(),
                readBook.getChapterIndex(), "");
        rewardVideoV2Handler.setSlotConfig(new RewardAdListener() {
            private void showSuccessToast() {
                ToastUtils2.show(ReadActivity.this, "视频观看成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onAdClose(boolean isReward) {
                // A close that arrives after the activity has stopped running is ignored.
                if (!ReadActivity.this.isRunning) {
                    return;
                }
                if (isReward) {
                    onResume();
                }
            }

            @Override
            public void onReward(Context context, AdRequest adParam) {
                pendingRewardRefresh = true;
                if (readBook != null) {
                    AppPrefs.addDownloadBook(readBook.getBookId());
                }
                runOnUiThread(() -> showSuccessToast());
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdExposed() {
            }

            @Override
            public void onAdWillShow() {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        rewardVideoV2Handler.attachActivity(this);
    }

    /**
     * Plays a read-task reward video at the given position with the server-provided extra.
     * onReward reports according to pendingVideoType, and a rewarded close runs onResume at once.
     */
    private void showRewardVideoTask(String extra, int adPosition) {
        RewardAdHandler rewardVideoV2Handler = new RewardAdHandler(adPosition, readBook.getBookId(),
                readBook.getChapterIndex(), extra);
        rewardVideoV2Handler.setSlotConfig(new RewardAdListener() {
            @Override
            public void onAdClose(boolean isReward) {
                if (isReward) {
                    onResume();
                }
            }

            @Override
            public void onReward(Context context, AdRequest adParam) {
                if (pendingVideoType == 1) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("levelId", "");
                    StatisticsManager.getInstance().reportEvent("12-30-10", "show",
                            StatisticsManager.getInstance().buildParams(0, trace, params));
                } else if (pendingVideoType == 2) {
                    StatisticsManager.getInstance().reportEvent("12-33-5", "show", new HashMap<>());
                }
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdExposed() {
            }

            @Override
            public void onAdWillShow() {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        rewardVideoV2Handler.attachActivity(this);
    }

    private void startSpeechAfterConfig() {
        startTtsService(this, readBook.getBookId(), readBook.getChapterIndex(), readBook.getBookName(),
                "ReadActivity", ttsConfig);
    }

    private void startAutoCloseTimer() {
        // A java.util.Timer runs the check on its own thread, first after 1 s and then every 3 s,
        // so the screen-on hold is dropped at most about 3 s after autoCloseTime. onDestroy
        // cancels the timer.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (autoCloseTime > 0L && System.currentTimeMillis() > autoCloseTime) {
                    DateUtils.releaseScreenOn(ReadActivity.this);
                    autoCloseTime = 0L;
                }
            }
        };
        timer.schedule(timerTask, 1000L, 3000L);
    }

    /**
     * Checks run in order: a new-user exit list for the current read time opens the quit dialog;
     * an open drawer is closed; a temporary book either finishes at once (finishDirectly) or asks
     * about the shelf; anything else finishes.
     */
    @SuppressLint("WrongConstant")
    private void handleBackPressed(boolean finishDirectly) {
        if (!isRunning) {
            return;
        }
        // The assignment stores the list for this read time, so showQuitDialog and clickJump use
        // exactly the entries checked here.
        if ((newUserExitList = exitManager.getBooksAtTime(mThisReadTime)) != null) {
            showQuitDialog();
        } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (mIsTmpBook) {
            if (finishDirectly) {
                finish();
            } else {
                // Declining removes the temporary book and posts "deleteBook" before finishing;
                // confirming adds it to the shelf without a toast before finishing; closing only
                // reports.
                DialogFragmentManager.getInstance().showTipDialog(getSupportFragmentManager(),
                        "是否将《" + readBook.getBookName() + "》加入书架？", "", "", 0,
                        new AppTipDialog.AppTipListener() {
                            @Override
                            public void onCancel() {
                                StatisticsManager.getInstance().reportEvent("12-22-3", "click", new HashMap<>());
                                if (readBook != null) {
                                    BookShelfManager.getInstance().removeBook(readBook.getBookId());
                                    try {
                                        EventBus.getDefault().post(new SpeechControlEvent("deleteBook", 0,
                                                readBook.getBookId()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                finish();
                            }

                            @Override
                            public void onClose() {
                                StatisticsManager.getInstance().reportEvent("12-22-4", "click", new HashMap<>());
                            }

                            @Override
                            public void onConfirm() {
                                StatisticsManager.getInstance().reportEvent("12-22-2", "click", new HashMap<>());
                                addToBookShelf(false);
                                finish();
                            }

                            @Override
                            public void onViewCreate() {
                                StatisticsManager.getInstance().reportEvent("12-22-1", "show", new HashMap<>());
                            }
                        });
            }
        } else {
            finish();
        }
    }

    private void openBookDetail() {
        // Guarded against double clicks and a missing book; exceptions are caught and printed.
        try {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (readBook == null) {
                return;
            }
            // Five or more chapters read since onCreate (stored count minus validChapterBase) add
            // a temporary book to the shelf without asking before the detail page opens. For
            // example, a base of 12 and a count of 17 gives 5.
            if (AppPrefs.getReadChapterCount() - validChapterBase >= 5) {
                if (mIsTmpBook) {
                    EventBus.getDefault().post(new BookShelfChangedEvent(readBook.getBookId()));
                    CloudyBookReportBean bookreport = new CloudyBookReportBean(readBook);
                    CloudyBookShelfApi.instance().updateCloudyShelf(this, bookreport, readBook.getBookId(),
                            readBook.getChapterIndex(), readBook.getDisplayOffset(),
                            TimeUtils.millis2String(System.currentTimeMillis()), readBook.getSource(),
                            new ApiListener() {
                                @Override
                                public void onResponse(ApiResponse response) {
                                    if (response.getCode() != 0) {
                                        return;
                                    }
                                    AppPrefs.removeCloudyBook(bookreport.getBookId());
                                }

                                @Override
                                public void onFailure(int code, String message) {
                                }
                            });
                    mIsTmpBook = false;
                }
                hideReadMenu();
                BookDetailActivity.launchForResult(this, readBook.getBookId(), "12", mIsTmpBook);
            } else if (!coverViewFlag && !pageController.hasTurnedPage()
                    && (coverViewFlag || !pageController.hasReadContent())) {
                // Reached when the cover flag is off and no page was turned or read; the condition
                // reduces to !coverViewFlag && !hasTurnedPage() && !hasReadContent(). The
                // untouched temporary book is removed before the detail page opens.
                if (readBook != null) {
                    if (mIsTmpBook) {
                        BookShelfManager.getInstance().removeBook(readBook.getBookId());
                        try {
                            EventBus.getDefault().post(new SpeechControlEvent("deleteBook", 0, readBook.getBookId()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    hideReadMenu();
                    BookDetailActivity.launchForResult(this, readBook.getBookId(), "12", mIsTmpBook);
                }
            } else if (mIsTmpBook) {
                // A temporary book with some reading asks first. Cancel removes the book and opens
                // details; confirm adds it to the shelf, clears the temporary flag and opens
                // details.
                DialogFragmentManager.getInstance().showTipDialog(getSupportFragmentManager(),
                        "是否将《" + readBook.getBookName() + "》加入书架？", "", "", 0,
                        new AppTipDialog.AppTipListener() {
                            @Override
                            public void onCancel() {
                                StatisticsManager.getInstance().reportEvent("12-22-3", "click", new HashMap<>());
                                if (readBook != null) {
                                    BookShelfManager.getInstance().removeBook(readBook.getBookId());
                                    try {
                                        EventBus.getDefault().post(new SpeechControlEvent("deleteBook", 0,
                                                readBook.getBookId()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    hideReadMenu();
                                    BookDetailActivity.launchForResult(ReadActivity.this, readBook.getBookId(), "12",
                                            mIsTmpBook);
                                }
                            }

                            @Override
                            public void onClose() {
                                StatisticsManager.getInstance().reportEvent("12-22-4", "click", new HashMap<>());
                            }

                            @Override
                            public void onConfirm() {
                                StatisticsManager.getInstance().reportEvent("12-22-2", "click", new HashMap<>());
                                if (readBook != null) {
                                    EventBus.getDefault().post(new BookShelfChangedEvent(readBook.getBookId()));
                                    CloudyBookReportBean bookreport = new CloudyBookReportBean(readBook);
                                    CloudyBookShelfApi.instance().updateCloudyShelf(ReadActivity.this, bookreport,
                                            readBook.getBookId(), readBook.getChapterIndex(),
                                            readBook.getDisplayOffset(),
                                            TimeUtils.millis2String(System.currentTimeMillis()),
                                            readBook.getSource(), new ApiListener() {
                                                @Override
                                                public void onResponse(ApiResponse response) {
                                                    if (response.getCode() != 0) {
                                                        return;
                                                    }
                                                    AppPrefs.removeCloudyBook(bookreport.getBookId());
                                                }

                                                @Override
                                                public void onFailure(int code, String message) {
                                                }
                                            });
                                    mIsTmpBook = false;
                                    hideReadMenu();
                                    BookDetailActivity.launchForResult(ReadActivity.this, readBook.getBookId(), "12",
                                            mIsTmpBook);
                                }
                            }

                            @Override
                            public void onViewCreate() {
                                StatisticsManager.getInstance().reportEvent("12-22-1", "show", new HashMap<>());
                            }
                        });
            } else if (readBook != null) {
                hideReadMenu();
                BookDetailActivity.launchForResult(this, readBook.getBookId(), "12", mIsTmpBook);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadNewBook() {
        // Reports the new book to the server. Only a code 0 reply clears isNewBook, so until then
        // each later read tick past the threshold sends the request again.
        ReadApi.instance().uploadNewBookId(this, readBook.getBookId(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                isNewBook = false;
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void hideGuideAndSetShown() {
        // Guide step 4 marks the guide as done; loadCloudyProgress and showDetailMenuIfNeeded read
        // that step.
        AppPrefs.setReadGuideStep(4);
        guideView.hide();
    }

    private void createShortcut() {
        // The shortcut carries shortcut_bundle_type 3, which onCreate reads back to send the
        // shortcut launch report.
        Bundle extra = new Bundle();
        extra.putInt("shortcut_bundle_type", 3);
        ReaderState readerState = ReaderState.getInstance();
        String shortLabel = "继续阅读《" + readBook.getBookName() + "》";
        String bookName = readBook.getBookName();
        readerState.addShortcut(ShortcutActivity.class, extra, "shortcut_read", shortLabel,
                "继续阅读《" + bookName + "》", R.drawable.icon_shortcut_read);
    }

    private void applyTtsConfig(TtsBtnConfigBean ttsBtnConfig, boolean needCheckBind) {
        // A null config is replaced by a default bean, so later calls such as showReadMenu can
        // pass ttsBtnConfig even before any config has loaded.
        this.ttsBtnConfig = ttsBtnConfig == null ? new TtsBtnConfigBean() : ttsBtnConfig;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                guideView.setListenEnabled(ReadActivity.this.ttsBtnConfig.ttsBtnOpen());
                // The guide is shown only when ads are on, the account is not bound and the open
                // was not a "warmStart".
                if (!EvveZaApplication.isAdClosed && !AppPrefs.isUserBind() && !"warmStart".equals(openType)) {
                    guideView.showGuide(!isFreeBook && !isBookVipFree);
                }
                boolean enableListenBook = !shouldHideTtsButton(ReadActivity.this.ttsBtnConfig);
                readMenu.setListenVisible(enableListenBook);
                bookDetailView.hideTtsIfReady(enableListenBook);
                coverView.setListenEnabled(enableListenBook);
                // needCheckBind is true only from showReadMenu. In that case the detail and cover
                // listen entries are hidden whatever the visibility computed just above.
                if (needCheckBind) {
                    bookDetailView.hideTtsIfReady(false);
                    coverView.setListenEnabled(false);
                }
            }
        });
    }

    private void setReadShowVipList2(UserReadCfg readConfig) {
        readMenu.setReadShowVipList(readConfig.readShowVipList);
    }

    /**
     * Handles only the volume keys. Returning true consumes the key, so the volume does not
     * change. The switch-off setting or an open menu returns false and the system handles the key
     * normally.
     */
    private boolean handleVolumeKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        }
        // Volume paging unlocked on an earlier day is locked again once the date changes.
        if (lastNightModeKey != null && !DateUtils.getTodayDate().equals(lastNightModeKey)) {
            voiceButtonEffect = false;
        }
        if (AppPrefs.isVolumeKeyFlipOff()) {
            return false;
        }
        if (readMenu != null && readMenu.isShown()) {
            return false;
        }
        // A non-VIP without today's unlock is shown the reward dialog, and the key is consumed,
        // only when position 55 is open, ads are on and the network is up.
        if (!vipValid && !voiceButtonEffect && AdConfigManager.getInstance().isPositionOpen(55)
                && !EvveZaApplication.isAdClosed && NetworkUtils.isConnected()) {
            showRecallDialog();
            return true;
        }
        // Volume up calls invalidatePage and volume down calls redrawPage; a successful page key
        // also reports any change in read state.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            pageController.invalidatePage();
        } else {
            pageController.redrawPage();
        }
        reportReadStateChange();
        return true;
    }

    /**
     * Applies the server read config. UI work is posted to the main thread.
     * EvveZaApplication.isAdClosed is overwritten here, and later gates read it.
     */
    private void handleReadConfig(int code, Object data) {
        // A non-zero code ignores the reply. The data is cast straight to UserReadCfg, so the API
        // must deliver that type.
        if (code != 0) {
            return;
        }
        UserReadCfg readConfig = (UserReadCfg) data;
        ExitPopManager.getInstance().setPopConfig(readConfig.popCfg);
        if (readMenu != null && readMenu.isSlideVipBlocked()) {
            runOnUiThread(() -> showMenuPage());
        }
        // The new-user activation report is sent once, and only when the server's page-turn count
        // is 0; the application flag is then cleared so it is not sent again.
        if (EvveZaApplication.getInstance().isNewUser && readConfig.getTurnPageCnt() == 0) {
            BiReporter.reportNewUser(this, readBook.getBookId(), readBook.getBookName(), null);
            AppPrefs.saveActivateData(true, 0);
            EvveZaApplication.getInstance().isNewUser = false;
        }
        setNewUserReportNum(readConfig.getTurnPageCnt());
        updateDailyAdRewardSheet(readConfig.dailyAdRewardBean);
        AdClickManager.getInstance().setTouchConfig(readConfig.getTouchCfg());
        PercentConfig secondOrderCfg = readConfig.getSecondOrderCfg();
        if (secondOrderCfg != null) {
            PddRatioManager.getInstance().setPercent(secondOrderCfg.percent);
        }
        autoBuyState = readConfig.getIsAutoBuy();
        EvveZaApplication.isAdClosed = readConfig.isAdClosed();
        VipInfo vipInfo = readConfig.getVipInfo();
        if (vipInfo != null) {
            isFreeBook = vipInfo.getBookIsFee() == 0;
            isBookVipFree = vipInfo.getBookVipFree() == 1;
            if (!isFreeBook && !isBookVipFree) {
                // 不显示离线下载
                YYHandler.getInstance().runOnUi(() -> hideMenuAfterVip());
            }
            if (AppPrefs.isVipValid()) {
                if (rewardDialog != null && rewardDialog.isShowing()) {
                    rewardDialog.dismiss();
                    runOnUiThread(() -> startSpeechAfterConfig());
                }
            }
        }
        TtsConfigBean ttsCfg = readConfig.getTtsCfg();
        ttsConfig = ttsCfg;
        if (ttsCfg != null) {
            applyTtsConfig(ttsCfg.transformTtsConfig(), false);
        }
        // With listening config present and ads on, the config is saved and video unlocking stays
        // on. Otherwise the guide is finished and hidden and the paying view turns video unlocking
        // off.
        if (ttsConfig != null && !readConfig.isAdClosed()) {
            AppPrefs.saveTtsConfig(ttsConfig);
            payingView.setIsCloseVideoUnlocking(false);
        } else {
            runOnUiThread(() -> hideGuideAndSetShown());
            payingView.setIsCloseVideoUnlocking(true);
        }
        ChapterAdsCfg chapterAdsCfg = readConfig.getChapterAdsCfg();
        if (chapterAdsCfg != null) {
            pageController.setReaderAdConfig(chapterAdsCfg);
        }
        ChapterLimit readEndRecomCfg = readConfig.getReadEndRecomCfg();
        if (readEndRecomCfg != null) {
            pageController.setRecomAdConfig(readEndRecomCfg);
        }
        String flipCfgLog = "onCreate: chapterFlipCfgList" + YYUtils.objectToString(readConfig.chapterFlipCfgList);
        List<ChapterFlipCfg> chapterFlipCfgList = readConfig.chapterFlipCfgList;
        if (chapterFlipCfgList != null) {
            pageController.setFlipConfigs(chapterFlipCfgList);
        }
        List<AdChapterCfg> adChapter = readConfig.adChapter;
        // Only a non-empty per-chapter ad list replaces the stored reward config, so an empty or
        // missing list keeps the previous one.
        if (adChapter != null && adChapter.size() > 0) {
            RewardVideoConfig adChapterList = new RewardVideoConfig();
            adChapterList.items = adChapter;
            AdKvStore.saveRewardConfig(adChapterList);
        }
        SuperUnlockCfg superUnlockCfg = readConfig.getSuperUnlockCfg();
        if (superUnlockCfg != null) {
            // The super-unlock config and ChapterApi.RelocateMode below are static, so they apply
            // to every reader controller, not only this one.
            AbstractReaderController.setSuperUnlockCfg(superUnlockCfg);
        }
        pageController.setFlipDuration(readConfig.getFlipDuration());
        UnlockStore.getInstance().setUnlockCfg(readConfig.unlockChapterCfg);
        ChapterApi.RelocateMode = readConfig.getRelocateMode();
        if (readConfig.bookRedPacketCfg != null) {
            RedPacketManager.getInstance().redPacket = readConfig.bookRedPacketCfg;
        }
        RewardWithdrawConfig withdrawCfg = readConfig.withdrawCfg;
        if (withdrawCfg != null) {
            recomView.setWithdrawCfg(withdrawCfg);
        }
        if (readConfig.readShowVipList != null) {
            // The VIP list is applied to the menu on the UI thread, as the callback may run
            // elsewhere.
            YYHandler.getInstance().runOnUi(() -> setReadShowVipList2(readConfig));
        }
    }

    private void addToBookShelf(boolean showToast) {
        // Needs a network and a book. With showToast, the menu and its shelf text are hidden.
        // Unbound users get the "added" toast at once; bound users get it only after the cloud
        // shelf call returns code 0.
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show(this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
            return;
        }
        if (readBook == null) {
            return;
        }
        if (showToast) {
            hideReadMenu();
            if (readMenu != null) {
                readMenu.hideShelfText();
            }
            if (!AppPrefs.isUserBind()) {
                ToastUtils2.show(this, "已加入书架", Toast.LENGTH_LONG);
            }
        }
        EventBus.getDefault().post(new BookShelfChangedEvent(readBook.getBookId()));
        CloudyBookReportBean bookreport = new CloudyBookReportBean(readBook);
        CloudyBookShelfApi.instance().updateCloudyShelf(this, bookreport, readBook.getBookId(),
                readBook.getChapterIndex(), readBook.getDisplayOffset(),
                TimeUtils.millis2String(System.currentTimeMillis()), readBook.getSource(), new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (response.getCode() != 0) {
                            return;
                        }
                        // The local pending cloud record for this book is dropped only after the
                        // server accepts it with code 0.
                        AppPrefs.removeCloudyBook(bookreport.getBookId());
                        if (showToast) {
                            YYHandler.getInstance().runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils2.show(ReadActivity.this, "已加入书架", Toast.LENGTH_LONG);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
    }

    private void onMenuClick(View view) {
        // Toggles the menu and sends a click report for the menu icon.
        toggleMenu();
        HashMap<String, String> extra = new HashMap<>();
        StatisticsManager.getInstance().reportEvent("12-39-1", "click",
                StatisticsManager.getInstance().buildParams(0, "", extra));
    }

    private void handleBack() {
        // On an off-shelf book the system back behavior runs directly, skipping every shelf and
        // quit prompt.
        if (bookOff) {
            super.onBackPressed();
            return;
        }
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // validCount is the number of chapters read since onCreate. While listening is playing,
        // the dialog path runs with finishDirectly false.
        int validCount = AppPrefs.getReadChapterCount() - validChapterBase;
        if (EvveZaApplication.playState.equals("iflyPlaying")) {
            handleBackPressed(false);
        } else if (validCount >= 5) {
            // After five or more chapters the book counts as kept: the temporary flag is cleared
            // and handleBackPressed finishes without the shelf prompt, unless a new-user quit list
            // or an open drawer comes first.
            mIsTmpBook = false;
            handleBackPressed(true);
        } else if (!coverViewFlag && !pageController.hasTurnedPage()
                && (coverViewFlag || !pageController.hasReadContent())) {
            // The untouched case: no cover, no turned page, no read content. A temporary book is
            // deleted silently and the screen finishes without a prompt.
            if (readBook != null && mIsTmpBook) {
                BookShelfManager.getInstance().removeBook(readBook.getBookId());
                try {
                    EventBus.getDefault().post(new SpeechControlEvent("deleteBook", 0, readBook.getBookId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish();
        } else {
            handleBackPressed(false);
        }
    }

    /**
     * From Lollipop the translucent flags are cleared, content is laid out behind both bars, and
     * the given colors are applied; onCreate passes 0, which is fully transparent ARGB. KitKat
     * falls back to translucent bars, and older versions are unchanged.
     */
    public static void setStatusNavBarColor(Activity activity, int statusColor, int navColor) {
        Window window = activity.getWindow();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            window.setNavigationBarColor(navColor);
            return;
        }
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void updateMenuBars() {
        if (fullScreenRead) {
            applyFullScreenBars();
        } else {
            applyNormalBars();
        }
    }

    private void updateSpeechFeeState(SpeechFeeStateEvent event) {
        // Runs on the UI thread from onSpeechEvent and passes the speech side's fee state to the
        // menu.
        readMenu.setFeeState(event.getFeeState());
    }

    private void initReadHistory() {
        // Only temporary books can be new: a shelf book returns with isNewBook false. A temporary
        // book is new unless the reading history already lists its id.
        isNewBook = false;
        if (!mIsTmpBook) {
            return;
        }
        // The history engine is created once and reloaded on later calls, so the scan sees the
        // current stored history.
        if (readHistoryEngine == null) {
            readHistoryEngine = new BookReadHistoryEngine(this);
        } else {
            readHistoryEngine.reload();
        }
        List<BookReadHistoryItem> readHistoryData = readHistoryEngine.getHistory();
        if (readHistoryData != null && readHistoryData.size() != 0) {
            int size = readHistoryData.size();
            for (int i = 0; i < size; i++) {
                if (readHistoryData.get(i).getBookId() == readBook.getBookId()) {
                    isNewBook = false;
                    return;
                }
            }
        }
        isNewBook = true;
    }

    private void refreshTopMark() {
        // The bookmark badge shows only when the controller reports the current page as
        // bookmarked.
        if (pageController != null && pageController.isBookmarked()) {
            addedMarkRoot.setVisibility(View.VISIBLE);
        } else {
            addedMarkRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 补全书籍作者和版权信息后打开书籍
     */
    private void loadBookInfoAndRender(String from) {
        BookShelfItem book = readBook;
        if (book == null) {
            return;
        }
        if (book.getAuthor() != null && readBook.getCopyrightName() != null) {
            if (pageController != null) {
                // The render order is fixed: load the book, build the drawer pages, bind the
                // download service, select the current chapter in the catalog, then start the read
                // timer.
                pageController.loadBook(readBook, from, shortcutBundleType != -1);
                initViewPager();
                bindDLBookService();
                chapterListView.setCurrentChapter(readBook.getChapterIndex(), false);
                readTaskManager.start();
            }
        } else {
            ShelfApi.instance().getBookDetail(this, readBook.getBookId(), readBook.getChapterIndex(),
                    new ActionListener() {
                        private void renderBook(String from) {
                            if (pageController != null) {
                                pageController.loadBook(readBook, from, shortcutBundleType != -1);
                                initViewPager();
                                bindDLBookService();
                                chapterListView.setCurrentChapter(readBook.getChapterIndex(), false);
                                readTaskManager.start();
                            }
                        }

                        @Override
                        public void onResponse(int code, Object data) {
                            if (data != null) {
                                BookInfo bookInfo = (BookInfo) data;
                                readBook.setAuthor(bookInfo.getAuthor());
                                readBook.setCopyrightName(bookInfo.getCopyrightName());
                            } else {
                                readBook.setAuthor("");
                                readBook.setCopyrightName("");
                            }
                            // The response may come off the UI thread, so rendering is posted back
                            // to it.
                            runOnUiThread(() -> renderBook(from));
                        }
                    });
        }
    }

    private void addReadTime(int second) {
        // Every tick adds to this session's total, may offer the daily reward sheet, and adds to
        // the stored read time.
        mThisReadTime += second;
        showDailyReward(second);
        ReadSettingManager.getInstance().addReadTime(second);
        if (isNewBook) {
            // New-book seconds count only while tasks remain (times < maxTimes) and the coin view
            // reports a bound user. Passing newBookTaskSeconds, for example 181 s against 180,
            // uploads the book.
            if (newBookTask != null && newBookTask.getTimes().intValue() < newBookTask.getMaxTimes().intValue()
                    && floatCoinView != null && floatCoinView.isUserBind()) {
                mNewBookReadTaskTime += second;
                if (mNewBookReadTaskTime > newBookTaskSeconds) {
                    uploadNewBook();
                }
            }
        }
        if (coinVipCfg != null && userAcct != null) {
            // The user must hold strictly more coins than the reward costs: 500 coins against a
            // 500 price does not qualify. showInRead must be TRUE; a null value counts as false.
            boolean hasCoins = userAcct.getCoins().intValue() > coinVipCfg.rewardAmount.intValue();
            if (!isShowGoldVipDialog && hasCoins && Boolean.TRUE.equals(coinVipCfg.showInRead)) {
                coinVipReadTime += second;
                // coinVipReadTime starts from the stored total read time in onCreate.
                // coinVipThreshold is readTime * 60, so 10 minutes gives 600 s.
                if (coinVipReadTime > coinVipThreshold) {
                    // The shown flag is set and saved before the attempt, so a blocked attempt is
                    // retried only through rewardDlgPending, not by later ticks.
                    isShowGoldVipDialog = true;
                    AppPrefs.markGoldVipDialogShown();
                    showGoldVipDialogIfNeeded2();
                }
            }
        }
    }

    private boolean isVipOrActive() {
        // True for a real VIP or while the timed listening unlock is still active.
        boolean vip = AppPrefs.isVipValid();
        boolean timedVip = isTimedVipActive();
        return vip || timedVip;
    }

    private void handlePendingActions() {
        // Each flag is cleared before its action so a failure cannot repeat it. pendingTtsRestart
        // is the exception: it stays set until the VIP dialog exists and speech is started.
        // Exceptions are caught so onResume continues.
        try {
            if (pendingVipRefresh) {
                pendingVipRefresh = false;
                refreshUserVipInfo();
            }
            if (pendingVipDlgRefresh) {
                pendingVipDlgRefresh = false;
                refreshVipInfoForDlg();
            }
            if (pendingRewardSuccess) {
                pendingRewardSuccess = false;
                EventBus.getDefault().post(new SpeechControlEvent("rewardSuccess", 0));
            }
            if (pendingTtsRestart) {
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                    startTtsService(this, readBook.getBookId(), readBook.getChapterIndex(), readBook.getBookName(),
                            "ReadActivity", ttsConfig);
                    pendingTtsRestart = false;
                }
            }
            // Once the user is a VIP or has an active unlock, the speech reward dialog is closed.
            if (isVipOrActive()) {
                if (speechRewardDialog != null) {
                    speechRewardDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void markNightChanged() {
        // Unlocks volume-key paging and records today, so handleVolumeKey locks it again on
        // another day.
        voiceButtonEffect = true;
        lastNightModeKey = DateUtils.getTodayDate();
    }

    private void refreshPageAfterBuy() {
        if (pageController != null) {
            pageController.refreshPageView();
        }
    }

    /**
     * Retries the gold-exchange dialog only when an earlier attempt was deferred.
     */
    @Override
    public void CheckReadAwardDlg() {
        if (rewardDlgPending) {
            rewardDlgPending = false;
            showGoldVipDialogIfNeeded2();
        }
    }

    /**
     * Status 2 reloads VIP info and, on code 0, posts LoginSuccessEvent, which onExchangeVipEvent
     * turns into a page refresh when a coin config exists. A non-empty message is shown as a
     * toast, and the gold VIP fragment is closed if present.
     */
    public void CloseGoldExchangeVipDialog(int i, String msg) {
        if (i == 2) {
            UserApi.instance().getUserVipInfo(this, 0, (code, data) -> {
                if (code != 0) {
                    return;
                }
                EventBus.getDefault().post(new LoginSuccessEvent(true));
            });
        }
        if (!TextUtils.isEmpty(msg)) {
            runOnUiThread(() -> showToast2(msg));
        }
        Fragment goldVipDialog = getSupportFragmentManager().findFragmentByTag(POP_STYLE_GOLD_VIP);
        if (goldVipDialog instanceof BaseDialog) {
            ((BaseDialog) goldVipDialog).dismiss();
        }
    }

    @Override
    public void GoldExchange() {
        // The last argument, 23, matches the requestCode that onActivityResult answers by
        // reloading VIP info and task config.
        WebViewActivity.show(this, "https://h5.bookapp.example/benefit?YYFullScreen=1&GoldVip=1",
                "benefit", "",
                StatisticsManager.getInstance().buildTraceWithParams(trace, "12-40-3", "0", new HashMap<>()), null, null, false, null, -1, 23);
    }

    public void LoadingShowOrHide(boolean show) {
        // Does nothing until onCreate has looked up the loading image.
        if (loadingImg != null) {
            if (show) {
                loadingImg.setVisibility(View.VISIBLE);
            } else {
                loadingImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a BookInfo from a quit-dialog suggestion and adds it to the shelf. A source of 1
     * picks the first label and any other value the second; a null first chapter id becomes 0, but
     * a non-numeric one makes parseInt throw.
     */
    @Override
    public void addBookInShelf(NewUserExitCfg.TimeSlot.ListBean bean) {
        BookInfo bookInfo = new BookInfo();
        bookInfo.setName(bean.getBookName());
        bookInfo.setSiteBookID(bean.getBookId());
        bookInfo.setImageUrl(bean.getImageUrl());
        bookInfo.setCopyrightName(bean.getCopyrightName());
        bookInfo.setAuthor(bean.getAuthorName());
        bookInfo.setSource(bean.getSource() == 1 ? "人工" : "推荐");
        int firstChapterId = Integer.parseInt(bean.getFirstChapterId() != null ? bean.getFirstChapterId() : "0");
        BookShelfManager.getInstance().addBook(bookInfo, firstChapterId, true, true, true);
        exitManager.removeShownBooks();
    }

    public void bindDLBookService() {
        // Binds at most once: a non-null connection means a bind is already in progress or done.
        // onDestroy unbinds it and resets the field.
        if (dlServiceConnection != null) {
            return;
        }
        dlServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                dlBookBinder = (DLBookService.DownloadBinder) service;
                // Updates from the download service are filtered by book id; each change
                // recomputes completion and label text and passes them to the menu.
                dlBookBinder.registerListener(ReadActivity.this, readBook.getBookId(), new DLBookService.DownloadCallback() {
                    @Override
                    public void onDownloadChange(int bookId, int chapterSize, int chapterDowned, int taskStatus) {
                        if (bookId != readBook.getBookId()) {
                            return;
                        }
                        boolean isComplete = dlBookBinder.isDownloadComplete(readBook.getBookId(),
                                readBook.getChapterCount());
                        String text = dlBookBinder.getDownloadText(readBook.getBookId(), readBook.getChapterCount());
                        readMenu.setListenStatus(taskStatus, isComplete, text);
                    }

                    @Override
                    public void onDownloadResponse(int bookId, int downloadCount, int completed, int taskStatus,
                                                   String msg) {
                        if (bookId != readBook.getBookId()) {
                            return;
                        }
                        boolean isComplete = dlBookBinder.isDownloadComplete(readBook.getBookId(),
                                readBook.getChapterCount());
                        String text = dlBookBinder.getDownloadText(readBook.getBookId(), readBook.getChapterCount());
                        readMenu.setListenStatus(taskStatus, isComplete, text);
                        ToastUtils2.show(ReadActivity.this, msg, Toast.LENGTH_SHORT);
                    }
                });
                // The current status is pushed to the menu right after connecting, because the
                // listener reports only later changes.
                int status = dlBookBinder.getTaskStatus(readBook.getBookId());
                boolean isComplete = dlBookBinder.isDownloadComplete(readBook.getBookId(), readBook.getChapterCount());
                String text = dlBookBinder.getDownloadText(readBook.getBookId(), readBook.getChapterCount());
                readMenu.setListenStatus(status, isComplete, text);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent serviceIntent = new Intent(this, DLBookService.class);
        serviceIntent.putExtra("source", "ReadActivity");
        bindService(serviceIntent, dlServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void buySucceed(int code) {
        // A purchase always makes the book permanent. Code 1 only refreshes the page. Code 3 also
        // refreshes the page, and any code other than 1 posts a shelf change, reloads the chapter
        // and tells the speech side which chapter was bought.
        mIsTmpBook = false;
        if (code == 1) {
            refreshPageAfterBuy();
        } else {
            if (code == 3) {
                if (pageController != null) {
                    pageController.refreshPageView();
                }
            }
            EventBus.getDefault().post(new BookShelfChangedEvent(readBook.getBookId()));
            if (pageController != null) {
                pageController.refreshChapter();
                EventBus.getDefault().post(new SpeechControlEvent("buySucceed", pageController.getPayingChapterId(),
                        readBook.getBookId()));
            }
        }
    }

    @Override
    public void changeFullScreenReadState(boolean state) {
        // Stores the full-screen choice and re-applies the bars right away.
        fullScreenRead = state;
        updateMenuBars();
    }

    @Override
    public void checkShowTopMark() {
        refreshTopMark();
    }

    @Override
    public void clickExitRead() {
        // Leaving a temporary book removes it from the local shelf and notifies the speech side
        // before finishing.
        if (mIsTmpBook) {
            BookShelfManager.getInstance().removeBook(readBook.getBookId());
            try {
                EventBus.getDefault().post(new SpeechControlEvent("deleteBook", 0, readBook.getBookId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void clickJump(int jumpType, String jumpTitle, String jumpUrl) {
        // A URL wins; without one, jumpType and the title open another book through
        // openBookReader.
        if (!TextUtils.isEmpty(jumpUrl)) {
            ReaderAppUtils.routeUrl(this, jumpUrl, "", jumpTitle);
        } else {
            ReaderAppUtils.openBookReader(this, false, jumpType, 0, jumpTitle);
        }
    }

    @Override
    public void clickListenButton() {
        clickTtsButton(1);
    }

    /**
     * type 1 comes from the listen button and the detail view, and 2 from the menu's listen entry;
     * it is passed to the VIP dialog. Users who are neither VIP nor unlocked get that dialog; the
     * others start speech, which offline needs ready models.
     */
    public void clickTtsButton(int type) {
        BiReporter.reportTts(this, readBook.getBookId(), readBook.getBookType(), 1, "click", "",
                readBook.getSource());
        boolean vip = AppPrefs.isVipValid();
        boolean timedVip = isTimedVipActive();
        if (!vip && !timedVip) {
            showTtsVipDialog(type);
        } else {
            if (!NetworkUtils.isConnected() && !TtsManager.getInstance().areModelsReady(this)) {
                ToastUtils2.show(this, "插件准备失败，请检查网络", Toast.LENGTH_SHORT);
                return;
            }
            startTtsService(this, readBook.getBookId(), readBook.getChapterIndex(), readBook.getBookName(),
                    "ReadActivity", ttsConfig);
            if (readMenu != null) {
                readMenu.hideMenu();
            }
        }
    }

    @Override
    public void closeMoreOption() {
        // Clears the flag that makes onKeyDown close the extra menu, then re-applies the bars.
        moreOptionShown = false;
        updateMenuBars();
    }

    @Override
    public void closeReadMenu() {
        // Re-applies bars for the closed menu and shows the detail tips again.
        updateMenuBars();
        if (bookDetailView != null) {
            bookDetailView.showTips();
        }
    }

    @Override
    public void currentBookAddToBookshelf(int manualStart) {
        // Posts the shelf change and syncs the cloud shelf; the book is marked permanent without
        // waiting for the server.
        CloudyBookReportBean bookreport = new CloudyBookReportBean(readBook);
        EventBus.getDefault().post(new BookShelfChangedEvent(readBook.getBookId()));
        CloudyBookShelfApi.instance().updateCloudyShelf(this, bookreport, readBook.getBookId(),
                readBook.getChapterIndex(), readBook.getDisplayOffset(),
                TimeUtils.millis2String(System.currentTimeMillis()), readBook.getSource(), new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (response.getCode() != 0) {
                            return;
                        }
                        AppPrefs.removeCloudyBook(bookreport.getBookId());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
        mIsTmpBook = false;
    }

    @Override
    public void dismiss() {
        // Resets the pending video type so a later reward result is not reported as a task video.
        pendingVideoType = 0;
    }

    @Override
    public ChapterInfo getChapterInfoFromList(int bookId, int chapterId) {
        return chapterListView.getChapterById(bookId, chapterId);
    }

    @Override
    public List<ChapterInfo> getChapterList() {
        return chapterListView.getChapterList();
    }

    @Override
    public ChapterInfo getChapterProgress(int chapterIndex) {
        if (chapterListView != null) {
            int index = Math.min(chapterListView.getChapterCount(), chapterIndex);
            return chapterListView.getChapterByPosition(index);
        }
        return null;
    }

    public WelfareDialog getCloudyProgressDlg() {
        return cloudyProgressDialog;
    }

    public DailyRewardManager getDailyRewardSheetController() {
        // Created lazily because the config and the pause save may arrive in either order.
        if (dailyRewardSheetController == null) {
            dailyRewardSheetController = new DailyRewardManager();
        }
        return dailyRewardSheetController;
    }

    @Override
    public int getDownloadTaskStatus() {
        // Returns 0 until the download service connects.
        if (dlBookBinder == null) {
            return 0;
        }
        return dlBookBinder.getTaskStatus(readBook.getBookId());
    }

    public long getJumpOnNewIntentTime() {
        return jumpOnNewIntentTime;
    }

    public int getLatestChapterCount() {
        return latestChapterCount;
    }

    public int getNewUserReportNum() {
        return newUserReportNum;
    }

    public long getOnCreateTime() {
        return onCreateTime;
    }

    @Override
    public BookShelfItem getReadBook() {
        return readBook;
    }

    @Override
    public int getReadBookChapterCount() {
        if (chapterListView != null) {
            return chapterListView.getChapterCount();
        }
        return 100;
    }

    @Override
    public int getReadCumulativeWords() {
        return mBookReadWords;
    }

    @Override
    public int getReadProgress() {
        // Returns 0 until a chapter is loaded; otherwise it is the zero-based position from the
        // chapter id, so chapter 1005 of book 1000 gives 4.
        if (pageController != null && readBook != null) {
            if (chapterListView != null && chapterListView.getChapterCount() > 0) {
                int currentChapterId = pageController.getChapterId();
                if (currentChapterId > 0) {
                    return currentChapterId - readBook.getBookId() - 1;
                }
            }
        }
        return 0;
    }

    public int getThisValidChapterNo() {
        // If the stored chapter count ever drops below the base taken in onCreate, the base resets
        // to 0, so the result is never negative; a base of 12 and a count of 3 gives 3.
        int validCount = AppPrefs.getReadChapterCount();
        if (validCount < validChapterBase) {
            validChapterBase = 0;
        }
        return validCount - validChapterBase;
    }

    @Override
    public int getValidChapterNum() {
        return getThisValidChapterNo();
    }

    @Override
    public void goRecommend() {
        // Reports and opens the end-of-book recommendation page with the book id and temporary
        // flag, matching the current night mode.
        StatisticsManager.getInstance().reportEvent("12-6-1", "show",
                StatisticsManager.getInstance().buildParams(readBook.getBookId(), trace, ""));
        Map<String, Object> params = new HashMap<>();
        params.put("is_tmp_book", mIsTmpBook);
        params.put("book_id", readBook.getBookId());
        WebViewActivity.show(this,
                DateUtils.format("https://h5.bookapp.example/endpage?YYFullScreen=1&book_id=%d",
                        Integer.valueOf(readBook.getBookId())),
                "recommend_end_page", "", ReaderAppUtils.emptyIfNull(trace), null, null, isNight(), params, -1, -1);
    }

    public void hideMenu() {
        if (readMenu != null) {
            readMenu.hideMenu();
        }
    }

    /**
     * Returns true only when it actually closed the menu; the page touch listener returns this
     * value.
     */
    public boolean hideReadMenu() {
        if (readMenu.isShown()) {
            readMenu.hideMenu();
            updateMenuBars();
            return true;
        }
        return false;
    }

    public int isAutoBuy() {
        return autoBuyState;
    }

    @Override
    public boolean isCanFlipChapter(int bookId, int chapterId, int feeState) {
        // Online users, VIPs and books already fully downloaded may always open a chapter.
        if (NetworkUtils.isConnected()) {
            return true;
        }
        if (AppPrefs.isVipValid()) {
            return true;
        }
        if (AppPrefs.isBookDownloaded(bookId)) {
            return true;
        }
        return dlBookBinder == null || chapterId > dlBookBinder.getDownloadedChapterId(bookId);
    }

    public boolean isDLBookMenuCanShow() {
        // Offline download is offered for free books and for books that are free for VIPs.
        return isFreeBook || isBookVipFree;
    }

    @Override
    public boolean isFirstCoverPage() {
        return pageController.isOnChapterIntro();
    }

    @Override
    public boolean isInBookShelf() {
        return !mIsTmpBook;
    }

    @Override
    public boolean isMark() {
        boolean isMark;
        try {
            isMark = pageController.isBookmarked();
        } catch (Exception e) {
            e.printStackTrace();
            isMark = false;
        }
        return isMark;
    }

    public boolean isNight() {
        return readMenu.isNightMode();
    }

    public boolean isTmpBook() {
        return mIsTmpBook;
    }

    public void isVoiceButtonEffect(boolean isButtonEffect) {
        voiceButtonEffect = isButtonEffect;
    }

    @Override
    public void launchOpenVip(int way, int reportWay) {
        if (!NetworkUtils.isConnected()) {
            showToast("网络异常，请检查网络");
            return;
        }
        if (readMenu != null) {
            readMenu.hideMenu();
        }
        String extra = StatisticsManager.getInstance().buildTrace("", "12-21-27", String.valueOf(reportWay));
        if (way == 2) {
            VipWebDialog.newInstance("https://h5.bookapp.example/privilegeVIP?YYFullScreen=0&page=read", extra)
                    .show(getSupportFragmentManager(), POP_STYLE_VIP);
        } else {
            ChapterApi.instance().startRechargeWebView(this, 1, "购买会员", ActionUrl.URL_AD_VIP_WITH_CALLBACK, this,
                    extra);
        }
    }

    @Override
    public void loadErrorPage(int code, String msg) {
        // Error codes may arrive off the UI thread, so handling is posted back to it.
        runOnUiThread(() -> onLoadError(code));
    }

    @Override
    public void login(String type) {
        // Marks the login as started here so loginSuccess sends the read-page login report once
        // and clears the flag.
        loginFromReadPage = true;
        userLoginEvent(type);
    }

    /**
     * Updates the coin view and recommendations, refreshes pages (once more for VIPs, along with
     * the menu), then asks for the first-login reward and reloads the task config in sync mode.
     */
    public void loginSuccess() {
        if (floatCoinView != null) {
            floatCoinView.setLoginState(true, loginButtonDesc);
        }
        if (recomView != null) {
            recomView.refresh();
        }
        if (AppPrefs.isVipValid()) {
            if (pageController != null) {
                pageController.refreshPageView();
            }
            if (readMenu != null) {
                readMenu.refreshVipOnResume();
            }
        }
        if (pageController != null) {
            pageController.refreshPageView();
        }
        ReadApi.instance().getFirstLoginInfo(this, new ApiListener() {
            private void showLoginReward(ApiResponse response) {
                ToastUtils2.show(ReadActivity.this,
                        "恭喜您获得" + ((Double) response.getData()).intValue() + "金币", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                // The reward is cast to Double and shown truncated to whole coins, so 30.0 appears
                // as 30.
                if (response.getData() != null && (Double) response.getData() > 0.0) {
                    runOnUiThread(() -> showLoginReward(response));
                    StatisticsManager.getInstance().reportEvent("12-31-2", "show", new HashMap<>());
                    EventBus.getDefault().post(new BusBooleanEvent(1102, Boolean.TRUE));
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        loadReadTaskConfig(2);
        if (loginFromReadPage) {
            loginFromReadPage = false;
            // 阅读页登录成功
            StatisticsManager.getInstance().reportEvent("12-35-3", "show", new HashMap<>());
        }
    }

    public void logoutSuccess() {
        // Shows the logged-out coin view and redraws pages, which may change what the paying view
        // shows.
        if (floatCoinView != null) {
            floatCoinView.setLoginState(false, loginButtonDesc);
        }
        if (pageController != null) {
            pageController.refreshPageView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 23) {
            refreshUserVipInfo();
            loadReadTaskConfig(2);
        } else if (resultCode == 25 && data != null) {
            mIsTmpBook = data.getBooleanExtra(KEY_BOOK_TMP, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBookshelf(BookShelfChangedEvent event) {
        if (event != null && readBook != null && event.getBookId() == readBook.getBookId()) {
            mIsTmpBook = false;
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // Back first closes an open menu; only a second press goes through handleBack.
        if (readMenu != null && readMenu.isShown()) {
            readMenu.hideMenu();
            return;
        }
        handleBack();
    }

    /**
     * Priority 80 and POSTING mode run this on the posting thread before lower-priority
     * subscribers; EventBus allows cancelEventDelivery only in POSTING mode. Codes 200 and 1100
     * are consumed here, and other codes pass through.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.POSTING)
    public void onBusStringEvent(BusStringEvent event) {
        int code = event.code;
        if (code == 200) {
            EventBus.getDefault().cancelEventDelivery(event);
            loginByWeChat(event.code, event.event);
        } else if (code == 1100) {
            EventBus.getDefault().cancelEventDelivery(event);
            showRechargeDialog(event.event, this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyVipEvent(BuyVipEvent event) {
        // Every BuyVipEvent with isBuy true opens the recharge page, carrying the event's trace.
        if (event.isBuy()) {
            ChapterApi.instance().startRechargeWebView(this, 1, "购买会员", ActionUrl.URL_AD_VIP_WITH_CALLBACK, this,
                    event.getTrace());
        }
    }

    @Override
    public void onBuyVipSucceed() {
        if (pageController != null) {
            pageController.refreshPageView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChapterContDeleted(ChapterDeletedEvent event) {
        if (event != null && readBook != null && event.getBookId() == readBook.getBookId()) {
            DateUtils.log("ReadActivity", "onChapterContDeleted:  book: %d", event.getBookId());
            try {
                if (isDestroyed()) {
                    return;
                }
                ToastUtils2.show(getApplicationContext(), "章节内容有更新, 已为您重新加载内容", Toast.LENGTH_LONG);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dlBookBinder != null && dlBookBinder.getTaskStatus(readBook.getBookId()) > 0) {
                dlBookBinder.cancelDownload(readBook.getBookId());
                dlBookBinder.startDownload(readBook.getBookId(), readBook.getBookName(),
                        readBook.getChapterCount(), txtPageType());
                DateUtils.log("ReadActivity", "onChapterContDeleted:  restart download book task: %d, %s",
                        readBook.getBookId(), readBook.getBookName());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChapterVersionChange(ChapterVersionEvent event) {
        if (event != null && readBook != null && event.getBookId() == readBook.getBookId()) {
            try {
                if (isDestroyed()) {
                    return;
                }
                ToastUtils2.show(getApplicationContext(), "章节内容有更新, 已为您重新加载内容", Toast.LENGTH_LONG);
            } catch (Exception e) {
                e.printStackTrace();
            }
            readBook.setChapterIndex(event.getChapterId());
            readBook.setOffsetType(1);
            readBook.setDisplayOffset(event.getOffset());
            reloadWithTrace(null);
        }
    }

    @Override
    public void onClickAddBookShelf() {
        addToBookShelf(true);
    }

    @Override
    public void onClickBack() {
        handleBack();
    }

    @Override
    public void onClickBookDetail() {
        openBookDetail();
    }

    @Override
    public void onClickChapter() {
        // Opens the drawer on the catalog tab scrolled to the current chapter, and hides the
        // floating view. Nothing opens if the pager has not been built yet.
        updateMenuBars();
        drawerClosed = false;
        if (chapterViewPager != null) {
            chapterViewPager.setCurrentItem(0);
            chapterListView.setCurrentChapter(readBook.getChapterIndex(), true);
            drawerLayout.openDrawer(Gravity.START);
        }
        setFloatingViewVisibility(View.GONE);
    }

    @Override
    public void onClickDownloadBook(boolean fromMenu) {
        if (dlBookBinder != null && readBook != null) {
            boolean isOpenAd = AdConfigManager.getInstance().isPositionOpen(48);
            boolean isValidAd = AdConfigManager.getInstance().isPositionValid(48);
            boolean isOpenVipDownload = EvveZaApplication.getInstance().blockCfg == null ? true
                    : EvveZaApplication.getInstance().blockCfg.isNormalDownloadVip(fromMenu);
            // With the reward slot unavailable and no VIP-only rule, the download starts at once.
            if ((!isOpenAd || !isValidAd) && !isOpenVipDownload) {
                downloadBook();
                return;
            }
            // A request from the reader page for a book not yet downloaded needs a reward or a
            // purchase: fee state 1 with a usable slot shows the reward dialog, and any other case
            // opens the recharge dialog.
            if (!fromMenu && AppPrefs.isBookNotDownloaded(readBook.getBookId())) {
                if (isOpenAd && isValidAd && readBook.getFeeState() == 1) {
                    rewardDownloadDialog = RewardDownloadDialog.newInstance();
                    rewardDownloadDialog.setListener(new RewardDownloadDialog.RewardDialogListener() {
                        @Override
                        public void onClickRewardButton() {
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils2.show(ReadActivity.this, "当前无网络，请稍后再试", Toast.LENGTH_SHORT);
                                return;
                            }
                            requestRewardVideo(rewardDownloadDialog);
                            HashMap<String, String> params = new HashMap<>();
                            if (readBook != null) {
                                params.put("bookId", String.valueOf(readBook.getBookId()));
                            }
                            params.put("pageType", String.valueOf(txtPageType()));
                            StatisticsManager.getInstance().reportEvent("12-29-4", "click",
                                    StatisticsManager.getInstance().buildParams(0, trace, params));
                        }

                        @Override
                        public void onClickVipButton() {
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils2.show(ReadActivity.this, "当前无网络，请稍后再试", Toast.LENGTH_SHORT);
                                return;
                            }
                            ChapterApi.instance().startRechargeWebView(ReadActivity.this, 1, "购买会员",
                                    ActionUrl.URL_AD_VIP_WITH_CALLBACK, ReadActivity.this, "12-29-3");
                            HashMap<String, String> params = new HashMap<>();
                            if (readBook != null) {
                                params.put("bookId", String.valueOf(readBook.getBookId()));
                            }
                            params.put("pageType", String.valueOf(txtPageType()));
                            StatisticsManager.getInstance().reportEvent("12-29-3", "click",
                                    StatisticsManager.getInstance().buildParams(0, trace, params));
                        }

                        @Override
                        public void onClose() {
                            StatisticsManager.getInstance().reportEvent("12-29-5", "click",
                                    StatisticsManager.getInstance().buildParams(0, trace, ""));
                        }
                    });
                    rewardDownloadDialog.show(getSupportFragmentManager(), RewardDownloadDialog.TAG);
                    HashMap<String, String> params = new HashMap<>();
                    if (readBook != null) {
                        params.put("bookId", String.valueOf(readBook.getBookId()));
                    }
                    params.put("pageType", String.valueOf(txtPageType()));
                    StatisticsManager.getInstance().reportEvent("12-29-2", "show",
                            StatisticsManager.getInstance().buildParams(0, trace, params));
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                if (readBook != null) {
                    params.put("bookId", String.valueOf(readBook.getBookId()));
                }
                params.put("pageType", String.valueOf(txtPageType()));
                StatisticsManager.getInstance().reportEvent("12-29-6", "click",
                        StatisticsManager.getInstance().buildParams(0, trace, params));
                showRechargeDialog(StatisticsManager.getInstance().buildTrace(trace, "12-29-6", ""), this);
                return;
            }
            // Requests from the menu, or for books already downloaded, start the download directly
            // once the network is up.
            if (!NetworkUtils.isConnected()) {
                ToastUtils2.show(this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                return;
            }
            mIsTmpBook = false;
            EventBus.getDefault().post(new BookShelfChangedEvent(readBook.getBookId()));
            dlBookBinder.startDownload(readBook.getBookId(), readBook.getBookName(), readBook.getChapterCount(),
                    txtPageType());
        }
    }

    @Override
    public void onClickFont(int sizeIndex) {
        pageController.changeFontSize(sizeIndex);
    }

    public void onClickGoto(float progress) {
        pageController.seekToPercent(progress);
    }

    @Override
    public void onClickLine(int line) {
        pageController.setLayoutOption(line);
    }

    @Override
    public void onClickListenBook() {
        clickTtsButton(2);
    }

    @Override
    public void onClickMark() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show(this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
            return;
        }
        // Page types 2, 7 and 3 cannot hold bookmarks and show a toast; the others toggle the
        // mark, close the menu and refresh the bookmark list.
        if (txtPageType() != 2 && txtPageType() != 7 && txtPageType() != 3) {
            pageController.toggleBookmark();
            if (readMenu != null) {
                readMenu.hideMenu();
            }
            markView.refresh();
            return;
        }
        ToastUtils2.show(this, "当前页面不支持添加书签", Toast.LENGTH_LONG);
    }

    @Override
    public void onClickNextChapter() {
        if (pageController != null) {
            // On the first cover page the page is only redrawn; otherwise the controller moves
            // forward.
            if (isFirstCoverPage()) {
                pageController.redrawPage();
            } else {
                pageController.goToLatestChapter();
            }
        }
    }

    @Override
    public void onClickPreChapter() {
        pageController.goToFirstChapter();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClickSkin(int bgColor, int textColor, int skinIndex, boolean isDrawable, int type) {
        try {
            skinType = type;
            pageController.applyReadStyle(skinIndex, textColor, bgColor, readMenu.isNightMode(), isDrawable, type);
            ((TextView) findViewById(R.id.chapter_tab)).setTextColor(textColor);
            ((TextView) findViewById(R.id.mark_tab)).setTextColor(textColor);
            if (isDrawable) {
                findViewById(R.id.catalog_root).setBackgroundResource(R.drawable.skin);
            } else {
                findViewById(R.id.catalog_root).setBackgroundColor(bgColor);
            }
            if (readMenu.isNightMode()) {
                findViewById(R.id.webview_mask).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.webview_mask).setVisibility(View.GONE);
            }
            if (pageController != null) {
                pageController.coverAdManager.setSloganStyle(type).applyTheme(type, bgColor);
            }
            floatCoinView.applySkin(type, bgColor, textColor, loginButtonDesc);
            showLoadingImage(skinIndex, readMenu.isNightMode());
            menuIconTv.setTextColor(textColor);
            updateFullScreenBarsAfterSkin();
            applyThemeColors(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCloseScreenTime(int index) {
        applyScreenCloseTime(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen is held on from the start; resetScreenTimer later decides when to release it.
        super.onCreate(savedInstanceState);
        onCreateTime = System.currentTimeMillis();
        DateUtils.keepScreenOn(this);
        // android 9.0 刘海屏全屏展示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Transparent bars are set before setContentView so the layout is drawn behind them.
        setStatusNavBarColor(this, 0, 0);
        setContentView(R.layout.activity_read);
        initViews();
        // The exit manager exists before any config request, because requestConfig is called later
        // and handleBackPressed reads it.
        exitManager = new NewUserExitManager(this);
        if (TextUtils.isEmpty(EvveZaApplication.mSchemeUri)) {
            EvveZaApplication.mSchemeUriSrc = "";
        }
        BiReporter.reportReadOpen(this);
        String bookId = getIntent().getStringExtra(KEY_BOOK_ID);
        String from = getIntent().getStringExtra(KEY_FROM);
        trace = getIntent().getStringExtra(KEY_BOOK_TRACE);
        String fstState = getIntent().getStringExtra(KEY_BOOK_FREE_STATE);
        String showCover = getIntent().getStringExtra(KEY_SHOW_COVER);
        boolean autoOpen = VALUE_AUTO_OPEN_BOOK.equals(getIntent().getStringExtra(KEY_AUTO_OPEN_BOOK));
        String tmpBook = getIntent().getStringExtra(KEY_BOOK_TMP);
        openType = getIntent().getStringExtra(KEY_OPEN_TYPE);
        // Both flags are true only for the exact string "true".
        mIsTmpBook = !TextUtils.isEmpty(tmpBook) && "true".equals(tmpBook);
        coverViewFlag = !TextUtils.isEmpty(showCover) && "true".equals(showCover);
        shortcutBundleType = getIntent().getIntExtra("shortcut_bundle_type", -1);
        int bookIdInt = 0;
        // An unparsable id or a book missing from the shelf leaves readBook null, so the screen
        // finishes below.
        try {
            bookIdInt = Integer.parseInt(bookId);
            BookShelfItem book = BookShelfManager.getInstance().getBook(bookIdInt);
            readBook = book;
            // 标记为已读
            if (book != null && book.isRead() != 1) {
                // The read mark is also saved through BookShelfStore so the stored shelf entry
                // matches.
                readBook.setRead(1);
                BookShelfStore.getInstance(this).update(readBook);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (readBook == null) {
            finish();
            return;
        }
        readWordsEngine = new BookReadWordsEngine(this);
        mBookReadWords = readWordsEngine.getReadWords(bookIdInt);
        ReaderAppUtils.putDefaultBoolean("shortcut_last_book_is_in_book_shelf", !mIsTmpBook);
        // A temporary book opened from a shortcut restores the offset that onPause saved under
        // shortcut_last_book_Offset.
        if (mIsTmpBook && shortcutBundleType != -1) {
            readBook.setDisplayOffset(getIntent().getIntExtra("shortcut_last_book_Offset", 0));
        }
        ReaderState.getInstance().bookId = bookId;
        ReaderAppUtils.putDefaultString("shortcut_last_book_id", bookId);
        ReaderState.getInstance().bookName = readBook.getBookName();
        ReaderAppUtils.putDefaultString("shortcut_last_book_name", readBook.getBookName());
        if (mIsTmpBook) {
            // Temporary books are saved as JSON so the shortcut can rebuild them; onPause saves
            // them again.
            ReaderAppUtils.putDefaultString("shortcut_last_book", new Gson().toJson(readBook));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && ReaderState.getInstance().shortcutEnabled) {
            createShortcut();
        }
        if (shortcutBundleType == 3) {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("bookId", bookId);
            StatisticsManager.getInstance().reportEvent("53-3-2", "show",
                    StatisticsManager.getInstance().buildParams(0, trace, extra));
        }
        UnlockStore.getInstance().loadUnlocked(readBook.getBookId());
        StatisticsManager.getInstance().reportEnterRead(
                StatisticsManager.getInstance().buildParams(readBook.getBookId(), trace, new HashMap<>()));
        // The show report is sent for a resumed or explicit open: cover requested, an offset
        // inside a chapter, a chapter past the first two ids (chapter - bookId > 1), or auto-open.
        if (coverViewFlag || readBook.getDisplayOffset() > 0
                || readBook.getChapterIndex() - readBook.getBookId() > 1 || autoOpen) {
            try {
                StatisticsManager.getInstance().reportEvent("12-1-1", "show",
                        StatisticsManager.getInstance().buildParams(Integer.parseInt(bookId), trace, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bannerContainer = findViewById(R.id.view_banner);
        loadingImg = findViewById(R.id.loading_img);
        updateLoadingImageTheme();
        initialChapterIndex = readBook.getChapterIndex();
        BookApi.instance().setFirstBook(this, "" + bookId);
        String firstBookState = AppPrefs.getStringValue("" + bookId);
        // A stored state starting with "1" sends the book event once and is then overwritten with
        // "2", so it is not sent again.
        if (firstBookState != null && firstBookState.startsWith("1")) {
            BiReporter.reportBookEvent(this, "102", "reader", readBook.getBookId(), "0");
            AppPrefs.saveValuePair("" + bookId, "2", "");
        }
        // The book's tip toast is shown once per book; a per-book setting records that it was
        // shown.
        if (readBook.getTips() != null && readBook.getTips().length() > 0
                && !ReaderAppUtils.getBooleanSetting("had_show_tips" + bookId, false)) {
            ToastUtils2.show(this, readBook.getTips(), Toast.LENGTH_LONG);
            ReaderAppUtils.putDefaultBoolean("had_show_tips" + bookId, true);
        }
        coverView = findViewById(R.id.book_cover);
        coverView.setTrace(trace);
        drawerLayout = findViewById(R.id.read_dl_slide);
        readMenu.setTrace(trace);
        readMenu.setVisibility(View.GONE);
        guideView.setGuidViewListener(() -> {
        });
        headerBgView = findViewById(R.id.header_bg);
        tailBgView = findViewById(R.id.tail_bg);
        floatCoinView = findViewById(R.id.coins_view);
        floatCoinView.setCoinsPrompt((TextView) findViewById(R.id.coins_prompt));
        menuIconTv = findViewById(R.id.tv_menu_icon);
        pageView = findViewById(R.id.read_view);
        screenAdView = findViewById(R.id.ad_container);
        payingView = findViewById(R.id.chapter_paying);
        recomView = findViewById(R.id.chapter_end_recommend);
        bookDetailView = findViewById(R.id.book_detail);
        screenAdView.setTouchEventListener(pageView);
        payingView.setTouchEventListener(pageView);
        recomView.setTouchEventListener(pageView);

        RelativeLayout.LayoutParams helpParams = (RelativeLayout.LayoutParams) menuIconTv.getLayoutParams();
        // The menu icon and coin view are moved down by ReadDisplayConfig.displayMode so they
        // clear the top area.
        helpParams.topMargin = helpParams.topMargin + ReadDisplayConfig.displayMode;
        menuIconTv.setLayoutParams(helpParams);

        RelativeLayout.LayoutParams coinParams = (RelativeLayout.LayoutParams) floatCoinView.getLayoutParams();
        coinParams.topMargin = coinParams.topMargin + ReadDisplayConfig.displayMode;
        floatCoinView.setLayoutParams(coinParams);

        if (readTaskManager == null) {
            // Created once per activity. The callbacks read readBook live, return 0 without a
            // book, drive the coin view, and pass each read tick to addReadTime.
            readTaskManager = new ReadTimer(this, new ReadTimer.ReadTimerListener() {
                @Override
                public int bookId() {
                    if (readBook == null) {
                        return 0;
                    }
                    return readBook.getBookId();
                }

                @Override
                public int chapterId() {
                    if (readBook == null) {
                        return 0;
                    }
                    return readBook.getChapterIndex();
                }

                @Override
                public boolean isUserBind() {
                    return floatCoinView.isUserBind();
                }

                @Override
                public void onFinish() {
                    floatCoinView.stop();
                }

                @Override
                public void onStart() {
                    floatCoinView.start(loginButtonDesc);
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("name", loginButtonDesc);
                    extra.put("type", "0");
                    StatisticsManager.getInstance().reportEvent("12-31-1", "show",
                            StatisticsManager.getInstance().buildParams(0, trace, extra));
                }

                @Override
                public void onTick(int tick, int interval, int gold) {
                    floatCoinView.tick(tick, interval);
                }

                @Override
                public void onTickForReadTask(int second) {
                    addReadTime(second);
                }

                @Override
                public void onConfigLoaded(ReadTaskConf readTaskConf) {
                }
            });
        }
        bookDetailView.setBookInfo(readBook, trace);
        bookDetailView.setDetailInterface(new BookDetailView.BookDetailListener() {
            @Override
            public void clickBookDetailListenButton() {
                clickTtsButton(1);
            }

            @Override
            public void detailMoreClick(BookDetailFull bookDetail, int curListenChapter) {
                if (!ReadActivity.this.isRunning) {
                    return;
                }
                BaseDialogFragment dlg = BookIntroDialog.newInstance("tag_book_detail",
                        bookDetail.getBook().getIntro(), curListenChapter);
                if (getSupportFragmentManager().findFragmentByTag("tag_book_detail") == null) {
                    dlg.show(getSupportFragmentManager(), "tag_book_detail");
                }
            }

            @Override
            public void rankClick(BookDetailFull bookDetail, String readFrom) {
                ReaderAppUtils.routeUrl(ReadActivity.this, bookDetail.bookRank.jumpUrl, "", readFrom);
            }

            @Override
            public void setChapterCount(int chapterCount) {
                if (pageController != null) {
                    pageController.setChapterCount(chapterCount);
                    pageController.coverAdManager.pageIndex = chapterCount;
                }
            }

            public void loadBookDetailError() {
            }
        });
        // The controller owns the page, cover, detail, ad, paying and recommendation views; the
        // remove-ad listener, speech mode and trace are passed in right after.
        pageController = pageView.createController(readBook, (ViewGroup) findViewById(R.id.read_container),
                coverView, bookDetailView, screenAdView, payingView, recomView, null, floatCoinView, headerBgView,
                tailBgView, autoOpen, readWordsEngine, contentLayout);
        pageController.setRemoveListener(removeDialogListener);
        pageController.setSpeechMode(coverViewFlag);
        pageController.setTrace(trace);
        pageView.setTouchListener(new PageView.PageTouchListener() {
            @Override
            public void center() {
                // A centre tap toggles the menu except during auto reading.
                if (!pageController.isAutoReading()) {
                    toggleMenu();
                }
            }

            @Override
            public void hideMenu() {
                if (readMenu != null) {
                    readMenu.hideMenu();
                }
            }

            @Override
            public boolean isMenuShow() {
                return readMenu.getVisibility() == View.VISIBLE;
            }

            @Override
            public void nextPage() {
                readTaskManager.start();
            }

            // Any touch restarts the screen-close countdown; the touch is consumed only when it
            // closed the menu.
            @Override
            public boolean onTouch() {
                resetScreenTimer();
                return hideReadMenu();
            }

            @Override
            public void prePage() {
                if (readMenu != null) {
                    readMenu.hideMenu();
                }
                readTaskManager.start();
            }

            @Override
            public void cancel() {
            }
        });
        // The task config (full mode) and the read config are both requested before rendering;
        // either reply may arrive first.
        loadReadTaskConfig(1);
        ReadApi.instance().getUserReadConfig(this, readBook.getBookId(), (code, data) -> handleReadConfig(code, data));

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // Registering here delivers the battery level and minute ticks; onDestroy unregisters.
        registerReceiver(systemReceiver, filter);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.setFocusableInTouchMode(true);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                drawerClosed = true;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerClosed = false;
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The first slide from a closed drawer selects the catalog tab at the current
                // chapter once, then marks the drawer as open so later slide frames do nothing.
                if (drawerClosed && chapterViewPager != null && chapterListView != null) {
                    chapterViewPager.setCurrentItem(0);
                    chapterListView.setCurrentChapter(readBook.getChapterIndex(), true);
                    drawerClosed = false;
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // Both drawer pages are built before reloadWithTrace, whose posted render calls
        // initViewPager and expects them to exist.
        chapterListView = new ChapterListView(this, readBook.getBookId(), readBook.getChapterIndex());
        markView = new MarkView(this);
        // The fee state from the intent wins over the book's own; an unparsable value falls back
        // to state 0.
        String feeState = fstState == null ? "" + readBook.getFeeState() : fstState;
        try {
            readMenu.initMenuState(Integer.parseInt(feeState));
        } catch (Exception e) {
            e.printStackTrace();
            readMenu.initMenuState(0);
        }
        reloadWithTrace(from);
        CancelDialogManager.getInstance().register(this);
        loadCloudyProgress();
        // The timer and the first screen-close setting start only after the views they touch
        // exist.
        startAutoCloseTimer();
        resetScreenTimer();
        voiceButtonEffect = AppPrefs.isVoicePagingToday();
        fullScreenRead = AppPrefs.isFullScreenRead();
        showStartupAds();
        // The base count lets later checks count only chapters read since this screen opened.
        validChapterBase = AppPrefs.getReadChapterCount();
        String isNewBookStr = getIntent().getStringExtra(KEY_IS_NEW_BOOK);
        // The intent can force new-book mode; otherwise the reading history decides.
        if (!TextUtils.isEmpty(isNewBookStr) && isNewBookStr.equals("true")) {
            isNewBook = true;
        } else {
            initReadHistory();
        }
        menuIconTv.setOnClickListener(this::onMenuClick);
        HashMap<String, String> extra = new HashMap<>();
        StatisticsManager.getInstance().reportEvent("12-39-1", "show",
                StatisticsManager.getInstance().buildParams(0, "", extra));
        exitManager.requestConfig(readBook.getBookId());
        // The gold-exchange counter starts at the total stored read time, not zero, so earlier
        // reading counts toward the threshold.
        coinVipReadTime = ReadSettingManager.getInstance().getReadTime();
        isShowGoldVipDialog = AppPrefs.isNeedShowGoldVipDialog();
        openBookDetailWeb();
    }

    @Override
    protected void onDestroy() {
        // Releases components in order: red packet state, reading state, detail view and
        // controller, exit dialog, receiver, download binding, dialogs, read timer, screen timer
        // and ad events.
        super.onDestroy();
        RedPacketManager.getInstance().reset();
        ReadingStateManager.getInstance().setState(0);
        if (bookDetailView != null) {
            bookDetailView.release();
        }
        if (pageController != null) {
            pageController.release();
            pageController = null;
        }
        if (exitTipDialog != null) {
            exitTipDialog.dismiss();
            exitTipDialog = null;
        }
        try {
            unregisterReceiver(systemReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The binder is null if the service never connected, so the listener is dropped only when
        // it exists. Unbinding is wrapped because nothing may have been bound.
        try {
            // The listener exists only if the service connected; unbinding is caught because
            // nothing may have been bound.
            if (dlBookBinder != null) {
                dlBookBinder.unregisterListener(this);
            }
            unbindService(dlServiceConnection);
            dlServiceConnection = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rewardDialog != null) {
            rewardDialog.dismiss();
        }
        if (readTaskManager != null) {
            readTaskManager.stop();
            // A reward granted by the read timer is announced with event 1103 when the screen
            // closes.
            if (readTaskManager.rewardGranted) {
                EventBus.getDefault().post(new BusBooleanEvent(1103, Boolean.TRUE));
            }
        }
        CancelDialogManager.getInstance().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        AdEventManager.getInstance().release();
        if (speechLoadingDialog != null && speechLoadingDialog.isShowing()) {
            speechLoadingDialog.dismiss();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(BusBooleanEvent event) {
        // 1001 releases one-click login; 1004 finishes a pending task video. Successful 100, 102,
        // 104 and 105 run loginSuccess, 106 runs logoutSuccess, and every success refreshes the
        // sign-in state. 1101 and 1102 go to the base class.
        int code = event.code;
        if (code == 1001) {
            releaseOneClickLogin();
        } else if (code == 1004) {
            if (pendingVideoType == 1) {
                onVideoRewardType1(1);
            } else if (pendingVideoType == 2) {
                onVideoRewardType2(1);
            }
        } else if (code != 1101 && code != 1102 && code != 1102) {
            if (event.success) {
                if (code != 102 && code != 100 && code != 104 && code != 105) {
                    if (code == 106) {
                        logoutSuccess();
                    }
                } else {
                    loginSuccess();
                }
                // 刷新签到状态
                SignInDialogHelper.showSignInDialogAfterLogin(this, 3);
            }
        } else {
            super.onEventResult(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExchangeVipEvent(LoginSuccessEvent event) {
        // Only users with a coin VIP config get a page refresh on this event.
        if (event.isSuccess() && coinVipCfg != null) {
            refreshPageAfterBuy();
        }
    }

    @Override
    public void onFlipPageMode(int flipMode, int skin) {
        try {
            // Flip mode 4 hides the banner; every other mode shows it before the controller
            // switches.
            if (flipMode == 4) {
                bannerContainer.setVisibility(View.GONE);
            } else {
                bannerContainer.setVisibility(View.VISIBLE);
            }
            pageController.changeFlipMode(flipMode, skin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeleteBookEvent(ForceDeleteBookEvent event) {
        if (event != null && readBook != null && event.getBookId() == readBook.getBookId()) {
            showBookOffState();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are checked first, then the extra menu, then the guide, which swallows back
        // while shown.
        if (handleVolumeKey(keyCode)) {
            return true;
        }
        if (moreOptionShown) {
            if (readMenu != null) {
                readMenu.hideMoreMenu();
                return true;
            }
        }
        // 引导显示时不处理返回键
        if (guideView != null && guideView.isShown() && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChapterDownloadedEvent event) {
        // Marks the chapter as downloaded in the catalog, if the catalog exists.
        if (chapterListView != null) {
            chapterListView.markDownloaded(event.getChapterId());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // tmpBook is applied only when present; "false" clears it and any other value sets it.
        jumpOnNewIntentTime = System.currentTimeMillis();
        String bookId = intent.getStringExtra(KEY_BOOK_ID);
        String from = intent.getStringExtra(KEY_FROM);
        String bookTrace = intent.getStringExtra(KEY_BOOK_TRACE);
        String tmpBook = intent.getStringExtra(KEY_BOOK_TMP);
        String freeState = intent.getStringExtra(KEY_BOOK_FREE_STATE);
        String showCover = intent.getStringExtra(KEY_SHOW_COVER);
        if (tmpBook != null) {
            if (tmpBook.equals("false")) {
                mIsTmpBook = false;
            } else {
                mIsTmpBook = true;
            }
        }
        if (readBook == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(bookId)) {
            try {
                // 打开的是另一本书时重启阅读页
                if (Integer.parseInt(bookId) != readBook.getBookId()) {
                    // A different book id restarts the screen with a fresh intent carrying the
                    // same extras, then finishes this instance.
                    Intent newIntent = new Intent(this, ReadActivity.class);
                    newIntent.putExtra(KEY_BOOK_ID, "" + bookId);
                    newIntent.putExtra(KEY_FROM, from);
                    newIntent.putExtra(KEY_BOOK_TMP, tmpBook);
                    newIntent.putExtra(KEY_BOOK_TRACE, bookTrace);
                    newIntent.putExtra(KEY_BOOK_FREE_STATE, freeState);
                    newIntent.putExtra(KEY_SHOW_COVER, showCover);
                    startActivity(newIntent);
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For the same book, the chapter index is taken from the shelf entry before
            // re-rendering.
            if (TextUtils.isDigitsOnly(bookId)) {
                BookShelfItem book = BookShelfManager.getInstance().getBook(Integer.parseInt(bookId));
                readBook.setChapterIndex(book.getChapterIndex());
            }
        }
        // Ad state is reset, the book re-rendered and the detail page re-opened for the new
        // intent.
        pageController.resetAdState();
        reloadWithTrace(from);
        openBookDetailWeb();
    }

    @Override
    public void onOpenChapter(int chapterId) {
        if (pageController != null) {
            pageController.jumpToChapter(chapterId, true);
        }
    }

    @Override
    public void onPause() {
        // Saves read time, pauses the reader and its history, stops the read timer and hides the
        // guide. A temporary book's offset and JSON are stored for the shortcut, and other
        // components get a broadcast.
        super.onPause();
        if (readBook != null) {
            HashMap<String, String> params = new HashMap<String, String>() {
                {
                    put("cid", "" + readBook.getChapterIndex());
                }
            };
            StatisticsManager.getInstance().reportEvent("12-1-4", "show",
                    StatisticsManager.getInstance().buildParams(readBook.getBookId(), trace, params));
        }
        refreshDailyRewardSheet();
        paused = true;
        ReadSettingManager.getInstance().saveReadTime();
        pageController.pauseReader();
        pageController.saveReadHistory();
        if (readTaskManager != null) {
            readTaskManager.stopTimer();
        }
        if (guideView != null) {
            guideView.hide();
        }
        if (mIsTmpBook) {
            ReaderState.getInstance().offset = readBook.getDisplayOffset();
            ReaderAppUtils.putDefaultInt("shortcut_last_book_Offset", readBook.getDisplayOffset());
            ReaderAppUtils.putDefaultString("shortcut_last_book", new Gson().toJson(readBook));
        }
        ReaderAppUtils.putDefaultBoolean("shortcut_last_book_is_in_book_shelf", !mIsTmpBook);
        sendActionUpdateBroadcast();
        ReaderState.getInstance().setReadPaused(true);
    }

    @Override
    public void onResume() {
        // Besides normal resumes, reward callbacks call this directly so pending flags are handled
        // at once.
        super.onResume();
        if (readBook != null) {
            HashMap<String, String> params = new HashMap<String, String>() {
                {
                    put("cid", "" + readBook.getChapterIndex());
                }
            };
            StatisticsManager.getInstance().reportEvent("12-1-5", "show",
                    StatisticsManager.getInstance().buildParams(readBook.getBookId(), "12", params));
        }
        Fragment vipDialog = getSupportFragmentManager().findFragmentByTag(POP_STYLE_VIP);
        // A visible VIP dialog is told about a contract payment only when the application's
        // succession-sign flag is set.
        if (vipDialog instanceof VipWebDialog && vipDialog.isVisible() && EvveZaApplication.mSuccessionSignState) {
            ((VipWebDialog) vipDialog).notifyContractPay();
        }
        paused = false;
        if (AppPrefs.getReadGuideStep() == 4) {
            SignInDialogHelper.showSignInDialog(this, 3);
        }
        // Pending work runs before the null-book check, so it is handled even if the screen is
        // about to close.
        handlePendingActions();
        if (readBook == null) {
            return;
        }
        if (pageController != null) {
            pageController.onReaderResume();
        }
        if (readTaskManager != null) {
            readTaskManager.start();
        }
        if (readMenu != null) {
            readMenu.refreshVipOnResume();
        }
        RaffleDialogManager.getInstance().requestRaffleDelayed(this, 50L);
        if (AppPrefs.isVipValid()) {
            if (rewardDownloadDialog != null) {
                rewardDownloadDialog.dismiss();
            }
        }
        // The static flag set by the download reward closes its dialog and starts the download; it
        // is cleared after the call.
        if (pendingRewardRefresh) {
            if (rewardDownloadDialog != null) {
                rewardDownloadDialog.dismiss();
            }
            downloadBook();
            pendingRewardRefresh = false;
        }
        if (rewardGuideHelper != null) {
            rewardGuideHelper.showAdResult(this);
        }
        // VIP status is cached for the volume-key and remove-ad paths.
        vipValid = AppPrefs.isVipValid();
        // The assignment loads today's unlock state, and a true value also records today in
        // lastNightModeKey.
        if (voiceButtonEffect = AppPrefs.isVoicePagingToday()) {
            lastNightModeKey = DateUtils.getTodayDate();
        }
        hideFloatingView();
        readMenu.refreshListenBookView();
    }

    public void onShowOptionMenu() {
        updateMenuBars();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechBookShelfItemEvent(BookListenProgressEvent event) {
        BookShelfItem bookShelfItem = event.getBookShelfItem();
        // Moves the reader to the position the listening service reports, including word index and
        // stopped state.
        pageController.syncListenPosition(bookShelfItem.getBookId(), bookShelfItem.getListenChapterIndex(),
                bookShelfItem.getListenOffset(), event.getWordIndex(), event.isStopped());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechEvent(SpeechFeeStateEvent event) {
        try {
            // Only fee states for this book reach the menu.
            if (event != null && readBook != null && event.getBookId() == readBook.getBookId() && readMenu != null) {
                runOnUiThread(() -> updateSpeechFeeState(event));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechGetPermissionEvent(PermissionRequestEvent event) {
        try {
            // Only "requestPermission" is handled: it re-applies the button config and shows the
            // speech reward dialog once at a time. The unlock defaults to 30 minutes, and the URL
            // is built as in showTtsVipDialog.
            if (event.getAction().equals("requestPermission")) {
                applyTtsConfig(ttsBtnConfig, false);
                String url = ActionUrl.URL_AD_VIP;
                int unlockMinute = 30;
                if (ttsConfig != null) {
                    if (ttsConfig.getUnlockMinute() > 0) {
                        unlockMinute = ttsConfig.getUnlockMinute();
                    }
                    if (ttsConfig.getVipJumpUrl().length() > 0) {
                        String vipJumpUrl;
                        if (ttsConfig.getVipJumpUrl().contains("http")) {
                            vipJumpUrl = ttsConfig.getVipJumpUrl();
                        } else {
                            vipJumpUrl = "https://reader2.bookapp.example" + ttsConfig.getVipJumpUrl();
                        }
                        url = vipJumpUrl.contains("?") ? vipJumpUrl + "&trace=tts&book_id=" + readBook.getBookId()
                                : vipJumpUrl + "?trace=tts&book_id=" + readBook.getBookId();
                    }
                }
                if (speechRewardDialog == null || !speechRewardDialog.isShowing()) {
                    String finalTtsBuyVUrl = url;
                    int finalUnlockMinute = unlockMinute;
                    speechRewardDialog = SpeechRewardDialog.show(this, readBook, unlockMinute,
                            new SpeechRewardDialog.SpeechRewardListener() {
                                @Override
                                public void clickOpenVipButton() {
                                    pendingVipDlgRefresh = true;
                                    WebViewActivity.show(ReadActivity.this,
                                            finalTtsBuyVUrl, "privilegeAd", "", "12-15-13", null, "3B3B3B", false, null, -1, -1);
                                }

                                @Override
                                public void clickRewardVideo(SpeechRewardDialog dialog) {
                                    String extra = DateUtils.buildRewardExtra(ReadActivity.this,
                                            readBook.getBookId(), readBook.getChapterIndex());
                                    RewardAdHandler rewardVideoV2Handler = new RewardAdHandler(22,
                                            readBook.getBookId(), readBook.getChapterIndex(), extra);
                                    rewardVideoV2Handler.setSlotConfig(new RewardAdListener() {
                                        @Override
                                        public void onAdClose(boolean isReward) {
                                            if (isReward) {
                                                onResume();
                                            }
                                        }

                                        @Override
                                        public void onReward(Context context, AdRequest request) {
                                            // 60000 ms per minute, so a 30-minute unlock lasts
                                            // 1,800,000 ms.
                                            AppPrefs.setTtsRewardVideoViewTime(finalUnlockMinute * 60000L
                                                    + System.currentTimeMillis());
                                            speechRewardDialog.dismiss();
                                            // pendingRewardSuccess makes the next onResume post
                                            // "rewardSuccess" to the speech side.
                                            pendingRewardSuccess = true;
                                            AppPrefs.incrementTtsRewardVideoCount();
                                            BiReporter.reportTts(ReadActivity.this, readBook.getBookId(),
                                                    readBook.getBookType(), 15, "show", "" + finalUnlockMinute,
                                                    readBook.getSource());
                                        }

                                        @Override
                                        public void onAdClick() {
                                        }

                                        @Override
                                        public void onAdExposed() {
                                        }

                                        @Override
                                        public void onAdWillShow() {
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                        }
                                    });
                                    rewardVideoV2Handler.attachActivity(ReadActivity.this);
                                }

                                @Override
                                public void onClose() {
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Bars are re-applied when the window regains focus, as dialogs or other screens may
        // change them.
        if (hasFocus) {
            updateMenuBars();
        }
    }

    public int readTime() {
        return ReadSettingManager.getInstance().getReadTime();
    }

    @Override
    public void rechargeSuccess() {
        // A successful recharge closes the VIP dialog, reloads VIP info and, for VIPs, posts
        // LoginSuccessEvent.
        Fragment vipDialog = getSupportFragmentManager().findFragmentByTag(POP_STYLE_VIP);
        if (vipDialog instanceof VipWebDialog) {
            ((VipWebDialog) vipDialog).close();
        }
        UserApi.instance().getUserVipInfo(this, 0, (code, data) -> {
            if (code != 0) {
                return;
            }
            if (AppPrefs.isVipValid()) {
                EventBus.getDefault().post(new LoginSuccessEvent(true));
            }
        });
    }

    @Override
    public void refreshChapterCount() {
        // Only a positive count from setLatestChapterCount updates the shelf.
        if (latestChapterCount > 0) {
            BookShelfManager.getInstance().updateChapterCount(readBook.getBookId(), latestChapterCount, "");
        }
    }

    public void removeReadPageAd() {
        if (pageController == null) {
            return;
        }
        pageController.refreshPageView();
    }

    @Override
    public void rightGet(int type) {
        // Type 1 goes to onVideoRewardType1 and any other type to onVideoRewardType2, both with
        // from 0.
        if (type == 1) {
            onVideoRewardType1(0);
        } else {
            onVideoRewardType2(0);
        }
    }

    public void saveSuperUnlockRange(int startChapterId, int lastChapterId, boolean isSingleChapter) {
        // A single chapter updates the progress range; otherwise the whole catalog list and range
        // go to the controller.
        if (pageController != null) {
            if (isSingleChapter) {
                pageController.updateChapterProgress(startChapterId, lastChapterId);
            } else {
                pageController.setChapterList(chapterListView.getChapterList(), startChapterId, lastChapterId);
            }
        }
    }

    public void sendFlipPageEvent(boolean slideNext) {
        // Simulates a tap near an edge: next at 4/5 of the width, previous at 1/5. The width is
        // divided as an integer, so a 1080 px view taps x=864 or x=216, at y=10. Both events are
        // recycled after dispatch.
        float leftX = pageView.getWidth() / 5;
        float touchX = slideNext ? pageView.getWidth() * 4 / 5 : leftX;
        MotionEvent down = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100L,
                MotionEvent.ACTION_DOWN, touchX, 10.0F, 0);
        dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100L,
                MotionEvent.ACTION_UP, touchX, 10.0F, 0);
        dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    public void setIsAutoBuy(int isAutoBuy) {
        // The choice is stored locally at once; the server reply is ignored.
        autoBuyState = isAutoBuy;
        BookApi.instance().updateAutoBuyState(this, AppPrefs.getUserId(), readBook.getBookId(), isAutoBuy,
                new ApiListener() {
                    @Override
                    public void onFailure(int code, String message) {
                    }

                    @Override
                    public void onResponse(ApiResponse response) {
                    }
                });
    }

    public void setLatestChapterCount(int chapterCount) {
        latestChapterCount = chapterCount;
    }

    public void setNewUserReportNum(int newUserReportNum) {
        this.newUserReportNum = newUserReportNum;
    }

    public void showMenu() {
        // Opens the menu and lets the cover and detail views react, as in toggleMenu.
        if (readMenu != null) {
            readMenu.showMenu();
        }
        if (coverView != null && coverView.isShowing()) {
            coverView.onMenuShown();
        }
        if (bookDetailView != null && bookDetailView.isShowing()) {
            bookDetailView.hideTips();
        }
    }

    @Override
    public void showMoreOption() {
        // Re-applies bars and sets the flag that lets onKeyDown close the extra menu.
        updateMenuBars();
        moreOptionShown = true;
    }

    @Override
    public void showReadMenu() {
        // Hides the floating view, hides the cover and detail listen entries through
        // needCheckBind, and reports the menu show.
        getFloatingView().hide();
        applyTtsConfig(ttsBtnConfig, true);
        updateMenuBars();
        BiReporter.reportTts(this, readBook.getBookId(), readBook.getBookType(), 1, "show", "",
                readBook.getSource());
    }

    @Override
    public void showReadMenuForDetail() {
        // Runs the detail menu check only once per screen.
        if (!detailMenuShown) {
            detailMenuShown = true;
            showDetailMenuIfNeeded();
        }
    }

    @Override
    public void showVideo(int code) {
        // Code 1 uses task type 5 and plays at position 24; any other code uses 15 and 49.
        // readTaskBean must already be loaded.
        pendingVideoType = code;
        int taskType;
        if (code == 1) {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("levelId", "");
            StatisticsManager.getInstance().reportEvent("12-30-9", "click",
                    StatisticsManager.getInstance().buildParams(0, trace, extra));
            taskType = 5;
        } else {
            StatisticsManager.getInstance().reportEvent("12-33-4", "click", new HashMap<>());
            taskType = 15;
        }
        ReadApi.instance().getTaskReadExtr(this, taskType, readTaskBean.getReadAge().getId(), 0, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                try {
                    ReadTaskExtra extra = (ReadTaskExtra) ReaderAppUtils.convertObject(response.getData(),
                            new TypeToken<ReadTaskExtra>() {
                            }.getType());
                    if (extra != null) {
                        if (code == 1) {
                            showRewardVideoTask(extra.getExtra(), 24);
                        } else {
                            showRewardVideoTask(extra.getExtra(), 49);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    public void toggleMenu() {
        // Toggles the menu; when it ends up shown and the service is connected, it reloads the
        // download status.
        if (readMenu == null) {
            return;
        }
        if (readMenu.isShown()) {
            readMenu.hideMenu();
        } else {
            readMenu.showMenu();
        }
        if (coverView != null && coverView.isShowing()) {
            coverView.onMenuShown();
        }
        if (bookDetailView != null && bookDetailView.isShowing()) {
            bookDetailView.hideTips();
        }
        if (readMenu.isShown()) {
            if (dlBookBinder != null) {
                int status = dlBookBinder.getTaskStatus(readBook.getBookId());
                boolean isComplete = dlBookBinder.isDownloadComplete(readBook.getBookId(), readBook.getChapterCount());
                String text = dlBookBinder.getDownloadText(readBook.getBookId(), readBook.getChapterCount());
                readMenu.setListenStatus(status, isComplete, text);
            }
        }
    }

    public int txtPageType() {
        // Returns 0 when there is no controller or no current page.
        int pageType = 0;
        if (pageController != null) {
            Page page = pageController.getCurrentPage();
            if (page != null) {
                pageType = page.pageType;
            }
        }
        return pageType;
    }

    public void updateChapterReadState(int chapterId) {
        if (chapterListView != null) {
            chapterListView.markCached(chapterId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayStateEvent event) {
        // The listen view is refreshed when playback stops.
        if (TextUtils.equals(event.getState(), "iflyStop")) {
            readMenu.refreshListenBookView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechEvent(SpeechStatusEvent event) {
        try {
            // Re-applies the button config when speech starts while the rotation animator is
            // paused.
            if (readMenu == null || readMenu.rotateAnimator == null) {
                return;
            }
            if (event.getStatus().equals("onSpeakBegin") && EvveZaApplication.playState.equals("iflyPlaying")
                    && readMenu.rotateAnimator.isPaused()) {
                applyTtsConfig(ttsBtnConfig, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onVideoRewardType2(int from) {
    }

    private void onVideoRewardType1(int from) {
    }

    @Override
    public void closeDetail(String chapterName) {
    }

    @Override
    public void loadDetailSuccess(BookDetailFull bookDetail, String chapterName) {
    }
}
