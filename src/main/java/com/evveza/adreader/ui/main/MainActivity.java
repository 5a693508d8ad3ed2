/*
 * Runs the app's main tabbed screen. A bottom bar of five ToolBar tabs takes input from taps,
 * EventBus TabSwitchEvents, launch extras and deep links, and all of these funnel into selectTab.
 * selectTab swaps lazily created fragments in one container and may then show a shelf recommend
 * dialog for that tab's position. onCreate reads the launch extras, configures tabs from
 * EvveZaApplication's tab configs, selects the shelf and sends the launch reports. onResume
 * refreshes the shelf and night mode, shows any pending treasure-chest reward toast and, after 400
 * ms, may offer a capped desktop-widget pin prompt. Per-day dialog and widget counts persist
 * through AppPrefs and DefaultKV, and EventBus is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.evveza.adreader.ui.main;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.ad.AdSdk;
import com.evveza.ad.feature.event.VideoRewardEvent;
import com.evveza.ad.listener.reward.RewardAdListener;
import com.evveza.ad.popup.EnterPopManager;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.reward2.RewardAdHandler;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.BenefitActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.DialogInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.dialog.ConfirmDialog;
import com.evveza.adreader.dialog.NewUserSevenSignDialog;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.download.binder.BookDownloadManager;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.logic.event.BenefitLoginEvent;
import com.evveza.adreader.logic.event.NightModeEvent;
import com.evveza.adreader.business.event.SyncBookEvent;
import com.evveza.adreader.event.TabSwitchEvent;
import com.evveza.adreader.fragment.upgrade.UpgradeForPrimaryFragment;
import com.evveza.adreader.fragment.upgrade.UpgradeProgressFragment;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.BookShelfStore;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.report.ActivationReporter;
import com.evveza.adreader.business.report.BiReporter;
import com.evveza.adreader.business.report.ReadEventTracker;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.download.apk.DownloadService;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.ui.clearcache.ClearCacheActivity;
import com.evveza.adreader.ui.main.bookclassify.BookClassifyFragment;
import com.evveza.adreader.fragment.BookSelectedFragment;
import com.evveza.adreader.ui.main.bookshelf.BookShelfFragment;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragment;
import com.evveza.adreader.ui.main.bookstorepage.BookStorePageFragment;
import com.evveza.adreader.ui.main.personal.PersonalFragment;
import com.evveza.adreader.ui.main.rankList.contract.BookRankListFragment2;
import com.evveza.adreader.ui.main.webview.WebViewFragment;
import com.evveza.adreader.ui.read.readPage.record.ValidDurationStats;
import com.evveza.adreader.logic.update.AppUpdateChecker;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.DownloadCacheManager;
import com.evveza.adreader.util.Gender;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.util.ReadDisplayConfig;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.util.ReaderState;
import com.evveza.adreader.util.SignInDialogHelper;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.view.ToolBar;
import com.evveza.adreader.view.TreasureBoxView;
import com.evveza.adreader.view.dlg.AlertWindow;
import com.evveza.adreader.view.dlg.RecommendBookDialog;
import com.evveza.adreader.view.dlg.RecommendPopup;
import com.evveza.adreader.view.dlg.TipsConfirmDialog;
import com.evveza.adreader.view.dlg.fragment.DialogFragmentManager;
import com.evveza.adreader.view.manager.CancelDialogManager;
import com.evveza.adreader.widget.desktop.AppWidget;
import com.evveza.adreader.wxapi.WechatApi;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.net.NetChangeObserver;
import com.evveza.common.net.NetChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import badge.BadgeHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.widget.Toast;

public class MainActivity extends BaseActivity implements View.OnClickListener, TreasureBoxView.TreasureBoxListener, NewUserSevenSignDialog.SevenSignListener, RecommendBookDialog.RecommendListener, ConfirmDialog.ConfirmDialogListener {

    /**
     * Position of the highlighted tab in the bottom bar, 0 to 4, set only by highlightTab.
     * setStatusBarTextColor and the delayed widget prompt in onResume read it, while currentTabId
     * holds the matching view resource id.
     */
    private int currentTabIndex = 0;
    /**
     * Built-in book extras from the launch intent, empty when absent. The shelf host's
     * clearBuiltinBook empties name, id and chapter, and the read route of handleRouteParams
     * overwrites id and chapter.
     */
    private String builtinBookId = "";
    private String builtinChapterId = "";
    private String builtinSiteId = "";
    private String builtinBookName = "";
    /**
     * Ids from the last deep-link bundle. The hasPendingBook hosts read them, and
     * readBookFromDeepLink clears them once it opens the book.
     */
    private String deepLinkBookId;
    private String deepLinkChapterId;
    /**
     * Shortcut kind from the launch extras, -1 when the key is absent. It stays 0 when the intent
     * has no extras, and openShortcut maps 0 to no activity.
     */
    private int shortcutType;

    /**
     * Bottom tab bar. highlightTab casts every child to ToolBar and matches child position to tab
     * index, so it may hold only ToolBar views in tab order.
     */
    public ViewGroup toolBarContainer;
    private ToolBar selectedTab;
    private ToolBar storeTab;
    private ToolBar welfareTab;
    private ToolBar shelfTab;
    private ToolBar mineTab;
    /**
     * Overlay sized to the tab bar by setMaskVisible. While it is visible, Back hides it instead
     * of navigating.
     */
    private FrameLayout tabMask;

    private BookShelfFragment shelfFragment;
    private BookStoreFragment storeFragment;
    private BookRankListFragment2 rankFragment;
    private BookClassifyFragment classifyFragment;

    /**
     * True while a recommend dialog or popup started here is up. It blocks showRecommendDialog and
     * is cleared by the hosts' dismissRecommendDialog.
     */
    private boolean recommendShowing = false;
    private PersonalFragment mineFragment;
    private BookStorePageFragment channelFragment;
    private RecommendBookDialog recommendDialog;
    private RecommendPopup recommendPopup;
    private boolean pendingFlag = false;
    /**
     * Value of AppPrefs.isFirstStart taken in onCreate. showHome reads it, and onCreate then sets
     * it false.
     */
    private boolean firstLaunch;
    private TreasureBoxView treasureBoxView;
    private FrameLayout treasureBoxContainer;
    /**
     * Treasure-chest reward state. chestAdKey ties a VideoRewardEvent to the ad started by
     * showTreasureAd, and chestRewarded is set by the ad's onReward. speechDone, chestCoinReward
     * and chestMessage come from the matching event, and showChestReward needs both flags before
     * it toasts.
     */
    private String chestAdKey;
    private boolean chestRewarded;
    private boolean speechDone;
    private String chestMessage;
    private boolean chestCoinReward;
    private boolean hasFocused;
    private boolean hasResumed;
    /**
     * When set, onResume hides the floating view once and clears the flag.
     */
    private boolean setFloatingViewGoneWhenResume = false;

    /**
     * Time of the first recommend request made while an upgrade is pending. It is 0 until then and
     * is never reset here, so after the first 1.5 s the wait no longer applies.
     */
    private long lastRecommendTime = 0;

    private final AppUpdateChecker guideHelper = new AppUpdateChecker();
    private BookSelectedFragment selectedFragment;
    private BookStorePageFragment selectedChannelFragment;
    private WebViewFragment welfareWebFragment;
    private WebViewFragment selectedWebFragment;
    /**
     * Rank and sub-rank from the last EVENT_TAB_V4_BOOK_RANK event. They are used only when the
     * tab-2 rank fragment is first created.
     */
    private int rankId;
    private int rankSubId;
    /**
     * Set when an enter pop is showing, so that the next showRecommendDialog call is skipped too.
     * onClick clears it after its own selectTab.
     */
    private boolean skipRecommendOnce;

    private void resetTreasureAd() {
        chestRewarded = false;
    }

    /**
     * Starts the rewarded ad for the treasure chest. The key built from the chest task id is kept
     * in chestAdKey so that onSpeechEvent can match the result event. The reward callback only
     * flags chestRewarded and removes the chest view; the toast waits for showChestReward on a
     * later resume.
     */
    private void showTreasureAd() {
        resetTreasureAd();
        chestAdKey = DateUtils.buildTaskKey(0, 0, EvveZaApplication.getInstance().chestTaskBean.id);
        RewardAdHandler treasureBoxHandler = new RewardAdHandler(45, 0, 0, chestAdKey);
        treasureBoxHandler.setSlotConfig(new RewardAdListener() {
            @Override
            public void onReward(Context context, AdRequest adRequest) {
                // Only the reward half is recorded here; showChestReward also needs speechDone
                // from the event whose extra equals chestAdKey.
                chestRewarded = true;

                if (treasureBoxContainer != null) {
                    treasureBoxContainer.removeAllViews();
                    treasureBoxContainer.setVisibility(View.GONE);
                }
                treasureBoxView = null;
            }

            @Override
            public void onAdExposed() {

            }

            @Override
            public void onAdClose(boolean clickAd) {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
        treasureBoxHandler.attachActivity(MainActivity.this);
    }

    /**
     * Asks the launcher to pin AppWidget and records the prompt. It needs Android O and launcher
     * pin support, otherwise nothing is requested or recorded. The pin request is sent only while
     * isRunning is set, but the count record and the cleared ReaderState flag are written either
     * way, so a prompt skipped for that reason still counts against the caps.
     */
    private void pinWidget(String today, int todayCount, int totalCount) {
        AppWidgetManager appWidgetManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            appWidgetManager = getSystemService(AppWidgetManager.class);
        }
        ComponentName componentName = new ComponentName(MainActivity.this, AppWidget.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                Intent pinnedWidgetCallbackIntent = new Intent(this, AppWidget.class);
                // The launcher broadcasts this PendingIntent to AppWidget when the pin succeeds.
                // FLAG_IMMUTABLE satisfies the mutability flag newer Android versions require.
                PendingIntent successCallback = PendingIntent.getBroadcast(this, 0, pinnedWidgetCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (isRunning) {
                    try {
                        boolean success = appWidgetManager.requestPinAppWidget(componentName, null, successCallback);
                        // A true result means the launcher accepted the request and showed its
                        // prompt, so the event is reported as a show.
                        if (success) {
                            StatisticsManager.getInstance().reportEvent("56-1-1", "show",
                                    StatisticsManager.getInstance().buildParams(0, "", ""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ReaderState.getInstance().setFlag(false);
                // Stored as "day&todayCount&totalCount", the format showWidgetPopup splits. For
                // example, day D with 2 today and 4 in total gives "D&2&4".
                DefaultKV.getInstance(MainActivity.this).putValue("widget_pop_up_count", today + "&" + todayCount + "&" + totalCount);
            }
        }
    }

    /**
     * Loads the stored per-dialog show counts and drops every entry not dated today, then saves
     * the pruned list back, so counts start over each day. Returns null when nothing is stored.
     */
    private DialogInfo loadDialogInfo() {
        String dialogRecord = AppPrefs.getDialogRecord();
        DialogInfo dialogInfo = null;
        if (dialogRecord != null && dialogRecord.length() > 0) {
            Gson gson = new Gson();
            dialogInfo = gson.fromJson(dialogRecord, DialogInfo.class);
            String today = DateUtils.getTodayDate();
            if (dialogInfo != null && dialogInfo.getDialogList() != null) {
                // Removal goes through the iterator so the list can shrink while being walked
                // without a ConcurrentModificationException.
                for (Iterator<DialogInfo.DialogListBean> iterator = dialogInfo.getDialogList().iterator(); iterator.hasNext(); ) {
                    DialogInfo.DialogListBean bean = iterator.next();
                    if (!today.equals(bean.getDate())) {
                        iterator.remove();
                    }
                }
                String json = new Gson().toJson(dialogInfo);
                AppPrefs.saveDialogRecord(json);
            }
        }
        return dialogInfo;
    }

    /**
     * Returns the count stored for the dialog id in today's record. It returns 0 when the record,
     * its list or the id is missing.
     */
    private int getDialogCount(DialogInfo dialogInfo, int id) {
        if (dialogInfo != null && dialogInfo.getDialogList() != null && dialogInfo.getDialogList().size() > 0) {
            for (int i = 0; i < dialogInfo.getDialogList().size(); i++) {
                if (dialogInfo.getDialogList().get(i).getId() == id) {
                    return dialogInfo.getDialogList().get(i).getCount();
                }
            }
        }
        return 0;
    }

    /**
     * True when at least one AppWidget instance is already placed on the home screen.
     */
    private boolean hasWidgetInstalled() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName cnAppWidget = new ComponentName(this, AppWidget.class);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(cnAppWidget);
        return (widgetIds != null && widgetIds.length > 0);
    }

    /**
     * Routes the "t" type and "s" value extras of the current intent through handleRouteParams.
     * onNewIntent calls setIntent first so that this reads the new extras. Exceptions are
     * swallowed.
     */
    private void handleLaunchIntent() {
        try {
            if (!getIntent().hasExtra("t")) return;
            String routeType = getIntent().getStringExtra("t");
            String routeValue = getIntent().getStringExtra("s");
            handleRouteParams(routeType, routeValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the activity for the shortcut type: 1 clear cache, 2 benefit, 3 or 5 reader. -1 and
     * every other value open nothing. All extras are forwarded, and REORDER_TO_FRONT brings an
     * existing instance of the target forward instead of stacking a new one.
     */
    private void openShortcut() {
        if (shortcutType == -1) {
            return;
        }
        Intent intent = null;
        if (shortcutType == 1) {
            intent = new Intent(this, ClearCacheActivity.class);
        } else if (shortcutType == 2) {
            intent = new Intent(this, BenefitActivity.class);
        } else if (shortcutType == 3 || shortcutType == 5) {
            intent = new Intent(this, ReadActivity.class);
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        }
    }

    private void exitProcess() {
        System.exit(0);
    }

    private final int maxTabCount = 3;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, which is why this comes ahead
        // of super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }

        super.onCreate(savedInstanceState);

        // The extras are read before the layout so that the shelf fragment created by goToShelf
        // receives the built-in book.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            builtinBookName = bundle.getString("intent_builtin_book_name", "");
            builtinBookId = bundle.getString("intent_builtin_book_id", "");
            builtinChapterId = bundle.getString("intent_builtin_chapter_id", "");
            builtinSiteId = bundle.getString("intent_builtin_site_id", "");
            shortcutType = bundle.getInt("shortcut_bundle_type", -1);
        }

        setContentView(R.layout.activity_main);

        StatisticsManager.getInstance().init();

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Clears any fullscreen flag inherited by the window so that the status bar is shown.
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
        AdSdk.getAdStartLoader().notifyBaiduSize(this, 15, 95);

        BadgeHelper.updateBadge(this);

        // Opening the main screen resets the launcher badge to 0, both in storage and in the
        // application.
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_app_launcher_red_point", 0);
        EvveZaApplication.setBadgeNum(0);

        ImmersionBar.with(this).transparentStatusBar()
                .statusBarDarkFont(true)
                .autoDarkModeEnable(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .navigationBarColor(R.color.colorWhite).init();

        BookShelfStore.init(this);

        WechatApi.getInstance().registerApp(this);

        toolBarContainer = findViewById(R.id.tool_bar);
        int sdk = Build.VERSION.SDK_INT;
        // On full-screen devices above API 28, the tab bar gets 15 dp of bottom padding.
        if (DateUtils.isFullScreenDevice() && sdk > 28) {
            toolBarContainer.setPadding(0, 0, 0, YYUtils.dp2px(15.0F));
        }
        tabMask = findViewById(R.id.main_tab_3_mask);

        selectedTab = findViewById(R.id.main_tab_3);
        selectedTab.setOnClickListener(this);

        storeTab = findViewById(R.id.main_tab_1);
        storeTab.setTrackInfo("30-1-2", 0, "20", new HashMap<>());
        storeTab.setOnClickListener(this);

        welfareTab = findViewById(R.id.main_tab_2);
        welfareTab.setOnClickListener(this);

        tabMask.setOnClickListener(view -> onMaskClicked(view));

        // With a welfare tab config, status 1 shows the tab with the config's lottie and reports
        // its jump id, and any other status hides it. Without a config, the tab keeps its layout
        // visibility with the rank lottie.
        if (EvveZaApplication.getInstance().welfareTabConfig != null) {

            if (EvveZaApplication.getInstance().welfareTabConfig.status == 1) {
                welfareTab.setTrackInfo("30-1-6", EvveZaApplication.getInstance().welfareTabConfig.jumpUrlId, "20", new HashMap());
                welfareTab.setVisibility(View.VISIBLE);
                welfareTab.setConfigLottie(EvveZaApplication.getInstance().welfareTabConfig, "lottie/tab_book_store.json");
            } else {
                welfareTab.setVisibility(View.GONE);
            }
        } else {
            welfareTab.setTrackInfo("30-1-9", 0, "20", new HashMap());
            welfareTab.setLottieFileName("lottie/tab_book_rank.json");
        }
        // The selected tab follows the same rule as the welfare tab, falling back to the classify
        // lottie when there is no config.
        if (EvveZaApplication.getInstance().bookSelectedTabConfig != null) {
            if (EvveZaApplication.getInstance().bookSelectedTabConfig.status == 1) {
                selectedTab.setTrackInfo("30-1-7", EvveZaApplication.getInstance().bookSelectedTabConfig.jumpUrlId, "20", new HashMap());
                selectedTab.setVisibility(View.VISIBLE);
                selectedTab.setConfigLottie(EvveZaApplication.getInstance().bookSelectedTabConfig, "lottie/tab_book_store.json");
            } else {
                selectedTab.setVisibility(View.GONE);
            }
        } else {
            selectedTab.setTrackInfo("30-1-8", 0, "20", new HashMap());
            selectedTab.setLottieFileName("lottie/tab_book_classify.json");
        }
        shelfTab = findViewById(R.id.main_tab_0);
        shelfTab.setTrackInfo("30-1-1", 0, "20", new HashMap<>());
        shelfTab.setOnClickListener(this);

        mineTab = findViewById(R.id.main_tab_4);
        mineTab.setTrackInfo("30-1-5", 0, "20", new HashMap<>());
        mineTab.setOnClickListener(this);

        updateTabRedDot();

        guideHelper.setCallback(new AppUpdateChecker.Callback() {
            @Override
            public void onUpdate() {
                // An update result defaults unset red-dot prefs to showText and then redraws the
                // mine dot.
                initPersonTabDot();
                updateTabRedDot();
            }

            @Override
            public void onNoUpdate() {
                // With no update to show, the shelf's recommend, if already loaded, may be shown
                // at position "1".
                try {
                    if (shelfFragment != null && shelfFragment.recommend != null) {
                        showRecommendDialog(shelfFragment.recommend, "1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // If the built-in book has not been obtained and all three built-in extras are present,
        // the gender is saved as unknown. Once the book is obtained, first-start is cleared before
        // it is read below, so firstLaunch comes out false.
        if (AppPrefs.isBuiltinBookObtained() == false) {
            if (!TextUtils.isEmpty(builtinBookName) && !TextUtils.isEmpty(builtinBookId) && !TextUtils.isEmpty(builtinChapterId)) {
                AppPrefs.saveSexTypeName(Gender.UNKNOWN.getName());
            }
        } else {
            AppPrefs.markNotFirstStart();
        }

        // Read and then cleared at once, so only the first create ever sees true. A first launch
        // also resets the reading guide to step 0 and stores the start time.
        firstLaunch = AppPrefs.isFirstStart();
        AppPrefs.markNotFirstStart();
        if (firstLaunch) {
            AppPrefs.setReadGuideStep(0);
            AppPrefs.saveFirstStartTime();
        }

        // The shelf is always selected first, which creates its fragment, before showHome and
        // before any configured start tab.
        goToShelf();
        showHome();
        // Tabs whose config status is not 1 are hidden again after the shelf and home are shown.
        if (EvveZaApplication.getInstance().welfareTabConfig != null) {
            if (EvveZaApplication.getInstance().welfareTabConfig.status != 1) {
                welfareTab.setVisibility(View.GONE);
            }
        }
        if (EvveZaApplication.getInstance().bookSelectedTabConfig != null) {
            if (EvveZaApplication.getInstance().bookSelectedTabConfig.status != 1) {
                selectedTab.setVisibility(View.GONE);
            }
        }
        View v = new View(this);
        // checkTabIndex picks the start tab: 2 store, 5 mine, 6 welfare, 7 selected. Any other
        // value leaves the shelf selected.
        switch (EvveZaApplication.checkTabIndex) {
            case 2:
                currentTabId = R.id.main_tab_1;
                v.setId(R.id.main_tab_1);
                selectTab(v);
                break;
            case 5:
                v.setId(R.id.main_tab_4);
                currentTabId = R.id.main_tab_4;
                selectTab(v);
                break;
            case 6:
                currentTabId = R.id.main_tab_2;
                v.setId(R.id.main_tab_2);
                selectTab(v);
                break;
            case 7:
                currentTabId = R.id.main_tab_3;
                v.setId(R.id.main_tab_3);
                selectTab(v);
                break;
        }


        // Cleared only at this point, after showHome has used the first-launch value for the
        // activation report and the update check.
        firstLaunch = false;

        // The login count goes from empty to "1" on the first create and from "1" to "n" on the
        // next. showRecommendDialog stays silent while it is "1", that is, throughout the first
        // session.
        String loginCount = AppPrefs.getLoginCount();
        if (TextUtils.isEmpty(loginCount)) {
            AppPrefs.setLoginCount("1");
        } else if (loginCount.equals("1")) {
            AppPrefs.setLoginCount("n");
        }

        DownloadService.start(this);

        // Guarded because EventBus throws when a subscriber that is already registered registers
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        registerNetObservers();

        // Notch measurement runs 50 ms after create rather than inline.
        shelfTab.postDelayed(() -> {
            initNotchHeight();
        }, 50);
        handleDeepLink(bundle);

        welfareTab.postDelayed(() -> {
            try {
                ConfigManager.getInstance().loadSessionId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 100);
        // Launch-intent routing and shortcuts run last, once the tabs and the shelf fragment
        // exist.
        if (!firstLaunch) {
            handleLaunchIntent();
        }
        openShortcut();
    }

    /**
     * Shows the tab bar and floating view, then starts the update check unless this is a first
     * launch or the built-in book is not yet obtained. Each activation and login report is sent at
     * most once per process, using static flags in EvveZaApplication.
     */
    void showHome() {
        toolBarContainer.setVisibility(View.VISIBLE);
        setFloatingViewVisibility(View.VISIBLE);
        if (!firstLaunch && AppPrefs.isBuiltinBookObtained()) {
            guideHelper.checkUpdate(this, false);
        }
        if (firstLaunch && !EvveZaApplication.isReportActivateBiEvent) {
            ActivationReporter.reportActivate(this, builtinSiteId, builtinBookId, builtinBookName);
            EvveZaApplication.isReportActivateBiEvent = true;
        }
        if (!EvveZaApplication.isReportLogin2BiEvent) {
            EvveZaApplication.isReportLogin2BiEvent = true;
            ActivationReporter.reportLogin2(this, builtinSiteId, builtinBookId, builtinBookName);
        }
        if (!EvveZaApplication.isReportLoginBiEvent) {
            EvveZaApplication.isReportLoginBiEvent = true;
            ActivationReporter.reportLogin(this, builtinSiteId, builtinBookId, builtinBookName);
        }
        // A floating alert window that already exists is shown again whenever home is shown.
        AlertWindow alertWindow = AlertWindow.instance;
        if (alertWindow != null) {
            alertWindow.showView();
        }
        BiReporter.reportEvent(this, "home", "show", 0, "");
        AppPrefs.markHomeShown();
    }

    /**
     * Resets the notice on every tab that exists; onResume calls this each time.
     */
    private void dismissFloatingViews() {
        if (shelfTab != null) {
            shelfTab.resetNotice();
        }
        if (storeTab != null) {
            storeTab.resetNotice();
        }
        if (mineTab != null) {
            mineTab.resetNotice();
        }
        if (welfareTab != null) {
            welfareTab.resetNotice();
        }
        if (selectedTab != null) {
            selectedTab.resetNotice();
        }
    }

    @Override
    public void resumeStatic() {

    }

    /**
     * Status bar text follows the page only on tab index 2. There, 1 turns light mode off and 2
     * turns it on; other values and other tabs are ignored.
     */
    public void setStatusBarTextColor(int index) {
        if (currentTabIndex == 2) {
            if (index == 1) {
                BarUtils.setStatusBarLightMode(MainActivity.this, false);
            } else if (index == 2) {
                BarUtils.setStatusBarLightMode(MainActivity.this, true);
            }
        }
    }

    public boolean isCanShowSignDialog() {
        return true;
    }

    public void notifyAdLoading() {
    }

    /**
     * Adds one show for the id to the record and saves it. An existing entry is incremented, and a
     * new one starts at 1, dated today. A null record or list is created first, so the first show
     * of the day is saved as a fresh record.
     */
    public void recordDialogShown(DialogInfo dialogInfo, int id) {
        if (dialogInfo == null) {
            dialogInfo = new DialogInfo();
        }

        if (dialogInfo.getDialogList() == null) {
            dialogInfo.setDialogList(new ArrayList<>());
        }

        boolean found = false;
        for (int i = 0; i < dialogInfo.getDialogList().size(); i++) {
            if (dialogInfo.getDialogList().get(i).getId() == id) {
                int count = dialogInfo.getDialogList().get(i).getCount();
                count = count + 1;
                dialogInfo.getDialogList().get(i).setCount(count);
                found = true;
                break;
            }
        }

        if (!found) {
            DialogInfo.DialogListBean bean = new DialogInfo.DialogListBean();
            bean.setId(id);
            bean.setCount(1);
            bean.setDate(DateUtils.getTodayDate());
            dialogInfo.getDialogList().add(bean);
        }

        Gson gson = new Gson();
        String json = gson.toJson(dialogInfo);
        AppPrefs.saveDialogRecord(json);
    }

    /**
     * Shows the first shelf recommend dialog that still has pops left today for the given position.
     */
    private void showRecommendDialog(BookShelfRecommend recommend, String position) {
        // While an upgrade is pending, the dialog waits 1.5s after the first request
        if (EvveZaApplication.isNeedUpgrade) {
            // The first request only starts the clock, and later requests within 1500 ms are
            // dropped. For example, requests at t and t+1000 ms both return, and one at t+1600 ms
            // goes on.
            if (lastRecommendTime <= 0) {
                lastRecommendTime = System.currentTimeMillis();
                return;
            }
            if (System.currentTimeMillis() - lastRecommendTime < 1500) {
                return;
            }
        }
        // A skip armed while an enter pop was up consumes exactly one later call.
        if (skipRecommendOnce) {
            skipRecommendOnce = false;
            return;
        }
        EnterPopManager enterPopManager = EnterPopManager.instance;
        if (enterPopManager != null && enterPopManager.isPopShown()) {
            skipRecommendOnce = true;
            return;
        }
        // Nothing is shown while either upgrade fragment is attached, while another recommend is
        // up, or when the recommend has no dialogs.
        Fragment upgradeFragment = getSupportFragmentManager().findFragmentByTag(UpgradeForPrimaryFragment.TAG_UPGRADE);
        Fragment upgradeProgressFragment = getSupportFragmentManager().findFragmentByTag(UpgradeProgressFragment.TAG_UPGRADE_PROGRESS);
        if (upgradeFragment == null && upgradeProgressFragment == null && !recommendShowing && recommend != null
                && recommend.getRecommendDialogs() != null && recommend.getRecommendDialogs().size() > 0) {
            if ("1".equals(AppPrefs.getLoginCount())) {
                return;
            }
            if (SignInDialogHelper.signInDialogShown) {
                return;
            }
            // Picks the first dialog whose count today is below its popCount and whose popPosition
            // contains this position. For example, popCount 2 with one show today passes, and the
            // show after that does not. A match with an empty book list ends the search without
            // showing anything.
            DialogInfo dialogInfo = loadDialogInfo();
            List<BookShelfRecommend.RecommendDialog> beans = recommend.getRecommendDialogs();
            if (shelfFragment == null) {
                return;
            }
            for (int i = 0; i < beans.size(); i++) {
                BookShelfRecommend.RecommendDialog bean = beans.get(i);
                if (getDialogCount(dialogInfo, bean.getId()) < bean.getPopCount() && bean.getPopPosition().contains(position)) {
                    if (bean.getList() != null && bean.getList().size() != 0) {
                        // The show is recorded before the dialog opens, so the count rises even
                        // when show returns null.
                        recordDialogShown(dialogInfo, bean.getId());
                        AppPrefs.saveRecommendRecord(bean);
                        recommendDialog = RecommendBookDialog.show(this, bean, 0, this);
                        if (recommendDialog != null) {
                            recommendShowing = true;
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Back steps through these cases in order: hide the tab mask and refresh the rank page, leave
     * shelf edit mode, close an open treasure chest, or return to the shelf from any other tab.
     * Only on the shelf does it ask to quit.
     */
    @Override
    public void onBackPressed() {
        if (tabMask != null && tabMask.getVisibility() == View.VISIBLE) {
            setMaskVisible(false);
            if (rankFragment != null) {
                rankFragment.refreshCurrentFragment();
            }
        } else if (EvveZaApplication.isEditMenuShow) {
            if (shelfFragment != null) {
                shelfFragment.exitEditMenu();
            }
        } else {
            if (treasureBoxContainer != null && treasureBoxContainer.getVisibility() == View.VISIBLE) {
                if (treasureBoxContainer.getChildCount() > 0) {
                    treasureBoxContainer.removeAllViews();
                    treasureBoxContainer.setVisibility(View.GONE);
                    return;
                }
            }
            if (currentTabId != R.id.main_tab_0) {
                goToShelf();
                return;
            }
            showExitDialog();
        }
    }

    /**
     * Creates and adds the store fragment on first use and afterwards only shows it; switchTab has
     * already hidden the others. Its host only reports a pending book and dismisses the recommend
     * dialog.
     */
    private void showStoreFragment(FragmentTransaction beginTransaction, int id) {

        if (storeFragment == null) {
            storeFragment = BookStoreFragment.newInstance();
            storeFragment.setTabHost(new BookStoreHost() {
                @Override
                public void checkSignDialog() {

                }

                @Override
                public void clearBuiltinBook() {

                }

                @Override
                public boolean hasPendingBook() {
                    // Pending means all three built-in fields are set, or both deep-link ids are
                    // set; && binds tighter than ||.
                    return !TextUtils.isEmpty(builtinBookName) && !TextUtils.isEmpty(builtinBookId) && !TextUtils.isEmpty(builtinChapterId)
                            || !TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId);
                }

                @Override
                public void dismissRecommendDialog() {
                    try {
                        if (null != recommendDialog) {
                            recommendDialog.dismiss();
                        }
                        recommendShowing = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            beginTransaction.add(id, storeFragment, BookStoreFragment.class.getName());
        } else {
            beginTransaction.show(storeFragment);
        }
    }

    /**
     * The url matters only when the fragment is first created. Later calls show the existing page
     * without loading the new url.
     */
    private void showWebFragment(FragmentTransaction beginTransaction, int id, String url) {

        if (welfareWebFragment == null) {
            welfareWebFragment = WebViewFragment.newInstance(url);
            beginTransaction.add(id, welfareWebFragment, WebViewFragment.class.getName());
        } else {
            beginTransaction.show(welfareWebFragment);
        }
    }

    /**
     * Works like showWebFragment but keeps a separate fragment, so the welfare and selected tabs
     * each hold their own page.
     */
    private void showSelectedWebFragment(FragmentTransaction beginTransaction, int id, String url) {

        if (selectedWebFragment == null) {
            selectedWebFragment = WebViewFragment.newInstance(url);
            beginTransaction.add(id, selectedWebFragment, WebViewFragment.class.getName());
        } else {
            beginTransaction.show(selectedWebFragment);
        }
    }

    /**
     * The channel id is used only on first creation; later calls show the existing channel page.
     */
    private void showChannelFragment(FragmentTransaction beginTransaction, int id, String channelId) {
        if (channelFragment == null) {
            channelFragment = BookStorePageFragment.newChannelInstance(channelId);
            beginTransaction.add(id, channelFragment, BookStorePageFragment.class.getName());
        } else {
            beginTransaction.show(channelFragment);
        }
    }

    private void showSelectedChannelFragment(FragmentTransaction beginTransaction, int id, String channelId) {
        if (selectedChannelFragment == null) {
            selectedChannelFragment = BookStorePageFragment.newChannelInstance(channelId);
            beginTransaction.add(id, selectedChannelFragment, BookStorePageFragment.class.getName());
        } else {
            beginTransaction.show(selectedChannelFragment);
        }
    }

    /**
     * Creates the shelf fragment with the built-in book on first use. Its host is the only one
     * whose checkSignDialog and clearBuiltinBook do any work. Its listener drives recommend
     * popups, recommend dialogs and the tab bar's visibility.
     */
    private void showShelfFragment(FragmentTransaction beginTransaction, int id) {

        if (shelfFragment == null) {
            shelfFragment = BookShelfFragment.newInstance(builtinBookName, builtinBookId, builtinChapterId);
            beginTransaction.add(id, shelfFragment, BookShelfFragment.class.getName());
            shelfFragment.setPopupHelper(new BookStoreHost() {
                @Override
                public void checkSignDialog() {
                    // The sign-in dialog opens with type 1 on the shelf, and only when the cloudy
                    // guide is set, or with type 2 on tabs 1 to 3; the mine tab gets none. A
                    // sign-in dialog that opens closes the recommend dialog.
                    if (currentTabId == R.id.main_tab_0 && AppPrefs.isCloudyGuide()) {
                        if (SignInDialogHelper.showSignInDialog(MainActivity.this, 1)) {
                            if (null != recommendDialog) {
                                recommendDialog.dismiss();
                            }
                        }
                    } else if (currentTabId == R.id.main_tab_1 || currentTabId == R.id.main_tab_2 || currentTabId == R.id.main_tab_3) {
                        if (SignInDialogHelper.showSignInDialog(MainActivity.this, 2)) {
                            if (null != recommendDialog) {
                                recommendDialog.dismiss();
                            }
                        }
                    }
                }

                @Override
                public boolean hasPendingBook() {
                    return !TextUtils.isEmpty(builtinBookName) && !TextUtils.isEmpty(builtinBookId) && !TextUtils.isEmpty(builtinChapterId)
                            || !TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId);
                }

                @Override
                public void dismissRecommendDialog() {
                    try {
                        if (null != recommendDialog) {
                            recommendDialog.dismiss();
                        }
                        recommendShowing = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void clearBuiltinBook() {
                    builtinBookName = "";
                    builtinBookId = "";
                    builtinChapterId = "";
                }
            });
            shelfFragment.setShelfListener(new BookShelfFragment.ShelfListener() {
                @Override
                public void onRecommendBookShow(BookShelfRecommend.ShelfPopup.PopupBook bean) {
                    // Marks a recommend as showing before the popup is created, so
                    // showRecommendDialog stays quiet while the popup is up.
                    recommendShowing = true;
                    recommendPopup = RecommendPopup.create(MainActivity.this, bean, item -> {
                        openRecommendUrl(item);
                    });
                }

                @Override
                public void onRecommendLoaded(BookShelfRecommend recommend, String pos) {
                    showRecommendDialog(recommend, pos);
                }

                @Override
                public void onMenuVisibilityChanged(int visibility) {
                    // The shelf fragment shows and hides the whole tab bar through this callback.
                    toolBarContainer.setVisibility(visibility);
                }
            });
        } else {
            beginTransaction.show(shelfFragment);
        }
    }

    private void openRecommendUrl(BookShelfRecommend.ShelfPopup.PopupBook item) {
        ReaderAppUtils.routeUrl(MainActivity.this, item.getJumpUrl(), "", "");
        BiReporter.reportBookEvent(MainActivity.this, "105", "click", item.getBookId(), "0");
    }

    /**
     * Gender id and source are used only when the classify fragment is first created; later calls
     * show the existing one.
     */
    private void showClassifyFragment(FragmentTransaction beginTransaction, int id, String genderId, String source) {
        if (classifyFragment == null) {
            classifyFragment = BookClassifyFragment.newInstance(genderId, source, false);
            classifyFragment.setHost(new BookStoreHost() {
                @Override
                public void checkSignDialog() {

                }

                @Override
                public void clearBuiltinBook() {

                }

                @Override
                public boolean hasPendingBook() {
                    return !TextUtils.isEmpty(builtinBookName) && !TextUtils.isEmpty(builtinBookId) && !TextUtils.isEmpty(builtinChapterId)
                            || !TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId);
                }

                @Override
                public void dismissRecommendDialog() {
                    try {
                        if (null != recommendDialog) {
                            recommendDialog.dismiss();
                        }
                        recommendShowing = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            beginTransaction.add(id, classifyFragment, BookClassifyFragment.class.getName());
        } else {
            beginTransaction.show(classifyFragment);
        }
    }

    /**
     * The arguments take effect only when the fragment is first created; an existing one is just
     * shown, and rank changes reach it through onRankTabEvent.
     */
    private void showRankFragment(FragmentTransaction beginTransaction, int id, int rankId, int subId, int jumpId, int pathId) {
        if (rankFragment == null) {
            rankFragment = BookRankListFragment2.newInstance(false, rankId, subId, jumpId, pathId, "");
            rankFragment.setMainPageControl(new BookStoreHost() {
                @Override
                public void checkSignDialog() {

                }

                @Override
                public void clearBuiltinBook() {

                }

                @Override
                public boolean hasPendingBook() {
                    return !TextUtils.isEmpty(builtinBookName) && !TextUtils.isEmpty(builtinBookId) && !TextUtils.isEmpty(builtinChapterId)
                            || !TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId);
                }

                @Override
                public void dismissRecommendDialog() {
                    try {
                        if (null != recommendDialog) {
                            recommendDialog.dismiss();
                        }
                        recommendShowing = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            beginTransaction.add(id, rankFragment, BookRankListFragment2.class.getName());
        } else {
            beginTransaction.show(rankFragment);
        }
    }

    private void showMineFragment(FragmentTransaction beginTransaction, int id) {
        if (mineFragment == null) {
            mineFragment = PersonalFragment.newInstance();
            beginTransaction.add(id, mineFragment, PersonalFragment.class.getName());
        } else {
            beginTransaction.show(mineFragment);
        }
    }

    /**
     * Resource id of the current tab view, 0 before the first selection. Callers of selectTab set
     * it afterwards, and onClick compares against it before updating, to detect a tap on the tab
     * already shown.
     */
    private int currentTabId = 0;

    /**
     * Builds one transaction that hides every created fragment and shows or creates the fragment
     * for the tab, then commits while allowing state loss. An id outside the five tabs just hides
     * everything.
     */
    @SuppressLint("NonConstantResourceId")
    private void switchTab(int viewId) {
        int fragmentId;
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(beginTransaction);
        switch (viewId) {
            case R.id.main_tab_0:
                fragmentId = R.id.fragment_container;
                showShelfFragment(beginTransaction, fragmentId);
                StatisticsManager.getInstance().reportEvent("30-2-1", "show",new HashMap<String, String>());
                break;
            case R.id.main_tab_1:
                fragmentId = R.id.fragment_container;
                showStoreFragment(beginTransaction, fragmentId);
                StatisticsManager.getInstance().reportEvent("30-2-2", "show",new HashMap<String, String>());
                break;
            case R.id.main_tab_2:
                fragmentId = R.id.fragment_container;
                // Tab 2 defaults to the rank route. A config with a jump url overrides the route
                // and supplies the id reported with the show event.
                int pathId = 0;
                String path = "evveza://tabV4/rank/index/v4";

                if (EvveZaApplication.getInstance().welfareTabConfig != null && !TextUtils.isEmpty(EvveZaApplication.getInstance().welfareTabConfig.jumpUrl)) {
                    path = EvveZaApplication.getInstance().welfareTabConfig.jumpUrl;
                    pathId = EvveZaApplication.getInstance().welfareTabConfig.jumpUrlId;
                }
                // App routes pick a native fragment: the exact rank or classify path, or a
                // single-channel path whose tail must be all digits. Unmatched app routes show
                // nothing and skip the 30-2-7 report.
                if (path.startsWith("evveza://")) {
                    if (path.equals("evveza://tabV4/rank/index/v4")) {
                        showRankFragment(beginTransaction, fragmentId, rankId, rankSubId, 0, 0);
                    } else if (path.equals("evveza://tabV3/classify")) {
                        showClassifyFragment(beginTransaction, fragmentId, "", "");
                    } else if (path.contains("evveza://tabV2/bookStore/single/chan")) {
                        // Drops the first 37 characters, one past the 36-character channel prefix,
                        // so a path ending "/single/chan/12" yields "12". This assumes the prefix
                        // starts the path.
                        String channelId = path.substring(37);
                        if (ReaderAppUtils.isDigits(channelId)) {
                            showChannelFragment(beginTransaction, fragmentId, channelId);
                            StatisticsManager.getInstance().reportEvent("30-2-6", "show",
                                    StatisticsManager.getInstance().buildParams(pathId, "", ""));
                        }
                    }
                    break;
                }
                // Full http or https urls load as given. Anything else is taken as a path on the
                // app's web host and gets YYFullScreen=1, joined with & after an existing query.
                // For example, "/p?a=1" becomes "/p?a=1&YYFullScreen=1" and "/p" becomes
                // "/p?YYFullScreen=1".
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    showWebFragment(beginTransaction, fragmentId, path);
                } else {
                    String url = "https://reader2.reader.example" + path;
                    if (!url.contains("YYFullScreen=1")) {
                        if (url.contains("?") && !url.endsWith("?")) {
                            url += "&YYFullScreen=1";
                        } else {
                            url += "?YYFullScreen=1";
                        }
                    }
                    showWebFragment(beginTransaction, fragmentId, url);
                }
                StatisticsManager.getInstance().reportEvent("30-2-7", "show",
                        StatisticsManager.getInstance().buildParams(pathId, "", ""));

                break;
            case R.id.main_tab_3:
                fragmentId = R.id.fragment_container;
                // Tab 3 defaults to classify instead of rank, and its rank route opens with zero
                // ids rather than the ids from the last rank event.
                pathId = 0;
                if (EvveZaApplication.getInstance().bookSelectedTabConfig != null && !TextUtils.isEmpty(EvveZaApplication.getInstance().bookSelectedTabConfig.jumpUrl)) {
                    path = EvveZaApplication.getInstance().bookSelectedTabConfig.jumpUrl;
                    pathId = EvveZaApplication.getInstance().bookSelectedTabConfig.jumpUrlId;
                } else {
                    path = "evveza://tabV3/classify";
                }
                if (path.startsWith("evveza://")) {
                    if (path.equals("evveza://tabV4/rank/index/v4")) {
                        showRankFragment(beginTransaction, fragmentId, 0, 0, 0, 0);
                    } else if (path.equals("evveza://tabV3/classify")) {
                        showClassifyFragment(beginTransaction, fragmentId, "", "");
                    } else if (path.contains("evveza://tabV2/bookStore/single/chan")) {
                        String channelId = path.substring(37);
                        if (ReaderAppUtils.isDigits(channelId)) {
                            showSelectedChannelFragment(beginTransaction, fragmentId, channelId);
                            StatisticsManager.getInstance().reportEvent("30-2-6", "show",
                                    StatisticsManager.getInstance().buildParams(pathId, "", ""));
                        }
                    } else if (path.contains("evveza://tabV3/classify")) {
                        // A classify path with a suffix passes the text after its 24th character
                        // as the gender id. For example, a path ending "/classify/1" gives "1",
                        // one past the 23-character classify prefix.
                        path = path.substring(24);
                        showClassifyFragment(beginTransaction, fragmentId, path, "");

                    }
                    break;
                }
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    showSelectedWebFragment(beginTransaction, fragmentId, path);
                } else {
                    String url = "https://reader2.reader.example" + path;
                    if (!url.contains("YYFullScreen=1")) {
                        if (url.contains("?") && !url.endsWith("?")) {
                            url += "&YYFullScreen=1";
                        } else {
                            url += "?YYFullScreen=1";
                        }
                    }
                    showSelectedWebFragment(beginTransaction, fragmentId, url);
                }
                StatisticsManager.getInstance().reportEvent("30-2-7", "show",
                        StatisticsManager.getInstance().buildParams(pathId, "", ""));
                break;
            case R.id.main_tab_4:
                fragmentId = R.id.fragment_container;
                showMineFragment(beginTransaction, fragmentId);
                StatisticsManager.getInstance().reportEvent("30-2-5", "show",new HashMap<String, String>());
                break;
            default:
                break;
        }
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Every fragment field must be listed here; one left out would stay visible underneath the
     * next tab.
     */
    private void hideAllFragments(FragmentTransaction beginTransaction) {
        if (shelfFragment != null) {
            beginTransaction.hide(shelfFragment);
        }
        if (storeFragment != null) {
            beginTransaction.hide(storeFragment);
        }
        if (rankFragment != null) {
            beginTransaction.hide(rankFragment);
        }
        if (classifyFragment != null) {
            beginTransaction.hide(classifyFragment);
        }
        if (selectedFragment != null) {
            beginTransaction.hide(selectedFragment);
        }
        if (mineFragment != null) {
            beginTransaction.hide(mineFragment);
        }
        if (channelFragment != null) {
            beginTransaction.hide(channelFragment);
        }
        if (selectedChannelFragment != null) {
            beginTransaction.hide(selectedChannelFragment);
        }
        if (welfareWebFragment != null) {
            beginTransaction.hide(welfareWebFragment);
        }
        if (selectedWebFragment != null) {
            beginTransaction.hide(selectedWebFragment);
        }
    }

    /**
     * Events arrive on a background thread, so every tab change is posted to the UI thread. Only
     * the rank ids are written here, before posting.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBookStoreMessageEvent(final TabSwitchEvent event) {
        if (event.getType() == TabSwitchEvent.EventType.EVENT_TAB_BOOK_SHELF) {
            runOnUiThread(this::selectShelfTab);
        } else if (event.getType() == TabSwitchEvent.EventType.EVENT_TAB_BOOK_STORE) {
            runOnUiThread(() -> onStoreTabEvent(event));
        } else if (event.getType() == TabSwitchEvent.EventType.EVENT_TAB_BOOK_WELFARE) {
            runOnUiThread(() -> onWelfareTabEvent(event));
        } else if (event.getType() == TabSwitchEvent.EventType.EVENT_TAB_BOOK_CLASSIFY) {
            // Both classify event types select tab 3.
            runOnUiThread(this::selectClassifyTab);
        } else if (event.getType() == TabSwitchEvent.EventType.EVENT_TAB_BOOK_USER_CENTER) {
            runOnUiThread(this::selectMineTab);
        } else if (event.getType() == TabSwitchEvent.EventType.EVENT_TAB_V3_BOOK_CLASSIFY) {
            runOnUiThread(this::selectClassifyV3Tab);
        } else if (event.getType() == TabSwitchEvent.EventType.EVENT_TAB_V4_BOOK_RANK) {
            rankId = event.getIndex();
            rankSubId = event.getSubIndex();
            runOnUiThread(() -> {
                onRankTabEvent(event);
            });
        } else if (event.getType() == TabSwitchEvent.EventType.EVENT_BOOK_STORE_CHANNEL) {
            runOnUiThread(() -> onStoreChannelEvent(event));
        }
    }

    /**
     * Switches to the store only when it is not already shown, then passes the trace and channel
     * index to the store fragment if it exists.
     */
    private void onStoreChannelEvent(TabSwitchEvent event) {
        if (currentTabId != R.id.main_tab_1) {
            View v = new View(this);
            v.setId(R.id.main_tab_1);
            selectTab(v);
            currentTabId = v.getId();
        }
        if (storeFragment != null) {
            storeFragment.setTraceSuffix(event.getTrace());
            storeFragment.selectChannel(event.getIndex());
        }
    }

    /**
     * Updates an attached rank fragment in place, then selects the welfare tab after 200 ms. A
     * rank fragment not yet created picks up rankId and rankSubId when that tab builds it.
     */
    private void onRankTabEvent(TabSwitchEvent event) {
        if (rankFragment != null && rankFragment.isAdded()) {
            rankFragment.onItemChanged(event.getIndex(), event.getSubIndex());
        }
        toolBarContainer.postDelayed(() -> {
            selectWelfareTab();
        }, 200);
    }

    /**
     * Selects the welfare tab and hands the event trace to the selected fragment when one exists.
     */
    private void onWelfareTabEvent(TabSwitchEvent event) {
        View v = new View(this);
        v.setId(R.id.main_tab_2);
        selectTab(v);
        currentTabId = v.getId();
        if (selectedFragment != null) {
            selectedFragment.setTrace(event.getTrace());
        }
    }

    private void onStoreTabEvent(TabSwitchEvent event) {
        View v = new View(this);
        v.setId(R.id.main_tab_1);
        selectTab(v);
        currentTabId = v.getId();
        if (storeFragment != null) {
            storeFragment.setTraceSuffix(event.getTrace());
        }
    }

    private void selectClassifyTab() {
        View v = new View(this);
        v.setId(R.id.main_tab_3);
        selectTab(v);
        currentTabId = v.getId();
    }

    private void selectClassifyV3Tab() {
        View v = new View(this);
        v.setId(R.id.main_tab_3);
        selectTab(v);
        currentTabId = v.getId();
    }

    private void selectMineTab() {
        View v = new View(this);
        v.setId(R.id.main_tab_4);
        selectTab(v);
        currentTabId = v.getId();
    }


    private void selectShelfTab() {
        View v = new View(this);
        v.setId(R.id.main_tab_0);
        selectTab(v);
        currentTabId = v.getId();
    }

    private void selectWelfareTab() {
        View v = new View(this);
        v.setId(R.id.main_tab_2);
        selectTab(v);
        currentTabId = v.getId();
    }

    /**
     * Unset red-dot prefs default to showText, so the mine dot appears after an update is found.
     */
    private void initPersonTabDot() {
        if (AppPrefs.getAppRedDot() == null) {
            AppPrefs.setAppRedDot(ReadDisplayConfig.showText);
        }
        if (AppPrefs.getJsRedDot() == null) {
            AppPrefs.setJsRedDot(ReadDisplayConfig.showText);
        }
    }

    /**
     * The mine dot shows when the app red dot equals showText or when the stored link differs from
     * the application's current personTabDot; otherwise it is hidden.
     */
    private void updateTabRedDot() {
        mineTab.setRedDotVisibility(View.GONE);
        if (ReadDisplayConfig.showText.equals(AppPrefs.getAppRedDot())) {
            mineTab.setRedDotVisibility(View.VISIBLE);
        }
        if (!EvveZaApplication.personTabDot.equals(AppPrefs.getAppRedDotLink())) {
            mineTab.setRedDotVisibility(View.VISIBLE);
        }
    }

    /**
     * Central tab switch: swaps fragments, resets the status bar to light mode, highlights the tab
     * and asks for a recommend dialog with the tab's position. The positions are "1" for shelf and
     * welfare, "2" for store, "3" for selected and "4" for mine. It does not set currentTabId; its
     * callers do. Synchronized on the activity.
     */
    private synchronized void selectTab(View v) {
        switchTab(v.getId());

        BarUtils.setStatusBarLightMode(MainActivity.this, true);
        if (v.getId() == R.id.main_tab_0) {
            if (storeFragment != null) {
                storeFragment.hideHistoryReadLayout();
            }
            highlightTab(0);
            if (shelfFragment != null) {
                showRecommendDialog(shelfFragment.recommend, "1");
            }
        } else if (v.getId() == R.id.main_tab_1) {
            highlightTab(1);
            if (shelfFragment != null) {
                showRecommendDialog(shelfFragment.recommend, "2");
            }
        } else if (v.getId() == R.id.main_tab_2) {
            if (storeFragment != null) {
                storeFragment.hideHistoryReadLayout();
                showRecommendDialog(shelfFragment.recommend, "1");
            }
            highlightTab(2);
            // Opening welfare marks the benefit button as clicked, hides the welfare notice and
            // records today's recommend-book mark.
            EvveZaApplication.isBenefitButtonClicked = true;
            welfareTab.setNoticeVisiblity(View.GONE);
            AppPrefs.markTodayRecommendBook();
            EvveZaApplication.mIsShowWelfareInfo = false;
        } else if (v.getId() == R.id.main_tab_3) {
            if (storeFragment != null) {
                storeFragment.hideHistoryReadLayout();
            }
            highlightTab(3);
            if (shelfFragment != null) {
                showRecommendDialog(shelfFragment.recommend, "3");
            }
        } else if (v.getId() == R.id.main_tab_4) {
            if (storeFragment != null) {
                storeFragment.hideHistoryReadLayout();
            }
            highlightTab(4);
            if (shelfFragment != null) {
                showRecommendDialog(shelfFragment.recommend, "4");
            }
            // Opening mine stores the current link and flips the app red dot from showText to
            // hideText, so updateTabRedDot hides the dot until either value changes.
            AppPrefs.setAppRedDotLink(EvveZaApplication.personTabDot);
            if (ReadDisplayConfig.showText.equals(AppPrefs.getAppRedDot())) {
                AppPrefs.setAppRedDot(ReadDisplayConfig.hideText);
            }
            updateTabRedDot();
        }
    }

    /**
     * Stores the index and checks only the child at that position, unchecking all the others.
     */
    private void highlightTab(int index) {
        currentTabIndex = index;
        for (int i = 0; i < toolBarContainer.getChildCount(); i++) {
            View child = toolBarContainer.getChildAt(i);
            if (index == i) {
                ((ToolBar) child).setChecked(true);
            } else {
                ((ToolBar) child).setChecked(false);
            }
        }
    }

    private void onMaskClicked(View view) {
        if (rankFragment != null) {
            rankFragment.refreshCurrentFragment();
        }
    }

    /**
     * The mask takes the tab bar's current height so it covers the bar exactly; before layout that
     * height is 0.
     */
    public void setMaskVisible(boolean visible) {
        if (visible) {
            ViewGroup.LayoutParams layoutParams = tabMask.getLayoutParams();
            int height = toolBarContainer.getHeight();

            layoutParams.height = height;
            tabMask.setLayoutParams(layoutParams);
            tabMask.setVisibility(View.VISIBLE);
        } else {
            tabMask.setVisibility(View.GONE);
        }
    }

    /**
     * Fills ReadDisplayConfig.displayMode with the notch height while it is still 0, falling back
     * to 60 when the device reports no notch. A nonzero value already set is kept.
     */
    private void initNotchHeight() {
        if (ReadDisplayConfig.displayMode == 0) {
            int notchHeight = ImmersionBar.getNotchHeight(this);
            ReadDisplayConfig.displayMode = notchHeight;
        }
        if (ReadDisplayConfig.displayMode == 0) {
            ReadDisplayConfig.displayMode = 60;
        }
    }

    /**
     * On every network reconnect, fetches the user IP and reports the connection. The receiver is
     * registered against this activity and unregistered in onDestroy.
     */
    void registerNetObservers() {
        NetChangeObserver mNetChangeObserver = new NetChangeObserver() {
            @Override
            public void onNetConnected(NetworkUtils.NetworkType type) {
                UserApi.instance().getUserIp(MainActivity.this);
                StatisticsManager.getInstance().reportNetConnected();
            }

            @Override
            public void onNetDisconnected() {

            }
        };
        NetChangeReceiver.registerObserver(mNetChangeObserver);
        NetChangeReceiver.registerReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The recharge flag stays set until an attached mine fragment reloads, so a reload missed
        // now is retried on a later resume.
        if (rechargeSucceeded) {
            if (mineFragment != null && mineFragment.isAdded()) {
                mineFragment.reloadAfterVip();
                rechargeSucceeded = false;
            }
        }
        AdSdk.getAdStartLoader().notifySourcesActivity(this);
        ImmersionBar.with(this).fullScreen(false).init();
        applyNightMode();
        if (shelfFragment != null) {
            shelfFragment.refreshShelfAndLoad();
        }

        if (setFloatingViewGoneWhenResume) {
            setFloatingViewVisibility(View.GONE);
            setFloatingViewGoneWhenResume = false;
        }

        RaffleDialogManager.getInstance().requestRaffleDelayed(this, 50);
        dismissFloatingViews();

        showChestReward();

        if (!hasResumed) {
            hasResumed = true;
        }

        // After 400 ms the widget prompt gets a chance. The ReaderState flag is read and cleared
        // each time, so a flag set before this resume is used at most once. The prompt is skipped
        // on the shelf tab and while a sign-in dialog or a recommend dialog or popup is up.
        YYHandler.getInstance().runOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                boolean recommendIsShowing = recommendDialog != null && recommendDialog.isShowing();
                boolean recommendPopupIsShowing = recommendPopup != null && recommendPopup.isShowing();

                boolean hasFlag = ReaderState.getInstance().getFlag();
                ReaderState.getInstance().setFlag(false);

                if (currentTabIndex != 0 && !SignInDialogHelper.signInDialogShown && !recommendIsShowing && !recommendPopupIsShowing) {
                    showWidgetPopup(hasFlag);
                }
            }
        }, 400);
    }

    /**
     * Runs only after both the ad reward and its matching event have arrived. Both flags are
     * cleared first, so the toast appears once, and the chest view is removed. The toast shows the
     * coin message when the event succeeded, otherwise the event message or a default text, and
     * the chest task is then saved.
     */
    private void showChestReward() {
        if (chestRewarded && speechDone) {
            chestRewarded = false;
            speechDone = false;
            if (treasureBoxContainer != null) {
                treasureBoxContainer.removeAllViews();
                treasureBoxContainer.setVisibility(View.GONE);
            }
            treasureBoxView = null;
            AppBasicInfo.ChestTaskBean chestTaskBean = EvveZaApplication.getInstance().chestTaskBean;
            String message = chestCoinReward
                    ? "\u6210\u529f\u6253\u5f00\u5b9d\u7bb1\uff0c\u83b7\u5f97" + chestTaskBean.coins + "\u91d1\u5e01"
                    : !TextUtils.isEmpty(chestMessage) ? chestMessage : "\u5956\u52b1\u9886\u53d6\u5931\u8d25";
            chestCoinReward = false;
            ToastUtils2.show(this, message, Toast.LENGTH_LONG);
            AppPrefs.saveTreasureBox(chestTaskBean);
        }
    }

    /**
     * Offers to pin the desktop widget within the first widget config's daily and total caps. It
     * returns without prompting when hasFlag is false, the widget key is set, no widget config
     * exists, the first config has status 2, or a widget is already placed.
     */
    public void showWidgetPopup(boolean hasFlag) {
        int totalPopupCounts = 0;
        int singleDayPopupCounts = 0;
        int appWidgetKey = DefaultKV.getInstance(MainActivity.this).getValue("app_widget_key", 0);
        List<AppBasicInfo.DesktopWidget> mDesktopWidgets = EvveZaApplication.getInstance().mDesktopWidgets;
        if (!hasFlag || appWidgetKey > 0 || mDesktopWidgets == null || mDesktopWidgets.size() == 0 || mDesktopWidgets.get(0).status == 2 || hasWidgetInstalled()) {
            return;
        }

        singleDayPopupCounts = mDesktopWidgets.get(0).confOption.singleDayPopupCounts;
        totalPopupCounts = mDesktopWidgets.get(0).confOption.totalPopupCounts;

        String widgetCounts = DefaultKV.getInstance(MainActivity.this).getValue("widget_pop_up_count", "");
        String today = DateUtils.getTodayDate();

        // With no record yet, the first prompt counts as 1 today and 1 in total, provided both
        // caps are positive.
        if (TextUtils.isEmpty(widgetCounts)) {
            if (singleDayPopupCounts > 0 && totalPopupCounts > 0) {
                pinWidget(today, 1, 1);
            }
        } else {
            String[] countArr = widgetCounts.split("&");
            if (countArr.length != 3) {
                return;
            }
            String preDay = countArr[0];
            int preCount = Integer.parseInt(countArr[1]);
            int preTotalCount = Integer.parseInt(countArr[2]);

            // On the same day, a prompt is made while both counts are under their caps; for
            // example, record "D&1&3" with caps 2 and 5 gives "D&2&4". On a new day the daily
            // count restarts at 1 while the total keeps growing, so "D&2&4" the next day becomes 1
            // and 5.
            if (TextUtils.equals(today, preDay)) {
                if (preCount < singleDayPopupCounts && preTotalCount < totalPopupCounts) {
                    pinWidget(today, preCount + 1, preTotalCount + 1);
                }
            } else {
                if (singleDayPopupCounts > 0 && preTotalCount < totalPopupCounts) {
                    pinWidget(today, 1, preTotalCount + 1);
                }
            }

        }
        ReaderState.getInstance().setFlag(false);
    }

    /**
     * Places a fresh TreasureBoxView in the container, replacing any earlier one, and reports its
     * show. Opening it calls back onChestOpen.
     */
    public void showTreasureBox() {
        treasureBoxContainer = findViewById(R.id.treasure_box_container);
        treasureBoxView = new TreasureBoxView(this);
        treasureBoxContainer.removeAllViews();
        treasureBoxContainer.addView(treasureBoxView);
        treasureBoxContainer.setVisibility(View.VISIBLE);
        StatisticsManager.getInstance().reportEvent("33-12-4", "show", new HashMap<String, String>());
    }

    @Override
    public void onChestOpen() {
        showTreasureAd();
    }


    /**
     * Selects the shelf tab and records it as current; onCreate and Back both use this.
     */
    public void goToShelf() {
        View view = new View(this);
        view.setId(R.id.main_tab_0);
        selectTab(view);
        currentTabId = view.getId();
    }

    /**
     * Handles the seven-day sign dialog's button url. The url is routed, then showFlag is set for
     * the welfare login route or hideFlag for any url containing "cash", and onEventResult acts on
     * these after a login. Other urls refresh the visible sign dialog. dismiss clears both flags.
     */
    @Override
    public void openJumpUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            ReaderAppUtils.routeUrl(MainActivity.this, url, null, "30-6-2");

            if (url.contains("evveza://login/bookWelfare")) {
                ReadDisplayConfig.showFlag = true;
            } else if (url.contains("cash")) {
                ReadDisplayConfig.hideFlag = true;
            } else {
                NewUserSevenSignDialog fragment = (NewUserSevenSignDialog) getSupportFragmentManager().findFragmentByTag("cash7SignIn");
                if (null != fragment && fragment.isVisible()) {
                    fragment.refreshData();
                }
            }
            HashMap<String, String> map = new HashMap();
            map.put("type", "" + SignInDialogHelper.cash7SignInCfg.buttonType);
            StatisticsManager.getInstance().reportEvent("30-6-2", "click",
                StatisticsManager.getInstance().buildParams(0, "", map));
        }
    }

    /**
     * Turns the dialog item into a BookInfo, adds it to the shelf at its first chapter, refreshes
     * the shelf and opens shelf position 0 with the trace. A first chapter id that is not an
     * integer throws and is swallowed, so nothing is added or opened.
     */
    @Override
    public void onBookRead(BookShelfRecommend.RecommendDialog.DialogItem book, int position, String trace) {
        BiReporter.reportBookEvent(this, "104", "reader", book.getBookId(), "" + position);
        BookInfo bookInfo = new BookInfo();
        bookInfo.setName(book.getBookName());
        bookInfo.setSiteBookID(book.getBookId());
        bookInfo.setImageUrl(book.getBookCover());
        bookInfo.setCopyrightName(book.getCopyrightName());
        bookInfo.setAuthor(book.getAuthor());
        bookInfo.setSource(book.getSource());
        bookInfo.setTips(book.getTips());
        try {
            int chapterId = Integer.parseInt(book.getFirstChapterId());
            BookShelfManager.getInstance().addBook(bookInfo, chapterId, true, true, true);
            shelfFragment.refreshShelfAndLoad();
            runOnUiThread(() -> readBookFromDialog(trace));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the item's jump url with the trace and reports a click; onBookClose does the same.
     */
    @Override
    public void onActiveRead(BookShelfRecommend.RecommendDialog.DialogItem book, int position, String trace) {
        ReaderAppUtils.routeUrl(this, book.getJumpUrl(), "", trace);
        BiReporter.reportBookEvent(this, "104", "click", book.getBookId(), "" + position);
    }

    /**
     * Works like onBookRead but only adds and refreshes without opening; it is reported with the
     * same reader action.
     */
    @Override
    public void onAddShelf(BookShelfRecommend.RecommendDialog.DialogItem book, int position, String trace) {
        BiReporter.reportBookEvent(this, "104", "reader", book.getBookId(), "" + position);
        BookInfo bookInfo = new BookInfo();
        bookInfo.setName(book.getBookName());
        bookInfo.setSiteBookID(book.getBookId());
        bookInfo.setImageUrl(book.getBookCover());
        bookInfo.setCopyrightName(book.getCopyrightName());
        bookInfo.setAuthor(book.getAuthor());
        bookInfo.setSource(book.getSource());
        bookInfo.setTips(book.getTips());
        try {
            int chapterId = Integer.parseInt(book.getFirstChapterId());
            BookShelfManager.getInstance().addBook(bookInfo, chapterId, true, true, true);
            shelfFragment.refreshShelfAndLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBookClose(BookShelfRecommend.RecommendDialog.DialogItem book, int position, String trace) {
        ReaderAppUtils.routeUrl(this, book.getJumpUrl(), "", trace);
        BiReporter.reportBookEvent(this, "104", "click", book.getBookId(), "" + position);
    }

    /**
     * Handles only the clear-data confirm. The cache is cleared on a high-priority background
     * task. The toast shows the size text the mine fragment currently holds, after which the
     * fragment is marked as cleared; both need the fragment to be attached.
     */
    @Override
    public void confirmDialogResult(String tag, boolean confirmed) {
        if ("tag_clear_data".equals(tag)) {
            if (confirmed) {
                DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
                    @Override
                    public void run() {
                        DownloadCacheManager.clearCache(MainActivity.this);
                    }
                });
                if (mineFragment != null && mineFragment.isAdded()) {
                    ToastUtils2.show(this, getString(R.string.already_clear_data_size, mineFragment.getCacheSizeText()), Toast.LENGTH_LONG);
                    mineFragment.markCacheCleared();
                }
                StatisticsManager.getInstance().reportEvent("2-9-4", "click", new HashMap<>());
            } else {
                StatisticsManager.getInstance().reportEvent("2-9-3", "click", new HashMap<>());
            }
        }
    }

    /**
     * In night mode the main mask is shown and the navigation bar takes the read-menu color;
     * otherwise the mask is hidden and the bar turns white. Errors are swallowed.
     */
    public void applyNightMode() {
        try {
            ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
            if (readSettingInfo != null && readSettingInfo.isNight()) {
                findViewById(R.id.main_mask).setVisibility(View.VISIBLE);
                ReaderAppUtils.setNavigationBarColor3(R.color.readMenu, this);
            } else {
                findViewById(R.id.main_mask).setVisibility(View.GONE);
                ReaderAppUtils.setNavigationBarColor3(R.color.color_white, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result code and object are ignored; every callback opens shelf position 0 on the UI
     * thread.
     */
    private void onBookAddedToShelf(int code, Object obj) {
        runOnUiThread(() -> {
            readBookFromPush();
        });
    }

    /**
     * Opens shelf position 0 with a trace built from path 18 and the built-in book id; nothing
     * happens before the shelf fragment exists.
     */
    private void readBookFromPush() {
        if (shelfFragment != null) {
            String action = "18-1-1";
            String path = "18";
            String step = action;
            String trace = StatisticsManager.getInstance().buildTrace(path, step, builtinBookId + "");
            shelfFragment.openBookAtIndex(0, "read_book_from_push", trace, false);
        }
    }


    private void readBookFromDialog(String pos) {
        shelfFragment.openBookAtIndex(0, "read_book_from_dialog", pos, false);
    }

    /**
     * Routes a (type, value) pair. A null type or an empty value does nothing, and any exception
     * is swallowed.
     */
    public void handleRouteParams(String routeType, String routeValue) {
        try {
            if (routeType == null || routeValue == null || routeValue.length() <= 0) return;
            switch (routeType) {
                case "web": {
                    String pageId = "18-1-2";
                    StatisticsManager.getInstance().reportEvent(pageId, "click",
                            StatisticsManager.getInstance().buildParams(0, pageId, ""));
                    WebViewActivity.showWithTrace(MainActivity.this, routeValue, "unknown", "", pageId);
                }
                break;
                case "read":
                    String action = "18-1-1";
                    StatisticsManager.getInstance().reportEvent(action, "click",
                            StatisticsManager.getInstance().buildParams(0, action, ""));
                    // The value is "book:chapter", so "123:45" gives book 123 and chapter 45.
                    // Without a colon the index throws and the catch drops the route. Book and
                    // chapter overwrite the built-in fields before the shelf request.
                    String[] ids = routeValue.split(":");
                    builtinBookId = ids[0];
                    builtinChapterId = ids[1];
                    if (builtinBookId == null || builtinChapterId == null) {
                        return;
                    }
                    ShelfApi.instance().getBookIntoBookShelf(this, builtinBookId, builtinChapterId, (code, obj) -> onBookAddedToShelf(code, obj));
                    break;
                case "tab":
                    String tabAction = "18-1-3";
                    StatisticsManager.getInstance().reportEvent(tabAction, "click",
                            StatisticsManager.getInstance().buildParams(0, tabAction, ""));
                    // Tab value 1 to 4 picks that tab and anything else the shelf; a non-number
                    // throws and is swallowed. The route goes through onClick so that notices
                    // clear and currentTabId updates.
                    int type = Integer.parseInt(routeValue);
                    View v = new View(MainActivity.this);
                    v.setId(R.id.main_tab_0);
                    if (type == 1) {
                        v.setId(R.id.main_tab_1);
                    } else if (type == 2) {
                        v.setId(R.id.main_tab_2);
                    } else if (type == 3) {
                        v.setId(R.id.main_tab_3);
                    } else if (type == 4) {
                        v.setId(R.id.main_tab_4);
                    }
                    onClick(v);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sign dialog has closed, so both flags set by openJumpUrl are cleared and a later login
     * does not act on them.
     */
    @Override
    public void dismiss() {

        ReadDisplayConfig.showFlag = false;
        ReadDisplayConfig.hideFlag = false;
    }

    /**
     * Dismisses the recommend dialog and popup and resets the badge and floating view, then routes
     * the new extras. setIntent must come before handleLaunchIntent, which reads getIntent().
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YYLog.logE("pushTest", "pushTest main newIntent");
        if (null != recommendDialog) {
            recommendDialog.dismiss();
        }

        if (null != recommendPopup) {
            recommendPopup.dismiss();
        }

        setIntent(intent);
        BadgeHelper.updateBadge(this);
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_app_launcher_red_point", 0);
        setFloatingViewVisibility(View.GONE);
        EvveZaApplication.setBadgeNum(0);

        Bundle bundle = intent.getExtras();
        handleDeepLink(bundle);
        handleLaunchIntent();
    }

    /**
     * Reads the deep-link path, uri and ids. The ids are stored for every path, so hasPendingBook
     * sees them even when the path is not path_read. Unknown paths do nothing.
     */
    private void handleDeepLink(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String path = bundle.getString("intent_deep_link_path", "");
        String uri = bundle.getString("intent_deep_link_uri", "");
        deepLinkBookId = bundle.getString("intent_deep_link_book_id", "");
        deepLinkChapterId = bundle.getString("intent_deep_link_chapter_id", "");

        switch (path) {
            case "path_read":
                if (!TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId)) {
                    if (!EvveZaApplication.mIsAutoOpenBook) {
                        EvveZaApplication.mIsAutoOpenBook = true;
                    }
                    // The book opens only when the shelf request returns a non-null object, and
                    // the opening is posted to the UI thread.
                    ShelfApi.instance().getBookIntoBookShelf(this, deepLinkBookId, deepLinkChapterId, (code, obj) -> {
                        if (obj != null) {
                            runOnUiThread(this::readBookFromDeepLink);
                        }
                    });
                }
                break;
            case "path_bookStore":
                View v = new View(MainActivity.this);
                v.setId(R.id.main_tab_1);
                selectTab(v);
                currentTabId = v.getId();
                break;
            case "path_bookshelf":
                View shelfTab = new View(MainActivity.this);
                shelfTab.setId(R.id.main_tab_0);
                selectTab(shelfTab);
                currentTabId = shelfTab.getId();
                break;
            case "path_web":
                if (!TextUtils.isEmpty(uri)) {
                    WebViewActivity.showWithTrace(MainActivity.this, uri, "unknown", "", "18-1-2");
                }
                break;
        }
    }

    /**
     * Builds the trace from the deep-link book id before clearing both ids, then opens shelf
     * position 0 with its last flag true, unlike the push and dialog paths.
     */
    private void readBookFromDeepLink() {
        if (shelfFragment != null) {
            String action = "19-1-1";
            StatisticsManager.getInstance().reportEvent(action, "show", new HashMap<>());
            String path = "19";
            String trace = StatisticsManager.getInstance().buildTrace(path, action, deepLinkBookId + "");
            deepLinkBookId = "";
            deepLinkChapterId = "";
            shelfFragment.openBookAtIndex(0, "read_book_from_deep_link", trace, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // State is intentionally not saved.
    }

    /**
     * Delivered on a background thread, so the night-mode update is posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onJSMessageEvent(NightModeEvent event) {
        try {
            if (event.getType() == NightModeEvent.ThemeEventType.UPDATE_NIGHT_MODE) {
                runOnUiThread(this::applyNightModeEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyNightModeEvent() {
        applyNightMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 returns from the install flow started by the update checker, which
        // handles what follows.
        if (requestCode == 101) {
            guideHelper.onReturnFromInstall(this);
        }
    }

    /**
     * Closes overlays and dialogs, unbinds downloads and flushes duration stats before
     * super.onDestroy. It then unregisters EventBus and the network receiver that onCreate
     * registered.
     */
    @Override
    protected void onDestroy() {
        if (AlertWindow.instance != null) {
            AlertWindow.instance.closeView();
        }
        CancelDialogManager.getInstance().clearAll();
        BookDownloadManager.getInstance().unbind();
        if (null != recommendDialog) {
            recommendDialog.dismiss();
        }
        if (null != recommendPopup) {
            recommendPopup.dismiss();
        }
        ValidDurationStats.getInstance().flushListens();
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        NetChangeReceiver.unRegisterReceiver(this);
    }

    /**
     * Handles successful login-related codes. 100, 102, 104 and 105 reload mine and offer the
     * sign-in dialog (type 2 on store, 1 on shelf, 0 elsewhere), then act on the sign dialog
     * flags. 101 and 103 reload the mine page, and 106 and 1103 refresh it. Failed events and
     * other codes go to the base class.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(BusBooleanEvent event) {
        if (event.success) {
            if (event.code == 102
                    || event.code == 100
                    || event.code == 104
                    || event.code == 105) {
                if (mineFragment != null && mineFragment.isAdded()) {
                    mineFragment.reloadAfterLogin();
                }
                int type = 0;
                if (currentTabId == R.id.main_tab_1) {
                    type = 2;
                } else if (currentTabId == R.id.main_tab_0) {
                    type = 1;
                }

                SignInDialogHelper.showSignInDialogAfterLogin(this, type);

                // showFlag from openJumpUrl sets modeFlag, refreshes a visible sign dialog and
                // opens the benefit page with auto sign-in.
                if (ReadDisplayConfig.showFlag) {
                    ReadDisplayConfig.modeFlag = true;
                    NewUserSevenSignDialog fragment = (NewUserSevenSignDialog) getSupportFragmentManager().findFragmentByTag("cash7SignIn");
                    if (null != fragment && fragment.isVisible()) {
                        fragment.refreshData();
                    }
                    ReaderAppUtils.routeUrl(this, "https://h5.reader.example/benefit?YYFullScreen=1&autoCash7SignIn=1", null, null);
                    StatisticsManager.getInstance().reportEvent("30-6-4", "show", new HashMap<>());
                }

                if (ReadDisplayConfig.hideFlag) {
                    NewUserSevenSignDialog fragment = (NewUserSevenSignDialog) getSupportFragmentManager().findFragmentByTag("cash7SignIn");
                    if (null != fragment && fragment.isVisible()) {
                        fragment.refreshData();
                    }
                }

            } else if (event.code == 103 || event.code == 101) {
                if (mineFragment != null && mineFragment.isAdded()) {
                    mineFragment.reloadPage();
                }
                if (ReadDisplayConfig.hideFlag) {
                    NewUserSevenSignDialog fragment = (NewUserSevenSignDialog) getSupportFragmentManager().findFragmentByTag("cash7SignIn");
                    if (null != fragment && fragment.isVisible()) {
                        fragment.refreshData();
                    }
                }
            } else if (event.code == 106 || event.code == 1103) {
                if (mineFragment != null && mineFragment.isAdded()) {
                    mineFragment.refreshPage();
                }
            } else {
                super.onEventResult(event);
            }
        } else {
            super.onEventResult(event);
        }
    }

    /**
     * Priority 1 delivers this before lower-priority MAIN-thread subscribers of the same event.
     * Code 1003 refreshes the selected page and mine's gender text, and removes the rank fragment
     * so the next welfare visit creates it again.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onBusStringEvent(BusStringEvent event) {
        if (event.code == 200) {
            loginByWeChat(event.code, event.event);
        } else if (event.code == 10) {
            userLoginEvent(event.event);
        } else if (event.code == 1003) {
            if (selectedFragment != null && selectedFragment.isAdded()) {
                selectedFragment.refreshBookStorePageItem();
            }
            if (mineFragment != null && mineFragment.isAdded()) {
                mineFragment.bindSexText();
            }
            if (rankFragment != null && rankFragment.isAdded()) {
                FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.remove(rankFragment);
                rankFragment = null;
                beginTransaction.commitAllowingStateLoss();
            }
        } else if (event.code == 1103) {
            if (mineFragment != null && mineFragment.isAdded()) {
                mineFragment.markCacheCleared();
            }
        }
    }

    /**
     * Stores the outcome of the reward event whose extra equals chestAdKey. Events for other keys,
     * or any before a chest ad has started, are ignored. showChestReward uses the outcome on
     * resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechEvent(VideoRewardEvent event) {
        try {
            if (TextUtils.isEmpty(chestAdKey)) {
                return;
            }
            if (chestAdKey.equals(event.extra)) {
                speechDone = true;
                chestCoinReward = event.success;
                chestMessage = event.message;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only successful syncs reach the shelf fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncCloudyBookMessageEvent(SyncBookEvent event) {
        if (event.isSuccess()) {
            if (shelfFragment != null) {
                shelfFragment.onLoadBookFinished(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBenefitLoginDialogEvent(BenefitLoginEvent event) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocused && hasFocus) {
            hasFocused = true;
        }
    }

    /**
     * Handles tab taps. selectTab runs while currentTabId still holds the previous tab, so a tap
     * on the tab already shown refreshes it (store page, rank item or selected page). The tapped
     * tab's notice is cleared, mine taps are tracked with position 6600, and currentTabId is
     * updated last.
     */
    @Override
    public void onClick(View v) {
        selectTab(v);
        // Cleared after selectTab, so a tap leaves no pending skip for later calls.
        skipRecommendOnce = false;
        if (v.getId() == R.id.main_tab_0) {
            if (shelfTab != null) {
                shelfTab.clearNotice();
            }
        } else if (v.getId() == R.id.main_tab_1) {
            if (storeTab != null) {
                storeTab.clearNotice();
            }
            if (currentTabId == v.getId()) {
                if (storeFragment != null) {
                    storeFragment.refreshCurrentPage();
                }
            }
        } else if (v.getId() == R.id.main_tab_2) {
            if (welfareTab != null) {
                welfareTab.clearNotice();
            }
            if (currentTabId == v.getId()) {
                if (rankFragment != null) {
                    rankFragment.refreshCurrentItem();
                }
            }
        } else if (v.getId() == R.id.main_tab_3) {
            if (selectedTab != null) {
                selectedTab.clearNotice();
            }
            if (currentTabId == v.getId()) {
                if (selectedFragment != null && selectedFragment.isAdded()) {
                    selectedFragment.refreshBookStorePageItem();
                }
            }
        } else if (v.getId() == R.id.main_tab_4) {
            if (mineTab != null) {
                mineTab.clearNotice();
            }

            String position = "6600";
            ReadEventTracker.trackTab(MainActivity.this, position);
        }
        currentTabId = v.getId();
    }

    /**
     * Quit confirmation. The trace map with type 1 is shared by the show, confirm and cancel
     * reports. Confirm turns the speech float view flag off, stops the speech service, then exits
     * the app and the process.
     */
    private void showExitDialog() {
        String tip = getResources().getString(R.string.quit_app_tips);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        Map traceMap = StatisticsManager.getInstance().buildParams(0, "",map);
        DialogFragmentManager.getInstance().show(getSupportFragmentManager(), tip, "",
            getResources().getString(R.string.tip_confirm_exit), 0, new TipsConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    StatisticsManager.getInstance().reportEvent("30-3-2", "click", traceMap);
                    // 退出app
                    try {
                        AppPrefs.setTtsShowFloatView(false);
                        Intent stopintent = new Intent(MainActivity.this, SpeechService.class);
                        stopService(stopintent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EvveZaApplication.getInstance().exitApp();
                    exitProcess();
                    finish();
                }

                @Override
                public void onCancel() {
                    StatisticsManager.getInstance().reportEvent("30-3-3", "click", traceMap);
                }

                @Override
                public void onViewCreate() {
                    StatisticsManager.getInstance().reportEvent("30-3-1", "show", traceMap);

                }
            });
    }

}
