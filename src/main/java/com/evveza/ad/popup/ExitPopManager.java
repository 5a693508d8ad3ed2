/*
 * Controls a slot-57 interstitial shown on leaving a reading page, gated by a config supplied
 * through setPopConfig and a per-day exposure count. attachActivity rejects finished or destroyed
 * activities, then checks canShowPop; on failure it drops the singleton, otherwise it requests an
 * ad with this holder as the callback. onAdLoaded shows the first ad on the activity given to
 * setPageActivity, skipping finished, destroyed or excluded pages. Exposure stores the incremented
 * daily count, and close or load failure drops the singleton.
 */
package com.evveza.ad.popup;

import android.app.Activity;
import android.content.Context;

import com.evveza.ad.AdSdk;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.d.h.insert.InsertAdListener;
import com.evveza.ad.d.h.insert.InsertAdShowable;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.holder.BaseAdHolder;
import com.evveza.ad.listener.AdListener2;
import com.evveza.ad.manager.AdManagerRegistry;
import com.evveza.ad.insert.chain.BiddingInsertLoader;
import com.evveza.ad.feature.model.PopCfg;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.common.YYUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 退出阅读页弹窗
 */
public class ExitPopManager extends BaseAdHolder<InsertAdShowable, AdListener2> {

    /**
     * Because the constructor is public, instances can also be created outside getInstance;
     * clearInstance resets only this static field.
     */
    public static volatile ExitPopManager instance;
    private WeakReference<Activity> pageActivity;
    private int exposedCount; // 已弹窗次数
    private PopCfg popConfig;
    private final List<String> excludedPages = new ArrayList<>(); // 排除的页面列表

    public ExitPopManager() {
        super(57, 0, 0);
        // 排除搜索页面
        excludedPages.add("SearchPageActivity");
        // 设置容器
        setAdContainer(AdManagerRegistry.getInstance().registerManager(57, BiddingInsertLoader.class));
        // 初始化已弹窗次数
        exposedCount = AdKvStore.getDailyCount("key_exit_pop_exposed_count");
        if (AdSdk.config.enabled) {
            String msg = "退出阅读页已弹窗曝光次数： " + exposedCount;
        }
    }

    /**
     * 检查是否在排除页面列表中
     */
    private boolean isExcludedPage(Activity activity) {
        String currentPage = activity.getClass().getSimpleName();
        return excludedPages.contains(currentPage);
    }

    public static ExitPopManager getInstance() {
        if (instance == null) {
            synchronized (ExitPopManager.class) {
                if (instance == null) {
                    instance = new ExitPopManager();
                }
            }
        }
        return instance;
    }

    private void showAd(InsertAdShowable showable, Activity activity) {
        showable.show(activity, new InsertAdListener() {
            @Override
            public void onClick(BaseAd baseAd) {
            }

            @Override
            public void onExposed(BaseAd baseAd) {
                // 已弹窗次数加1
                exposedCount = AdKvStore.getDailyCount("key_exit_pop_exposed_count") + 1;
                // 更新已弹窗次数
                AdKvStore.saveDailyCount("key_exit_pop_exposed_count", exposedCount);
            }

            @Override
            public void onAdError(int i, String s) {
            }

            @Override
            public void onStartDownload() {
                // 跳过
            }

            @Override
            public void onClose(BaseAd baseAd) {
                // 回调关闭
                clearInstance();
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }
        });
    }

    private boolean checkPopTime(PopCfg popCfg) {
        // popTime 1 allows only the first-install day: a null stored date saves today and allows,
        // a stored date equal to today allows, and any other date returns false.
        if (popCfg.popTime == 1) {
            if (AdSdk.config.enabled) {
                String msg = "配置为首日弹出 popAdConfig.popTime = " + popCfg.popTime;
            }
            String firstDate = AdKvStore.getFirstBootTime();
            if (firstDate == null) {
                // 首次安装
                AdKvStore.saveFirstBootTime(YYUtils.getSimpleDate());
                return true;
            } else {
                String curDate = YYUtils.getSimpleDate();
                if (firstDate.equals(curDate)) {
                    if (AdSdk.config.enabled) {
                        // 首次安装
                        String msg = "是首次安装：已经存储过当天安装日期 " + curDate;
                    }
                    return true;
                }
            }
        } else if (popCfg.popTime == 2) {
            return true;
        }
        return false;
    }

    private void clearInstance() {
        instance = null;
    }

    @Override
    public void onAdLoaded(List<InsertAdShowable> ads) {
        Activity pageActivity = this.pageActivity != null ? this.pageActivity.get() : null;
        // The same activity checks run against the page activity, not the one passed to
        // attachActivity.
        if (pageActivity == null || pageActivity.isFinishing() || pageActivity.isDestroyed() || isExcludedPage(pageActivity)) {
            return;
        }

        InsertAdShowable showable = ads.get(0);
        pageActivity.runOnUiThread(() -> showAd(showable, pageActivity));
    }

    @Override
    public void onAdShow(Context context) {

    }

    @Override
    public void onAdFailed(int i, String s) {
        clearInstance();
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (!canShowPop()) {
            // Dropping the singleton here means the config must be set again on a new instance
            // before another attempt.
            clearInstance();
            return;
        }

        AdSlotParams param = new AdSlotParams.Builder()
                .setWidth(57).setAdType(57)
                .setVideoType(popConfig.getTimeoutMs() <= 0 ? 2000 : popConfig.getTimeoutMs())
                .build();
        AdReportUtil.reportSlotEvent(param.slotKey, param.width);
        adContainer.load(activity, param, this);
    }

    /**
     * The gates run in order: config present, SDK gate, daily count, then popTime; attachActivity
     * relies on this to guard popConfig before it is dereferenced.
     */
    public boolean canShowPop() {
        if (popConfig == null) {
            return false;
        }
        if (!AdSdk.canShowEnterScreenPop()) {
            return false;
        }
        // For example, maxCount 1 with one exposure already stored today blocks the popup.
        if (exposedCount >= popConfig.maxCount) {
            if (AdSdk.config.enabled) {
                String msg = "弹窗次数不满足：已弹出次数 " + exposedCount + "  配置弹窗次数：" + popConfig.maxCount;
            }
            return false;
        }

        if (!checkPopTime(popConfig)) {
            return false;
        }

        return true;
    }

    public void setPopConfig(PopCfg popConfig) {
        // This only stores the config; no load happens until attachActivity is called.
        this.popConfig = popConfig;
        if (AdSdk.config.enabled && popConfig != null) {
            String msg = "获取到退出阅读页弹窗配置，配置弹窗时间：" + popConfig.popTime + "  配置弹窗次数：" + popConfig.maxCount;
        }
    }

    public void setPageActivity(Activity activity) {
        this.pageActivity = new WeakReference<>(activity);
        if (AdSdk.config.enabled) {
            String msg = "当前界面：" + activity.getClass().getSimpleName();
        }
    }
}
