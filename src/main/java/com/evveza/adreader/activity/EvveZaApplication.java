package com.evveza.adreader.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evveza.ad.AdConfig;
import com.evveza.ad.AdSdk;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.block.BlockConfig;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.display.personal.data.PersonalPageData;
import com.evveza.adreader.ui.read.readPage.record.UnlockStore;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.util.config.DeviceInfo;
import com.evveza.adreader.wxapi.WechatApi;
import com.blankj.utilcode.util.Utils;
import com.evveza.common.YYHandler;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import badge.BadgeHelper;

/**
 * The reader's Application. It holds the app-wide state the screens share (the app info the server
 * sent, deep-link and built-in book data, flags of the current run) and is the host the ad layer
 * asks for user, device and settings: AdSdk.init and Umeng's preInit run at creation; the ad networks
 * and Umeng (analytics, push) start once the user has agreed to the privacy terms (init).
 */
public class EvveZaApplication extends Application {

    private static EvveZaApplication instance;

    // 友盟
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    // 朗读状态: iflyPlaying / iflyPause / iflyStop
    public static String playState = "iflyStop";
    public static boolean isAdClosed;
    public static boolean mIsAutoOpenBook;
    public static boolean isNeedUpgrade;
    public static boolean isEditMenuShow;
    public static String mSchemeUri = "";
    public static String mSchemeUriSrc = "";
    public static String personTabDot = "";
    public static boolean isWelfareNeedRefresh;
    public static int checkTabIndex = -1;
    // 内置书籍
    public static String builtinBookName = "";
    public static String builtinBookId = "";
    public static String builtinChapterId = "";
    public static String builtinSiteId = "";
    public static boolean isReportLogin;
    public static boolean isReportLoginBiEvent;
    public static boolean isReportLogin2BiEvent;
    public static boolean isReportActivateBiEvent;
    public static boolean isBenefitButtonClicked;
    public static boolean mIsHotSplash;
    public static boolean isRaffleDialogShown;
    public static boolean isLaunch;
    public static String welfareStateText = "";
    public static int welfareState;
    public static boolean mSuccessionSignState;
    public static boolean mIsShowWelfareInfo = true;
    public static int isOpenReconNet;
    public static boolean isLoadingBookFromCloudy;

    // 服务端下发的应用配置
    public BlockConfig blockCfg;
    public AppBasicInfo.TabConfListBean welfareTabConfig;
    public AppBasicInfo.TabConfListBean bookSelectedTabConfig;
    public boolean showBookStoreStoreNameImg = true;
    public String vipUrl = "";
    public PersonalPageData.ConfigData urLsBean;
    public String privacyDotKey = "";
    public AppBasicInfo.ChestTaskBean chestTaskBean;
    public List<AppBasicInfo.DesktopWidget> mDesktopWidgets;
    public int showGameState;
    public int showTTAdDlgState;
    public int showAdDownloadDlgState;
    public boolean preventSaveRecord;
    public boolean isNewUser;
    public int guideStep;

    private AppBasicInfo.CashRaffleCfgBean raffleCfgBean;
    private final String sessionToken = UUID.randomUUID().toString();
    private boolean sdkInitialized;

    public interface SdkInitListener {
        void initFinish();

        void sdkCallBack(String src);
    }

