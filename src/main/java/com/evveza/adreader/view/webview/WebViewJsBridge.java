/*
 * Exposes native app features to JavaScript running in a CustomWebView, through methods marked
 * with @JavascriptInterface. Page script calls these methods on a thread other than the UI thread,
 * so any method that touches views, dialogs or activities first moves to the UI thread with
 * runOnUiThread. Results go back to the page in one of two ways: as return values, or by loading
 * "javascript:" URLs into the same web view, which call a page function named by the caller.
 * Public static fields carry reward-ad context across bridge instances, and instance fields
 * remember the last book request so that startBookAddTask can replay it. Payment entry points
 * register a deferred status check with PayResultNavigator before they start a payment, and
 * payResultListener posts an event and shows the result once the payment finishes.
 */
package com.evveza.adreader.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.umeng.analytics.MobclickAgent;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.listener.reward.RewardAdListener;
import com.evveza.ad.request2.ExtraData;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.core.manager.AdConfigManager;
import com.evveza.ad.popup.DirectPopAd;
import com.evveza.ad.reward2.RewardAdHandler;
import com.evveza.ad.request.AdApi;
import com.evveza.adreader.activity.AboutActivity;
import com.evveza.adreader.activity.BenefitActivity;
import com.evveza.adreader.activity.NewUserRaffleActivity;
import com.evveza.adreader.activity.PrivacyCusWebActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AdmnBean;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.business.report.ReadEventTracker;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.logic.event.BenefitLoginEvent;
import com.evveza.adreader.logic.event.LoginSuccessEvent;
import com.evveza.adreader.logic.event.NightModeEvent;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.logic.update.AppUpdateChecker;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.service.api.OpenApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.download.apk.DownloadService;
import com.evveza.adreader.service.pay.PayResultListener;
import com.evveza.adreader.service.pay.PayService;
import com.evveza.adreader.service.pay.WechatPay;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.readhistory.ReadHistoryActivity;
import com.evveza.adreader.ui.search.SearchPageActivity;
import com.evveza.common.YYUtils;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.ReadDisplayConfig;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.view.dlg.TipsConfirmDialog;
import com.evveza.adreader.view.dlg.GCAuthRealNameDialog;
import com.evveza.adreader.view.dlg.GCChoicePayDialog;
import com.evveza.adreader.view.dlg.GCCommonDialog;
import com.evveza.adreader.dialog.BaseDialog;
import com.evveza.adreader.view.dlg.fragment.DialogFragmentManager;
import com.evveza.adreader.view.manager.CancelDialogManager;
import com.evveza.adreader.view.pay.PayResultNavigator;
import com.evveza.adreader.view.web.WebDialogController;
import com.evveza.adreader.view.web.WebPageTracer;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.adreader.wxapi.WechatApi;
import com.evveza.common.ClickUtil;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusEventCodeConstant;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.common.net.YYNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Each bridge belongs to one CustomWebView. The dialog controller, bind listener, page tracer and
 * close callback are all optional. Each method that uses one of them null-checks it and does
 * nothing when it is unset. Most methods cast the web view's context straight to Activity, or to
 * one particular activity class, so the bridge must be hosted directly in an activity.
 */
public class WebViewJsBridge {
    /**
     * This is static, so every bridge shares it and any class can read it. The reward-video entry
     * points and the sign-in config callbacks overwrite it with the page's "from" value.
     * adNewRecharge with a callback stores its callback name here instead.
     */
    public static String rewardAdPosition = "";
    /**
     * requestAdConfig sets this to the sign dialog's first reward. requestRechargeConfig sets it
     * to 0.
     */
    public static int rewardAdFirst;
    /**
     * requestAdConfig sets this to the sign dialog's second reward. requestRechargeConfig sets it
     * to the parsed recharge amount; for example, "30" gives 30.
     */
    public static int rewardAdSecond;
    /**
     * adCallback.onAdClose writes this with the reward flag from the last closed reward ad. A
     * later ad overwrites it.
     */
    public static boolean rewardAdFlag;
    /**
     * The page-supplied tag of the most recent openActRewardVideo call. Nothing in this class
     * clears it.
     */
    public static String rewardAdTag = "";
    /**
     * Holds the last value that page script passed to setAdControlCallBack, so that hosts notified
     * through notifyAdLoading can read it.
     */
    public static String adControlValue = "";
    /**
     * adCallback.onError sets this to true, but only while the host activity is running. Nothing
     * in this class sets it back to false.
     */
    public static boolean adLoadFailed;
    /**
     * This field and the next three hold the last book request made through addBookToShelf or
     * addBookAndRead. startBookAddTask replays the request from them.
     */
    private String bookJson;
    private int chapterIndex;
    private String trace;
    /**
     * Only addBookToShelf sets this. It stores that method's showRead argument, so a replay either
     * opens the reader or only shows the toast.
     */
    private boolean addToShelfFlag;
    /**
     * addBookShelfAndRead sets this static flag to true before it adds the book. Nothing in this
     * class resets it.
     */
    public static boolean bookReaderFlag;
    CustomWebView webView;
    private WebDialogController dialogController;
    private CloseCallback closeCallback;
    private WebPageTracer pageTracer;
    /**
     * A per-bridge string store that page script fills through setPageStr and reads through
     * getPageStr. It lives only as long as this bridge and is a plain HashMap with no
     * synchronization.
     */
    Map<String, String> pageCache;
    private CustomWebView.BindListener bindListener;
    /**
     * Shared by every recharge and buy path. After each payment result it first posts a
     * BusBooleanEvent with code 1101 and value true, whatever the outcome.
     */
    private PayResultListener payResultListener = new PayResultListener() {
        @Override
        public void onPayResult(boolean isSuccess, boolean hasReward) {
            EventBus.getDefault().post(new BusBooleanEvent(1101, true));
            // Only a successful payment reaches buy. The hasReward value is passed on as buy's
            // isSuccess argument, and buy shows the result dialog on the UI thread.
            if (isSuccess) {
                buy(hasReward);
            }
        }
    };

    /**
     * The web view is stored as given. Every context lookup later goes through it, and the page
     * cache starts empty.
     */
    public WebViewJsBridge(CustomWebView webView) {
        this.webView = webView;
        pageCache = new HashMap<>();
    }

    public void setDialogController(WebDialogController dialogController) {
        this.dialogController = dialogController;
    }

    public void setBindListener(CustomWebView.BindListener bindListener) {
        this.bindListener = bindListener;
    }

    public void setPageTracer(WebPageTracer pageTracer) {
        this.pageTracer = pageTracer;
    }

    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    /**
     * Finishes the host activity straight from the JavaScript thread. The cast requires the
     * context to be an Activity.
     */
    @JavascriptInterface
    public void closeCurrentWebView() {
        ((Activity) webView.getContext()).finish();
    }

    @JavascriptInterface
    public void openWebView(String key) {
        // Only the keys "sdk", "system" and "userInfo" do anything. Each one opens a bundled asset
        // page in a new WebViewActivity with a fixed title. Any other key, an empty key, or a null
        // host is ignored.
        if (!TextUtils.isEmpty(key) && webView != null) {
            Activity pActivity = (Activity) webView.getContext();
            if (pActivity == null)
                return;
            if ("sdk".equals(key)) {
                WebViewActivity.show(pActivity, "file:///android_asset/html/sdk.html", "secret", "", "", "第三方sdk清单", null, false, null, -1, -1);
            } else if ("system".equals(key)) {
                WebViewActivity.show(pActivity, "file:///android_asset/html/systemPermission.html", "secret", "", "", "系统权限清单", null, false, null, -1, -1);
            } else if ("userInfo".equals(key)) {
                WebViewActivity.show(pActivity, "file:///android_asset/html/userInfo.html", "secret", "", "", "个人信息收集清单", null, false, null, -1, -1);
            }
        }
    }

    @JavascriptInterface
    public void loadAd(int slotId, int placementId, int showIndexType, int showIndexOfTask, int past, int totalTimes) {
    }

    @JavascriptInterface
    public void openFullScreenVideoAd(String placementId) {
    }

    /**
     * The refresh is disabled through the CancelDialogManager singleton on the UI thread, so it
     * does not depend on which page called it.
     */
    @JavascriptInterface
    public void disableWebviewRefresh() {
        ((Activity) webView.getContext()).runOnUiThread(() -> CancelDialogManager.getInstance().disableRefresh());
    }

    @JavascriptInterface
    public String getTrace() {
        // The page tracer, when one is set, supplies the source. Otherwise the value comes from
        // the mFrom field of a WebViewActivity or BenefitActivity host. Any other host gives an
        // empty string.
        String fromStr = "";
        WebPageTracer tracer = pageTracer;
        if (tracer != null) {
            fromStr = tracer.getFrom();
        } else {
            Activity pActivity = ReaderAppUtils.getActivity(webView.getContext());
            if (pActivity instanceof WebViewActivity) {
                fromStr = ((WebViewActivity) pActivity).mFrom;
            } else if (pActivity instanceof BenefitActivity) {
                fromStr = ((BenefitActivity) pActivity).mFrom;
            }
        }
        // A null source becomes "", so the page always gets a string. It is URL-encoded before it
        // is returned.
        if (fromStr == null) {
            fromStr = "";
        }
        return ReaderAppUtils.urlEncode(fromStr);
    }

    @JavascriptInterface
    public void openQQ(String qqNumer) {
        // The chat screen is launched from the UI thread, because the bridge call itself arrives
        // on a JavaScript thread.
        Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(() -> {
            openQqChat(qqNumer);
        });
    }

