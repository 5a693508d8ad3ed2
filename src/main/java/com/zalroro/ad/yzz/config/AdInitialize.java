/*
 * Singleton that starts the ad SDKs and decides when an interstitial ad page is shown during
 * reading. initialize sets up local config, then applies a supplier list taken either from a
 * stored copy under two days old or from a server request; applyAdConfig marks success only when
 * all three supplier codes were seen. turningUpADPage uses a per-book counter in AdDataCache to
 * choose between requesting a page to show and prefetching ads, handing the reply to
 * PageMsgCallback, which reaches this object's private state through the static accessors.
 * Prefetched ads stay in mAdDataList until a countdown timer empties it.
 */
package com.zalroro.ad.yzz.config;

import ad.sdk.core.impl.cache.AdDataCache;
import ad.sdk.core.impl.common.http.ApiClient;
import ad.sdk.core.impl.common.http.TaskRunner;
import ad.sdk.core.impl.common.log.LogUtil;
import ad.sdk.core.impl.config.PubConfig;
import ad.sdk.core.impl.csj.CsjAdManager;
import ad.sdk.core.impl.loader.AdLoaderFactory;
import ad.sdk.core.impl.loader.task.AdLoadTask;
import ad.sdk.internal.core.util.EventReporter;
import ad.sdk.core.impl.util.LocationHelper;
import ad.sdk.core.impl.util.PermissionHelper;
import ad.sdk.core.impl.util.SpUtil;
import ad.sdk.core.impl.util.device.DeviceUtil;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.zalroro.ad.yzz.adapter.quick.AdMultipleItem;
import com.zalroro.ad.yzz.bean.AdPageNeedData;
import com.zalroro.ad.yzz.network.bean.request.GetPageMsgReq;
import com.zalroro.ad.yzz.network.bean.response.AdConfigBean;
import com.zalroro.ad.yzz.network.bean.response.GetPageMsgRes;
import com.zalroro.ad.yzz.sensor.SensorsDataMiniAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdInitialize {

    private static final String TAG = AdInitialize.class.getSimpleName();

    private FreeTimeCallBack callBack;
    private GetPageMsgRes getPageMsgRes;
    private List<AdMultipleItem> mAdDataList = new ArrayList<>();    //缓存广告数据列表

    private boolean isLoadingAd = false; //广告加载中

    /**
     * 1170 one-second ticks, so prefetched ads are dropped about 19.5 minutes after the timer
     * starts.
     */
    private final static int adCacheTime = 1170; //广告缓存时长，计时器每秒减一

    private static volatile AdInitialize mInstance = null;

    private int mAdCacheTime = adCacheTime;

    private int mIsActiveCall;

    private CountDownTimer mCountDownTimer;

    /**
     * 是否初始化成功
     */
    private boolean isInitSuccess = false;

    /**
     * Set from special_ad on each turningUpADPage call that gets past the init check; a value of 1
     * means true.
     */
    public boolean isSpecialPage = false;

    public AdInitialize() {
    }

    /**
     * The static accessors below let PageMsgCallback and XyzConfCallback reach this instance's
     * private fields and methods.
     */
    public static void applyAdConfig(AdInitialize initialize, Context context, AdConfigBean bean) {
        initialize.applyAdConfig(context, bean);
    }

    /**
     * Returns the value from before the decrement, as the postfix operator does: with 5 stored, it
     * returns 5 and leaves 4.
     */
    public static int decrementAdCacheTime(AdInitialize initialize) {
        return initialize.mAdCacheTime--;
    }

    public static List getAdDataList(AdInitialize initialize) {
        return initialize.mAdDataList;
    }

    public static GetPageMsgRes getPageMsgRes(AdInitialize initialize) {
        return initialize.getPageMsgRes;
    }

    public static CountDownTimer getCountDownTimer(AdInitialize initialize) {
        return initialize.mCountDownTimer;
    }

    public static int getAdCacheTime(AdInitialize initialize) {
        return initialize.mAdCacheTime;
    }

    /**
     * These setters return the value they were given, not the old one.
     */
    public static int setAdCacheTime(AdInitialize initialize, int adCacheTime) {
        initialize.mAdCacheTime = adCacheTime;
        return adCacheTime;
    }

    public static GetPageMsgRes setGetPageMsgRes(AdInitialize initialize, GetPageMsgRes getPageMsgRes) {
        initialize.getPageMsgRes = getPageMsgRes;
        return getPageMsgRes;
    }

    public static boolean setLoadingAd(AdInitialize initialize, boolean isLoadingAd) {
        initialize.isLoadingAd = isLoadingAd;
        return isLoadingAd;
    }

    public static void fetchAdList(AdInitialize initialize, Activity activity) {
        initialize.fetchAdList(activity);
    }

    /**
     * Double-checked locking; mInstance is volatile, so a thread that sees it non-null also sees a
     * fully built object.
     */
    public static AdInitialize getInstance() {
        if (mInstance == null) {
            synchronized (AdInitialize.class) {
                if (mInstance == null) {
                    mInstance = new AdInitialize();
                }
            }
        }
        return mInstance;
    }

    public FreeTimeCallBack getCallBack() {
        return callBack;
    }

    /**
     * 初始化，第三方sdk在此初始化，及应用统计等
     */
    public void initialize(Application application) {
        // Any exception during setup is caught and printed, so a failure before applyAdConfig
        // leaves isInitSuccess false and the ad page methods return early.
        try {
            Context context = application.getApplicationContext();

            //初始化sdkConfig
            initSdkConfig(context);

            //sensorsData
            initSensors(context);

            initAppHook(application);

            // 上报sdk初始化事件
            EventReporter.INSTANCE.report(context, "callSdkInit", null);

            // Two days is 172,800,000 ms, which still fits in int arithmetic; a stored config
            // younger than that is reused and no request is made.
            if (System.currentTimeMillis() - SpUtil.INSTANCE.getConfigTime(context) <= 24 * 60 * 60 * 1000 * 2
                    && SpUtil.INSTANCE.getAdConfig(context) != null) {
                //历史配置存在时，可直接使用
                AdConfigBean bean = SpUtil.INSTANCE.getAdConfig(context);
                if (bean != null) {
                    applyAdConfig(context, bean);
                }
                return;
            }

            //未请求或者超过2天未请求，重新获取配置
            ApiClient.getInstance(context).getAdConfig(context, new ApiClient.Callback<AdConfigBean>() {

                @Override
                public void onSuccess(String msg, AdConfigBean config) {
                    SpUtil.INSTANCE.saveAdConfig(context, config);

                    //获取广告配置
                    applyAdConfig(context, config);
                }

                @Override
                public void onFailure(String code, String info) {
                    // On failure nothing is applied, so isInitSuccess stays false until a later
                    // initialize succeeds.
                    LogUtil.d(info + "初始化失败");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initAppHook(Application application) {
    }

    /**
     * 配置广告平台
     */
    public final void applyAdConfig(final Context context, AdConfigBean body) {
        // Each known supplier code initialises its SDK and stores its app id under its own key,
        // and unknown codes are skipped. isInitSuccess needs all three of bd, gdt and csj, so a
        // list with only two of them, or an empty list, leaves ad pages disabled.
        boolean isBaidu = false;
        boolean isGdt = false;
        boolean isCsj = false;
        for (int i = 0; i < body.getApp().size(); i++) {
            LogUtil.d(body.getApp().get(i).toString());
            if (TextUtils.equals(body.getApp().get(i).getSupplier(), "bd")) {
                //百度
                initBaiduSdk(context, body.getApp().get(i).getApp_id());
                SpUtil.put(context, "key_app_id_bd", body.getApp().get(i).getApp_id());
                isBaidu = true;
            } else if (TextUtils.equals(body.getApp().get(i).getSupplier(), "gdt")) {
                //广点通
                initGdtSdk(context, body.getApp().get(i).getApp_id());
                SpUtil.put(context, "key_app_id_tx", body.getApp().get(i).getApp_id());
                isGdt = true;
            } else if (TextUtils.equals(body.getApp().get(i).getSupplier(), "csj")) {
                //头条
                CsjAdManager.getInstance().init(context, body.getApp().get(i).getApp_id());
                SpUtil.put(context, "key_app_id_csj", body.getApp().get(i).getApp_id());
                isCsj = true;
            }
            // Assigned on every pass with the same value, so it stays unassigned only when the app
            // list is empty.
            PubConfig.pub = body.getPub();
        }

        isInitSuccess = isBaidu && isGdt && isCsj;

        LogUtil.d("Init SDK Success");
    }

    /**
     * 广点通初始化
     */
    public final void initGdtSdk(Context context, String appId) {
        GDTADManager.getInstance().initWith(context, appId);
        GlobalSetting.setEnableMediationTool(true);
    }

    /**
     * sensors数据统计初始化
     */
    public final void initSensors(Context context) {
        SensorsDataMiniAPI.init(context,
                "https://sensors.example/sa?project=production&token=YOUR_SENSORS_TOKEN"
                , SensorsDataMiniAPI.DebugMode.DEBUG_OFF);
    }

    /**
     * 百度初始化
     */
    public final void initBaiduSdk(Context context, String appId) {
        // Errors from this SDK are logged rather than thrown, so the loop in applyAdConfig
        // continues and still marks the supplier as seen.
        try {
            new BDAdConfig.Builder()
                    .setAppsid(appId)
                    .build(context).init();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * 初始化app config
     */
    public final void initSdkConfig(Context context) {
        //webview 多进程
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P, processes of one app may not share a WebView data directory, so any
            // process whose name differs from the package name, the main process, gets its own
            // suffix.
            String processName = getProcessName(context);
            if (!context.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // 日志输出控制
        LogUtil.init("ADSDK", false);

        // 初始化appid，设备号，配置请求地址
        String appId = SpUtil.getString(context, "key_app_id", "");
        String deviceId = SpUtil.getString(context, "key_device_id", "");

        // Both ids are written only when absent, so they persist across starts; the app id
        // defaults to the package name.
        if (TextUtils.isEmpty(appId)) {
            SpUtil.put(context, "key_app_id", context.getApplicationInfo().packageName);
        }
        if (TextUtils.isEmpty(deviceId)) {
            SpUtil.put(context, "key_device_id", DeviceUtil.getDeviceId(context));
        }
        // The server host is overwritten on every call.
        SpUtil.put(context, "key_server_host", "https://api.adserver.example");

        LogUtil.d("initialize:appId:" + SpUtil.getString(context, "key_app_id", null));
        LogUtil.d("initialize:deviceID:" + SpUtil.getString(context, "key_device_id", null));
    }

    /**
     * 获取当前进程名
     */
    public final String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Finds the entry whose pid matches this process; the result is null when no entry
            // matches or the context is null.
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    /*********************************************************
     *  广告供外部使用的方法
     ***********************************************************/

    /**
     * 判断是否需要显示广告
     */
    public boolean isReadyToShowADPage(String bookId, int isFree) {
        //判断是否初始化成功
        if (!isInitSuccess) {
            return false;
        }

        // A book's counter starts at 0 in the cache and is raised to 1 on first use, making the
        // first turn odd. Only even counts show an ad: count 2 on a non-free chapter, with
        // prefetched ads and no load running, returns true, while count 3 returns false.
        int sdkIndex;
        AdDataCache cache = AdDataCache.INSTANCE;
        sdkIndex = cache.getCount("" + bookId);
        if (sdkIndex == 0) {
            cache.setCount("" + bookId, 1);
            sdkIndex = 1;
        }
        //偶数次、非免费章节且有缓存广告时显示
        return ((sdkIndex & 1) != 1) && isFree != 1 && mAdDataList.size() > 0 && !isLoadingAd;
    }

    public void requestPermission(Context context) {
        //android一些新权限申请
        try {
            // Exceptions are swallowed here.
            CsjAdManager.getInstance().getAdManager().requestPermissionIfNecessary(context);
        } catch (Exception e) {

        }
    }

    public void setCallBack(FreeTimeCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 打开插屏广告页
     *
     * @param bgType  背景样式
     * @param isFree  是否是免费阅读，1 是；0 否
     */
    public void turningUpADPage(Activity context, int bgType, int isFree, int is_active_call, int special_ad, String bookId, int chapter, FreeTimeCallBack callBack) {
        try {
            // The entry event is reported with the current counter before the init check, so it is
            // logged even when the method then returns.
            HashMap<String, String> map = new HashMap<>();
            int sdkIndex;
            AdDataCache cache = AdDataCache.INSTANCE;
            sdkIndex = cache.getCount("" + bookId);
            if (sdkIndex == 0) {
                cache.setCount("" + bookId, 1);
                sdkIndex = 1;
            }
            map.put("sdkIndexCount", "" + sdkIndex);
            map.put("isActive", "" + is_active_call);
            EventReporter.INSTANCE.report(context, "callSdkEntry", map);

            if (!isInitSuccess) {
                return;
            }

            isSpecialPage = special_ad == 1;

            // The running timer is cancelled before resetAdCacheTimer replaces it; the new one
            // does not start until a prefetch succeeds in fetchAdList.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

            //重置广告缓存时间
            resetAdCacheTimer();

            // Stored so that getCallBack returns the latest caller; the same callback is also
            // handed to PageMsgCallback.
            setCallBack(callBack);

            //有定位权限时获取地理位置
            PermissionHelper permission = new PermissionHelper(context);
            if (permission.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                initLocation(context);
            }

            mIsActiveCall = is_active_call;

            GetPageMsgReq req = new GetPageMsgReq();
            req.setBgtype(bgType);
            req.setIs_free(isFree);
            req.setPage(0);
            // The request always asks for page 0, and the saved page index is reset to match.
            SpUtil.put(context, "key_ad_page", 0);
            req.setIs_active_call(is_active_call);
            req.setChapter(chapter);
            req.setBook_id(bookId);
            req.setForce_quit_count(SpUtil.INSTANCE.getForceQuitCount(context));

            // While a prefetch is running nothing is requested, though the timer reset and
            // callback change above have already taken effect.
            if (!isLoadingAd) {
                AdPageNeedData adPageNeedData = new AdPageNeedData();
                adPageNeedData.setBgType(req.getBgtype());
                adPageNeedData.setSection(req.getChapter());
                adPageNeedData.setCallType(req.getIs_active_call());
                adPageNeedData.setFreeStatus(req.getIs_free());
                adPageNeedData.setBookId(req.getBook_id());

                // An active call always requests a page to show, and the counter is neither read
                // nor changed for it.
                if (mIsActiveCall != 0) {//主动调用
                    requestAdPage(context, req, false, adPageNeedData, true, callBack);
                    return;
                }

                int turnCount;
                turnCount = cache.getCount("" + req.getBook_id());
                if (turnCount == 0) {
                    cache.setCount("" + req.getBook_id(), 1);
                    turnCount = 1;
                }
                LogUtil.d("奇偶数：--->" + turnCount);

                //奇数次或免费章节时，只预加载广告
                if (((turnCount & 1) == 1) || req.getIs_free() == 1) {
                    requestAdPage(context, req, true, adPageNeedData, false, callBack);
                    return;
                } else if (mAdDataList.size() > 0) {//有缓存广告时，直接弹窗
                    requestAdPage(context, req, false, adPageNeedData, false, callBack);
                } else {//没有缓存广告时，回退计数并预加载
                    // With no prefetched ads the count is lowered to odd and a prefetch runs
                    // instead: count 2 becomes 1, the callback raises it back to 2, and the next
                    // turn can show the ads fetched now.
                    turnCount -= 1;

                    cache.setCount("" + req.getBook_id(), turnCount);

                    requestAdPage(context, req, true, adPageNeedData, false, callBack);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求广告页面信息
     */
    public final void requestAdPage(Activity context, GetPageMsgReq req, boolean firstLaunch, AdPageNeedData data, boolean isActiveCall, FreeTimeCallBack callBack) {
        // The third argument becomes PageMsgCallback.showDirectly: true makes the reply start a
        // prefetch, while false makes it open the ad page.
        ApiClient.getInstance(context).getPageMsg(context, req, new PageMsgCallback(this,isActiveCall, context, req, firstLaunch, callBack, data));
    }

    /**
     * 提前加载广告数据
     */
    public final void fetchAdList(Activity context) {
        // Builds a load task from the current page reply, so getPageMsgRes must already be set, as
        // PageMsgCallback does before calling this. On success the cache timer starts, which needs
        // resetAdCacheTimer to have run first, and the list is replaced; either outcome clears
        // isLoadingAd.
        AdLoadTask task = AdLoaderFactory.INSTANCE.create(context, getPageMsgRes);
        task.setCallback(new TaskRunner.Callback<List<AdMultipleItem>>() {
            @Override
            public void onSuccess(List<AdMultipleItem> data) {
                mCountDownTimer.start();
                mAdDataList.clear();
                mAdDataList.addAll(data);
                isLoadingAd = false;
            }

            @Override
            public void onFailure(String errMsg) {
                isLoadingAd = false;
            }
        });
        TaskRunner.INSTANCE.with(task).run();
        getPageMsgRes.getAd_list().clear();
    }

    /**
     * 获取并缓存地理位置
     */
    public final void initLocation(Context context) {
        // Runs only while no location is stored, so once a region is saved the lookup is skipped.
        // The admin area is preferred, then the sub-admin area.
        String address = SpUtil.getString(context, "key_location", null);
        if (TextUtils.isEmpty(address)) {
            LocationHelper locationService = LocationHelper.getInstance(context);

            Location location = locationService.getLastKnownLocation();
            if (location != null) {
                Address addr = locationService.getAddress(location.getLatitude(), location.getLongitude());
                if (addr != null) {
                    if (addr.getAdminArea() != null) {
                        address = addr.getAdminArea();
                    } else if (addr.getSubAdminArea() != null) {
                        address = addr.getSubAdminArea();
                    }
                    SpUtil.put(context, "key_location", address);
                    LogUtil.d("地理位置：--->" + address);
                } else {
                    LogUtil.d("地理位置：--->为null , address = null");
                }
            }
        }
    }

    public final void resetAdCacheTimer() {
        // Refills the 1170-tick budget and builds, but does not start, a one-hour timer that ticks
        // each second.
        mAdCacheTime = adCacheTime;
        mCountDownTimer = new CountDownTimer(3600000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick spends one second of budget; at zero the prefetched ads are dropped
                // and the budget refilled, so over the full hour the list is cleared at about
                // 1170, 2340 and 3510 seconds.
                mAdCacheTime--;
                if (mAdCacheTime <= 0) {
                    mAdDataList.clear();

                    //缓存时间重置
                    mAdCacheTime = adCacheTime;
                }
            }

            @Override
            public void onFinish() {
            }
        };
    }
}
