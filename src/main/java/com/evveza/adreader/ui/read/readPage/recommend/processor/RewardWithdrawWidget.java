/*
 * Runs a reading-page widget that shows a row of cash reward items, each unlocked by watching a
 * rewarded video and then claimed through a withdrawal request to an Alipay account. shouldShow
 * decides whether the widget fits on the page and whether its limits allow it. onShow fills the
 * view from the day's locally cached item states, applies the theme, and then shows either a
 * cooldown countdown or a tip. A click is routed by the item's state to a video load or a
 * withdrawal. The withdrawal first needs a logged-in user and a bound Alipay account, and each
 * login or bind result loops back into requestWithdraw. The local data is saved after every state
 * change and on pause, and update() replaces it when the date changes.
 */
package com.evveza.adreader.ui.read.readPage.recommend.processor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.evveza.ad.AdSdk;
import com.evveza.ad.request.AdApi;
import com.evveza.ad.listener.reward.RewardAdListener;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.logic.model.RewardWithdrawLocalData;
import com.evveza.ad.reward2.RewardAdHandler;
import com.evveza.ad.reader.view.RewardWithdrawItem;
import com.evveza.ad.reader.view.RewardWithdrawView;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.service.pay.PayService;
import com.evveza.adreader.ui.read.readPage.recommend.data.RewardWithdrawCache;
import com.evveza.adreader.util.DateUtils;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.common.toast.YYToast;
import com.evveza.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardWithdrawWidget extends RecommendProcessor {
    /**
     * The margins and the height are fixed in dp at construction, and shouldShow sums them to
     * decide whether the page has room.
     */
    private final int bottomMargin;
    private CountDownTimer countDownTimer;
    private AdRequest rewardAd;
    private RewardWithdrawView withdrawView;
    private RewardWithdrawLocalData localData;
    /**
     * Set to true when a claimable item is tapped and false once a video reward starts the
     * withdrawal itself; onStart passes it as the manual flag when it retries after login.
     */
    private boolean pendingWithdraw;
    /**
     * Zero-based index of the last tapped item, kept so onStart can retry the same item after the
     * login screen returns.
     */
    private int clickedIndex;
    private final int topMargin;
    private final int viewHeight;
    /**
     * Used as a set of chapter ids (key equals value) that were already counted, so a chapter adds
     * to the exposure count once and keeps passing shouldShow afterwards.
     */
    private final HashMap<Integer, Integer> exposedKeys = new HashMap<>();
    /**
     * Chapter ids rejected by the chapter-interval rule; once a chapter is here it stays hidden
     * for the life of this instance.
     */
    private final HashMap<Integer, Integer> cooldownKeys = new HashMap<>();
    /**
     * Chapter index of the last counted exposure, which the chapter-interval rule measures from;
     * shouldShow seeds it on first use.
     */
    private int lastRewardChapter = 0;
    private boolean initialized = false;
    /**
     * Blocks a second claim request while one is outstanding; both network callbacks clear it.
     */
    private boolean withdrawInFlight = false;
    /**
     * Set when a login screen is launched; onStart retries the withdrawal while it is set and
     * onResume clears it, so the retry relies on onStart running before onResume.
     */
    private boolean pendingLoginResult = false;
    /**
     * Four tips selected by localData.tipIndex and clamped to the last entry; the last entry is
     * the text for when every item is finished.
     */
    private CharSequence[] tips = new CharSequence[4];

    public RewardWithdrawWidget() {
        int margin = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 10.0f);
        this.topMargin = margin;
        this.bottomMargin = margin;
        this.viewHeight = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 225.0f);
        SpannableString firstTip = new SpannableString("现金红包仅剩 99 个，点击提现秒到账");
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        // Bold covers characters 6 to 8, the space and two digits, with an inclusive
        // start and exclusive end.
        firstTip.setSpan(span, 6, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.tips[0] = firstTip;
        SpannableString secondTip = new SpannableString("现金红包仅剩 66 个，点击提现秒到账");
        secondTip.setSpan(span, 6, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.tips[1] = secondTip;
        SpannableString thirdTip = new SpannableString("现金红包仅剩 18 个，点击提现秒到账");
        thirdTip.setSpan(span, 6, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.tips[2] = thirdTip;
        this.tips[3] = "今日红包已全部领取，明天再来领取吧";
        // Restored from the cache at construction; update() swaps in fresh data when the stored
        // date is no longer today.
        this.localData = RewardWithdrawCache.loadLocalCache();
        // The restored data and the state legend are logged only when the SDK config flag is on.
        if (AdSdk.config.enabled) {
            YYLog.logE("reward_withdraw", "恢复本地数据：" + new Gson().toJson(this.localData));
            YYLog.logE("reward_withdraw", "本地数据字段说明：exposedCount ：已曝光次数  lastSucceedTime：上次观看视频成功时间  itemStatus ：存储的金额状态列表");
            YYLog.logE("reward_withdraw", "本地数据字段说明：state: 0 可点击状态");
            YYLog.logE("reward_withdraw", "本地数据字段说明：state: 1 不可点击状态");
            YYLog.logE("reward_withdraw", "本地数据字段说明：state: 2 待领取状态");
            YYLog.logE("reward_withdraw", "本地数据字段说明：state: 3 提现成功状态");
        }
    }

    /**
     * Counts at most one exposure per chapter id. The first call for a chapter raises the daily
     * exposedCount that shouldShow compares with maxExposures, and it moves lastRewardChapter
     * forward for the interval rule. onShow calls this every time, but later calls for the same
     * chapter do nothing.
     */
    private void reportExposure() {
        if (!this.exposedKeys.containsKey(Integer.valueOf(this.params.chapterId))) {
            this.exposedKeys.put(Integer.valueOf(this.params.chapterId), Integer.valueOf(this.params.chapterId));
            this.lastRewardChapter = this.params.chapterIndex;
            this.localData.exposedCount++;
            YYLog.logD("reward_withdraw", "曝光次数+1，当前已曝光次数：" + this.localData.exposedCount);
            YYLog.logE("reward_withdraw", "上报提现入口曝光----");
            StatisticsManager.getInstance().reportEvent("12-44-1", "show", StatisticsManager.getInstance().buildParams(this.params.adInfo.configId, this.params.source, new HashMap<>()));
            // Per-item exposures are reported only with the chapter's first counted exposure or
            // when a countdown ends.
            reportItemExposures();
        }
    }

    /**
     * Strict comparison against the cooldown. Example: cooldownSeconds 300 and a last success 100
     * s ago gives 100000 > 300000, which is false, so the cooldown is still running.
     */
    private boolean isCooldownOver() {
        return System.currentTimeMillis() - this.localData.lastSucceedTime > this.params.adInfo.cooldownSeconds * 1000L;
    }

    /**
     * Claims item index after three gates in order: the user is bound, the payment service is
     * available, and Alipay is bound. An unbound user gets a toast, and a ReadActivity host is
     * asked to log in, with onStart retrying afterwards. A missing Alipay binding starts auth
     * info, then bind, then a retry through onLoginStateResult, requestAlipayBind, onLoginResult
     * and retryWithdraw. When the payment service is unavailable, nothing happens.
     */
    private void requestWithdraw(boolean manual, final int index) {
        if (!AppPrefs.isUserBind()) {
            YYToast.showToast(AdSdk.getAppContext(), "登录账号可领取奖励", 0, AdSdk.isNightModeEnabled());
            if (this.view.getContext() instanceof ReadActivity) {
                this.pendingLoginResult = true;
                ((ReadActivity) this.view.getContext()).userLoginEvent("12-44-1");
                return;
            }
            return;
        }
        if (PayService.isAvailable(this.view.getContext())) {
            if (!AppPrefs.isBindAliPay()) {
                PayService.getInstance().requestAuthInfo((success, response, message) -> {
                    onLoginStateResult(manual, index, success, response, message);
                });
                return;
            }
            // An index outside the cached item list returns without a request and without touching
            // withdrawInFlight.
            if (this.localData != null && this.localData.items != null && !this.localData.items.isEmpty() && index < this.localData.items.size()) {
                if (this.withdrawInFlight) {
                    return;
                }
                this.withdrawInFlight = true;
                // The trace passed with the claim carries the book, chapter, config id, the
                // constant 17 and the one-based item position.
                String infoPrimitive = DateUtils.buildRewardTrace(this.params.bookId, this.params.chapterId, this.params.adInfo.configId, 17, index + 1);
                // The rewardId sent here was stored on the item by markRewardSucceeded when the
                // video granted its reward.
                AdApi.notifyVideoComplete(58, this.localData.items.get(index).rewardId, infoPrimitive, new NewApiListener<Object>() {
                    @Override
                    public void onFailure(int code, String message) {
                        YYLog.logE("reward_withdraw", "领取金额失败 code : " + code + " msg : " + message);
                        // After a failure the item keeps state 2, so the user can tap it again to
                        // retry the claim.
                        RewardWithdrawWidget.this.showToastOnView(message);
                        RewardWithdrawWidget.this.withdrawInFlight = false;
                    }

                    @SuppressLint({"DefaultLocale"})
                    @Override
                    public void onSuccess(Object data) {
                        // The success work is posted to the view so that the state change, the
                        // refresh and the toast run on the UI thread.
                        if (RewardWithdrawWidget.this.view != null) {
                            RewardWithdrawWidget.this.view.post(new Runnable() {
                                @Override
                                public final void run() {
                                    onWithdrawSuccess(index, manual);
                                }
                            });
                        }
                    }

                    private void onWithdrawSuccess(int i, boolean manual) {
                        // The amount is treated as cents: a value of 150 is logged as 150 and
                        // shown in the toast as 1.50 yuan.
                        int formatAmount = RewardWithdrawCache.getStageCount(i, RewardWithdrawWidget.this.params.adInfo);
                        RewardWithdrawWidget.this.reportWithdrawSuccess(i, manual, formatAmount);
                        // Sets state 3, saves the data and redraws through onShow before the toast
                        // appears.
                        RewardWithdrawWidget.this.markItemCompleted(i);
                        YYToast.showToast(AdSdk.getAppContext(), String.format("支付宝已到账%.2f元", Float.valueOf(formatAmount / 100.0f)), 1, AdSdk.isNightModeEnabled());
                        RewardWithdrawWidget.this.withdrawInFlight = false;
                    }
                });
            }
        }
    }

    /**
     * Builds a fresh handler for ad slot 58 that will claim the given item. Ad styles other than
     * "incenVideoChapter" start the withdrawal in onReward. That style waits for onAdClose with
     * completed set to true, which also records the success time that starts the cooldown.
     */
    private RewardAdHandler loadRewardVideo(final int index) {
        this.adHolder = new RewardAdHandler(58, this.params.bookId, this.params.chapterId, "");
        this.adHolder.setReportFlag(1);
        this.adHolder.setSlotConfig(new RewardAdListener() {
            @Override
            public void onReward(Context context, AdRequest adRequest) {
                // The ad request is kept so onAdClose can read its style afterwards.
                RewardWithdrawWidget.this.rewardAd = adRequest;
                // Makes this item claimable with the ad's reward id and unlocks the next item,
                // before any withdrawal attempt.
                RewardWithdrawWidget.this.markRewardSucceeded(index, adRequest.contentConfig.cp);
                if (!"incenVideoChapter".equals(adRequest.contentConfig.style)) {
                    // Clearing the flag marks the claim as automatic (manual false) for the
                    // success report and for any retry made from onStart.
                    RewardWithdrawWidget.this.pendingWithdraw = false;
                    RewardWithdrawWidget.this.requestWithdraw(false, index);
                }
            }

            @Override
            public void onAdClose(boolean completed) {
                if (completed) {
                    if ("incenVideoChapter".equals(RewardWithdrawWidget.this.rewardAd.contentConfig.style)) {
                        RewardWithdrawWidget.this.pendingWithdraw = false;
                        RewardWithdrawWidget.this.requestWithdraw(false, index);
                    }
                    // Recording the success time starts the cooldown, and the onShow call just
                    // after this turns the tip into a countdown.
                    RewardWithdrawWidget.this.localData.lastSucceedTime = System.currentTimeMillis();
                    RewardWithdrawCache.saveLocalCache(RewardWithdrawWidget.this.localData);
                    RewardWithdrawWidget.this.onShow();
                }
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdExposed() {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        return this.adHolder;
    }

    /**
     * Reports one item event for each item in state 1, with its one-based position, and only while
     * the cooldown is not running.
     */
    private void reportItemExposures() {
        if (isCooldownOver()) {
            for (int i = 0; i < this.localData.items.size(); i++) {
                if (this.localData.items.get(i).state == 1) {
                    int tempPosition = i + 1;
                    YYLog.logE("reward_withdraw", "上报单个条目的曝光，曝光的位置：" + tempPosition);
                    HashMap<String, String> adItemJson = new HashMap<>();
                    adItemJson.put("index", String.valueOf(tempPosition));
                    StatisticsManager.getInstance().reportEvent("12-44-2", "show", StatisticsManager.getInstance().buildParams(this.params.adInfo.configId, this.params.source, adItemJson));
                }
            }
        }
    }

    /**
     * Collects the positive stage amounts in configured order, so a stage of zero or less is left
     * out and the list can be shorter than three. Returns null when params or adInfo is missing.
     */
    private List<Integer> getAmountList() {
        if (this.params == null || this.params.adInfo == null) {
            return null;
        }
        List<Integer> amounts = new ArrayList<>();
        if (this.params.adInfo.firstStage > 0) {
            amounts.add(this.params.adInfo.firstStage);
        }
        if (this.params.adInfo.secondStage > 0) {
            amounts.add(this.params.adInfo.secondStage);
        }
        if (this.params.adInfo.thirdStage > 0) {
            amounts.add(this.params.adInfo.thirdStage);
        }
        return amounts;
    }

    /**
     * Returns an empty list when there is no cached data, otherwise the item states in list order.
     */
    private List<Integer> getItemStates() {
        List<Integer> states = new ArrayList<>();
        if (this.localData == null || this.localData.items == null) {
            return states;
        }
        for (RewardWithdrawLocalData.WithdrawItemData item : this.localData.items) {
            states.add(item.state);
        }
        return states;
    }

    /**
     * Ignores fast double taps, then acts on the item state. State 3 shows an already-claimed
     * toast. State 1 loads a video once the cooldown is over, and otherwise shows a toast. State 2
     * claims the money. Any other state does nothing.
     */
    private void onWithdrawItemClick(RewardWithdrawItem item) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (item.getState() == 3) {
            YYToast.showToast(AdSdk.getAppContext(), "奖励已领取", 0, AdSdk.isNightModeEnabled());
            return;
        }
        if (item.getState() == 1) {
            if (!isCooldownOver()) {
                YYToast.showToast(AdSdk.getAppContext(), "视频正在准备中，继续看书稍后再来看视频提现吧", 0, AdSdk.isNightModeEnabled());
                return;
            }
            this.clickedIndex = item.getIndex();
            HashMap<String, String> adItemJson = new HashMap<>();
            adItemJson.put("index", String.valueOf(item.getIndex() + 1));
            StatisticsManager.getInstance().reportEvent("12-44-2", "click", StatisticsManager.getInstance().buildParams(this.params.adInfo.configId, this.params.source, adItemJson));
            YYLog.logE("reward_withdraw", "上报单个条目的点击曝光，曝光的位置：" + (this.clickedIndex + 1));
            YYLog.logD("reward_withdraw", "开始加载激励视频...");
            // The previous handler is destroyed before it is replaced, so at most one video
            // handler is held.
            if (this.adHolder != null) {
                this.adHolder.destroy();
            }
            this.adHolder = loadRewardVideo(item.getIndex());
            // Casts the view's context to Activity, so the host context must be an Activity.
            this.adHolder.attachActivity((Activity) this.view.getContext());
            return;
        }
        if (item.getState() == 2) {
            // Marks the claim as manual and remembers the item so a login round trip can retry it
            // in onStart.
            this.pendingWithdraw = true;
            this.clickedIndex = item.getIndex();
            YYLog.logD("reward_withdraw", "点击的是待领取状态，点击位置：" + (this.clickedIndex + 1) + "   检查用户登录状态及支付宝绑定状态");
            requestWithdraw(true, item.getIndex());
        }
    }

    private void retryWithdraw(boolean manual, int index) {
        requestWithdraw(manual, index);
    }

    /**
     * Result of the Alipay bind. On success it retries the same claim on the view's thread; on
     * failure it only shows the returned message, and the item keeps its state.
     */
    private void onLoginResult(final boolean manual, final int index, final boolean success, final String openId, final String msg) {
        if (success) {
            if (this.view != null) {
                this.view.post(() -> retryWithdraw(manual, index));
            }
            return;
        }
        showToastOnView(msg);
    }

    private void requestAlipayBind(String authInfo, final boolean manual, final int index) {
        PayService.getInstance().bindAliPay((Activity) this.view.getContext(), authInfo, (success, response, message) -> {
            onLoginResult(manual, index, success, response, message);
        });
    }

    /**
     * Result of the auth-info request. On success the auth info is handed to the bind step on the
     * view's thread; on failure the message is shown.
     */
    private void onLoginStateResult(final boolean manual, final int index, boolean success, final String authInfo, final String message) {
        if (success) {
            this.view.post(new Runnable() {
                @Override
                public final void run() {
                    RewardWithdrawWidget.this.requestAlipayBind(authInfo, manual, index);
                }
            });
        } else {
            showToastOnView(message);
        }
    }

    /**
     * Reports the claim with the one-based position, type "2" for a manual tap or "1" for a claim
     * that follows a video, and the amount in cents.
     */
    private void reportWithdrawSuccess(int index, boolean manual, int amount) {
        YYLog.logE("reward_withdraw", "上报提现成功，位置：" + (index + 1) + "  触发类型：" + (manual ? "手动2" : "自动1") + " 领取的金额：" + amount + "分");
        HashMap<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(index + 1));
        map.put("type", manual ? "2" : "1");
        map.put("amount", String.valueOf(amount));
        StatisticsManager.getInstance().reportEvent("12-44-3", "show", StatisticsManager.getInstance().buildParams(this.params.adInfo.configId, this.params.source, map));
    }

    /**
     * Replaces any running timer and ticks once per second with mm:ss text. Example: 125000 ms
     * remaining shows 02:05. Minutes are not capped, so 3900000 ms shows 65:00. onFinish redraws
     * through onShow, which now finds the cooldown over, and reports the item exposures again.
     */
    private void startCountDown(long remainingMillis) {
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.countDownTimer = null;
        }
        this.countDownTimer = new CountDownTimer(remainingMillis, 1000L) {
            @Override
            public void onTick(long remaining) {
                if (RewardWithdrawWidget.this.withdrawView != null) {
                    String formattedTime = String.format("%02d:%02d", remaining / 60000L, (remaining / 1000L) % 60L);
                    RewardWithdrawWidget.this.withdrawView.setRewardTips(String.format("继续看书，%s之后可再次看视频提现", formattedTime));
                }
            }

            @Override
            public void onFinish() {
                RewardWithdrawWidget.this.onShow();
                RewardWithdrawWidget.this.reportItemExposures();
            }
        };
        this.countDownTimer.start();
    }

    /**
     * Sets item index to state 2 with the reward id and item index + 1 to state 1; the last item
     * has no next item to unlock. Example: index 0 gives item 0 state 2 and item 1 state 1.
     * tipIndex then advances one step and the data is saved.
     */
    private void markRewardSucceeded(int index, String reward) {
        if (this.localData == null) {
            return;
        }
        for (int i = 0; i < this.localData.items.size(); i++) {
            RewardWithdrawLocalData.WithdrawItemData sd = this.localData.items.get(i);
            if (i == index) {
                sd.rewardId = reward;
                sd.state = 2;
            } else if (i == index + 1) {
                sd.state = 1;
            }
        }
        this.localData.tipIndex++;
        RewardWithdrawCache.saveLocalCache(this.localData);
    }

    /**
     * Marks only the given index as state 3, then saves and redraws so the view and the tip
     * reflect the claim.
     */
    private void markItemCompleted(int index) {
        if (this.localData == null) {
            return;
        }
        for (int i = 0; i < this.localData.items.size(); i++) {
            RewardWithdrawLocalData.WithdrawItemData sd = this.localData.items.get(i);
            if (i == index) {
                sd.state = 3;
            }
        }
        RewardWithdrawCache.saveLocalCache(this.localData);
        onShow();
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated without a parent, so the layout parameters are left to the container that
        // places this view.
        View inflate = layoutInflater.inflate(R.layout.yyad_reward_withdraw_view, (ViewGroup) null);
        this.withdrawView = inflate.findViewById(R.id.yyad_reward_withdraw);
        this.withdrawView.setOnWithdrawItemClickListener(item -> onWithdrawItemClick(item));
        // The amounts are read from the config only here, when the view is created.
        this.withdrawView.setAmounts(getAmountList());
        return inflate;
    }

    @Override
    public int getTopMargin() {
        return this.topMargin;
    }

    @Override
    public int getBottomMargin() {
        return this.bottomMargin;
    }

    @Override
    public int getHeight() {
        return this.viewHeight;
    }

    /**
     * Checks run in a fixed order: the global ad switch, params, page mode 4, first-use setup, the
     * height fit, and then a chapter already shown, which returns true before the later limits.
     * After that come the start chapter, the stored interval rejections, the interval itself,
     * completion of all items, and the exposure cap.
     */
    @Override
    public boolean shouldShow() {
        if (EvveZaApplication.isAdClosed) {
            YYLog.logD("reward_withdraw", "全局广告屏蔽打开,不满足展示条件，返回");
            return false;
        }
        if (this.params == null || this.params.adInfo == null) {
            YYLog.logD("reward_withdraw", "param或withDrawCfg为空,不满足展示条件，返回");
            return false;
        }
        if (this.params.pageMode == 4) {
            YYLog.logD("reward_withdraw", "翻页模式为上下翻页，返回");
            return false;
        }
        if (!this.initialized) {
            this.initialized = true;
            // Seeding with minus the interval lets an early chapter pass the interval rule.
            // Example: interval 3 and chapterIndex 1 give 1 - (-3) = 4, which passes; chapterIndex
            // 0 gives 3 <= 3, which is rejected.
            this.lastRewardChapter = -this.params.adInfo.chapterInterval;
        }
        YYLog.logD("reward_withdraw", "当前有效章节数：" + this.params.chapterIndex);
        // The page needs 10 dp + 225 dp + 10 dp of free height, measured in pixels.
        if (this.params.remainingHeight < getTopMargin() + getHeight() + getBottomMargin()) {
            YYLog.logD("reward_withdraw", "剩余高度不满足展示，剩余高度：" + this.params.remainingHeight + "  需要高度：" + (getTopMargin() + getHeight() + getBottomMargin()));
            return false;
        }
        // A chapter that already counted an exposure stays visible, so its page keeps the widget
        // even after the daily cap is reached.
        if (this.exposedKeys.containsKey(Integer.valueOf(this.params.chapterId))) {
            return true;
        }
        if (this.params.chapterIndex < this.params.adInfo.startChapter) {
            YYLog.logD("reward_withdraw", String.format("起始章节不满足展示条件,当前章节：%s 配置章节：%s", Integer.valueOf(this.params.chapterIndex), Integer.valueOf(this.params.adInfo.startChapter)));
            return false;
        }
        if (this.cooldownKeys.containsKey(Integer.valueOf(this.params.chapterId))) {
            return false;
        }
        // Example: lastRewardChapter 5 and interval 3 reject chapterIndex 8 (8 - 5 = 3 <= 3) and
        // accept chapterIndex 9.
        if (this.params.chapterIndex - this.lastRewardChapter <= this.params.adInfo.chapterInterval) {
            YYLog.logD("reward_withdraw", String.format("间隔章不满足展示条件,已看有效章节：%s 配置间隔：%s", Integer.valueOf(this.params.chapterIndex - this.lastRewardChapter), Integer.valueOf(this.params.adInfo.chapterInterval)));
            this.cooldownKeys.put(Integer.valueOf(this.params.chapterId), Integer.valueOf(this.params.chapterId));
            return false;
        }
        if (!RewardWithdrawCache.allCompleted(this.localData.items)) {
            // A negative maxExposures always hides the widget; the flag check only decides whether
            // this is logged.
            if (this.params.adInfo.maxExposures < 0) {
                if (!AdSdk.config.enabled) {
                    return false;
                }
                YYLog.logD("reward_withdraw", "配置没有次数：" + this.params.adInfo.maxExposures);
                return false;
            }
            if (AdSdk.config.enabled) {
                YYLog.logD("reward_withdraw", String.format("今日已曝光次数：%s 配置最大曝光次数：%s", Integer.valueOf(this.localData.exposedCount), Integer.valueOf(this.params.adInfo.maxExposures)));
            }
            // A maxExposures of 0 applies no cap; a positive value hides the widget once the day's
            // exposedCount reaches it.
            if (this.params.adInfo.maxExposures > 0 && this.localData.exposedCount >= this.params.adInfo.maxExposures) {
                if (AdSdk.config.enabled) {
                    YYLog.logD("reward_withdraw", "今日已曝光次数达到配置次数：" + this.params.adInfo.maxExposures);
                }
                return false;
            }
            YYLog.logD("reward_withdraw", "满足提现展示条件,去展示");
            return true;
        }
        YYLog.logD("reward_withdraw", "三次视频都已经观看且提现成功，返回");
        return false;
    }

    @Override
    public void update() {
        // Compares the stored date with today's "yyyy-MM-dd" text; on a mismatch, fresh default
        // data replaces the day's counts and states and is saved at once.
        if (!TextUtils.equals(this.localData.date, YYUtils.getCurrDate("yyyy-MM-dd"))) {
            this.localData = RewardWithdrawLocalData.createDefault();
            RewardWithdrawCache.saveLocalCache(this.localData);
            if (AdSdk.config.enabled) {
                YYLog.logE("reward_withdraw", "已跨天，重置本地数据并保存：" + new Gson().toJson(this.localData));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.pendingLoginResult) {
            YYLog.logD("reward_withdraw", "登录成功，重新检测登录状态及绑定状态");
            // The data is saved before the retry, then the remembered item is claimed again with
            // the remembered manual flag.
            RewardWithdrawCache.saveLocalCache(this.localData);
            requestWithdraw(this.pendingWithdraw, this.clickedIndex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adHolder != null) {
            this.adHolder.destroy();
        }
        // Cancelling the timer stops further ticks and onFinish calls into the destroyed widget.
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        YYLog.logD("reward_withdraw", "read activity 暂停，去保存下数据!!");
        // Saving on pause keeps exposure counts and item states if the process ends while the
        // reader is in the background.
        RewardWithdrawCache.saveLocalCache(this.localData);
    }

    @Override
    public void onResume() {
        super.onResume();
        YYLog.logD("reward_withdraw", "read activity 恢复!!");
        // Clearing the flag means a later onStart without a login round trip does not retry a
        // withdrawal.
        this.pendingLoginResult = false;
    }

    /**
     * Needs withdrawView from createView and params to be set. Refreshes the item states and the
     * theme, then either starts a countdown while the cooldown runs and not all items are done, or
     * shows a tip. It ends by counting the exposure.
     */
    @Override
    public void onShow() {
        this.withdrawView.setItemStates(getItemStates());
        applyTheme(this.params.pageType, this.params.backgroundColor, this.params.topInset, this.params.animated);
        boolean allReached = RewardWithdrawCache.allReachedStage(this.localData.items);
        if (!isCooldownOver() && !allReached) {
            // Example: a cooldown of 300 s with 120 s since the last success gives 300000 - 120000
            // = 180000 ms for the countdown.
            long remaining = (this.params.adInfo.cooldownSeconds * 1000L) - (System.currentTimeMillis() - this.localData.lastSucceedTime);
            startCountDown(remaining);
        } else {
            if (allReached) {
                // Once every item has reached its stage, the final tip is forced and stored, which
                // also changes the colour choice in applyTheme.
                this.localData.tipIndex = this.tips.length - 1;
            }
            // Clamps tipIndex to the array, so a tipIndex of 5 shows entry 3.
            this.withdrawView.setRewardTips(this.tips[Math.min(this.localData.tipIndex, this.tips.length - 1)]);
        }
        reportExposure();
    }

    @Override
    public void applyTheme(int pageType, int backgroundColor, int topInset, boolean animated) {
        if (this.withdrawView != null) {
            // While the cooldown runs or the final tip is shown, the topInset value is passed as
            // the text colour. Otherwise one of three constants is chosen, first by animated and
            // then by whether pageType is 5.
            int cooldownText = (!isCooldownOver() || this.localData.tipIndex == this.tips.length - 1) ? topInset : animated ? -9361149 : pageType == 5 ? -4239854 : -889046;
            this.withdrawView.updateTheme(pageType, topInset, cooldownText, animated);
        }
    }

    @Override
    public void onHide() {
    }
}