    /**
     * Checks first that the messenger package is installed, then opens its chat scheme with the
     * given number as the uin parameter. Any exception from parsing or starting the activity is
     * printed and swallowed. Without the package, a short toast is shown instead.
     */
    private void openQqChat(String qqNumber) {
        Activity activity = (Activity) webView.getContext();
        if (DateUtils.isAppInstalled(null, "com.tencent.mobileqq")) {
            try {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils2.show(activity, "本机未安装QQ应用", Toast.LENGTH_SHORT);
        }
    }

    @JavascriptInterface
    public void startAppUseScheme(String schemeUrl) {
        // The page can ask to open any URI. It is started with ACTION_VIEW and
        // FLAG_ACTIVITY_NEW_TASK on the UI thread.
        Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(() -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(schemeUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        });
    }

    @JavascriptInterface
    public boolean getAppNeedUpdate() {
        // Returns true while the stored red-dot marker equals ReadDisplayConfig.showText.
        // checkUpdate changes it to hideText when no update is found, and after that this method
        // returns false.
        return ReadDisplayConfig.showText.equals(AppPrefs.getJsRedDot());
    }

    @JavascriptInterface
    public boolean getNightMode() {
        ReadSettingInfo settingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        // When no reading settings have been saved yet, night mode counts as off.
        return settingInfo != null && settingInfo.isNight();
    }

    @JavascriptInterface
    public boolean isWeChatInstalled() {
        return WechatApi.getInstance().isInstalled();
    }

    @JavascriptInterface
    public String getAuthCodeForOpenapi(String method, String appId, String time) {
        // Delegates the whole auth-code calculation to OpenApi, using the host context. The page
        // receives whatever string that returns.
        return OpenApi.instance().getAuthCode(webView.getContext(), method, appId, time);
    }

    @JavascriptInterface
    public void loginSuccessByPhone() {
        // Only posts the phone-login event. Subscribers do the actual refresh.
        EventBus.getDefault().post(new BusBooleanEvent(BusEventCodeConstant.EVENT_CODE_PHONE_LOGIN, true));
    }

    @JavascriptInterface
    public void newBindSuccessByPhone(String phone) {
        // The cached user gets the new phone only when a saved user exists. The bind event is
        // posted in both cases.
        UserSaveInfo saveInfo = ConfigManager.getInstance().getUserInfo();
        if (saveInfo != null) {
            saveInfo.phone = phone;
            ConfigManager.getInstance().setUserInfo(saveInfo);
        }
        EventBus.getDefault().post(new BusBooleanEvent(BusEventCodeConstant.EVENT_CODE_PHONE_BIND, true));
    }

    @JavascriptInterface
    public void savefile(String fileContent) throws IOException {
        File root = Environment.getExternalStorageDirectory();
        File file = new File(root, "pipidemo.txt");
        writeUtf8(fileContent, new FileOutputStream(file));
    }

    @JavascriptInterface
    public void savePrivacyPerDotNeedShow(String key) {
        // savePrivacyPerDotNeedShow stores the key here. getPrivacyPerDotNeedShow then asks
        // ReaderAppUtils whether a key is not that privacy key.
        AppPrefs.setPrivacyRedDot(key);
    }

    @JavascriptInterface
    public boolean getPrivacyPerDotNeedShow(String key) {
        return ReaderAppUtils.isNotPrivacyKey(key);
    }

    @JavascriptInterface
    public String getUserId() {
        return AppPrefs.getUserId();
    }

    @JavascriptInterface
    public void closeView() {
        ((Activity) webView.getContext()).runOnUiThread(() -> CancelDialogManager.getInstance().close());
    }

    @JavascriptInterface
    public void closeWebView() {
        // The field is copied into a local first. The null check and the call then use the same
        // reference, even if setCloseCallback runs at the same time on another thread. The
        // callback itself runs on the JavaScript thread.
        CloseCallback callback = closeCallback;
        if (callback != null) {
            callback.onClose();
        }
    }

    @JavascriptInterface
    public void refreshWebViewByAction(String from) {
        ((Activity) webView.getContext()).runOnUiThread(() -> CancelDialogManager.getInstance().refresh(from));
    }

    @JavascriptInterface
    public void refreshAccount() {
        // This method and the two after it only post account-state events with their codes.
        // Whoever subscribes does the work.
        EventBus.getDefault().post(new BusBooleanEvent(BusEventCodeConstant.EVENT_CODE_ACCOUNT_CHANGE, true));
    }

    @JavascriptInterface
    public void logoutSuccess() {
        EventBus.getDefault().post(new BusBooleanEvent(BusEventCodeConstant.EVENT_CODE_LOGOUT, true));
    }

    @JavascriptInterface
    public void logoffSuccess() {
        EventBus.getDefault().post(new BusBooleanEvent(BusEventCodeConstant.EVENT_CODE_USER_LOGOFF, true));
    }

    @JavascriptInterface
    public void pageGoBack() {
        ((Activity) webView.getContext()).runOnUiThread(() -> CancelDialogManager.getInstance().goBack());
    }

    @JavascriptInterface
    public void withdrawSuccess() {
        ((Activity) webView.getContext()).runOnUiThread(() -> CancelDialogManager.getInstance().onWithdrawSuccess());
    }

    @JavascriptInterface
    public String getAppVersionName() {
        // Reads the version name from the application context, so it works even when the web view
        // has no activity host.
        return YYUtils.getAppVersionName(EvveZaApplication.getContext());
    }

    @JavascriptInterface
    public int getAppVersionId() {
        // Returns -1 when the web view reference is null. Otherwise it returns the version code.
        return webView == null ? -1 : ReaderAppUtils.getVersionCode(webView.getContext());
    }

    @JavascriptInterface
    public boolean checkAppInstalled(String pkg) {
        // checkAppInstalled and CheckInstall run the same installed-package check. Both names are
        // kept for pages that call either one.
        return DateUtils.isAppInstalled(null, pkg);
    }

    @JavascriptInterface
    public boolean CheckInstall(String pkg) {
        return DateUtils.isAppInstalled(null, pkg);
    }

    @JavascriptInterface
    public boolean isLoginUser() {
        return AppPrefs.isUserBind();
    }

    @JavascriptInterface
    public boolean isNetWorkConnected() {
        return NetworkUtils.isConnected();
    }

    @JavascriptInterface
    public int isShelfContainBookId(int bookId) {
        // Returns 1 or 0, not a boolean, so page script gets a number.
        if (BookShelfManager.getInstance().containsBook(bookId)) {
            return 1;
        }
        return 0;
    }

    @JavascriptInterface
    public void jumpToRaffleActivity() {
        try {
            // The raffle screen opens only after the application has loaded a raffle
            // configuration. Otherwise the call does nothing. Any failure, such as a host that is
            // not an Activity, is printed and swallowed.
            EvveZaApplication application = (EvveZaApplication) ((Activity) webView.getContext()).getApplication();
            if (application.getRaffleCfgBean() == null) {
                return;
            }
            ReaderAppUtils.startActivity((Activity) webView.getContext(), NewUserRaffleActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void bookReader(String bookInfoJson, int firstChapterIndex, String from) {
        // Adds the book and opens the reader. addToBookShelf makes the same call with showRead
        // false, so it only adds the book and shows a toast.
        addBookToShelf(bookInfoJson, firstChapterIndex, from, true);
    }

    @JavascriptInterface
    public void addToBookShelf(String bookInfoJson, int firstChapterIndex, String from) {
        addBookToShelf(bookInfoJson, firstChapterIndex, from, false);
    }

    @JavascriptInterface
    public void addBookShelfAndRead(String bookInfoJson, int firstChapterIndex, String from) {
        // Sets the static flag before the add, so that code running after the reader opens can
        // tell how the book was added.
        bookReaderFlag = true;
        addBookAndRead(bookInfoJson, firstChapterIndex, from);
    }

    /**
     * Stores the request so it can be replayed, parses the book JSON and adds the book to the
     * shelf. When addBook returns true and the source is not "bookShelf", a differing first
     * chapter replaces the saved position. For example, chapter 5 requested from "search" while
     * the item is at 0 sets it to 5 with both offsets 0; from "bookShelf" the saved position is
     * kept. The reader then opens as a non-temporary book.
     */
    private void addBookAndRead(String bookInfoJson, int firstChapterIndex, String from) {
        this.bookJson = bookInfoJson;
        this.chapterIndex = firstChapterIndex;
        this.trace = from;
        BookInfo info = (BookInfo) YYUtils.jsonToObject(bookInfoJson, BookInfo.class);
        boolean newBook = BookShelfManager.getInstance().addBook(info, firstChapterIndex, true, false, true);
        if (newBook) {
            BookShelfItem item = BookShelfManager.getInstance().getBook(info.getSiteBookID());
            if (!"bookShelf".equals(from) && firstChapterIndex != item.getChapterIndex()) {
                item.setChapterIndex(firstChapterIndex);
                // 章节索引变了，更新章节索引和偏移量。
                item.setDataOffset(0);
                item.setDisplayOffset(0);
            }
        }
        // The shelf is updated before this check, so a missing web view only skips opening the
        // reader.
        if (webView == null) return;
        ((Activity) webView.getContext()).runOnUiThread(() -> {
            openReadActivityFromDetail(info, from);
        });
    }

    /**
     * Records every argument, including showRead, so startBookAddTask can repeat the same call.
     * The add runs on the calling thread.
     */
    private void addBookToShelf(String bookInfoJson, int firstChapterIndex, String from, boolean showRead) {
        this.bookJson = bookInfoJson;
        this.chapterIndex = firstChapterIndex;
        this.trace = from;
        this.addToShelfFlag = showRead;
        BookInfo info = (BookInfo) YYUtils.jsonToObject(bookInfoJson, BookInfo.class);
        boolean newBook = BookShelfManager.getInstance().addBook(info, firstChapterIndex, true, false, true);
        // With showRead false the only feedback is the toast. No reader opens and the chapter
        // position is not touched.
        if (!showRead) {
            ToastUtils2.show(webView.getContext(), "书籍已添加到书架", Toast.LENGTH_SHORT);
            return;
        }
        // Here the chapter reset is skipped for the source "bookDetail", whereas addBookAndRead
        // skips it for "bookShelf". When addBook returns false, the reader opens the book as
        // temporary.
        if (newBook) {
            BookShelfItem item = BookShelfManager.getInstance().getBook(info.getSiteBookID());
            if (!"bookDetail".equals(from) && firstChapterIndex != item.getChapterIndex()) {
                item.setChapterIndex(firstChapterIndex);
                // 章节索引变了，更新章节索引和偏移量。
                item.setDataOffset(0);
                item.setDisplayOffset(0);
            }
        }
        // The missing web view is logged, and the method returns after the shelf has already been
        // changed.
        if (webView == null) {
            DateUtils.logDebug("mCustomWebView -> null");
            return;
        }
        ((Activity) webView.getContext()).runOnUiThread(() -> {
            openReadActivity(info, newBook, from);
        });
    }

    /**
     * Replays the last stored book request on the background executor with IMMEDIATE priority. It
     * must follow a call to addBookToShelf or addBookAndRead, otherwise the stored JSON and source
     * are still unset.
     */
    public void startBookAddTask() {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                addBookToShelf(bookJson, chapterIndex, trace, addToShelfFlag);
            }
        });
    }

    @JavascriptInterface
    public boolean isBenefitTabClicked() {
        // A read-and-clear check. The first call after the application sets the flag returns true
        // and resets it, and later calls return false until it is set again. The check and the
        // reset are two separate steps, not one atomic operation.
        if (EvveZaApplication.isBenefitButtonClicked) {
            EvveZaApplication.isBenefitButtonClicked = false;// 重置标志位
            return true;
        }
        return false;
    }

    // 跳转到阅读页
    private void openReadActivity(BookInfo info, boolean newBook, String from) {
        // keyIsTmpBook is the opposite of the add result. A book that addBook reported as not
        // added is opened as a temporary read.
        Map<String, Object> extras = new HashMap<>();
        extras.put("keyBookId", info.getSiteBookID());
        extras.put("keyIsTmpBook", !newBook);
        extras.put("keyIsTmpBookTrace", from);
        ReaderAppUtils.startActivity((Activity) webView.getContext(), ReadActivity.class, extras);
    }

    // 跳转到阅读页
    private void openReadActivityFromDetail(BookInfo info, String from) {
        // Always opens as a non-temporary book, because addBookAndRead adds the book before it
        // calls this.
        Map<String, Object> extras = new HashMap<>();
        extras.put("keyBookId", info.getSiteBookID());
        extras.put("keyIsTmpBook", false);
        extras.put("keyIsTmpBookTrace", from);
        ReaderAppUtils.startActivity((Activity) webView.getContext(), ReadActivity.class, extras);
    }

    @JavascriptInterface
    public void closeCoinView() {
        // The cast happens on the JavaScript thread and requires the host to be a WebViewActivity.
        // Only the visibility change runs on the UI thread.
        final WebViewActivity activity = (WebViewActivity) webView.getContext();
        activity.runOnUiThread(() -> {
            activity.showCoinView("gone");
        });
    }

    @JavascriptInterface
    public void hideGameBannerAd() {
        // Other hosts are ignored. The four banner containers are hidden only when all four exist,
        // and any exception while hiding is printed.
        if (webView.getContext() instanceof WebViewActivity) {
            final WebViewActivity activity = (WebViewActivity) webView.getContext();
            activity.runOnUiThread(() -> {
                try {
                    if (activity.gameBannerPortraitTopLayout != null &&
                            activity.gameBannerPortraitBottomLayout != null && activity.gameBannerLandscapeTopLayout != null &&
                            activity.gameBannerLandscapeBottomLayout != null) {
                        activity.gameBannerPortraitTopLayout.setVisibility(View.GONE);
                        activity.gameBannerPortraitBottomLayout.setVisibility(View.GONE);
                        activity.gameBannerLandscapeTopLayout.setVisibility(View.GONE);
                        activity.gameBannerLandscapeBottomLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @JavascriptInterface
    public void hideGameInsertScreenAd() {
        if (webView.getContext() instanceof WebViewActivity) {
            final WebViewActivity activity = (WebViewActivity) webView.getContext();
            activity.runOnUiThread(() -> {
                try {
                    // Both game-screen ad views are hidden when the parent layout exists. Any
                    // exception is printed and does not reach the page.
                    if (activity.gameScreenAdParentLayout != null) {
                        activity.gameScreenAdParentLayout.setVisibility(View.GONE);
                        activity.gameScreenAdLayoutLay.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @JavascriptInterface
    public void hideOpenAd() {
        // Only sets the application-wide flag. The open-ad logic elsewhere decides what to do with
        // it.
        EvveZaApplication.getInstance().setHideOpenAd(true);
    }

    @JavascriptInterface
    public void initAuthRealNameDialog(String callback) {
        Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(() -> {
            showRealNameDialog(callback);
        });
    }

    /**
     * The dialog runs on the UI thread. Cancel just dismisses it. Confirm passes the entered
     * values back to the page by calling the named function with a JSON object.
     */
    private void showRealNameDialog(String callback) {
        GCAuthRealNameDialog realNameDialog = new GCAuthRealNameDialog(webView.getContext());
        realNameDialog.setCallback(new GCAuthRealNameDialog.RealNameCallback() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog, String username, String idcard) {
                dialog.dismiss();
                // The "" prefix turns a null field into the text "null", so both keys are always
                // present. For example, callback "onAuth" with "A" and "1" runs
                // javascript:onAuth({"uname":"A","uid":"1"}), though the key order depends on the
                // HashMap.
                Map<String, String> data = new HashMap<>();
                data.put("uname", "" + username);
                data.put("uid", "" + idcard);
                String resultData = new Gson().toJson(data).toString();
                webView.loadUrl("javascript:" + callback + "(" + resultData + ")");
            }
        }).show();
    }

    @JavascriptInterface
    public void initGCAuthRealSuccessDialog() {
        Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(() -> {
            showAuthSuccessDialog();
        });
    }

    private void showAuthSuccessDialog() {
        // A confirm-only dialog. The button simply dismisses it and sends nothing back to the
        // page.
        GCCommonDialog commonDialog = new GCCommonDialog(webView.getContext());
        commonDialog.setCallback(new GCCommonDialog.Callback() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
            }
        })
                .show();
    }

    @JavascriptInterface
    public void initGCPayDialog(String price, String callback) {
        Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(() -> {
            showChoicePayDialog(price, callback);
        });
    }

    /**
     * The price string is parsed with Integer.parseInt before the dialog is built. A non-integer
     * price such as "9.9" throws NumberFormatException on the UI thread, and no dialog appears.
     */
    private void showChoicePayDialog(String price, String callback) {
        GCChoicePayDialog choicePayDialog = new GCChoicePayDialog(webView.getContext());
        choicePayDialog.setAmount(Integer.parseInt(price))
                .setCallback(new GCChoicePayDialog.Callback() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog, int payType) {
                        dialog.dismiss();
                        // The chosen pay type is written into the call as a bare number. For
                        // example, callback "payWith" with type 2 runs javascript:payWith(2).
                        webView.loadUrl("javascript:" + callback + "(" + payType + ")");
                    }
                }).show();
    }

    @JavascriptInterface
    public void isCanGoBack(boolean isCan) {
        // Reads the field once into a local, so the null check and the call use the same
        // controller.
        WebDialogController controller = dialogController;
        if (controller != null) {
            controller.checkGoBack(isCan);
        }
    }

    @JavascriptInterface
    public void goMain() {
        // Any web dialog is closed before navigating away, so it does not stay over the
        // destination.
        WebDialogController controller = dialogController;
        if (controller != null) {
            controller.close();
        }

        // The view intent is limited to this app's own package with setPackage, so only this app
        // can resolve the deep link. It is started from the web view's context on the JavaScript
        // thread.
        Uri uri = Uri.parse("yueyoureader://host:8082/bookStore/recommend");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        String pkg = YYUtils.getPackageName(webView.getContext());
        intent.setPackage(pkg);
        webView.getContext().startActivity(intent);
    }

    @JavascriptInterface
    public void goSearchPage() {
        // The no-argument overload, which page script selects by calling with no arguments. It
        // forwards a null key, which trackSearch records as the search key.
        goSearchPage(null);
    }

    @JavascriptInterface
    public void goSearchPage(String key) {
        Activity pActivity = (Activity) webView.getContext();
        pActivity.runOnUiThread(() -> {
            openSearch(key);
        });
    }

    private void openSearch(String key) {
        // The search is tracked with the key before the screen opens. The key is not passed to
        // SearchPageActivity.
        ReadEventTracker.trackSearch(webView.getContext(), key);
        ReaderAppUtils.startActivity((Activity) webView.getContext(), SearchPageActivity.class);
    }

    @JavascriptInterface
    public void gotoSetting() {
        Activity pActivity = (Activity) webView.getContext();
        pActivity.runOnUiThread(() -> {
            openAbout();
        });
    }

    private void openAbout() {
        ReaderAppUtils.startActivity((Activity) webView.getContext(), AboutActivity.class);
    }

    @JavascriptInterface
    public void gotoBookShelf() {
        // Both tab methods close any web dialog first. If the host is not MainActivity, they start
        // it and finish the current activity. In both cases routeUrl is then called with the
        // original context, so a non-Main host routes using the activity it has just finished.
        WebDialogController controller = dialogController;
        if (controller != null) {
            controller.close();
        }

        Context pContext = webView.getContext();
        if (!(pContext instanceof MainActivity)) {
            // 打开主页，并进入书架
            Intent intent = new Intent(pContext, MainActivity.class);
            pContext.startActivity(intent);
            if (pContext instanceof Activity) {
                ((Activity) pContext).finish();
            }
        }

        ReaderAppUtils.routeUrl((Activity) pContext, "evveza://tab/bookShelf", "", "");
    }

    @JavascriptInterface
    public void gotoBookStore() {
        WebDialogController controller = dialogController;
        if (controller != null) {
            controller.close();
        }

        Context pContext = webView.getContext();
        if (!(pContext instanceof MainActivity)) {
            // 打开主页，并进入书城
            Intent intent = new Intent(pContext, MainActivity.class);
            pContext.startActivity(intent);
            if (pContext instanceof Activity) {
                ((Activity) pContext).finish();
            }
        }
        ReaderAppUtils.routeUrl((Activity) pContext, "evveza://tab/bookStore", "", "");
    }

    @JavascriptInterface
    public void openReadHistory() {
        try {
            // Opens history with the tab bar visible and an empty trace. Any failure, such as a
            // non-Activity host, is printed and swallowed.
            Intent intent = new Intent((Activity) webView.getContext(), ReadHistoryActivity.class);
            intent.putExtra("tabIsHide", false);
            intent.putExtra("trace", "");
            ((Activity) webView.getContext()).startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openNotificationPage() {
        // Both notification methods delegate to DateUtils with the host context. The open call
        // needs an Activity host.
        DateUtils.openNotificationSettings((Activity) webView.getContext());
    }

    @JavascriptInterface
    public boolean isNotificationEnabled() {
        return DateUtils.isNotificationsEnabled(webView.getContext());
    }

    @JavascriptInterface
    public void openSignRewardVideo(final String rewardSlotId, String from) {
        // The page's "from" goes into the static rewardAdPosition before the ad starts. The
        // handler gets 18 as its first argument and the page's reward slot id as its last, and
        // reports through the shared adCallback.
        rewardAdPosition = from;
        RewardAdHandler rewardAdHandler = new RewardAdHandler(18, 0, 0, rewardSlotId);
        rewardAdHandler.setSlotConfig(adCallback);
        rewardAdHandler.attachActivity((Activity) webView.getContext());
    }

    @JavascriptInterface
    public void openActRewardVideo(int adTypeId, String slotId, final String rewardSlotId, String from, String tag) {
        // Same flow as openSignRewardVideo, but the ad type comes from the page and the tag is
        // also stored statically.
        rewardAdPosition = from;
        rewardAdTag = tag;
        RewardAdHandler rewardAdHandler = new RewardAdHandler(adTypeId, 0, 0, rewardSlotId);
        rewardAdHandler.setSlotConfig(adCallback);
        rewardAdHandler.attachActivity((Activity) webView.getContext());
    }

    @JavascriptInterface
    public void openActRewardVideo(int adTypeId, String slotId, final String rewardSlotId, String from, String tag, boolean flag) {
        // The overload that also takes a flag. Page script selects it by calling with six
        // arguments, and it otherwise follows the five-argument version.
        rewardAdPosition = from;
        rewardAdTag = tag;
        RewardAdHandler rewardAdHandler = new RewardAdHandler(adTypeId, 0, 0, rewardSlotId);
        rewardAdHandler.setSlotConfig(adCallback);
        rewardAdHandler.attachActivity((Activity) webView.getContext());
    }

    @JavascriptInterface
    public void openGameRewardVideo(String source, String accountId, String profileId, String sign, String time, String from) {
        rewardAdPosition = from;
        // The handler's last argument is a value that DateUtils.buildGameUrl builds from the game
        // source, account, profile and sign. The handler gets 20 as its first argument.
        String signOffer = DateUtils.buildGameUrl(webView.getContext(), source, accountId, profileId, sign);
        RewardAdHandler rewardAdHandler = new RewardAdHandler(20, 0, 0, signOffer);
        rewardAdHandler.setSlotConfig(this.adCallback);
        rewardAdHandler.attachActivity((Activity) webView.getContext());
    }

    @JavascriptInterface
    public void preLoadRewardVideo(int adTypeId, int offset) {
        // Creates a handler with the given type and an empty slot. It is wired to adCallback and
        // given the activity through setActivity, not attachActivity.
        RewardAdHandler rewardAdHandler = new RewardAdHandler(adTypeId, 0, 0, "");
        rewardAdHandler.setSlotConfig(adCallback);
        rewardAdHandler.setActivity((Activity) webView.getContext());

    }

    @JavascriptInterface
    public void downloadfile(String url, String path) {
        // downloadfile and downloadAndInstallApk make the same DownloadService call with the
        // page's URL and path.
        DownloadService.downloadApk(webView.getContext(), url, path);
    }

    @JavascriptInterface
    public void downloadAndInstallApk(String url, String path) {
        DownloadService.downloadApk(webView.getContext(), url, path);
    }

    @JavascriptInterface
    @Deprecated
    public void downloadAndInstallApkWithCallback(String url, String path, String fun) {
        // Registers a progress listener just for this download. Reports for other URLs are
        // filtered out in onDownloadProgress.
        DownloadService.downloadApkWithCallback(webView.getContext(), url, path, (currentUrl, schedule) -> {
            onDownloadProgress(url, fun, currentUrl, schedule);
        });
    }

    private void onDownloadProgress(String url, String fun, String currentUrl, float schedule) {
        // Only progress for the URL this call started is forwarded. It is passed on through the UI
        // thread, because loadUrl must run there.
        if (url.equals(currentUrl)) {
            ((Activity) webView.getContext()).runOnUiThread(() -> callJsProgress(fun, schedule));
        }
    }

    private void callJsProgress(String fun, float schedule) {
        // The schedule is written in as a bare float. For example, fun "onProg" at 0.5 runs
        // javascript:onProg(0.5).
        webView.loadUrl("javascript:" + fun + "(" + schedule + ")");
    }

    @JavascriptInterface
    public void setDownloadApkCallback(String callback) {
        // Registers one callback with DownloadService that receives progress for every download,
        // unlike the per-URL filter in the deprecated method.
        DownloadService.setDownloadCallback((currentUrl, schedule) -> {
            callJsOnUi(callback, currentUrl, schedule);
        });
    }

    private void callJsOnUi(String callback, String currentUrl, float schedule) {
        ((Activity) webView.getContext()).runOnUiThread(() -> callJsWithProgress(callback, currentUrl, schedule));
    }

    private void callJsWithProgress(String callback, String currentUrl, float schedule) {
        // Both values go to the page as quoted strings. For example, callback "cb" runs
        // javascript:cb('<url>','0.5'), so page code must parse the number itself.
        webView.loadUrl("javascript:" + callback + "('" + currentUrl + "','" + schedule + "')");
    }

    /**
     * Builds one AdmnBean with app, device, memory and network sections and serializes it for the
     * page. If any lookup throws, the page gets an empty string instead of partial data.
     */
    @JavascriptInterface
    public String getAdmnInfo() {
        try {
            Context context = webView.getContext();
            AdmnBean admnBean = new AdmnBean();

            AdmnBean.AppBean bean = new AdmnBean.AppBean();
            bean.setChannel(ReaderAppUtils.getChannelId(context));
            bean.setVersion(YYUtils.getAppVersionName(EvveZaApplication.getContext()));
            bean.setPkgName(YYUtils.getPackageName(webView.getContext()));
            admnBean.setApp(bean);

            AdmnBean.DeviceBean deviceBean = new AdmnBean.DeviceBean();
            deviceBean.setBrand(DeviceUtils.getManufacturer());
            deviceBean.setModel(DeviceUtils.getModel());
            deviceBean.setVersion(DeviceUtils.getSDKVersionName());
            deviceBean.setAId(DeviceUtils.getAndroidID());
            deviceBean.setDId(ReaderAppUtils.getDeviceId(context));
            deviceBean.setImei(ReaderAppUtils.getImei());
            deviceBean.setOaid(AppPrefs.getOaid());
            deviceBean.setUId(AppPrefs.getUserId());
            admnBean.setDevice(deviceBean);

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            AdmnBean.MemoryBean memoryBean = new AdmnBean.MemoryBean();
            // Memory is divided by 1,000,000 with integer division, so it is reported in decimal
            // megabytes rounded down. For example, 3,999,999,999 bytes gives "3999".
            memoryBean.setTotal("" + memoryInfo.totalMem / 1000000);
            memoryBean.setFree("" + memoryInfo.availMem / 1000000);
            memoryBean.setLow(memoryInfo.lowMemory);
            admnBean.setMemory(memoryBean);

            AdmnBean.NetBean netBean = new AdmnBean.NetBean();
            netBean.setOp(NetworkUtils.getNetworkOperatorName());
            // The network type is sent as the enum constant's name from
            // NetworkUtils.getNetworkType.
            netBean.setState(NetworkUtils.getNetworkType().name());
            netBean.setUip(YYNet.getIp());
            admnBean.setNet(netBean);

            return YYUtils.objectToString(admnBean);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void startApp(String pkg) {
        // ReaderAppUtils.launchOtherApp starts the package with the web view's context.
        ReaderAppUtils.launchOtherApp(webView.getContext(), pkg);
    }

    @JavascriptInterface
    public void openUrlByBrowser(String url, boolean needTip, String title) {
        // The confirm dialog, if any, must be shown on the UI thread, so the whole decision is
        // moved there.
        Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(() -> {
            openUrlWithConfirm(needTip, title, url);
        });
    }

    private void openUrlWithConfirm(boolean needTip, String title, String url) {
        try {
            // The confirmation appears only when the page asks for it, the connection is not
            // Wi-Fi, and a title is given. In any other case the browser opens at once. Cancel in
            // the dialog does nothing.
            if (needTip && ReaderAppUtils.getNetworkType(webView.getContext()) != ConnectivityManager.TYPE_WIFI && !TextUtils.isEmpty(title)) {
                Activity activity = (Activity) webView.getContext();
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                DialogFragmentManager.getInstance().show(fm, title, "", "", 0, new TipsConfirmDialog.ConfirmListener() {
                    @Override
                    public void onViewCreate() {

                    }

                    @Override
                    public void onConfirm() {
                        openUrlInBrowser(url);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                return;
            }
            openUrlInBrowser(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openUrlInBrowser(String url) {
        ReaderAppUtils.openInBrowser((Activity) webView.getContext(), url);
    }

    @JavascriptInterface
    public void bindWechat() {
        // These wechat methods all set the hide-open-ad flag before they request an authorization
        // code. The code request switches to another app, and the flag is meant to keep the open
        // ad from appearing on return. The binding methods use the scene
        // "account_manager_wechat_bind", and loginByWechat uses "account_manager_wechat_login".
        EvveZaApplication.getInstance().setHideOpenAd(true);
        WechatApi.getInstance().requestWechatCode("account_manager_wechat_bind");
    }

    @JavascriptInterface
    public void bindByWechat(String bindParam, String infoParam) {
        EvveZaApplication.getInstance().setHideOpenAd(true);
        WechatApi.getInstance().requestWechatCode("account_manager_wechat_bind");
    }

    @JavascriptInterface
    public boolean isBindAliPay() {
        return AppPrefs.isBindAliPay();
    }

    @JavascriptInterface
    public boolean getPersonRecommendOpen() {
        return AppPrefs.isPersonRecommendTag();
    }

    @JavascriptInterface
    public void bindByWechat() {
        EvveZaApplication.getInstance().setHideOpenAd(true);
        WechatApi.getInstance().requestWechatCode("account_manager_wechat_bind");
    }

    @JavascriptInterface
    public void loginByWechat() {
        EvveZaApplication.getInstance().setHideOpenAd(true);
        WechatApi.getInstance().requestWechatCode("account_manager_wechat_login");
    }

    @JavascriptInterface
    public void bindAliPay(String bindCfg) {
        // With no bind listener set, nothing happens, and the open-ad flag is not touched either.
        if (bindListener != null) {
            EvveZaApplication.getInstance().setHideOpenAd(true);
            bindListener.bindAliPay(bindCfg);
        }
    }

    @JavascriptInterface
    public void setPersonRecommendOpen() {
        // Toggles the stored preference instead of setting it to a value, so two calls bring it
        // back to where it started.
        AppPrefs.toggleRecommendTag();
    }

    @JavascriptInterface
    public void changeSex(String sex) {
        AppPrefs.saveSexTypeName(sex);
    }

    @JavascriptInterface
    public void checkAppUpdate() {
        ((Activity) webView.getContext()).runOnUiThread(() -> checkUpdate());
    }

    /**
     * The checker runs with the host context. Only the no-update result changes state here: it
     * sets the red-dot marker to hideText, which getAppNeedUpdate then reports as false.
     */
    private void checkUpdate() {
        AppUpdateChecker checker = new AppUpdateChecker();
        checker.checkUpdate(webView.getContext(), true);
        checker.setCallback(new AppUpdateChecker.Callback() {
            @Override
            public void onNoUpdate() {
                AppPrefs.setJsRedDot(ReadDisplayConfig.hideText);
            }

            @Override
            public void onUpdate() {
            }
        });
    }

    @JavascriptInterface
    public void openUrlByNewWebView(String url, String type, String from) {
        // Book detail URLs and the login path are handled natively first. Either one returns
        // before any new web view opens.
        if (handleBookDetailUrl(url)) {
            return;
        }
        if (handleLoginUrl(url, "")) {
            return;
        }
        final Activity pActivity = ReaderAppUtils.getActivity(webView.getContext());
        pActivity.runOnUiThread(() -> {
            // The type is passed on only when it is one of the 14 listed values. Any other type,
            // including null, opens the page with type "unknown". For example, "game" is kept,
            // while "vip" becomes "unknown".
            if (!"recharge".equals(type) && !"login".equals(type) && !"account".equals(type) && !"bind".equals(type)
                    && !"noRefresh".equals(type) && !"game".equals(type) && !"gameCenter".equals(type)
                    && !"taskCenter".equals(type) && !"privilegeAd".equals(type) && !"withdraw".equals(type)
                    && !"signin".equals(type) && !"raffle".equals(type) && !"benefit".equals(type) && !"coins".equals(type)) {
                WebViewActivity.showWithTrace(pActivity, url, "unknown", from, "");
            } else {
                WebViewActivity.showWithTrace(pActivity, url, type, from, "");
            }
        });
    }

    @JavascriptInterface
    public void openUrlByNewWebViewWithTrace(String url, String type, String from, String trace) {
        if (handleBookDetailUrl(url)) {
            return;
        }
        // Unlike openUrlByNewWebView, the page's trace is passed both to the native login event
        // and to the new web view.
        if (handleLoginUrl(url, trace)) {
            return;
        }
        final Activity pActivity = ReaderAppUtils.getActivity(webView.getContext());
        pActivity.runOnUiThread(() -> {
            if (!"recharge".equals(type) && !"login".equals(type) && !"account".equals(type) && !"bind".equals(type)
                    && !"noRefresh".equals(type) && !"game".equals(type) && !"gameCenter".equals(type)
                    && !"taskCenter".equals(type) && !"privilegeAd".equals(type) && !"withdraw".equals(type)
                    && !"signin".equals(type) && !"raffle".equals(type) && !"benefit".equals(type) && !"coins".equals(type)) {
                WebViewActivity.showWithTrace(pActivity, url, "unknown", from, trace);
            } else {
                WebViewActivity.showWithTrace(pActivity, url, type, from, trace);
            }
        });
    }

    @JavascriptInterface
    public void openUrlByNewWebViewWithColor(String url, String parent, String trace, String color) {
        if (handleBookDetailUrl(url)) {
            return;
        }
        if (handleLoginUrl(url, "")) {
            return;
        }
        final Activity pActivity = ReaderAppUtils.getActivity(webView.getContext());
        pActivity.runOnUiThread(() -> {
            // Here the parent doubles as the type and goes through the same 14-value check. The
            // raw parent is still passed as the fifth argument, along with the page's color.
            if (!"recharge".equals(parent) && !"login".equals(parent) && !"account".equals(parent) && !"bind".equals(parent)
                    && !"noRefresh".equals(parent) && !"game".equals(parent) && !"gameCenter".equals(parent)
                    && !"taskCenter".equals(parent) && !"privilegeAd".equals(parent) && !"withdraw".equals(parent)
                    && !"signin".equals(parent) && !"raffle".equals(parent) && !"benefit".equals(parent) && !"coins".equals(parent)) {
                WebViewActivity.show(pActivity, url, "unknown", trace, parent, null, color, false, null, -1, -1);
            } else {
                WebViewActivity.show(pActivity, url, parent, trace, parent, null, color, false, null, -1, -1);
            }
        });
    }

    // 检查 URL 是否需要走 BookDetailActivity
    private boolean handleBookDetailUrl(String url) {
        // Returns true only when it has started BookDetailActivity itself. In every other case the
        // caller falls back to a normal web view.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String path = uri.getPath();

        // 检查 path 是否匹配
        if ("/bookStore/bookDetail".equals(path)) {
            // 提取 query 参数，忽略公共参数
            List<String> ignoreList = new ArrayList<>(11);
            ignoreList.add("platId");
            ignoreList.add("deviceId");
            ignoreList.add("appId");
            ignoreList.add("channelId");
            ignoreList.add("appVersion");
            ignoreList.add("time");
            ignoreList.add("userId");
            ignoreList.add("sex");
            ignoreList.add("wx");
            ignoreList.add("tmpToken");
            ignoreList.add("sign");

            ignoreList.add("st");
            ignoreList.add("uth");

            Set<String> keySet = uri.getQueryParameterNames();

            StringBuilder builder = new StringBuilder();
            for (String key : keySet) {
                if (!ignoreList.contains(key)) {
                    String value = uri.getQueryParameter(key);
                    // getQueryParameter returns decoded values, so the trace value is URL-encoded
                    // again before it is embedded. The other values are appended as decoded.
                    if (key.equals(BookDetailActivity.TRACE_PARAM)) {
                        value = ReaderAppUtils.urlEncode(value);
                    }
                    builder.append(key).append("=").append(value);
                    builder.append("&");
                }
            }
            String extraBookInfoParams = builder.toString();

            // A detail URL that carries only common parameters has nothing to show, so it falls
            // through to the web view.
            if (TextUtils.isEmpty(extraBookInfoParams)) {
                return false;
            }

            final Activity pActivity = ReaderAppUtils.getActivity(webView.getContext());
            pActivity.runOnUiThread(() -> {
                Intent intent = new Intent(pActivity, BookDetailActivity.class);
                intent.putExtra(BookDetailActivity.EXTRA_BOOK_INFO, extraBookInfoParams);
                pActivity.startActivity(intent);
            });

            return true;
        }

        return false;
    }

    // 登录页交给原生处理
    private boolean handleLoginUrl(String url, String trace) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the exact login path is intercepted. It posts BusStringEvent with code 10 and the
        // trace, and returns true so that no web login page opens.
        if ("/h5/ucenter/login".equals(Uri.parse(url).getPath())) {
            EventBus.getDefault().post(new BusStringEvent(10, trace));
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void recommendBook(int position, int bookId, int actionId) {
        // actionId 1 and 2 each send one fixed event to both analytics SDKs. Any other value sends
        // a generic event that also records actionType and a combined "total". For example, action
        // 3 on book 42 gives "3_42".
        if (actionId == 1) {
            Map<String, String> umengParams = new HashMap<>();
            umengParams.put("bookId", bookId + "");
            MobclickAgent.onEvent(EvveZaApplication.getContext(), "1002", umengParams);

            Map<String, Object> map = new HashMap<>();
            map.put("bookId", bookId + "");
            TalkingDataSDK.onEvent(EvveZaApplication.getContext(), "recommendBookShow", 1002, map);
        } else if (actionId == 2) {
            Map<String, String> umengParams = new HashMap<>();
            umengParams.put("bookId", bookId + "");
            MobclickAgent.onEvent(EvveZaApplication.getContext(), "1003", umengParams);

            Map<String, Object> map = new HashMap<>();
            map.put("bookId", bookId + "");
            TalkingDataSDK.onEvent(EvveZaApplication.getContext(), "recommendBookClick", 1003, map);
        } else {
            Map<String, String> umengParams = new HashMap<>();
            umengParams.put("bookId", bookId + "");
            umengParams.put("actionType", actionId + "");
            umengParams.put("total", actionId + "_" + bookId);
            MobclickAgent.onEvent(EvveZaApplication.getContext(), "1001", umengParams);

            Map<String, Object> map = new HashMap<>();
            map.put("bookId", bookId + "");
            map.put("actionType", actionId + "");
            map.put("total", actionId + "_" + bookId);
            TalkingDataSDK.onEvent(EvveZaApplication.getContext(), "recommendBook", 1001, map);
        }
    }

    @JavascriptInterface
    public String observeDLBookTaskStatus(String from, String url) {
        // The task status comes from the web view itself. The bridge only forwards the page's
        // arguments.
        return webView.getDlBookTaskStatus(from, url);
    }

    @JavascriptInterface
    public void switchDLBookTaskStatus(String params) {
        webView.switchDlBookTaskStatus(params);
    }

    @JavascriptInterface
    public void setNightMode() {
        // Toggles night mode instead of setting it. When no settings exist, defaults are created
        // first with night false, so the first call always turns night mode on.
        ReadSettingInfo settingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (settingInfo == null) {
            settingInfo = new ReadSettingInfo();
            settingInfo.setVersion(ReaderAppUtils.getVersionCode(webView.getContext()));
            settingInfo.setFontSize(24);
            settingInfo.setLineSpace(40);
            settingInfo.setNight(false);
            settingInfo.setFlipPageMode(1);
            settingInfo.setCloseScreenTime(1);
            // 设置屏幕初始亮度
            try {
                // The initial brightness is copied from the system setting. If the setting is
                // missing, the exception is printed and brightness is left unset.
                int screenBrightness = Settings.System.getInt(webView.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                settingInfo.setBrightness(screenBrightness);
                settingInfo.setSystemBrightness(true);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Saves the toggled state and then posts NightModeEvent, so subscribers read the saved
        // value.
        settingInfo.setNight(!settingInfo.isNight());
        settingInfo.save();

        EventBus.getDefault().post(new NightModeEvent(NightModeEvent.ThemeEventType.UPDATE_NIGHT_MODE));
    }

    @JavascriptInterface
    public void openWelfareSign(int rewardFirst, int rewardSecond, String sign, String date, String from) {
        // The host must be a BaseActivity. If it is no longer running, no dialog is shown, because
        // a fragment dialog cannot be added to a stopped activity.
        Activity activity = (Activity) webView.getContext();
        if (!((BaseActivity) activity).isRunning) {
            return;
        }
        activity.runOnUiThread(() -> {
            showWelfareSignDialog(activity, rewardFirst, rewardSecond, sign, from, date);
        });
    }

    /**
     * When the user acts in the sign dialog, the listener hands the dialog and the page's date and
     * sign to requestAdConfig, which fetches the video config.
     */
    private void showWelfareSignDialog(Activity activity, int rewardFirst, int rewardSecond, String sign, String from, String date) {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        DialogFragmentManager.getInstance().showWelfareSign(fm, false, rewardFirst, rewardSecond, sign, from,
                (dialog, total, result, day) -> requestAdConfig(date, sign, activity, from, rewardFirst, rewardSecond, dialog, total, result, day));
    }

    @JavascriptInterface
    public void openWelfareSignDialog(String rechargeAmount, String currentRecharge, String sign, String from) {
        Activity activity = (Activity) webView.getContext();
        if (!((BaseActivity) activity).isRunning) {
            return;
        }
        activity.runOnUiThread(() -> {
            showWelfareSignDialogOnUi(activity, rechargeAmount, currentRecharge, sign, from);
        });
    }

    private void showWelfareSignDialogOnUi(Activity activity, String rechargeAmount, String currentRecharge, String sign, String from) {
        // Records that the sign dialog was shown today before it is displayed, so the record
        // exists even if showing fails later.
        AppPrefs.setSignDialogShownToday();
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        DialogFragmentManager.getInstance().showWelfareSignDialog(fm, rechargeAmount, currentRecharge, sign, from,
                (dialog, result, day, amount, progress) -> requestRechargeConfig(sign, activity, from, rechargeAmount, dialog, result, day, amount, progress));
    }

    /**
     * Writes all UTF-8 bytes of the string and then closes the stream.
     */
    private void writeUtf8(String string, FileOutputStream out) throws IOException {
        out.write(string.getBytes("UTF-8"), 0, string.getBytes("UTF-8").length);
        out.close();
    }

    // 签到激励视频：先取配置，再展示激励广告
    private void requestAdConfig(String date, String sign, Activity activity, String from, int rewardFirst, int rewardSecond,
                                 BaseDialog dialog, int total, String result, String day) {
        // The config request uses the page's date and sign. On success the sign dialog is
        // dismissed on the UI thread, and the statics are filled before the ad starts so that
        // adCallback's hosts can read them.
        AdApi.signInByVideo(date, sign, new NewApiListener<ExtraData>() {
            @Override
            public void onSuccess(ExtraData data) {
                activity.runOnUiThread(() -> {
                    dialog.dismiss();
                });

                rewardAdPosition = from;
                rewardAdFirst = rewardFirst;
                rewardAdSecond = rewardSecond;

                // A null response gives an empty extra string instead of failing. The handler gets
                // 18 as its first argument.
                String extra = data != null ? data.getExtra() : "";
                RewardAdHandler rewardAdHandler = new RewardAdHandler(18, 0, 0, extra);
                rewardAdHandler.setSlotConfig(adCallback);
                rewardAdHandler.attachActivity((Activity) webView.getContext());
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure only a toast is shown, through toast(String), which moves it to the
                // UI thread. The sign dialog stays open.
                toast("获取配置失败，请稍后重试");
            }
        });
    }

    /**
     * One listener shared by every reward handler this bridge creates. It reports back by calling
     * the host's onResume, so the outcome is seen only through that method and the static fields.
     */
    RewardAdListener adCallback = new RewardAdListener() {
        @Override
        public void onAdClose(boolean rewardFlag) {
            if (webView == null) return;
            rewardAdFlag = rewardFlag;
            // onResume is called only when the host is running and the reward was earned. A close
            // without a reward only updates rewardAdFlag.
            if (((BaseActivity) webView.getContext()).isRunning && rewardFlag) {
                if (webView.getContext() instanceof WebViewActivity) {
                    ((WebViewActivity) webView.getContext()).onResume();
                } else if (webView.getContext() instanceof BenefitActivity) {
                    ((BenefitActivity) webView.getContext()).onResume();
                }
            }
        }

        @Override
        public void onAdExposed() {

        }

        @Override
        public void onReward(Context context, AdRequest adRequest) {

        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onError(int code, String msg) {
            if (webView == null) return;
            // An error sets adLoadFailed and then calls onResume on a running host, the same as a
            // rewarded close. On a stopped host it leaves everything unchanged.
            if (((BaseActivity) webView.getContext()).isRunning) {
                adLoadFailed = true;
                if (webView.getContext() instanceof WebViewActivity) {
                    ((WebViewActivity) webView.getContext()).onResume();
                } else if (webView.getContext() instanceof BenefitActivity) {
                    ((BenefitActivity) webView.getContext()).onResume();
                }
            }
        }
    };

    // 充值签到激励视频：先取配置，再展示激励广告
    private void requestRechargeConfig(String sign, Activity activity, String from, String rechargeAmount, BaseDialog dialog,
                                       String result, String day, String amount, String progress) {
        // Unlike requestAdConfig, this sends today's date in "yyyy-MM-dd" format, not a date from
        // the page.
        AdApi.signInByVideo(YYUtils.getCurrDate("yyyy-MM-dd"), sign, new NewApiListener<ExtraData>() {
            @Override
            public void onSuccess(ExtraData data) {
                activity.runOnUiThread(() -> {
                    dialog.dismiss();
                });

                rewardAdPosition = from;
                rewardAdFirst = 0;
                // rechargeAmount must be an integer string. A value like "9.9" throws
                // NumberFormatException after the dismissal has been queued but before the ad
                // handler is created.
                rewardAdSecond = Integer.parseInt(rechargeAmount);
                String extra = data != null ? data.getExtra() : "";
                RewardAdHandler rewardAdHandler = new RewardAdHandler(18, 0, 0, extra);
                rewardAdHandler.setSlotConfig(adCallback);
                rewardAdHandler.attachActivity((Activity) webView.getContext());
            }

            @Override
            public void onFailure(int code, String msg) {
                toast("获取配置失败，请稍后重试");
            }
        });
    }

    @JavascriptInterface
    public void showExchangeVipDialog(int integralAmount, int adId, int showIndexType, int showIndexOfTask, String callback) {
        Activity activity = (Activity) webView.getContext();
        if (!((BaseActivity) activity).isRunning) {
            return;
        }
        // The dialog manager receives the fixed source "sign". It is called on the JavaScript
        // thread after the running check.
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        DialogFragmentManager.getInstance().showExchangeVip(activity, fm, false, integralAmount, adId, showIndexType, showIndexOfTask, "sign", new ApiListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                activity.runOnUiThread(() -> {
                    ToastUtils2.show(activity, "兑换失败，请稍后重试", Toast.LENGTH_SHORT);
                });
            }

            @Override
            public void onResponse(ApiResponse data) {
                // On code 0 the page callback runs at once, without waiting for the VIP refresh.
                // The success toast and LoginSuccessEvent come only if that refresh then returns
                // code 0.
                if (data.getCode() == 0) {
                    UserApi.instance().getUserVipInfo(activity, 0, (code, userInfo) -> {
                        if (code != 0) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            ToastUtils2.show(activity, "兑换成功", Toast.LENGTH_SHORT);
                        });
                        EventBus.getDefault().post(new LoginSuccessEvent(true));
                    });
                    activity.runOnUiThread(() -> {
                        runJs(callback);
                    });
                } else {
                    activity.runOnUiThread(() -> {
                        ToastUtils2.show(activity, "兑换失败，原因: " + data.getMsg(), Toast.LENGTH_SHORT);
                    });
                }
            }

            private void runJs(String callback) {
                // The callback is inserted as raw script after "javascript:", so the page must
                // pass a complete expression such as "refresh()".
                webView.loadUrl("javascript:" + callback);
            }
        });
    }

    @JavascriptInterface
    public void GoldExchangeVipCallBack(int code, String msg) {
        // Only a ReadActivity host gets the result, and any other host ignores it.
        Activity activity = ReaderAppUtils.getActivity(webView.getContext());
        if (activity instanceof ReadActivity) {
            ((ReadActivity) activity).CloseGoldExchangeVipDialog(code, msg);
        }
    }

    @JavascriptInterface
    public int getNotchHeight() {
        // getNotchHeight and getNotchHeightPX return the same ImmersionBar value.
        return ImmersionBar.getNotchHeight((Activity) webView.getContext());
    }

    @JavascriptInterface
    public int getNotchHeightPX() {
        Activity activity = (Activity) webView.getContext();
        return ImmersionBar.getNotchHeight(activity);
    }

    @JavascriptInterface
    public int getStatusBarHeight() {
        // Returns BarUtils' raw value.
        return BarUtils.getStatusBarHeight();
    }

    @JavascriptInterface
    public int getStatusBarHeightPx() {
        // Converts BarUtils' value with DateUtils.pxToDp.
        return DateUtils.pxToDp(webView.getContext(), BarUtils.getStatusBarHeight());
    }

    @JavascriptInterface
    public void openLocalProtocol(int isPrivacy) {
        Activity activity = (Activity) webView.getContext();
        if (activity == null) return;
        // 1 opens the privacy page and any other value opens the user agreement. In both cases the
        // current activity is finished straight after.
        if (isPrivacy == 1) {
            PrivacyCusWebActivity.startPrivacyCusWebActivity(activity, "file:///android_asset/html/secret.html", "用户隐私协议");
        } else {
            PrivacyCusWebActivity.startPrivacyCusWebActivity(activity, "file:///android_asset/html/agree.html", "用户协议");
        }
        activity.finish();
    }

    @JavascriptInterface
    public boolean isRewardTaskCanShow(int type) {
        // True only when the user is not a valid VIP, ad position 14 is open, and ads are not
        // closed application-wide. The type argument is not consulted.
        return !AppPrefs.isVipValid() && (AdConfigManager.getInstance().isPositionOpen(14)) && !EvveZaApplication.isAdClosed;
    }

    @JavascriptInterface
    public boolean normalRaffleVip() {
        // When there is no block configuration, both normalRaffleVip and yueBiSwitchEnable default
        // to true.
        if (EvveZaApplication.getInstance().blockCfg == null) return true;
        boolean isVip = AppPrefs.isVipValid();
        return EvveZaApplication.getInstance().blockCfg.isNormalRaffleVip(isVip);
    }

    @JavascriptInterface
    public boolean yueBiSwitchEnable() {
        if (EvveZaApplication.getInstance().blockCfg == null) {
            return true;
        }
        return EvveZaApplication.getInstance().blockCfg.isNormalRecharge();
    }

    @JavascriptInterface
    public void loadInsertScreenAd() {
        // Creates an insert-screen ad with 32 as its first argument and attaches it to the host
        // activity at once.
        DirectPopAd directPopAd = new DirectPopAd(32, 0, 0);
        directPopAd.attachActivity((Activity) webView.getContext());
    }

    /**
     * A one-shot gate for showInsertScreenAd on this bridge. It is cleared by the first ad that
     * passes the checks, or by updateBenefitInfo, and nothing sets it back to true.
     */
    private boolean insertAdAllowed = true;

    @JavascriptInterface
    public void showInsertScreenAd(boolean isVip) {
        // A non-VIP user with a pending login dialog today returns here without using up the gate,
        // so a later call can still show the ad.
        if (!isVip && AppPrefs.isNeedShowLoginDialogToday()) {
            return;
        }
        if (!insertAdAllowed) {
            return;
        }
        // The gate closes before the ad is attached, so a second call cannot start another ad,
        // whatever the first one does.
        insertAdAllowed = false;
        DirectPopAd directPopAd = new DirectPopAd(47, 0, 0);
        directPopAd.attachActivity((Activity) webView.getContext());
    }

    @JavascriptInterface
    public void toast(String msg, int showTime) {
        // The toast is always shown with LENGTH_LONG on the UI thread.
        Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(() -> {
            showToastOnUi(msg);
        });
    }

    @JavascriptInterface
    public void toast(String msg) {
        toast(msg, 2);
    }

    private void showToastOnUi(String msg) {
        ToastUtils2.show(webView.getContext(), msg, Toast.LENGTH_LONG);
    }

    @JavascriptInterface
    public void setAdControlCallBack(String msg) {
        // The value is stored statically for every host. Only MainActivity and WebViewActivity
        // hosts are also told through notifyAdLoading on the UI thread.
        adControlValue = msg;
        if(webView.getContext() instanceof MainActivity) {
            ((MainActivity)webView.getContext()).runOnUiThread(() -> {
                ((MainActivity)webView.getContext()).notifyAdLoading();
            });
        }else if(webView.getContext() instanceof WebViewActivity) {
            ((WebViewActivity)webView.getContext()).runOnUiThread(() -> {
                ((WebViewActivity)webView.getContext()).notifyAdLoading();
            });
        }
    }

    @JavascriptInterface
    public void showGameInsertScreenAd(String codeId, String screenOrientation, String callback) {
        if (webView.getContext() instanceof WebViewActivity) {
            final WebViewActivity activity = (WebViewActivity) webView.getContext();
            activity.runOnUiThread(() -> {
                showGameInsertScreen(activity, screenOrientation, codeId, callback);
            });
        }
    }

    @JavascriptInterface
    public void showFloatingIconAd() {

    }

    /**
     * A portrait ad is rotated 0 degrees and a landscape ad 90. Any other orientation keeps the
     * current rotation. When the activity reports back, the page's callback is called with no
     * arguments.
     */
    private void showGameInsertScreen(WebViewActivity activity, String screenOrientation, String codeId, String callback) {
        try {
            if (activity.gameScreenAdLayout != null) {
                if (screenOrientation.equals("portrait")) {
                    activity.gameScreenAdLayout.setRotation(0);
                } else if (screenOrientation.equals("landscape")) {
                    activity.gameScreenAdLayout.setRotation(90);
                }
                activity.gameScreenAdLayoutBtn.setVisibility(View.VISIBLE);
                activity.showGameInsertScreenAd(codeId, () -> {
                    callJs(callback);
                });
            }
        } catch (Exception e) {
            // A null orientation or any other failure is printed here, and the page callback is
            // never called.
            e.printStackTrace();
        }
    }

    private void callJs(String callback) {
        webView.loadUrl("javascript:" + callback + "()");
    }

    @JavascriptInterface
    public void showGameCenterDlgInfo(String title, String jumpUrl, String btnName, String content, String tag1, String tag2) {
        if (webView.getContext() instanceof WebViewActivity) {
            final WebViewActivity activity = (WebViewActivity) webView.getContext();
            activity.runOnUiThread(() -> {
                try {
                    activity.showGameCenterDlg(title, jumpUrl, btnName, content, tag1, tag2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @JavascriptInterface
    public void updateExitIconJumpUrl(String jumpUrl, String clickId) {
        ((WebViewActivity) webView.getContext()).updateEditViewJumpUrl(jumpUrl, clickId);
    }

    /**
     * The three numeric values arrive as strings and are parsed on the UI thread. A non-numeric
     * value throws there, after the coin view has already been made visible.
     */
    @JavascriptInterface
    public void showCoinView(String coinType, String statricTime, String timerValue, String rewardValue) {
        final WebViewActivity activity = (WebViewActivity) webView.getContext();
        activity.runOnUiThread(() -> {
            activity.showCoinView("visible");
            activity.updateCoinInfo(Integer.parseInt(coinType), Integer.parseInt(statricTime), Integer.parseInt(timerValue), rewardValue);
        });
    }

    @JavascriptInterface
    public void showExitIcon() {
        final WebViewActivity activity = (WebViewActivity) webView.getContext();
        activity.runOnUiThread(() -> {
            activity.showExitIcon("visible");
        });
    }

    @JavascriptInterface
    public void closeExitIcon() {
        final WebViewActivity activity = (WebViewActivity) webView.getContext();
        activity.runOnUiThread(() -> {
            activity.showExitIcon("gone");
        });
    }

    @JavascriptInterface
    @SuppressLint("SourceLockedOrientationActivity")
    public void setScreenOrientation(String orientation) {
        final WebViewActivity activity = (WebViewActivity) webView.getContext();
        activity.runOnUiThread(() -> {
            // Only "landscape" does anything: it rearranges the exit and coin views. The
            // activity's orientation itself is not changed here.
            if (orientation.equals("landscape")) {
                activity.updateGameExitView();
                activity.updateGameFloatCoinView();
            }
        });
    }

    @JavascriptInterface
    public void runGameByNewWebView(String url, String title, String from, String trace, String orientation) {
        ((Activity) webView.getContext()).runOnUiThread(() -> runGame(url, from, trace, orientation));
    }

    private void runGame(String url, String from, String trace, String orientation) {
        // The orientation string is parsed to an int and passed as the new page's orientation
        // argument. A non-numeric value throws NumberFormatException on the UI thread.
        WebViewActivity.show((Activity) webView.getContext(), url, "game", from, trace, null, null, false, null, Integer.parseInt(orientation), -1);
    }

    @JavascriptInterface
    public void showGameBannerAd(String codeId, String screenOrientation, String position) {
        if (webView.getContext() instanceof WebViewActivity) {
            final WebViewActivity activity = (WebViewActivity) webView.getContext();
            activity.runOnUiThread(() -> {
                showGameBanner(activity, screenOrientation, position, codeId);
            });
        }
    }

    @JavascriptInterface
    public String getScreenSize() {
        // Returns the width and height in pixels as "width,height", for example "1080,2340".
        return (ScreenUtils.getScreenWidth() + "," + ScreenUtils.getScreenHeight());
    }

    @JavascriptInterface
    public String getBookshelfContainerSize() {
        // Returns the width minus 30dp and a fixed height of 135dp, both in pixels. For example, a
        // 1080px screen at density 3 gives "990,405".
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30) + "," + ConvertUtils.dp2px(135);
    }

    private void showGameBanner(WebViewActivity activity, String screenOrientation, String position, String codeId) {
        try {
            if (activity.gameBannerPortraitTopLayout != null &&
                    activity.gameBannerPortraitBottomLayout != null && activity.gameBannerLandscapeTopLayout != null &&
                    activity.gameBannerLandscapeBottomLayout != null) {
                // Only four orientation and position pairs show a banner. Any other pair shows
                // nothing, but the coin view limits are still updated.
                if (screenOrientation.equals("portrait") && position.equals("top")) {
                    activity.showGameBannerAd(activity.gameBannerPortraitTopLayout, codeId);
                    activity.gameBannerPortraitTopLayout.setVisibility(View.VISIBLE);
                } else if (screenOrientation.equals("portrait") && position.equals("bottom")) {
                    activity.showGameBannerAd(activity.gameBannerPortraitBottomLayout, codeId);
                    activity.gameBannerPortraitBottomLayout.setVisibility(View.VISIBLE);
                } else if (screenOrientation.equals("landscape") && position.equals("top")) {
                    activity.showGameBannerAd(activity.gameBannerLandscapeTopLayout, codeId);
                    // Landscape banners are moved by half the screen width minus 30dp, to the
                    // right for top and to the left for bottom. For example, 1080px at density 3
                    // gives x=450 and x=-450.
                    activity.gameBannerLandscapeTopLayout.setX(ScreenUtils.getScreenWidth() / 2 -
                            YYUtils.dp2px(webView.getContext(), 30));
                    activity.gameBannerLandscapeTopLayout.setVisibility(View.VISIBLE);
                } else if (screenOrientation.equals("landscape") && position.equals("bottom")) {
                    activity.showGameBannerAd(activity.gameBannerLandscapeBottomLayout, codeId);
                    activity.gameBannerLandscapeBottomLayout.setX(-ScreenUtils.getScreenWidth() / 2 +
                            YYUtils.dp2px(webView.getContext(), 30));
                    activity.gameBannerLandscapeBottomLayout.setVisibility(View.VISIBLE);
                }
                activity.updateCoinViewLocationLimit(screenOrientation, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void vibrate(long time) {
        // Vibrates for the given duration in milliseconds, using the single-argument vibrate call.
        Vibrator vibrator = (Vibrator) this.webView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }

    @JavascriptInterface
    public void showLotteryResult(String params) {
        // Runs on the JavaScript thread and requires a FragmentActivity host.
        FragmentManager fm = ((FragmentActivity) webView.getContext()).getSupportFragmentManager();
        DialogFragmentManager.getInstance().showLottery(fm, params);
    }

    @JavascriptInterface
    public void adNewRecharge(String platform, String orderid, String type, String callback) {
        DateUtils.log("JavascriptAction", "adRechargeAndBuy payType:" + platform);
        // A fast repeat tap is dropped before any state changes. After that the host must be an
        // Activity.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (webView == null || !(webView.getContext() instanceof Activity)) {
            return;
        }

        final Activity activity = (Activity) webView.getContext();
        // The callback name is stored in the static rewardAdPosition. The pay status check is
        // registered before the payment starts.
        rewardAdPosition = callback;
        checkPayStatus2(platform);
        // For platform "2", WechatPay.startPay runs on the UI thread with no buy. Every other
        // platform goes through PayService.recharge.
        if (platform.equals("2")) {
            activity.runOnUiThread(() -> {
                startAliPayRecharge(activity, orderid);
            });
        } else {
            PayService.getInstance().recharge(activity, orderid, type, false, false, payResultListener);
        }
    }

    @JavascriptInterface
    public void adNewRecharge(String platform, String orderid, String type) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (webView == null || !(webView.getContext() instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) webView.getContext();
        checkPayStatus2(platform);
        // Same routing as the four-argument overload, but rewardAdPosition is left untouched.
        if (platform.equals("2")) {
            activity.runOnUiThread(() -> {
                startAliPayOrder(activity, orderid);
            });
        } else {
            PayService.getInstance().recharge(activity, orderid, type, false, false, payResultListener);
        }
    }

    @JavascriptInterface
    public void adNewRechargeAndBuy(String platform, String orderid, boolean success, String type) {
        DateUtils.log("JavascriptAction", "adRechargeAndBuy payType:" + platform);
        // Unlike the other recharge entry points, this one debounces with isSlowDoubleClick. It
        // passes buy as true along with the page's success flag.
        if (ClickUtil.isSlowDoubleClick()) {
            return;
        }
        if (webView == null || !(webView.getContext() instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) webView.getContext();
        checkPayStatus2(platform);
        if (platform.equals("2")) {
            activity.runOnUiThread(() -> {
                startWechatRechargeAndBuyAlt(activity, orderid, success);
            });
        } else {
            PayService.getInstance().recharge(activity, orderid, type, true, success, payResultListener);
        }
    }

    @JavascriptInterface
    public void adRecharge(String platform, String orderid) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (webView == null || !(webView.getContext() instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) webView.getContext();
        // Passes an empty type to PayService.recharge for non-"2" platforms.
        checkPayStatus2(platform);
        if (platform.equals("2")) {
            activity.runOnUiThread(() -> {
                startWechatRecharge(activity, orderid);
            });
        } else {
            PayService.getInstance().recharge(activity, orderid, "", false, false, payResultListener);
        }
    }


    @JavascriptInterface
    public void adRechargeAndBuy(String platform, String orderid, boolean success) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (webView == null || !(webView.getContext() instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) webView.getContext();
        // Unlike the other recharge entry points, this one registers no pending pay status check.
        if (platform.equals("2")) {
            activity.runOnUiThread(() -> {
                startWechatRechargeAndBuy(activity, orderid, success);
            });
        } else {
            PayService.getInstance().recharge(activity, orderid, "", true, success, payResultListener);
        }
    }

    @JavascriptInterface
    public void setBiData(String key, String value) {
        // Both trace builders and saveBiData delegate to StatisticsManager, which stores or builds
        // the values.
        StatisticsManager.getInstance().saveBiData(key, value);
    }

    @JavascriptInterface
    public String generateTrace(String xyMainId, String xyChildId, String xyActivity) {
        return StatisticsManager.getInstance().buildTrace(xyMainId, xyChildId, xyActivity);
    }

    @JavascriptInterface
    public String generateTrace(String xyMainId, String xyChildId, String xyActivity, HashMap<String, String> xyParams) {
        return StatisticsManager.getInstance().buildTraceWithParams(xyMainId, xyChildId, xyActivity, xyParams);
    }

    @JavascriptInterface
    public void setStatusBarTextColor(int value) {
        try {
            // Only MainActivity, WebViewActivity and BenefitActivity hosts change the status bar.
            // Any other host is ignored, and exceptions are printed.
            if (webView.getContext() instanceof MainActivity) {
                final MainActivity activity = (MainActivity) webView.getContext();
                activity.runOnUiThread(() -> {
                    activity.setStatusBarTextColor(value);
                });
            } else if (webView.getContext() instanceof WebViewActivity) {
                final WebViewActivity activity = (WebViewActivity) webView.getContext();
                activity.runOnUiThread(() -> {
                    activity.setStatusBarTextColor(value);
                });
            } else if (webView.getContext() instanceof BenefitActivity) {
                final BenefitActivity activity = (BenefitActivity) webView.getContext();
                activity.runOnUiThread(() -> {
                    activity.setStatusBarTextColor(value);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showAppWebDialog(String title, String url) {
        // ReaderAppUtils.getActivity resolves the host activity. Showing the dialog requires that
        // activity to be a FragmentActivity.
        final Activity pActivity = ReaderAppUtils.getActivity(webView.getContext());
        pActivity.runOnUiThread(() -> {
            FragmentManager fm = ((FragmentActivity)pActivity).getSupportFragmentManager();
            DialogFragmentManager.getInstance().showWebDialog(fm, title, url);
        });
    }

    @JavascriptInterface
    public boolean checkStimulateVideoConfig(int adTypeId) {
        // Both checks must pass: the ad position must be valid and it must be open.
        return AdConfigManager.getInstance().isPositionValid(adTypeId) && AdConfigManager.getInstance().isPositionOpen(adTypeId);
    }

    @JavascriptInterface
    public boolean isCanShowSignDialog() {
        Activity activity = (Activity) webView.getContext();
        // MainActivity and WebViewActivity hosts must allow the dialog themselves and the daily
        // preference must agree. A BenefitActivity host needs only the preference, and any other
        // host returns false.
        if (activity instanceof MainActivity) {
            if (((MainActivity) activity).isCanShowSignDialog() && AppPrefs.shouldShowSignDialog()) {
                return true;
            } else {
                return false;
            }
        } else if (activity instanceof WebViewActivity) {
            if (((WebViewActivity) activity).isCanShowSignDialog() && AppPrefs.shouldShowSignDialog()) {
                return true;
            } else {
                return false;
            }
        } else if (activity instanceof BenefitActivity) {
            if (AppPrefs.shouldShowSignDialog()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @JavascriptInterface
    public void updateHttpError() {

    }

    @JavascriptInterface
    public void updateBenefitInfo(boolean showRecharge, String flowId, int providerId, String type) {
        // When recharge is hidden and a login dialog is due today, insert ads are blocked for this
        // bridge and BenefitLoginEvent carries the flow to its subscribers.
        if (!showRecharge && AppPrefs.isNeedShowLoginDialogToday()) {
            insertAdAllowed = false;
            EventBus.getDefault().post(new BenefitLoginEvent(flowId, providerId, type));
        }
    }

    @JavascriptInterface
    public String getParamsValue(String key) {
        // Empty or null keys give "" from both getters and are ignored by both savers, so nothing
        // is stored under an empty key.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return ReaderAppUtils.getWebParam(key);
    }

    @JavascriptInterface
    public void saveParams(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ReaderAppUtils.putWebParam(key, value);
    }

    @JavascriptInterface
    public String getGameParamsValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return ReaderAppUtils.getGameParam(key);
    }

    @JavascriptInterface
    public void saveGameParams(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ReaderAppUtils.putGameParam(key, value);
    }

    @JavascriptInterface
    public String getPageStr(String key) {
        // Returns null for a key that was never set.
        try {
            return pageCache.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    @JavascriptInterface
    public void setPageStr(String key, String value) {
        try {
            // Any previous value for the key is replaced.
            this.pageCache.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.pageCache.put(key, value);
    }

    @JavascriptInterface
    public String getChannelIdFromJS() {
        return ReaderAppUtils.getChannelId(webView.getContext());
    }

    @JavascriptInterface
    public String getNetType() {
        return YYUtils.getNetworkType();
    }

    @JavascriptInterface
    public String getBookIdsInBookshelf() {
        // Book ids are joined with commas in render order, for example "12,34,56". An empty shelf
        // or any failure gives "".
        String ids = "";
        try {
            List<BookShelfRenderObject> list = BookShelfManager.getInstance().getRenderObjects();
            if (list != null && list.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int index = 0; index < list.size(); index++) {
                    if (builder.length() <= 0) {
                        builder.append(list.get(index).bookShelfItem.getBookId());
                    } else {
                        builder.append(",");
                        builder.append(list.get(index).bookShelfItem.getBookId());
                    }
                }
                ids = builder.toString();
            }
            return ids;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @JavascriptInterface
    public String encrypt(String content) {
        // Empty content returns "" without calling the encryptor.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return YYUtils.encryptOfBk(EvveZaApplication.getContext(), content);
    }

    @JavascriptInterface
    public void pageJump(String url, String title, String trace) {
        Context context = webView.getContext();
        // Navigation happens only from an Activity context. Any other context ignores the call.
        if (context instanceof Activity) {
            ReaderAppUtils.routeUrl((Activity) context, url, title, trace);
        }
    }

    @JavascriptInterface
    public void refreshAdOffset(int top, int bottom) {
        webView.refreshAdOffset(top, bottom);
    }

    @JavascriptInterface
    public long rewardEndTime() {
        // Passes the reward-video view time from AdKvStore straight to the page.
        return AdKvStore.getRewardVideoViewTime();
    }

    @JavascriptInterface
    public void saveUserJsonInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Malformed JSON makes Gson throw to the caller. Empty input is ignored before parsing.
        UserSaveInfo saveInfo = new Gson().fromJson(json, UserSaveInfo.class);
        if (saveInfo != null) {
            AppPrefs.saveUserInfo(saveInfo);
        }
    }

    @JavascriptInterface
    public String signUrl(String url) {
        return ActionUrl.signUrl(webView.getContext(), url);
    }

    @JavascriptInterface
    public String signUrlWithPostParams(String url, String postParams) {
        // The post parameters are parsed into a map, and that map is signed together with the URL.
        HashMap params = ReaderAppUtils.parseParams(postParams);
        return ActionUrl.signUrl(webView.getContext(), url, params);
    }

    @JavascriptInterface
    public void monthlyPayment(String platform, String product_id, String amount) {
        // Debounced, then the pay status check is registered. Platform "2" starts WechatPay's
        // monthly flow on the UI thread, and any other platform uses PayService.payMonthly.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        checkPayStatus2(platform);
        if (platform.equals("2")) {
            final Activity activity = (Activity) webView.getContext();
            activity.runOnUiThread(() -> {
                startWechatPay(product_id);
            });
        } else {
            PayService.getInstance().payMonthly(webView.getContext(), product_id);
        }
    }

    private void startWechatPay(String productId) {
        WechatPay.startMonthlyPay(webView.getContext(), productId);
    }

    @JavascriptInterface
    public void buy(final boolean isSuccess) {
        // Page script can call this too. The result dialog always opens on the UI thread through
        // PayResultNavigator.
        Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(() -> {
            showBuyDialog(isSuccess);
        });
    }

    /**
     * Stores a deferred action in PayResultNavigator that later asks the page to re-check the
     * order. For example, type "2" runs javascript:checkPayStatus('2').
     */
    private void checkPayStatus2(String type) {
        PayResultNavigator.setPendingCheck(() -> {
            checkPayStatusOnUi(type);
        });
    }

    private void checkPayStatusOnUi(String type) {
        // The check is skipped when the web view is gone or the host is finishing, so no script
        // runs on a closing page.
        if (webView != null) {
            final Activity pActivity = ReaderAppUtils.getActivity(webView.getContext());
            if (pActivity.isFinishing()) {
                return;
            }
            pActivity.runOnUiThread(() -> {
                loadCheckPayStatus(type);
            });
        }
    }

    private void startWechatRecharge(Activity activity, String orderid) {
        // Every helper below calls WechatPay.startPay with the buy and success flags its caller
        // needs, and the shared payResultListener receives the result.
        WechatPay.startPay(activity, orderid, false, false, payResultListener);
    }

    private void startWechatRechargeAndBuy(Activity activity, String orderid, boolean success) {
        WechatPay.startPay(activity, orderid, true, success, payResultListener);
    }

    private void startWechatRechargeAndBuyAlt(Activity activity, String orderid, boolean success) {
        WechatPay.startPay(activity, orderid, true, success, payResultListener);
    }

    private void startAliPayRecharge(Activity activity, String orderid) {
        WechatPay.startPay(activity, orderid, false, false, payResultListener);
    }

    private void startAliPayOrder(Activity activity, String orderid) {
        WechatPay.startPay(activity, orderid, false, false, payResultListener);
    }

    private void showBuyDialog(boolean isSuccess) {
        PayResultNavigator.showPayResult(webView.getContext(), isSuccess);
    }


    @JavascriptInterface
    public void userIsVip() {
        // Shows the pay result with false, on the calling thread.
        Activity activity = ReaderAppUtils.getActivity(webView.getContext());
        PayResultNavigator.showPayResult(activity, false);
    }


    private void loadCheckPayStatus(String type) {
        webView.loadUrl("javascript:checkPayStatus('" + type + "')");
    }

    @JavascriptInterface
    public boolean isAliPayInstalled() {
        // Checks the fixed payment package name.
        return DateUtils.isAppInstalled(null, "com.eg.android.AlipayGphone");
    }

    /**
     * Implemented by the host. closeWebView invokes it on the JavaScript thread.
     */
    public interface CloseCallback {
        void onClose();
    }
}
