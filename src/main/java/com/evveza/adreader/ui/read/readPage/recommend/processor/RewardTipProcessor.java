/*
 * Shows a tip below the chapter offering a rewarded video. shouldShow runs a chain of checks on
 * the params and on AdConfigManager for position 14. onShow fills in the remaining count and free
 * time and reports the show. A tap, accepted at most once per two seconds, replaces the
 * RewardAdHandler with a new one attached to the activity. When a reward is granted, the handler's
 * listener reports and saves an end time derived from the valid FaultTolerantRecord; when a
 * rewarded ad closes, it refreshes the reading activity. Lifecycle calls go to the current handler
 * and the tip view.
 */
package com.evveza.adreader.ui.read.readPage.recommend.processor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.ad.AdSdk;
import com.evveza.ad.listener.reward.RewardAdListener;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.reader.config.FaultTolerantRecord;
import com.evveza.ad.core.manager.AdConfigManager;
import com.evveza.ad.reward2.RewardAdHandler;
import com.evveza.ad.reader.view.RewardTipView;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.util.DateUtils;
import com.evveza.common.YYLog;
import com.evveza.common.util.ScreenUtils;

import java.util.HashMap;

public class RewardTipProcessor extends RecommendProcessor {
    final int topMargin = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 10.0F);
    final int bottomMargin = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 10.0F);
    final int height = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 80.0F);
    private RewardTipView rewardTipView;
    private long lastClickTime = 0L;

    /**
     * reward counts hours. With reward 2 the end is now plus 7,200,000 ms; with reward 0 or less
     * it is DateUtils' default end time.
     */
    private long getEndTime(FaultTolerantRecord faultTolerantRecord) {
        return faultTolerantRecord.reward > 0 ? System.currentTimeMillis() + faultTolerantRecord.reward * 3600000L : DateUtils.getDefaultEndTime();
    }

    /**
     * The same rule expressed as a length: reward 2 gives 7,200,000 ms, otherwise the time left
     * until the default end.
     */
    private long getDuration(FaultTolerantRecord faultTolerantRecord) {
        return faultTolerantRecord.reward > 0 ? faultTolerantRecord.reward * 3600000L : DateUtils.getDefaultEndTime() - System.currentTimeMillis();
    }

    /**
     * lastClickTime holds the earliest time the next tap is accepted, two seconds after the last
     * accepted tap. The old handler is destroyed first so only one stays alive. The view's context
     * must be an Activity for the cast to succeed.
     */
    private void onTipClick(View v) {
        if (System.currentTimeMillis() > lastClickTime) {
            StatisticsManager.getInstance().reportEvent("12-17-1", "click", new HashMap<>());
            if (adHolder != null) {
                adHolder.destroy();
            }
            adHolder = createAdController();
            adHolder.attachActivity((Activity) v.getContext());
            lastClickTime = System.currentTimeMillis() + 2000;
            if (AdKvStore.getValidFaultTolerantRecord() != null) {
                StatisticsManager.getInstance().reportEvent("12-3-22", "click", new HashMap<>());
            }
        }
    }

    /**
     * Stores the same end time that getEndTime computes, read again from the current clock.
     */
    private void saveEndTime(FaultTolerantRecord faultTolerantRecord) {
        if (faultTolerantRecord.reward > 0) {
            AdKvStore.saveRewardVideoViewTime(faultTolerantRecord.reward * 3600000L + System.currentTimeMillis());
        } else {
            AdKvStore.saveRewardVideoViewTime(DateUtils.getDefaultEndTime());
        }
    }

    /**
     * Also assigns the new handler to adHolder itself, so the assignment in onTipClick stores the
     * same object. The request uses position 14 with the current book and chapter, so params must
     * already be set.
     */
    public RewardAdHandler createAdController() {
        adHolder = new RewardAdHandler(14, params.bookId, params.chapterId, "");
        adHolder.setSlotConfig(new RewardAdListener() {
            @Override
            public void onAdExposed() {
                if (AdKvStore.getValidFaultTolerantRecord() != null) {
                    StatisticsManager.getInstance().reportEvent("12-3-23", "show", new HashMap<>());
                }
            }

            @Override
            public void onAdClose(boolean isReward) {
                if (isReward) {
                    // The view's context is cast to ReadActivity. On a reward, the page ad is
                    // removed and onResume is called directly to refresh the page.
                    ReadActivity readActivity = (ReadActivity) view.getContext();
                    if (readActivity == null) {
                        return;
                    }
                    readActivity.removeReadPageAd();
                    readActivity.onResume();
                }
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onError(int i, String str) {

            }

            @Override
            public void onReward(Context context, AdRequest adRequest) {
                // A reward is reported and saved only when a valid record exists; otherwise the
                // stored time is left unchanged.
                FaultTolerantRecord faultTolerantRecord = AdKvStore.getValidFaultTolerantRecord();
                if (faultTolerantRecord != null) {
                    StatisticsManager.getInstance().reportEvent("12-3-24", "show", StatisticsManager.getInstance().buildParams(0, "", new HashMap<String, String>() {
                        {
                            put("duration", "" + RewardTipProcessor.this.getDuration(faultTolerantRecord));
                            put("endTime", "" + RewardTipProcessor.this.getEndTime(faultTolerantRecord));
                        }
                    }));
                    RewardTipProcessor.this.saveEndTime(faultTolerantRecord);
                }
            }
        });
        return adHolder;
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView(LayoutInflater inflater, ViewGroup container) {


        View view = inflater.inflate(R.layout.yyad_reward_tips_view, null);
        rewardTipView = view.findViewById(R.id.yyad_reward_tips);
        rewardTipView.setOnClickListener(this::onTipClick);
        return view;
    }

    @Override
    public int getTopMargin() {
        return topMargin;
    }

    @Override
    public int getBottomMargin() {
        return bottomMargin;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Returns false at the first failing check and logs why. Example at density 2.0: the tip needs
     * 20 + 160 + 20 = 200 px.
     */
    @Override
    public boolean shouldShow() {
        if (EvveZaApplication.isAdClosed) {
            YYLog.logD("reward_chain", "全局广告屏蔽打开,不满足展示条件，不展示");
            return false;
        }
        if (params.isVip) {
            YYLog.logD("reward_chain", "用户是VIP，不展示");
            return false;
        }
        if (params.isPaidChapter) {
            YYLog.logD("reward_chain", "当前章节为付费章节，不展示");
            return false;
        }
        if (params.remainingHeight < getTopMargin() + getHeight() + getBottomMargin()) {
            YYLog.logD("reward_chain", "剩余高度不满足展示，剩余高度：" + params.remainingHeight + "  需要高度：" + (getTopMargin() + getHeight() + getBottomMargin()));
            return false;
        }
        if (params.pageMode == 4) {//如果是上下翻页模式，不展示
            YYLog.logD("reward_chain", "上下翻页模式，不展示");
            return false;
        }
        if (params.noAdConfig) {
            YYLog.logD("reward_chain", "没有广告配置，不展示");
            return false;
        }
        if (!AdConfigManager.getInstance().isPositionValid(14)) {
            YYLog.logD("reward_chain", "没有激励视频配置，不展示");
            return false;
        }
        // With no remaining times for position 14, the tip stays hidden.
        if (AdConfigManager.getInstance().getRemainingTimes(14) <= 0) {
            YYLog.logD("reward_chain", "没有免广告剩余次数，不展示");
            return false;
        }
        // Compares chapterId minus bookId with the configured start chapter. With bookId 1000,
        // chapterId 1003 and a start of 5, 3 < 5 hides the tip; limitConfig must be non-null here.
        if (params.chapterId - params.bookId < params.limitConfig.getStartChapter()) {
            YYLog.logD("reward_chain", "不满足起始章节，不展示");
            return false;
        }
        if (params.nextEndAdTime > System.currentTimeMillis()) {
            YYLog.logD("reward_chain", "未达到下次展示章末商业化的时间，不展示");
            return false;
        }
        YYLog.logD("reward_chain", "章末文字链满足展示条件。。。");
        return true;
    }

    @Override
    public void onShow() {
        // Converts free minutes to seconds; for example, 30 gives 1800.
        int second = AdConfigManager.getInstance().getRewardVideoFreeMinutes() * 60;
        rewardTipView.setRewardInfo(AdConfigManager.getInstance().getRemainingTimes(14), second);
        StatisticsManager.getInstance().reportEvent("12-17-1", "show", new HashMap<>());
    }

    @Override
    public void onHide() {

    }

    /**
     * Hides a shown tip at the start of each layout pass. Since the manager calls update before
     * shouldShow, the tip comes back only through a fresh show.
     */
    @Override
    public void update() {
        if (isShown()) {
            hide();
        }
    }

    @Override
    public void applyTheme(int pageType, int color, int topInset, boolean animated) {
        // Skipped until createView has run.
        if (rewardTipView != null) {
            rewardTipView.setColor(color);
            rewardTipView.setAnimated(animated);
        }
    }

    /**
     * Destroy, pause and resume reach the current ad handler when one exists; stop only stops the
     * tip view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adHolder != null) {
            adHolder.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adHolder != null) {
            adHolder.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adHolder != null) {
            adHolder.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (rewardTipView != null) {
            rewardTipView.stop();
        }
    }
}
