/*
 * Renders the paywall shown in place of a locked chapter, in one of two modes picked by
 * setPayData. If the chapter carries an unlock config, the free-book reward panel is shown.
 * Otherwise the paid panel is shown, and it switches between a super-unlock layout and a normal
 * subscribe layout based on the pay info's isSuperUnlock flag. Each button reports a statistics
 * event and then opens a rewarded video, the VIP page, the purchase navigator or a recharge web
 * view. The view is its own reward-ad listener, so onReward reads whichever of unlockCfg or
 * payInfo setPayData left set and tells the hosting ReadActivity what was unlocked.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.listener.reward.RewardAdListener;
import com.evveza.ad.reward2.RewardAdHandler;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.read.UnlockChapterCfgBean;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.ui.read.readPage.record.UnlockStore;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.view.pay.PayResultNavigator;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PayingView extends RelativeLayout implements RewardAdListener {
    Context context;

    ScreenAdView.TouchEventListener touchListener;
    private View payingContainer;
    private TextView promptText;
    private TextView priceText;
    private TextView balanceText;
    private TextView subscribeText;
    private TextView payButton;
    private TextView payingVideoText;
    private TextView buyVipText;
    private CheckBox selectCheckBox;

    /**
     * One-element array holding the auto-buy checkbox state, read by the click lambdas at click
     * time. showPayingView resets it to true on every paid render and toggleAgreement flips it. It
     * is passed to PayResultNavigator.navigate and appended to the recharge URL as auto_buy.
     */
    final boolean[] autoBuyFlag = new boolean[]{true};
    /**
     * When true, the watch-video row of the normal layout is hidden. It is read only inside
     * showPayingView, so a change applies from the next setPayData call.
     */
    private boolean closeVideoUnlocking;

    private ViewGroup freeBookPayingGroup;
    private ImageView tipImage;
    private TextView tipText;
    private ImageView tipLeftImage;
    private ImageView tipRightImage;
    private TextView freeBookVipText;
    private TextView tipRewardText;
    /**
     * unlockCfg and chapterId are filled only in free-book mode, and payInfo only in paid mode.
     * The free-book branch of setPayData does not clear payInfo, which is why onReward tests
     * unlockCfg first.
     */
    private UnlockChapterCfgBean unlockCfg;
    private DLChapterPayInfo payInfo;
    private int chapterId;

    public PayingView(Context context) {
        this(context, null);
    }

    /**
     * Delegates to the three-argument constructor for the superclass and field setup, then
     * inflates chapter_paying into this view and caches its children. Every other method relies on
     * these cached views, so this constructor (or the one-argument one, which calls it) must be
     * used.
     */
    public PayingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        LayoutInflater inflater = (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chapter_paying, this);
        this.context = context;
        closeVideoUnlocking = false;

        payingContainer = findViewById(R.id.paying_container);
        promptText = findViewById(R.id.paying_prompt);
        priceText = findViewById(R.id.paying_price);
        balanceText = findViewById(R.id.paying_balance);
        selectCheckBox = findViewById(R.id.iv_select_icon);

        subscribeText = findViewById(R.id.tv_subscribe);
        payButton = findViewById(R.id.bt_paying_button);
        payingVideoText = findViewById(R.id.tv_paying_video);
        buyVipText = findViewById(R.id.tv_buy_vip);
        payingVideoLayout = findViewById(R.id.ll_paying_video);

        freeBookPayingGroup = findViewById(R.id.free_book_paying_group);
        tipImage = findViewById(R.id.free_book_pay_tip_img);
        tipText = findViewById(R.id.free_book_pay_tip_text);
        tipLeftImage = findViewById(R.id.free_book_pay_tip_text_left);
        tipRightImage = findViewById(R.id.free_book_pay_tip_text_right);
        freeBookVipText = findViewById(R.id.free_book_vip);
        tipRewardText = findViewById(R.id.free_book_pay_tip_reward);

        // Opens the VIP purchase page using only the application-level URL and does nothing when
        // that URL is empty. A URL without a query gets "?" and then "&recharge_and_buy=1" unless
        // that parameter is already present, so a URL ending in /vip becomes
        // /vip?&recharge_and_buy=1.
        freeBookVipText.setOnClickListener(v -> {
            String vipUrl = EvveZaApplication.getInstance().vipUrl;
            if (TextUtils.isEmpty(vipUrl)) return;
            if (!vipUrl.contains("?")) vipUrl += "?";
            if (!vipUrl.contains("recharge_and_buy=1")) vipUrl += "&recharge_and_buy=1";
            StatisticsManager.getInstance().reportEvent("12-11-12", "click", new HashMap<>());
            ChapterApi.instance().startRechargeWebView(context, 3, "购买会员", vipUrl, "12-11-12");
        });
    }

    /**
     * Assigned in the constructor from ll_paying_video and used by applyTheme for the stroke
     * background of the watch-video row.
     */
    private View payingVideoLayout;

    /**
     * Reward button of the free-book panel. It uses ad slot 59 with an empty extra string, while
     * the paid-panel video buttons use slot 19 with an extra built by DateUtils.buildRewardExtra.
     * The handler reports back to this view through onReward, onAdClose and onError. getContext()
     * must be an Activity, or the cast throws ClassCastException.
     */
    private void onWatchFullVideoClick(Chapter chapter, View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("12-11-11", "click", new HashMap<>());
        RewardAdHandler rewardAdHandler =
                new RewardAdHandler(59, chapter.getBookId(), chapter.getChapterId(), "");
        rewardAdHandler.setSlotConfig(this);
        rewardAdHandler.attachActivity(
                (Activity) getContext());
    }

    @SuppressLint("SetTextI18n")
    private void showPayingView(Context context, Chapter chapter) {
        // autoBuy stays -1 when the host is not a ReadActivity. The purchase handlers skip syncing
        // the activity's auto-buy setting whenever autoBuy is below 0, and that also keeps them
        // from using the null psView. The value is a snapshot taken at render time.
        ReadActivity psView = null;
        int autoBuy = -1;
        if (context instanceof ReadActivity) {
            psView = (ReadActivity) context;
            autoBuy = psView.isAutoBuy();
        }
        TextView prompt = findViewById(R.id.paying_prompt);
        if (payInfo.getIsSuperUnlock() == 1) {
            prompt.setText("——观看视频广告免费阅读正版内容——");
        } else {
            prompt.setText("应版权方要求，本书需付费阅读");
        }
        prompt.setAlpha(0.6f);

        String priceValue = "价格: " + payInfo.getPrice() + "阅币";
        String balanceValue = "余额: " + payInfo.getBalance() + "阅币";
        priceText.setText(priceValue);
        balanceText.setText(balanceValue);
        // A price of zero or less hides the price and balance block entirely.
        if (payInfo.getPrice() <= 0) {
            findViewById(R.id.paying_price_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.paying_price_container).setVisibility(View.VISIBLE);
        }
        // The checkbox and autoBuyFlag are reset together so the visible state matches the value
        // the handlers will send.
        selectCheckBox.setChecked(true);
        autoBuyFlag[0] = true;
        LinearLayout llSubscribe = findViewById(R.id.ll_subscribe);
        // The subscribe (auto-buy) row and its show event appear only for a positive price. Its
        // click listener is still attached when the row is hidden.
        if (payInfo.getPrice() <= 0) {
            llSubscribe.setVisibility(GONE);
        } else {
            llSubscribe.setVisibility(VISIBLE);
            /**
             * 钱够不够进入同一页面
             */
            StatisticsManager.getInstance().reportEvent("12-11-10", "show", new HashMap<>());
        }
        llSubscribe.setOnClickListener(v -> toggleAgreement(v));

        int isOpenVideo = payInfo.getIsOpenVideo();
        int total = payInfo.getUnlockTotal();
        int used = payInfo.getUnlockUsed();

        // Super-unlock layout: the normal pay wrapper is hidden, and the video, VIP and
        // buy-chapter buttons come from the super wrapper instead.
        if (payInfo.getIsSuperUnlock() == 1) {
            findViewById(R.id.rl_super_unlock_wrapper).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_normal_pay_wrapper).setVisibility(View.GONE);

            StatisticsManager.getInstance().reportEvent("12-8-1", "show", new HashMap<>());
            TextView superWatchVideo = findViewById(R.id.bt_super_watch_video);
            // The application-wide isAdClosed flag hides the video button, but its text and click
            // listener are still set below.
            if (EvveZaApplication.isAdClosed) {
                superWatchVideo.setVisibility(View.GONE);
            } else {
                superWatchVideo.setVisibility(View.VISIBLE);
            }
            superWatchVideo.setText("完整观看视频，免费解锁" + payInfo.getUnlockPer() + "章节");
            findViewById(R.id.bt_super_watch_video).setOnClickListener(v -> onSuperWatchVideoClick(context, chapter, v));
            // The VIP row is shown when the chapter is free for VIP members or when it has no
            // positive price. The normal layout checks only the VIP flag.
            if (payInfo.getIsVipFree() == 1 || payInfo.getPrice() <= 0) {
                StatisticsManager.getInstance().reportEvent("12-9-1", "show", new HashMap<>());
                findViewById(R.id.ll_super_buying_vip).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_super_buying_vip).setVisibility(View.GONE);
            }
            findViewById(R.id.ll_super_buying_vip).setOnClickListener(v -> onSuperBuyVipClick(context, v));
            if (payInfo.getPrice() > 0) {
                StatisticsManager.getInstance().reportEvent("12-11-1", "show", new HashMap<>());
                findViewById(R.id.ll_buying_chapter).setVisibility(View.VISIBLE);
                TextView buyingChapter = findViewById(R.id.tv_buying_chapter);
                // chapter.getPayInfo() is the same object stored in payInfo by setPayData. With
                // enough balance the label reads subscribe this chapter; otherwise it reads
                // recharge and subscribe. For example, balance 30 and price 50 gives the recharge
                // label.
                if (chapter.getPayInfo().getBalance() >= chapter.getPayInfo().getPrice()) {
                    buyingChapter.setText("订阅本章 >");
                    StatisticsManager.getInstance().reportEvent("12-11-2", "show", new HashMap<>());
                } else {
                    buyingChapter.setText("充值订阅本章 >");
                    StatisticsManager.getInstance().reportEvent("12-10-1", "show", new HashMap<>());
                }
                // The lambda needs effectively-final copies, because psView and autoBuy are
                // reassigned earlier in this method.
                final ReadActivity finalPsView = psView;
                final int finalAutoBuy = autoBuy;
                buyingChapter.setOnClickListener(v -> onSuperBuyChapterClick(chapter, context, finalAutoBuy, finalPsView, v));
            } else {
                findViewById(R.id.ll_buying_chapter).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.rl_super_unlock_wrapper).setVisibility(View.GONE);
            findViewById(R.id.rl_normal_pay_wrapper).setVisibility(View.VISIBLE);

            // Normal layout: there is no positive-price check here, so a price of 0 with a balance
            // of 0 still gets the subscribe label.
            if (chapter.getPayInfo().getBalance() >= chapter.getPayInfo().getPrice()) {
                payButton.setText("订阅本章");
                StatisticsManager.getInstance().reportEvent("12-11-7", "show", new HashMap<>());
            } else {
                payButton.setText("充值订阅本章");
                StatisticsManager.getInstance().reportEvent("12-11-6", "show", new HashMap<>());
            }

            final ReadActivity finalPsView = psView;
            final int finalAutoBuy = autoBuy;
            payButton.setOnClickListener(v -> onBuyChapterClick(chapter, context, finalAutoBuy, finalPsView, v));
            // Remaining video unlocks equal total minus used; for example, total 5 and used 3
            // shows 2 left. The row is visible only when video unlocking is open (flag 1), at
            // least one use is left and closeVideoUnlocking is false.
            int leftCount = total - used;
            String payingVideoValue = "观看视频兑换" + payInfo.getUnlockPer() + "章内容（剩余"
                    + leftCount + "次）";
            if (isOpenVideo == 1 && leftCount > 0 && !closeVideoUnlocking) {
                findViewById(R.id.ll_paying_video).setVisibility(View.VISIBLE);
                payingVideoText.setText(payingVideoValue);
                StatisticsManager.getInstance().reportEvent("12-11-4", "show", new HashMap<>());
            } else {
                findViewById(R.id.ll_paying_video).setVisibility(View.GONE);
            }

            // The listener is attached even while the row is hidden, so visibility alone controls
            // whether it can be clicked.
            findViewById(R.id.ll_paying_video).setOnClickListener(v -> onPayingVideoClick(context, chapter, v));

            if (payInfo.getIsVipFree() == 1) {
                findViewById(R.id.ll_paying_vip).setVisibility(View.VISIBLE);
                StatisticsManager.getInstance().reportEvent("12-11-5", "show", new HashMap<>());
            } else {
                findViewById(R.id.ll_paying_vip).setVisibility(View.GONE);
            }
            findViewById(R.id.ll_paying_vip).setOnClickListener(v -> onPayingVipClick(context, v));
        }
    }

    @SuppressLint("SetTextI18n")
    private void showSuperUnlockReward(Chapter chapter, List<ChapterInfo> chapterInfoList) {
        StatisticsManager.getInstance().reportEvent("12-11-11", "show", new HashMap<>());
        StatisticsManager.getInstance().reportEvent("12-11-12", "show", new HashMap<>());
        int sum = countUnlockChapters(chapter, chapterInfoList);
        tipRewardText.setText("观看完整视频解锁" + sum + "章节");

        tipRewardText.setOnClickListener(v -> onWatchFullVideoClick(chapter, v));
    }

    /**
     * Runs on the posted task from onAdClose. unlocked selects a success message saying later
     * chapters are unlocked, or a failure message.
     */
    private void showAdCloseToast(boolean unlocked) {
        if (unlocked) {
            ToastUtils2.show(getContext(), "观看成功，后续章节已解锁", Toast.LENGTH_SHORT);
        } else {
            ToastUtils2.show(getContext(), "视频观看失败", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Error code 30000 gets the check-your-network message; any other code gets the generic retry
     * message.
     */
    private void showVideoErrorToast(int code) {
        if (code == 30000) {
            ToastUtils2.show(getContext(), "网络异常，请检查网络", Toast.LENGTH_SHORT);
        } else {
            ToastUtils2.show(getContext(), "视频请求失败，请重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Flips autoBuyFlag and makes the checkbox match it. The reported event depends on the new
     * state and on whether the layout is super-unlock. A fast double click is ignored completely,
     * so the flag and checkbox stay in step.
     */
    private void toggleAgreement(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        autoBuyFlag[0] = !autoBuyFlag[0];
        if (autoBuyFlag[0]) {
            if (payInfo.getIsSuperUnlock() == 1) {
                StatisticsManager.getInstance().reportEvent("12-11-1", "click", new HashMap<>());
            } else {
                StatisticsManager.getInstance().reportEvent("12-11-9", "click", new HashMap<>());
            }
            selectCheckBox.setChecked(true);
        } else {
            if (payInfo.getIsSuperUnlock() == 1) {
                StatisticsManager.getInstance().reportEvent("12-11-3", "click", new HashMap<>());
            } else {
                StatisticsManager.getInstance().reportEvent("12-11-8", "click", new HashMap<>());
            }
            selectCheckBox.setChecked(false);
        }
    }

    /**
     * Super-layout video button. It builds the reward extra from the book and chapter ids and
     * starts slot 19. The unlock itself happens later in onReward, which saves unlockPer chapters
     * from payInfo's chapter.
     */
    private void onSuperWatchVideoClick(Context context, Chapter chapter, View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("12-8-1", "click", new HashMap<>());
        String userId = DateUtils.buildRewardExtra(context, chapter.getBookId(), chapter.getChapterId());
        RewardAdHandler rewardAdHandler =
                new RewardAdHandler(19, chapter.getBookId(), chapter.getChapterId(), userId);
        rewardAdHandler.setSlotConfig(this);
        rewardAdHandler.attachActivity(
                (Activity) getContext());
    }

    /**
     * Prefers the VIP URL from the chapter's pay info and falls back to the application-level one.
     * It returns when both are empty, then appends the same query parameters as the free-book VIP
     * link.
     */
    private void onSuperBuyVipClick(Context context, View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("12-9-1", "click", new HashMap<>());
        String vipUrl = payInfo.getVipUrl();
        if (TextUtils.isEmpty(vipUrl)) {
            vipUrl = EvveZaApplication.getInstance().vipUrl;
        }
        if (TextUtils.isEmpty(vipUrl)) return;
        if (!vipUrl.contains("?")) vipUrl += "?";
        if (!vipUrl.contains("recharge_and_buy=1")) vipUrl += "&recharge_and_buy=1";

        ChapterApi.instance().startRechargeWebView(context, 3, "购买会员", vipUrl, "12-9-1");
    }

    /**
     * The event is picked by the same balance test used for the label. With enough balance, the
     * context is registered as the callback for the purchase navigator; it must implement
     * RechargeDialogCallback or the cast throws. Otherwise the recharge URL gets auto_buy appended
     * as the boolean text, for example &auto_buy=false.
     */
    private void onSuperBuyChapterClick(Chapter chapter, Context context, int autoBuy, ReadActivity psView, View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (chapter.getPayInfo().getBalance() >= chapter.getPayInfo().getPrice()) {
            StatisticsManager.getInstance().reportEvent("12-11-2", "click", new HashMap<>());
        } else{
            StatisticsManager.getInstance().reportEvent("12-10-1", "click", new HashMap<>());
        }
        if (chapter.getPayInfo().getBalance() >= chapter.getPayInfo().getPrice()) {
            ChapterApi.instance().setInBuyView(true);
            PayResultNavigator.setCallback(2, (PayResultNavigator.RechargeDialogCallback) context);
            PayResultNavigator.navigate(context, autoBuyFlag[0]);
        } else {
            String rechargeUrl = payInfo.getRechargeUrl();
            rechargeUrl += "&auto_buy=" + autoBuyFlag[0];
            ChapterApi.instance().startRechargeWebView(context, 2, "充值", rechargeUrl, "12-10-1");
        }
        // The activity's auto-buy setting is written only when it disagrees with the checkbox. If
        // autoBuy is 0 and the flag is true it becomes 1; if autoBuy is 1 and the flag is false it
        // becomes 0. A value of -1 means the host is not a ReadActivity and is skipped.
        if (autoBuy >= 0) {
            if (autoBuyFlag[0]) {
                if (autoBuy == 0)
                    psView.setIsAutoBuy(1);
            } else {
                if (autoBuy == 1)
                    psView.setIsAutoBuy(0);
            }
        }
    }

    /**
     * Normal-layout buy button. It branches on balance against price like the super handler, but
     * reports its click event after navigating. The recharge web view is tagged with a different
     * event id.
     */
    private void onBuyChapterClick(Chapter chapter, Context context, int autoBuy, ReadActivity psView, View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (chapter.getPayInfo().getBalance() >= chapter.getPayInfo().getPrice()) {
            ChapterApi.instance().setInBuyView(true);
            PayResultNavigator.setCallback(2, (PayResultNavigator.RechargeDialogCallback) context);
            PayResultNavigator.navigate(context, autoBuyFlag[0]);
            if (autoBuy >= 0) {
                if (autoBuyFlag[0]) {
                    if (autoBuy == 0)
                        psView.setIsAutoBuy(1);
                } else {
                    if (autoBuy == 1)
                        psView.setIsAutoBuy(0);
                }
            }
            /**
             * 钱够不够的点击量
             */
            StatisticsManager.getInstance().reportEvent("12-11-7", "click", new HashMap<>());
        } else {
            String rechargeUrl = payInfo.getRechargeUrl();
            rechargeUrl += "&auto_buy=" + autoBuyFlag[0];
            ChapterApi.instance().startRechargeWebView(context, 2, "充值", rechargeUrl, "12-11-6");
            StatisticsManager.getInstance().reportEvent("12-11-6", "click", new HashMap<>());

            if (autoBuy >= 0) {
                if (autoBuyFlag[0]) {
                    if (autoBuy == 0)
                        psView.setIsAutoBuy(1);
                } else {
                    if (autoBuy == 1)
                        psView.setIsAutoBuy(0);
                }
            }
        }
    }

    /**
     * Normal-layout watch-video row. It uses the same slot and extra as the super-layout button,
     * but the row is only visible while video unlocks remain.
     */
    private void onPayingVideoClick(Context context, Chapter chapter, View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("12-11-4", "click", new HashMap<>());
        String userId = DateUtils.buildRewardExtra(context, chapter.getBookId(), chapter.getChapterId());
        RewardAdHandler rewardAdHandler =
                new RewardAdHandler(19, chapter.getBookId(), chapter.getChapterId(), userId);
        rewardAdHandler.setSlotConfig(this);
        rewardAdHandler.attachActivity(
                (Activity) getContext());    }

    /**
     * VIP row of the normal layout. The URL fallback and parameter appending match
     * onSuperBuyVipClick, but the whole body runs in a try block. Any exception thrown is printed,
     * and the click then has no further effect.
     */
    private void onPayingVipClick(Context context, View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        try {
            StatisticsManager.getInstance().reportEvent("12-11-5", "click", new HashMap<>());
            String vipUrl = payInfo.getVipUrl();
            if (TextUtils.isEmpty(vipUrl)) {
                vipUrl = EvveZaApplication.getInstance().vipUrl;
            }
            if (!vipUrl.contains("?")) vipUrl += "?";
            if (!vipUrl.contains("recharge_and_buy=1")) vipUrl += "&recharge_and_buy=1";
            ChapterApi.instance().startRechargeWebView(context, 3,
                    "购买会员", vipUrl,
                    "12-11-5");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for each locked chapter. A non-null unlockCfg on the chapter selects free-book
     * mode; otherwise paid mode is chosen and payInfo is replaced before rendering. Only one of
     * the two containers is left visible.
     */
    public void setPayData(Chapter chapter, List<ChapterInfo> chapterInfoList) {
        if (chapter.unlockCfg != null) {
            unlockCfg = chapter.unlockCfg;
            chapterId = chapter.getChapterId();
            payingContainer.setVisibility(View.GONE);
            freeBookPayingGroup.setVisibility(View.VISIBLE);
            showSuperUnlockReward(chapter, chapterInfoList);
        } else {
            unlockCfg = null;
            payInfo = chapter.getPayInfo();
            payingContainer.setVisibility(View.VISIBLE);
            freeBookPayingGroup.setVisibility(View.GONE);
            showPayingView(getContext(), chapter);
        }
    }

    /**
     * Counts how many chapters, starting at the current one, are still locked, up to the config's
     * unLockCount. The caller's list is copied, so its order is never changed by the sort.
     */
    public int countUnlockChapters(Chapter chapter, List<ChapterInfo> chapterInfoList) {
        int sum = chapter.unlockCfg.unLockCount;
        List<ChapterInfo> temp = new ArrayList<>(chapterInfoList);
        //对获取到的目录结构章节进行本地排序
        Collections.sort(temp, (o1, o2) -> Long.compare(o1.getChapterID(), o2.getChapterID()));
        // An empty list, or a current chapter not found in it, returns unLockCount unchanged.
        if (temp.size() <= 0) return sum;
        // The current chapter's position in the sorted list is found by matching its ID.
        int index = -1;
        for (int i = 0; i < temp.size(); i++) {
            if (temp.get(i).getChapterID() == chapter.getChapterId()) {
                index = i;
                break;
            }
        }
        if (index < 0 || index >= temp.size()) return sum;
        // Walks forward from the current chapter and spends one unit of the budget on each chapter
        // UnlockStore does not report as unlocked, stopping when the budget reaches 0. With
        // unLockCount 3, sorted ids 10 to 14, current 11 and 12 already unlocked, the walk counts
        // 11, 13 and 14 and returns 3. If only 11 and 12 remained and both were locked, it would
        // return 2.
        while (index < temp.size()) {
            int chapterId = temp.get(index).getChapterID();
            if (!UnlockStore.getInstance().isChapterUnlocked(chapter.getBookId(), chapterId)) {
                sum--;
                if (sum <= 0) break;
            }
            index++;
        }
        return chapter.unlockCfg.unLockCount - sum;
    }

    /**
     * Recolours both panels for the reader theme. It starts from default colours and resources,
     * then applies overrides for themes 1 to 6. Themes 1 to 4 change only the paid-panel
     * background, prompt and price colours and the checkbox selector, keeping the default
     * free-book resources. Themes 5 and 6 also swap the free-book images, reward button and stroke
     * shapes.
     */
    public void applyTheme(int theme) {
        int tipRewardTextColor = -1;
        int tipTextColor = getResources().getColor(R.color.color_716145);
        int freeBookVipColor = getResources().getColor(R.color.color_fd454a);
        int grayColor = -1355696;
        // backgroundVector and checkBoxDrawable stay 0 for an unknown theme. Passing 0 to
        // setBackgroundResource removes the background.
        int backgroundVector = 0;
        int promptColor = 0;
        int rewardButtonDrawable = R.drawable.module_free_book_paying_reward_button;
        int payTextButtonColor = Color.WHITE;
        int vipArrowDrawable = R.mipmap.module_free_book_paying_view_arrow;
        int payGradientDrawable = R.drawable.shape_gradient_read_pay_bg;
        int payingGroupBackground = R.drawable.module_free_book_paying_background;
        int priceColor = 0;
        int tipImageDrawable = R.mipmap.module_free_book_paying_view_tip_img;
        int tipLeftImageDrawable = R.mipmap.module_free_book_paying_view_left_img;
        int tipRightImageDrawable = R.mipmap.module_free_book_paying_view_right_img;
        int strokeDrawable = R.drawable.shape_stroke_read_pay_bg;
        int checkBoxDrawable = 0;

        if (theme == 1) {
            //green
            backgroundVector = R.drawable.vector_pay_bg_green;
            payingGroupBackground = R.drawable.module_free_book_paying_background_green;
            promptColor = 0xFF4E5744;
            priceColor = 0xFF262C1F;
            checkBoxDrawable = R.drawable.setting_checkbox_selector_green;
        } else if (theme == 2) {
            //parchment
            backgroundVector = R.drawable.vector_pay_bg_parchment;
            payingGroupBackground = R.drawable.module_free_book_paying_background;
            promptColor = 0xFF716145;
            priceColor = 0xFF462E0C;
            checkBoxDrawable = R.drawable.setting_checkbox_selector_parchment;
        } else if (theme == 3) {
            //gray
            backgroundVector = R.drawable.vector_pay_bg_gray;
            payingGroupBackground = R.drawable.module_free_book_paying_background_gray;
            promptColor = 0xFF666666;
            priceColor = 0xFF222222;
            checkBoxDrawable = R.drawable.setting_checkbox_selector_gray;
        } else if (theme == 4) {
            //pink
            backgroundVector = R.drawable.vector_pay_bg_pink;
            payingGroupBackground = R.drawable.module_free_book_paying_background_pink;
            promptColor = 0xFF9F5F57;
            priceColor = 0xFF4D1A23;
            checkBoxDrawable = R.drawable.setting_checkbox_selector_pink;
        } else if (theme == 5) {
            //brown
            rewardButtonDrawable = R.drawable.module_free_book_paying_reward_button_brown;
            payTextButtonColor = 0xFFB2B2B2;
            vipArrowDrawable = R.mipmap.module_free_book_paying_view_arrow_brown;
            payGradientDrawable = R.drawable.shape_gradient_read_pay_bg_brown;
            payingGroupBackground = R.drawable.module_free_book_paying_background_brown;
            promptColor = 0xFF988D88;
            priceColor = 0xFFB4A79F;
            tipImageDrawable = R.mipmap.module_free_book_paying_view_tip_img_brown;
            tipLeftImageDrawable = R.mipmap.module_free_book_paying_view_left_img_brown;
            tipRightImageDrawable = R.mipmap.module_free_book_paying_view_right_img_brown;
            strokeDrawable = R.drawable.shape_rect_read_pay_bg_night;

            tipRewardTextColor = getResources().getColor(R.color.color_B2B2B2);
            tipTextColor = getResources().getColor(R.color.color_AE9974);
            freeBookVipColor = getResources().getColor(R.color.color_EB5050);
            backgroundVector = R.drawable.vector_pay_bg_brown;

            grayColor = 0xFFD34747;

            checkBoxDrawable = R.drawable.setting_checkbox_selector_brown;
        } else if (theme == 6) {
            //night
            rewardButtonDrawable = R.drawable.module_free_book_paying_reward_button_night;
            payTextButtonColor = 0xFF7F7F7F;
            vipArrowDrawable = R.mipmap.module_free_book_paying_view_arrow_night;
            payGradientDrawable = R.drawable.shape_gradient_read_pay_bg_night;
            payingGroupBackground = R.drawable.module_free_book_paying_background_night;
            promptColor = 0xFF565656;

            tipImageDrawable = R.mipmap.module_free_book_paying_view_tip_img_night;
            tipLeftImageDrawable = R.mipmap.module_free_book_paying_view_left_img_night;
            tipRightImageDrawable = R.mipmap.module_free_book_paying_view_right_img_night;
            strokeDrawable = R.drawable.shape_rect_read_pay_bg_night;

            tipRewardTextColor = getResources().getColor(R.color.color_7F7F7F);
            tipTextColor = getResources().getColor(R.color.color_625133);
            freeBookVipColor = getResources().getColor(R.color.color_A84141);
            backgroundVector = R.drawable.vector_pay_bg_night;

            grayColor = 0xFFA84141;
            priceColor = 0xFF707070;
            checkBoxDrawable = R.drawable.setting_checkbox_selector_night;
        } else {
            // unknown theme: no text colors for the pay area
            grayColor = 0;
            payTextButtonColor = 0;
        }

        freeBookPayingGroup.setBackgroundResource(payingGroupBackground);
        tipImage.setBackgroundResource(tipImageDrawable);
        tipText.setTextColor(tipTextColor);
        tipLeftImage.setBackgroundResource(tipLeftImageDrawable);
        tipRightImage.setBackgroundResource(tipRightImageDrawable);
        tipRewardText.setTextColor(tipRewardTextColor);
        tipRewardText.setBackgroundResource(rewardButtonDrawable);
        freeBookVipText.setTextColor(freeBookVipColor);
        freeBookVipText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, vipArrowDrawable, 0);

        payingContainer.setBackgroundResource(backgroundVector);
        promptText.setTextColor(promptColor);
        subscribeText.setTextColor(promptColor);
        priceText.setTextColor(priceColor);
        balanceText.setTextColor(priceColor);
        payButton.setTextColor(payTextButtonColor);
        payButton.setBackgroundResource(payGradientDrawable);

        selectCheckBox.setBackgroundResource(checkBoxDrawable);

        payingVideoText.setTextColor(grayColor);
        payingVideoLayout.setBackgroundResource(strokeDrawable);

        buyVipText.setTextColor(grayColor);

        // The super-unlock buttons are not cached as fields, so they are looked up by id on every
        // call.
        TextView watchVideoText = findViewById(R.id.bt_super_watch_video);
        watchVideoText.setTextColor(payTextButtonColor);
        watchVideoText.setBackgroundResource(payGradientDrawable);
        View superBuyingVip = findViewById(R.id.ll_super_buying_vip);
        superBuyingVip.setBackgroundResource(strokeDrawable);
        TextView superBuyingVipText = superBuyingVip.findViewById(R.id.tv_super_buying_vip);
        superBuyingVipText.setTextColor(grayColor);

        View superBuyingChapter = findViewById(R.id.ll_buying_chapter);
        superBuyingChapter.setBackgroundResource(strokeDrawable);
        TextView superBuyingChapterText = superBuyingChapter.findViewById(R.id.tv_buying_chapter);
        superBuyingChapterText.setTextColor(grayColor);

        payingVideoText.setTextColor(grayColor);
        buyVipText.setTextColor(grayColor);
    }

    /**
     * The toast is shown from a task posted to YYHandler's weakHandler, not inside the ad callback
     * itself.
     */
    @Override
    public void onAdClose(boolean unlockSuccess) {
        YYHandler.getInstance().weakHandler.post(() -> {
            showAdCloseToast(unlockSuccess);
        });
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdExposed() {

    }

    /**
     * The message is chosen by error code in showVideoErrorToast, which runs as a posted task like
     * the close toast.
     */
    @Override
    public void onError(int code, String msg) {
        YYHandler.getInstance().weakHandler.post(() ->
                showVideoErrorToast(code));
    }

    /**
     * this.context must be a ReadActivity. In free-book mode the read-page ad is removed, and
     * unLockCount chapters are saved from the stored chapterId with the last argument false. In
     * paid mode a range is saved only for super-unlock chapters, using unlockPer and true.
     * buySucceed(2) is called in every case, even when neither field is set.
     */
    @Override
    public void onReward(Context context, AdRequest adRequest) {
        if (unlockCfg != null) {
            ((ReadActivity) this.context).removeReadPageAd();
            ((ReadActivity) this.context).saveSuperUnlockRange(chapterId, unlockCfg.unLockCount, false);
        } else if (payInfo != null) {
            if (payInfo.getIsSuperUnlock() == 1) {
                ((ReadActivity) this.context).saveSuperUnlockRange(payInfo.getChapterId(), payInfo.getUnlockPer(), true);
            }
        }
        ((ReadActivity) this.context).buySucceed(2);
    }

    /**
     * Takes effect only at the next setPayData in paid mode, because the flag is read only while
     * the normal layout is built.
     */
    public void setIsCloseVideoUnlocking(boolean closeVideoUnlocking) {
        this.closeVideoUnlocking = closeVideoUnlocking;
    }

    public void setTouchEventListener(ScreenAdView.TouchEventListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Sets only the superclass and the two plain fields. It neither inflates the layout nor looks
     * up child views; the two-argument constructor does both after calling this one.
     */
    public PayingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        closeVideoUnlocking = false;
        this.context = context;
    }

}
