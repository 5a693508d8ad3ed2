/*
 * Static facade between the ad code and the host app. init stores the config and the HostApi
 * callbacks, registers a lifecycle tracker on the host Application, and creates the source
 * manager. Most public methods then forward straight to HostApi, so ad code can read user, device,
 * privacy and reading data and send BI events and HTTP logs without depending on the host. All
 * state is static and shared: hostApi, the two modes, the ad list, the listener, the tracker and
 * the loader. Nearly every method dereferences one of these, so init must run first.
 */
package com.evveza.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evveza.ad.lifecycle.HotSplashLifecycle;
import com.evveza.ad.bidding.AdBiddingLoader;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerRegistry;
import com.evveza.ad.source.AdSourceManager;
import com.evveza.ad.load.base.LoadConfig;
import com.evveza.ad.listener.AdListener2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdSdk {

    public static int mode;
    /**
     * Default instance with enabled false, so reads before init see ads off; init replaces it with
     * the caller's config.
     */
    public static AdConfig config = new AdConfig();

    /**
     * Set only by init; the forwarding methods below dereference it, so calling them before init
     * throws NullPointerException.
     */
    static HostApi hostApi;
    
    /**
     * Both start at 1, so isPrimaryMode stays true until setModes passes another value for mode1.
     */
    static int primaryMode = 1;
    static int secondaryMode = 1;
    /**
     * One shared mutable list: registerAds clears and refills this same object, and getAdList
     * hands it out directly.
     */
    static List<LoadConfig> adList = new ArrayList<>();
    static AdListener2 listener;

    static HotSplashLifecycle lifecycleTracker;
    static AdSourceManager adStartLoader;

    /**
     * Order matters: hostApi must be stored before getApp runs, because getApp reads it to find
     * the Application the tracker is registered on.
     */
    public static void init(AdConfig config, HostApi hostApi) {
        AdSdk.config = config;
        AdSdk.hostApi = hostApi;

        lifecycleTracker = new HotSplashLifecycle();
        getApp().registerActivityLifecycleCallbacks(lifecycleTracker);

        adStartLoader = new AdSourceManager();
    }

    public static String getWeChatOpenId() {
        return hostApi.getWChatOpenID();
    }

    public static void loadAds() {
        // Uses the host's Context, not the Application, for this first SDK setup step; needs init
        // first so adStartLoader exists.
        adStartLoader.initKlevinAndMob(getAppContext());
    }

    /**
     * With check true this runs loadAds first and then initSdks with the Application; with false
     * only initSdks runs.
     */
    public static void reloadAds(boolean check) {
        if (check) {
            loadAds();
        }

        adStartLoader.initSdks(getApp());
    }

    public static void setModes(int mode1, int mode2) {
        primaryMode = mode1;
        secondaryMode = mode2;
    }

    public static boolean shouldJumpInBrowser() {
        return hostApi.isApiJumpBrowser();
    }

    public static boolean isAppInBackground() {
        return lifecycleTracker.isAppInBackground();
    }

    public static boolean isChapterUnlocked(int bookId, int chapterId) {
        return hostApi.isChapterUnlock(bookId, chapterId);
    }

    public static boolean isNightModeEnabled() {
        return hostApi.isNightMode();
    }

    public static boolean isPrimaryMode() {
        // True only while primaryMode equals 1, e.g. after setModes(1, 2) but not after
        // setModes(2, 1).
        return primaryMode == 1;
    }

    public static boolean hasAgreedPrivacy() {
        return hostApi.isUserAgreePrivacy();
    }

    public static boolean isWeChatInstalled() {
        return hostApi.isWechatInstalled();
    }

    public static void onHotSplashFinished(int mode) {
        hostApi.onHotSplashFinish(mode);
    }

    public static void openVipPage(Activity context) {
        hostApi.openVipView(context);
    }

    /**
     * Maps true to 1 and false to 2; mode stays 0 until the first call.
     */
    public static void setModeFlag(boolean modeDirect) {
        if (modeDirect) {
            mode = 1;
        } else {
            mode = 2;
        }
    }

    /**
     * Forwards the flag unchanged to the tracker's setSkipHotSplash; needs init first, since the
     * tracker is created there.
     */
    public static void setTrackerEnabled(boolean skip) {
        lifecycleTracker.setSkipHotSplash(skip);
    }

    /**
     * Replaces rather than merges: the list is cleared first, so a null adConfig leaves it empty.
     * The listener is overwritten even when null.
     */
    public static void registerAds(List<LoadConfig> adConfig, AdListener2 listener) {
        adList.clear();

        if (adConfig != null) {
            adList.addAll(adConfig);
        }

        AdSdk.listener = listener;
        // The manager registered under id 666 reloads its config from the new list
        AdManager adManager = AdManagerRegistry.getInstance().getManager(666);
        // If no manager is registered under that id, the new list is still stored but nothing
        // reloads.
        if (adManager == null) return;
        // The cast assumes the manager under this id is an AdBiddingLoader; any other type throws
        // ClassCastException.
        AdBiddingLoader biddingLoader = (AdBiddingLoader) adManager;

        biddingLoader.loadConfig();
    }

    public static void markAdClosed() {
        hostApi.updateAdClosedFlag();
    }

    public static void markRewardVerified() {
        hostApi.updateRewardVerify();
    }

    public static boolean isUserVip() {
        return hostApi.userVip();
    }

    public static boolean isAdsFullyClosed() {
        return hostApi.wholeCloseAd();
    }

    public static void openYyadLink(Context context, String link, String title, String srcPkg) {
        hostApi.yyadJump(context, link, title, srcPkg);
    }

    /**
     * Arguments pass positionally to the five-argument addBiData, so duration fills its int
     * parameter and opt3 the String after it.
     */
    public static void trackBiEvent(String event, String action, int duration, String opt3, HashMap<String, String> params) {
        hostApi.addBiData(event, action, duration, opt3, params);
    }

    /**
     * Picks the three-argument addBiData overload, whose map holds Object values rather than
     * Strings.
     */
    public static void trackBiEventData(String event, String action, HashMap<String, Object> params) {
        hostApi.addBiData(event, action, params);
    }

    public static void logHttpRequest(String reqId, String method, String headers, String payload, String uri, String extra) {
        hostApi.addHttpLog(reqId, method, headers, payload, uri, extra);
    }

    public static boolean canShowEnterScreenPop() {
        return hostApi.checkCanLoadEnterAppScreenPop();
    }

    public static void handleHttpResponse(int code, Object errorMsg) {
        hostApi.dealHttpResponse(code, errorMsg);
    }

    public static String buildTrace(String type, String action, String label, HashMap<String, String> params) {
        return hostApi.generateTrace(type, action, label, params);
    }

    /**
     * Callbacks the host app supplies to init; the SDK uses them to read user, device and reading
     * data, and to hand back navigation, flag updates, BI events and HTTP logs.
     */
    public interface HostApi {
        Application getApplication();

        Context getContext();

        boolean isUserAgreePrivacy();

        String getUdid();

        String getOaid();

        String getUtid();

        String getSourceChannel();

        String getToken();

        String getChannelId();

        String getDeviceId();

        boolean isNightMode();

        boolean isWechatInstalled();

        String getUserId();

        int getDailyReadTime();

        int getThisReadTime(Activity activity);

        String getActiveTags();

        String getSexType();

        String getWChatOpenID();

        long getInstallTime();

        String getSessionToken();

        boolean getNormalAdFreeVip();

        boolean isChapterUnlock(int bookId, int chapterId);

        void onHotSplashFinish(int mode);

        void openVipView(Activity context);

        boolean isApiJumpBrowser();

        void updateAdClosedFlag();

        void updateRewardVerify();

        boolean userVip();

        boolean wholeCloseAd();

        void yyadJump(Context ctx, String link, String title, String packageName);

        void addBiData(String eventId, String extra, int pos, String title, HashMap<String, String> params);

        void addBiData(String eventId, String key, HashMap<String, Object> params);

        void addHttpLog(String url, String method, String headers, String body, String response, String extra);

        boolean checkCanLoadEnterAppScreenPop();

        void dealHttpResponse(int code, Object errorMsg);

        String generateTrace(String type, String action, String label, HashMap<String, String> params);

    }

    public static String getActiveTags() {
        return hostApi.getActiveTags();
    }

    /**
     * getApp and getAppContext both ask the host on every call; nothing is cached here.
     */
    public static Application getApp() {
        return hostApi.getApplication();
    }

    public static String getChannelId() {
        return hostApi.getChannelId();
    }

    public static Context getAppContext() {
        return hostApi.getContext();
    }

    public static int getDailyReadTime() {
        return hostApi.getDailyReadTime();
    }

    public static String getDeviceId() {
        return hostApi.getDeviceId();
    }

    public static long getInstallTime() {
        return hostApi.getInstallTime();
    }

    /**
     * Returns the live list, so later registerAds calls change what callers already hold.
     */
    public static List<LoadConfig> getAdList() {
        return adList;
    }

    public static boolean getNormalAdFreeVip2() {
        return hostApi.getNormalAdFreeVip();
    }

    public static String getOaid() {
        return hostApi.getOaid();
    }

    /**
     * Null until registerAds sets it.
     */
    public static AdListener2 getListener() {
        return listener;
    }

    /**
     * Null until init runs.
     */
    public static AdSourceManager getAdStartLoader() {
        return adStartLoader;
    }

    public static String getSessionToken() {
        return hostApi.getSessionToken();
    }

    public static String getSexType() {
        return hostApi.getSexType();
    }

    public static String getSourceChannel() {
        return hostApi.getSourceChannel();
    }

    public static int getThisReadTime(Activity activity) {
        return hostApi.getThisReadTime(activity);
    }

    public static String getToken() {
        return hostApi.getToken();
    }

    public static String getUdid() {
        return hostApi.getUdid();
    }

    public static String getUserId() {
        return hostApi.getUserId();
    }

    public static String getUtid() {
        return hostApi.getUtid();
    }

}