    public static EvveZaApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        guideStep = AppPrefs.getReadGuideStep();
        AdSdk.init(new AdConfig.Builder().setEnabled(false).build(), new AdHost());
        UMConfigure.preInit(this, UMENG_APP_KEY, ReaderAppUtils.getChannelId(this));
        if (isUserAgreePrivacy()) {
            init(null);
        }
    }

    /**
     * Starts what needs the user's consent, once: the ad networks and Umeng. The listener, if any, hears
     * initFinish when it is done, then the launch source (the deep link's, "" without one).
     */
    public void init(SdkInitListener listener) {
        if (!sdkInitialized) {
            sdkInitialized = true;
            AdSdk.reloadAds(true);
            UMConfigure.init(this, UMENG_APP_KEY, ReaderAppUtils.getChannelId(this), UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET);
        }
        if (listener != null) {
            listener.initFinish();
            listener.sdkCallBack(mSchemeUriSrc == null ? "" : mSchemeUriSrc);
        }
    }

    /**
     * init, after the current work on the main thread.
     */
    public void sdkInitAsync(SdkInitListener listener) {
        YYHandler.getInstance().weakHandler.post(() -> init(listener));
    }

    /**
     * The next return from another app shows no hot splash.
     */
    public void setHideOpenAd(boolean hide) {
        AdSdk.setTrackerEnabled(hide);
    }

    public AppBasicInfo.CashRaffleCfgBean getRaffleCfgBean() {
        return raffleCfgBean;
    }

    public void setRaffleCfgBean(AppBasicInfo.CashRaffleCfgBean raffleCfgBean) {
        this.raffleCfgBean = raffleCfgBean;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public static void setBadgeNum(int num) {
        BadgeHelper.updateBadge(getContext());
    }

    /**
     * Finishes every screen of the app.
     */
    public void exitApp() {
        for (Activity activity : com.blankj.utilcode.util.ActivityUtils.getActivityList()) {
            activity.finish();
        }
    }

    public boolean isUserAgreePrivacy() {
        return ReaderAppUtils.getBooleanSetting("user_agreement", false);
    }

    /**
     * What the ad layer asks of the app (AdSdk.HostApi), answered from the app's own state.
     */
    private final class AdHost implements AdSdk.HostApi {

        @Override
        public Application getApplication() {
            return EvveZaApplication.this;
        }

        @Override
        public Context getContext() {
            return EvveZaApplication.this;
        }

        @Override
        public boolean isUserAgreePrivacy() {
            return EvveZaApplication.this.isUserAgreePrivacy();
        }

        @Override
        public String getSessionToken() {
            return sessionToken;
        }

        @Override
        public String getUdid() {
            return AppPrefs.getBiSourceUdid();
        }

        @Override
        public String getOaid() {
            return AppPrefs.getOaid();
        }

        @Override
        public String getUtid() {
            DeviceInfo deviceInfo = ConfigManager.getInstance().getDeviceInfo();
            return deviceInfo == null ? "" : deviceInfo.utId;
        }

        @Override
        public String getSourceChannel() {
            return ConfigManager.getInstance().getCachedPrimaryKey();
        }

        @Override
        public String getToken() {
            return AppPrefs.getToken();
        }

        @Override
        public String getChannelId() {
            return ReaderAppUtils.getChannelId(EvveZaApplication.this);
        }

        @Override
        public String getDeviceId() {
            return ReaderAppUtils.getDeviceId(EvveZaApplication.this);
        }

        @Override
        public boolean isNightMode() {
            return ReaderAppUtils.isNightMode();
        }

        @Override
        public boolean isWechatInstalled() {
            return WechatApi.getInstance().isInstalled();
        }

        @Override
        public String getUserId() {
            return AppPrefs.getUserId();
        }

        @Override
        public int getDailyReadTime() {
            return AppPrefs.getReadMinutes(null);
        }

        @Override
        public int getThisReadTime(Activity activity) {
            return AppPrefs.getReadMinutes(activity);
        }

        @Override
        public String getActiveTags() {
            AppBasicInfo info = ConfigManager.getInstance().getAppBasicInfo();
            return info == null || info.activeTagList == null ? "" : TextUtils.join(",", info.activeTagList);
        }

        @Override
        public String getSexType() {
            return AppPrefs.getSexKey();
        }

        @Override
        public String getWChatOpenID() {
            UserSaveInfo userInfo = ConfigManager.getInstance().getUserInfo();
            return userInfo == null ? "" : userInfo.getOpenid();
        }

        @Override
        public long getInstallTime() {
            DeviceInfo deviceInfo = ConfigManager.getInstance().getDeviceInfo();
            return deviceInfo == null ? 0 : deviceInfo.installTime;
        }

        @Override
        public boolean getNormalAdFreeVip() {
            return blockCfg == null || blockCfg.isNormalAdFreeVip(AppPrefs.isVipValid());
        }

        @Override
        public boolean isChapterUnlock(int bookId, int chapterId) {
            return UnlockStore.getInstance().isChapterUnlocked(bookId, chapterId);
        }

        @Override
        public void onHotSplashFinish(int mode) {
            mIsHotSplash = false;
        }

        @Override
        public void openVipView(Activity context) {
            ReaderAppUtils.openWebPage(context, vipUrl, "", "", "");
        }

        @Override
        public boolean isApiJumpBrowser() {
            return false;
        }

        @Override
        public void updateAdClosedFlag() {
            isAdClosed = true;
        }

        @Override
        public void updateRewardVerify() {
            isWelfareNeedRefresh = true;
        }

        @Override
        public boolean userVip() {
            return AppPrefs.isVipValid();
        }

        @Override
        public boolean wholeCloseAd() {
            return isAdClosed;
        }

        @Override
        public void yyadJump(Context ctx, String link, String title, String packageName) {
            ReaderAppUtils.routeUrl(ctx, link, title, "");
        }

        @Override
        public void addBiData(String eventId, String extra, int pos, String title, HashMap<String, String> params) {
            HashMap<String, Object> all = new HashMap<>();
            if (params != null) {
                all.putAll(params);
            }
            all.put("pos", pos);
            all.put("title", title);
            StatisticsManager.getInstance().reportEvent(eventId, extra, all);
        }

        @Override
        public void addBiData(String eventId, String key, HashMap<String, Object> params) {
            StatisticsManager.getInstance().reportEvent(eventId, key, params);
        }

        @Override
        public void addHttpLog(String url, String method, String headers, String body, String response, String extra) {
            HashMap<String, String> params = new HashMap<>();
            params.put("url", url);
            params.put("method", method);
            params.put("headers", headers);
            params.put("body", body);
            params.put("response", response);
            params.put("extra", extra);
            ApiEngine.postFormASync(EvveZaApplication.this, ActionUrl.URL_INNER_ERROR_LOG, params, null, null, false);
        }

        @Override
        public boolean checkCanLoadEnterAppScreenPop() {
            return !isAdClosed && !AppPrefs.isVipValid();
        }

        /**
         * The ad API's codes that are the app's business: 6 brings the user's info to keep.
         */
        @Override
        public void dealHttpResponse(int code, Object errorMsg) {
            if (code == 6) {
                UserSaveInfo userSaveInfo = (UserSaveInfo) ReaderAppUtils.convertObject(errorMsg, UserSaveInfo.class);
                if (userSaveInfo != null) {
                    AppPrefs.saveUserInfo(userSaveInfo);
                }
            }
        }

        @Override
        public String generateTrace(String type, String action, String label, HashMap<String, String> params) {
            return StatisticsManager.getInstance().buildTraceWithParams(type, action, label, params);
        }
    }
}
