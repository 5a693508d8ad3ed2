/*
 * Decides whether to show an app-entry interstitial and drives its load and display through one
 * lazily created instance. Two tag lists arrive separately through setTagIds and setUserTags. Once
 * both are present and overlap, a popup config is fetched, and its success handler re-runs
 * attachActivity on the last attached activity. attachActivity checks the config, the SDK gate,
 * today's stored exposure count against maxCount and the popTime rule, then loads a slot-51 ad.
 * The first loaded ad is shown on the page activity, and close or load failure drops the
 * singleton.
 */
package com.evveza.ad.popup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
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
import com.evveza.ad.request.AdApi;
import com.evveza.common.YYUtils;
import com.evveza.common.http.base.NewApiListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EnterPopManager extends BaseAdHolder<InsertAdShowable, AdListener2> {

    /**
     * Written by the setters and read in requestConfig and joinTagIds, possibly on different
     * threads.
     */
    private volatile List<Integer> tagIds;
    private volatile List<Integer> userTags;

    private PopCfg popConfig;

    public static volatile EnterPopManager instance = null;
    /**
     * The ad is shown on pageActivity, while lastActivity is the one re-attached once the config
     * arrives; weak references let finished activities be collected.
     */
    private WeakReference<Activity> pageActivity;
    private WeakReference<Activity> lastActivity;
    /**
     * Seeded from today's stored count and refreshed on each exposure, then compared against
     * popConfig.maxCount.
     */
    private int exposedCount; // 已弹窗次数
    private final List<String> excludedPages = new ArrayList<>(); // 排除的页面列表
    /**
     * Set once a load starts, never reset here, and read through isPopShown.
     */
    private boolean popShown = false; // 弹窗是否已开始展示

    private EnterPopManager() {
        super(51, 0, 0);
        // 排除搜索页面
        excludedPages.add("SearchPageActivity");
        // 设置容器
        setAdContainer(AdManagerRegistry.getInstance().registerManager(51, BiddingInsertLoader.class));
        // 初始化已弹窗次数
        exposedCount = AdKvStore.getDailyCount("key_enter_pop_exposed_count");
        if (AdSdk.config.enabled) {
            String msg = "初始化获取进入App弹窗曝光次数： " + exposedCount;
        }
    }

    /**
     * 检查弹窗时间是否满足条件
     */
    private boolean isPopTimeAllowed() {
        if (popConfig == null) {
            return false;
        }
        // popTime 1 allows only the first-install day: with no stored date, today is saved and the
        // popup is allowed, and later calls pass only while the stored date equals today. A date
        // from an earlier day falls through to the popTime 2 check and ends false.
        if (popConfig.popTime == 1) {
            if (AdSdk.config.enabled) {
                String msg = "配置为首日弹出 popAdConfig.popTime = " + popConfig.popTime;
            }
            String firstDate = AdKvStore.getFirstBootTime();
            if (TextUtils.isEmpty(firstDate)) {
                // 首次安装
                AdKvStore.saveFirstBootTime(YYUtils.getSimpleDate());
                return true;
            } else {
                String curDate = YYUtils.getSimpleDate();
                if (firstDate.equals(curDate)) {
                    // 首次安装
                    if (AdSdk.config.enabled) {
                        String msg = "是首次安装：已经存储过当天安装日期 " + curDate;
                    }
                    return true;
                } else {
                    if (AdSdk.config.enabled) {
                        String msg = "不是首次安装：安装日期为：" + firstDate;
                    }
                }
            }
        }
        // popTime 2 allows any day, and any other value, 0 included, disallows.
        if (popConfig.popTime == 2) {
            return true;
        }
        return false;
    }

    private void clearInstance() {
        // The next getInstance then builds a new manager that rereads the stored count and starts
        // with no config or tags.
        instance = null;
    }

    /**
     * 检查是否在排除页面列表中
     */
    private boolean isExcludedPage(Activity activity) {
        // The match is on the simple class name, so a class with that name in any package is
        // excluded.
        String currentPage = activity.getClass().getSimpleName();
        return excludedPages != null && excludedPages.contains(currentPage);
    }

    private boolean canShowPop() {
        if (popConfig == null) {
            return false;
        }
        if (!AdSdk.canShowEnterScreenPop()) {
            return false;
        }

        if (AdSdk.config.enabled) {
            String msg = "已弹出次数 " + exposedCount + "  配置弹窗次数：" + popConfig.maxCount;
        }
        // With maxCount 3 and two exposures stored today, one more popup is allowed; with maxCount
        // 0 none is.
        if (exposedCount >= popConfig.maxCount) {
            return false;
        }
        if (!isPopTimeAllowed()) {
            return false;
        }
        return true;
    }

    private String joinTagIds() {
        // For example, [3, 7, 12] becomes "3,7,12", and null or empty gives "".
        String tagIdsStr = "";
        if (tagIds != null && !tagIds.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tagIds.size(); i++) {
                sb.append(tagIds.get(i));
                if (i != tagIds.size() - 1) {
                    sb.append(",");
                }
            }
            tagIdsStr = sb.toString();
        }
        return tagIdsStr;
    }

    private void requestConfig(List<Integer> tagIds, List<Integer> userTags) {
        if (tagIds == null) {
            return;
        }
        if (userTags == null) {
            return;
        }
        // 如果交集为空 不请求配置
        if (Collections.disjoint(userTags, tagIds)) {
            return;
        }
        AdApi.fetchPopConfig(joinTagIds(), new NewApiListener<PopCfg>() {
            @Override
            public void onSuccess(PopCfg popCfg) {
                // An earlier attachActivity returned early without a config, so success retries it
                // on the last activity. Each setter call that passes the checks can trigger
                // another fetch.
                popConfig = popCfg;
                if (lastActivity != null) {
                    Activity activity = lastActivity.get();
                    if (activity != null) {
                        attachActivity(activity);
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    public static EnterPopManager getInstance() {
        // Double-checked locking; the volatile field makes the constructed object visible to other
        // threads.
        if (instance == null) {
            synchronized (EnterPopManager.class) {
                if (instance == null) {
                    instance = new EnterPopManager();
                }
            }
        }
        return instance;
    }

    private void showAd(InsertAdShowable showable, Activity activity) {
        showable.show(activity, new InsertAdListener() {

            @Override
            public void onClick(BaseAd baseAd) {
                // 回调
            }

            @Override
            public void onStartDownload() {
                // 跳过
            }

            @Override
            public void onClose(BaseAd baseAd) {
                // 回调关闭
                baseAd.destroy();
                // The closed ad is destroyed and the singleton dropped, so a later entry starts
                // from a fresh instance.
                clearInstance();
            }

            @Override
            public void onExposed(BaseAd baseAd) {
                // 已弹窗次数加1
                exposedCount = AdKvStore.getDailyCount("key_enter_pop_exposed_count") + 1;
                // 更新已弹窗次数
                AdKvStore.saveDailyCount("key_enter_pop_exposed_count", exposedCount);
            }

            @Override
            public void onAdError(int i, String s) {

            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });
    }

    public void setUserTags(List<Integer> tagIds) {
        if (AdSdk.config.enabled) {
            String msg = "bi 获取到用户标签范围 : " + (tagIds == null ? "" : new Gson().toJson(tagIds));
        }
        this.userTags = tagIds;
        // Whichever setter runs second supplies the other list from its field, so the order of the
        // two calls does not matter.
        requestConfig(this.tagIds, userTags);
    }

    public void setPageActivity(Activity pageActivity) {
        this.pageActivity = new WeakReference<>(pageActivity);
    }

    public void setTagIds(List<Integer> tagIds) {
        this.tagIds = tagIds;
        if (AdSdk.config.enabled && tagIds != null) {
            String msg = "bi 获取到用户标签 : " + new Gson().toJson(tagIds);
        }
        requestConfig(this.tagIds, userTags);
    }

    @Override
    public void onAdLoaded(List<InsertAdShowable> ads) {
        Activity pageActivity = this.pageActivity != null ? this.pageActivity.get() : null;
        // The checks use pageActivity, not the attached activity; if setPageActivity was never
        // called, the loaded ad is dropped.
        if (pageActivity == null || pageActivity.isFinishing() || pageActivity.isDestroyed() || isExcludedPage(pageActivity)) {
            return;
        }

        InsertAdShowable showable = ads.get(0);
        // Display is dispatched to that activity's UI thread.
        pageActivity.runOnUiThread(() -> showAd(showable, pageActivity));
    }

    @Override
    public void onAdFailed(int i, String s) {
        clearInstance();
    }

    @Override
    public void onAdShow(Context context) {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        // Recorded before the checks so that a config arriving later can retry with this activity.
        lastActivity = new WeakReference<>(activity);
        if (!canShowPop()) {
            return;
        }
        if (popConfig == null) {
            return;
        }
        popShown = true; // 标记弹窗已显示

        AdSlotParams param = new AdSlotParams.Builder()
                .setWidth(51).setAdType(51)
                .setVideoType(popConfig.getTimeoutMs() <= 0 ? 2000 : popConfig.getTimeoutMs())
                .build();
        AdReportUtil.reportSlotEvent(param.slotKey, param.width);
        adContainer.load(activity, param, this);
    }

    public boolean isPopShown() {
        return popShown;
    }
}
