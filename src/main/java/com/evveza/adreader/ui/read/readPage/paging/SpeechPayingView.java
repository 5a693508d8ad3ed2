/*
 * Shows the lock panel for a chapter on the listening screen and routes the reader to the chosen
 * unlock path. bindPayInfo picks one of two modes: free-book mode when the chapter carries an
 * unlock config, offering a reward video and a VIP link, or paid mode built from the chapter's pay
 * info, itself split into a super-unlock layout and a normal layout. Buttons lead to an in-app
 * purchase through PayResultNavigator, a recharge or VIP web view, or a reward ad whose callbacks
 * come back to this view. The fields written during binding (payInfo, unlockCfg, chapterNo, the
 * auto-pay flag) are what the later click and ad callbacks read, so binding must come before any
 * click.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.ad.listener.reward.RewardAdListener;
import com.evveza.ad.reward2.RewardAdHandler;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.SpeechActivity;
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
import java.util.Map;

/**
 * Registered as the RewardAdListener of every RewardAdHandler it creates, so onReward, onAdClose
 * and onError below receive the results of all three video entry points.
 */
public class SpeechPayingView extends ConstraintLayout implements
        RewardAdListener {

    TextView promptView, titleView;
    View normalPayWrapper;
    View superUnlockWrapper;
    View priceContainer;
    View subscribeView;
    DLChapterPayInfo payInfo;
    UnlockChapterCfgBean unlockCfg;
    Context context;
    /**
     * Auto-subscribe choice shared by the toggle and both buy handlers; reset to true each time
     * the paid panel is shown.
     */
    final boolean[] isAutoPay = {true};
    View freeBookGroup;
    TextView rewardTipView;
    /**
     * Chapter id stored in free-book mode; onReward starts the saved unlock range from it.
     */
    int chapterNo;

    public SpeechPayingView(Context context) {
        this(context, null);
    }


    public SpeechPayingView(Context context, AttributeSet attrs) {
        // The three-argument constructor runs first and only stores the context; inflation and
        // every view lookup happen after it here, which the one-argument constructor also reaches
        // through this one.
        this(context, attrs, 0);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.speech_paying, this);

        // Tapping the header background hides the panel without changing any bound state.
        this.findViewById(R.id.head_bg_v).setOnClickListener(v -> setVisibility(View.GONE));
        titleView = findViewById(R.id.tv_title);
        promptView = findViewById(R.id.paying_prompt);
        this.context = context;
        // An empty click listener makes the panel clickable, so taps on its blank areas are
        // consumed instead of reaching the views behind it.
        setOnClickListener(v -> {
        });
        priceContainer = this.findViewById(R.id.paying_price_container);
        subscribeView = this.findViewById(R.id.ll_subscribe);
        normalPayWrapper = this.findViewById(R.id.rl_normal_pay_wrapper);
        superUnlockWrapper = this.findViewById(R.id.rl_super_unlock_wrapper);
        freeBookGroup = findViewById(R.id.speech_free_book_paying_group);
        rewardTipView = findViewById(R.id.speech_free_book_pay_tip_reward);

        this.findViewById(R.id.speech_free_book_vip).setOnClickListener(v -> {
            String vipUrl = EvveZaApplication.getInstance().vipUrl;
            // With no app-level VIP URL the tap does nothing, not even the click report.
            if (TextUtils.isEmpty(vipUrl)) {
                return;
            }
            // Example: a URL ending in /vip becomes /vip? and then /vip?&recharge_and_buy=1; a URL
            // that already carries the flag is left unchanged.
            if (!vipUrl.contains("?")) {
                vipUrl = vipUrl + "?";
            }
            if (!vipUrl.contains("recharge_and_buy=1")) {
                vipUrl = vipUrl + "&recharge_and_buy=1";
            }
            StatisticsManager.getInstance().reportEvent("12-15-16", "click", new HashMap<>());
            ChapterApi.instance().startRechargeWebView(context, 3, "购买会员", vipUrl, "12-15-16");
        });
    }

    public SpeechPayingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    ScreenAdView.TouchEventListener touchListener;
    public void setTouchEventListener(ScreenAdView.TouchEventListener listener) {
        this.touchListener = listener;
    }

    @SuppressLint("SetTextI18n")
    public void bindPayInfo(int pageMode, Chapter chapter, List<ChapterInfo> bean) {
        titleView.setText(chapter.getTitle());
        // A non-null unlock config means free-book mode: every paid section is hidden and only the
        // free group is shown.
        if(chapter.unlockCfg != null) {
            setVisibility(View.VISIBLE);
            freeBookGroup.setVisibility(View.VISIBLE);
            priceContainer.setVisibility(View.GONE);
            subscribeView.setVisibility(View.GONE);
            normalPayWrapper.setVisibility(View.GONE);
            superUnlockWrapper.setVisibility(View.GONE);
            unlockCfg = chapter.unlockCfg;
            chapterNo = chapter.getChapterId();
            showFreeBookReward(chapter, bean);
        } else {
            // Clearing unlockCfg sends onReward down the paid path; in the free-book branch
            // payInfo keeps its earlier value, while onReward checks unlockCfg before payInfo.
            unlockCfg = null;
            freeBookGroup.setVisibility(View.GONE);
            showPayPanel(this.getContext(), pageMode, chapter);
        }
    }

    private void showPayPanel(Context context, int pageMode, Chapter chapter) {
        this.payInfo = chapter.getPayInfo();
        // Statistics parameters are built once per binding and captured by every click lambda
        // below, so each event carries this chapter's id.
        final Map map = StatisticsManager.getInstance().buildParams(pageMode, "",
                new HashMap<String, String>() {{
                    put("chapterId", chapter.getChapterId() + "");
                }});
        // Without pay info the whole panel is hidden and no listeners are bound again.
        if (this.payInfo == null) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);

        if (payInfo.getIsSuperUnlock() == 1) {
            StatisticsManager.getInstance().reportEvent("12-15-2", "show", map);
        } else {
            StatisticsManager.getInstance().reportEvent("12-15-5", "show", map);
        }
        String priceText = "本章价格:" + payInfo.getPrice() + "阅币";
        String balanceText = "余额:" + payInfo.getBalance() + "阅币";
        ((TextView) findViewById(R.id.paying_price)).setText(priceText);
        ((TextView) findViewById(R.id.paying_balance)).setText(balanceText);

        // A price of zero or less hides both the price line and, further down, the auto-subscribe
        // toggle.
        if (payInfo.getPrice() <= 0) {
            this.priceContainer.setVisibility(View.GONE);
        } else {
            this.priceContainer.setVisibility(View.VISIBLE);
        }


        final ImageView iv_select_icon = findViewById(R.id.iv_select_icon);
        iv_select_icon.setImageResource(R.drawable.vector_checkbox_sel);

        // Reset together with the checked icon above, so the flag and the checkbox agree for each
        // newly bound chapter.
        isAutoPay[0] = true;
        if (payInfo.getPrice() <= 0) {
            subscribeView.setVisibility(View.GONE);
        } else {
            subscribeView.setVisibility(View.VISIBLE);
        }
        subscribeView.setOnClickListener(v -> toggleAutoBuy(map, iv_select_icon, v));

        if (payInfo.getIsSuperUnlock() == 1) {
            StatisticsManager.getInstance().reportEvent("12-12-1", "show", map);
            this.superUnlockWrapper.setVisibility(VISIBLE);
            normalPayWrapper.setVisibility(GONE);
            promptView.setText("解锁章节");
            ((TextView) findViewById(R.id.bt_super_watch_video)).setText("完整观看视频，免费解锁" + payInfo.getUnlockPer() + "章节");
            findViewById(R.id.bt_super_watch_video).setOnClickListener(v -> onSuperWatchVideoClick(map, context, chapter, v));
            // In super-unlock mode the VIP entry shows when the chapter is VIP-free or costs
            // nothing; its click listener is set either way.
            if (payInfo.getIsVipFree() == 1 || payInfo.getPrice() <= 0) {
                StatisticsManager.getInstance().reportEvent("12-13-1", "show", map);
                findViewById(R.id.ll_super_buying_vip).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.ll_super_buying_vip).setVisibility(GONE);
            }
            findViewById(R.id.ll_super_buying_vip).setOnClickListener(v -> onBuyVipClick(map, context, v));
            if (payInfo.getPrice() > 0) {
                findViewById(R.id.ll_buying_chapter).setVisibility(VISIBLE);
                TextView textView = findViewById(R.id.tv_buying_chapter);
                // Example: a balance of 50 with a price of 30 offers direct subscribe, while a
                // balance of 20 offers recharge first; the click handler repeats this comparison
                // at tap time.
                if (chapter.getPayInfo().getBalance() >= chapter.getPayInfo().getPrice()) {
                    textView.setText("订阅本章 >");
                    StatisticsManager.getInstance().reportEvent("12-15-3", "show", map);
                } else {
                    textView.setText("充值订阅本章 >");
                    StatisticsManager.getInstance().reportEvent("12-14-1", "show", map);
                }
                textView.setOnClickListener(v -> onBuyChapterClick(chapter, context, map, v));
            } else {
                findViewById(R.id.ll_buying_chapter).setVisibility(GONE);
            }


        } else {
            superUnlockWrapper.setVisibility(GONE);
            normalPayWrapper.setVisibility(VISIBLE);

            promptView.setText("购买本章");

            // Example: a total of 5 with 3 used leaves 2, so the video row shows if video is
            // enabled; 5 used gives 0 and hides it.
            int remai = payInfo.getUnlockTotal() - payInfo.getUnlockUsed();
            String videoStr = "观看视频兑换2章（ 剩余" + remai + "次 ）";
            TextView videoView = findViewById(R.id.paying_tv_video);
            if (payInfo.getIsOpenVideo() == 1 && remai > 0) {
                findViewById(R.id.paying_ll_video).setVisibility(VISIBLE);
                videoView.setText(videoStr);
                StatisticsManager.getInstance().reportEvent("12-15-6", "show", map);
            } else {
                findViewById(R.id.paying_ll_video).setVisibility(GONE);
            }
            TextView payBtn = findViewById(R.id.paying_button);

            if (chapter.getPayInfo().getBalance() >= chapter.getPayInfo().getPrice()) {
                payBtn.setText("订阅本章");
                StatisticsManager.getInstance().reportEvent("12-15-9", "show", map);
            } else {
                payBtn.setText("充值订阅本章");
                StatisticsManager.getInstance().reportEvent("12-15-8", "show", map);
            }

            // When the VIP row is visible the video row drops its outline background, and
            // otherwise it gets the outline back, since the same view is reused across bindings.
            if (payInfo.getIsVipFree() == 1) {
                findViewById(R.id.paying_ll_vip).setVisibility(VISIBLE);
                StatisticsManager.getInstance().reportEvent("12-15-7", "show", map);
                try {
                    videoView.setBackground(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                findViewById(R.id.paying_ll_vip).setVisibility(GONE);
                videoView.setBackgroundResource(R.drawable.bg_red_rectangle_line_button_175);
            }
            payBtn.setOnClickListener(v -> onBuyChapter(chapter, context, map, v));

            findViewById(R.id.paying_ll_video).setOnClickListener(v -> onVideoAdClick(context, chapter, v));
            findViewById(R.id.paying_ll_vip).setOnClickListener(v -> onVipClick(context, map, v));
        }
    }

    private void onBuyChapterClick(Chapter chapter, Context context, Map map, View v) {
        // If the balance covers the price, purchase goes through PayResultNavigator, and the cast
        // requires the context to implement RechargeDialogCallback. Otherwise the recharge page
        // opens with the auto-buy choice appended, so a URL ending in ?id=7 becomes
        // ?id=7&auto_buy=false when the toggle is off.
        if (chapter.getPayInfo().getBalance() >= chapter.getPayInfo().getPrice()) {
            ChapterApi.instance().setInBuyView(true);
            PayResultNavigator.setCallback(2,
                    (PayResultNavigator.RechargeDialogCallback) context);
            PayResultNavigator.navigate(context, isAutoPay[0]);
            StatisticsManager.getInstance().reportEvent("12-15-3", "click", map);
        } else {
            String rechargeUrl = payInfo.getRechargeUrl();
            rechargeUrl = rechargeUrl + "&auto_buy=" + isAutoPay[0];
            ChapterApi.instance().startRechargeWebView(context, 2, "充值", rechargeUrl, "12-14-1");
            StatisticsManager.getInstance().reportEvent("12-14-1", "click", map);
        }
    }

    /**
     * Rapid repeat taps are ignored; the chapter's VIP URL is preferred over the app-level one,
     * and if both are null the contains call throws and the catch swallows it, so nothing opens
     * even though the click was already reported.
     */
    private void onBuyVipClick(Map map, Context context, View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("12-13-1", "click", map);
        try {
            String vipUrl = payInfo.getVipUrl();
            if (TextUtils.isEmpty(vipUrl)) {
                vipUrl = EvveZaApplication.getInstance().vipUrl;
            }
            if (!vipUrl.contains("?")) {
                vipUrl = vipUrl + "?";
            }
            if (!vipUrl.contains("recharge_and_buy=1")) {
                vipUrl = vipUrl + "&recharge_and_buy=1";
            }
            ChapterApi.instance().startRechargeWebView(context, 3, "购买会员", vipUrl, "12-13-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a trace from the book and chapter ids, then starts a reward ad with this view as
     * listener, attached to the host, which must be an Activity; the unlock itself is saved in
     * onReward.
     */
    private void onSuperWatchVideoClick(Map map, Context context, Chapter chapter, View v) {
        StatisticsManager.getInstance().reportEvent("12-12-1", "click", map);

        String pageTrace = DateUtils.buildRewardExtra(context, chapter.getBookId(), chapter.getChapterId());
        RewardAdHandler handler = new RewardAdHandler(19, chapter.getBookId(), chapter.getChapterId(),
                pageTrace);
        handler.setSlotConfig(this);
        handler.attachActivity((Activity) getContext());
    }

    /**
     * The flag flips first, then the event id is picked by mode and new state (12-15-1 or 12-15-4
     * for super-unlock, 12-15-11 or 12-15-10 otherwise), and the checkbox icon follows.
     */
    private void toggleAutoBuy(Map map, ImageView iv_select_icon, View v) {
        isAutoPay[0] = !isAutoPay[0];
        if (isAutoPay[0]) {
            if (payInfo.getIsSuperUnlock() == 1) {
                StatisticsManager.getInstance().reportEvent("12-15-1", "click", map);
            } else {
                StatisticsManager.getInstance().reportEvent("12-15-11", "click", map);
            }
            iv_select_icon.setImageResource(R.drawable.vector_checkbox_sel);
        } else {
            if (payInfo.getIsSuperUnlock() == 1) {
                StatisticsManager.getInstance().reportEvent("12-15-4", "click", map);
            } else {
                StatisticsManager.getInstance().reportEvent("12-15-10", "click", map);
            }
            iv_select_icon.setImageResource(R.drawable.vector_checkbox_nor);
        }
    }

    /**
     * Same URL rules as onBuyVipClick but with no repeat-tap check, and the click is reported only
     * after the web view has been started without an exception.
     */
    private void openVipRecharge(Context context, Map map) {
        try {
            String vipUrl = payInfo.getVipUrl();
            if (TextUtils.isEmpty(vipUrl)) {
                vipUrl = EvveZaApplication.getInstance().vipUrl;
            }
            if (!vipUrl.contains("?")) {
                vipUrl = vipUrl + "?";
            }
            if (!vipUrl.contains("recharge_and_buy=1")) {
                vipUrl = vipUrl + "&recharge_and_buy=1";
            }
            ChapterApi.instance().startRechargeWebView(context, 3, "购买会员", vipUrl, "12-15-7");
            StatisticsManager.getInstance().reportEvent("12-15-7", "click", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs through the host Activity's UI thread, so the context must be an Activity.
     */
    private void onVipClick(Context context, Map map, View v) {
        ((Activity) context).runOnUiThread(() -> openVipRecharge(context, map));
    }

    /**
     * Same ad request as the super-unlock button but with no statistics event; for this
     * normal-mode path onReward saves no unlock range and only signals completion.
     */
    private void onVideoAdClick(Context context, Chapter chapter, View v) {
        String pageTrace = DateUtils.buildRewardExtra(context, chapter.getBookId(), chapter.getChapterId());
        RewardAdHandler handler = new RewardAdHandler(19, chapter.getBookId(), chapter.getChapterId(),
                pageTrace);
        handler.setSlotConfig(this);
        handler.attachActivity((Activity) getContext());
    }

    /**
     * Same flow as onBuyChapterClick, differing only in the event ids it reports and passes to the
     * recharge page.
     */
    private void onBuyChapter(Chapter chapter, Context context, Map map, View v) {
        if (chapter.getPayInfo().getBalance() >= chapter.getPayInfo().getPrice()) {
            ChapterApi.instance().setInBuyView(true);
            PayResultNavigator.setCallback(2,
                    (PayResultNavigator.RechargeDialogCallback) context);
            PayResultNavigator.navigate(context, isAutoPay[0]);
            StatisticsManager.getInstance().reportEvent("12-15-9", "click", map);
        } else {
            String rechargeUrl = payInfo.getRechargeUrl();
            rechargeUrl = rechargeUrl + "&auto_buy=" + isAutoPay[0];
            ChapterApi.instance().startRechargeWebView(context, 2, "充值", rechargeUrl, "12-15-8");
            StatisticsManager.getInstance().reportEvent("12-15-8", "click", map);
        }
    }


    @SuppressLint("SetTextI18n")
    private void showFreeBookReward(Chapter chapter, List<ChapterInfo> bean) {
        // Both the reward tip and the VIP button of the free-book group are reported as shown
        // here.
        StatisticsManager.getInstance().reportEvent("12-15-15", "show", new HashMap<>());
        StatisticsManager.getInstance().reportEvent("12-15-16", "show", new HashMap<>());
        // The tip shows how many chapters one video would unlock, given the chapters already
        // unlocked.
        int remainCount = countUnlockedChapters(chapter, bean);
        rewardTipView.setText("观看完整视频解锁" + remainCount + "章节");
        rewardTipView.setOnClickListener(v -> onUnlockAdClick(chapter, v));
    }

    private void onUnlockAdClick(Chapter chapter, View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("12-15-15", "click", new HashMap<>());
        // Free-book requests pass an empty trace; results return to onReward, which saves the
        // range starting at chapterNo.
        RewardAdHandler adHandler = new RewardAdHandler(59, chapter.getBookId(), chapter.getChapterId(), "");
        adHandler.setSlotConfig(this);
        adHandler.attachActivity((Activity) this.getContext());
    }

    /**
     * Counts how many still-locked chapters, from this one onward, a single video unlock would
     * cover, capped at the config's unLockCount; the caller's list is copied before sorting, so
     * its order is left alone.
     */
    public int countUnlockedChapters(Chapter chapter, List<ChapterInfo> bean) {
        // 可以解锁的最大章节数
        int unlockableChapterCount = chapter.unlockCfg.unLockCount;

        // 按chapterId从小到大排序
        List<ChapterInfo> sortedChapterList = new ArrayList<>(bean);
        Collections.sort(sortedChapterList, (o1, o2) -> Long.compare(o1.getChapterID(), o2.getChapterID()));

        // 计算剩余可解锁章节数
        int remainingChapterCount = unlockableChapterCount;
        if (sortedChapterList.size() > 0) {
            // The start index is this chapter's id offset from the first id, which lands on this
            // chapter only when the ids run without gaps; an index outside the list skips the
            // loop.
            int startIndex = chapter.getChapterId() - (int) sortedChapterList.get(0).getChapterID();
            if (startIndex >= 0 && startIndex < sortedChapterList.size()) {
                for (int i = startIndex; i < sortedChapterList.size(); i++) {
                    ChapterInfo chapterInfo = sortedChapterList.get(i);
                    int chapterId = (int) chapterInfo.getChapterID();
                    // Example: with unLockCount 3, ids 10 to 14 and current chapter 12, the start
                    // is 2; locked 12 drops the budget to 2, unlocked 13 is skipped, locked 14
                    // drops it to 1, and 3 - 1 = 2 is returned.
                    if (!UnlockStore.getInstance().isChapterUnlocked(chapter.getBookId(), chapterId)) {
                        remainingChapterCount--;
                        if (remainingChapterCount <= 0) {
                            break;
                        }
                    }
                }

                // 计算本次可解锁的章节数
                return chapter.unlockCfg.unLockCount - remainingChapterCount;
            }
        }

        // Reached for an empty list or an out-of-range start, returning the full unLockCount.
        return remainingChapterCount;
    }


    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onAdExposed() {
    }

    @Override
    public void onAdClose(boolean rewarded) {
        // Results are posted through the shared handler rather than shown from inside the ad
        // callback; errors below go the same way.
        YYHandler.getInstance().weakHandler.post(() -> showRewardResult(rewarded));
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onError(int errorCode, String msg) {
        YYHandler.getInstance().weakHandler.post(() -> showRewardError(errorCode));
    }

    @Override
    public void onReward(Context context, AdRequest adRequest) {
        // Free-book mode saves a range starting at the stored chapter, flagged false; paid mode
        // saves one only for super-unlock, starting at the pay info's chapter and flagged true.
        // The completion call runs in every case, and each cast requires the context to be a
        // SpeechActivity.
        if (null != unlockCfg) {
            ((SpeechActivity) this.context).saveSuperUnlockRange(chapterNo, unlockCfg.unLockCount, false);
        } else {
            if (null != payInfo && payInfo.getIsSuperUnlock() == 1) {
                ((SpeechActivity) this.context).saveSuperUnlockRange(payInfo.getChapterId(), payInfo.getUnlockPer(), true);
            }
        }
        ((SpeechActivity) this.context).buyVideoCompleted();
    }

    private void showRewardResult(boolean rewarded) {
        if (rewarded) {
            ToastUtils2.show(getContext(), "观看成功，后续章节已解锁", Toast.LENGTH_SHORT);
        } else {
            ToastUtils2.show(getContext(), "视频观看失败", Toast.LENGTH_SHORT);
        }
    }

    private void showRewardError(int errorCode) {
        // Error code 30000 gets the network-check message; any other code gets the retry message.
        if (errorCode == 30000) {
            ToastUtils2.show(getContext(), "网络异常，请检查网络", Toast.LENGTH_SHORT);
        } else {
            ToastUtils2.show(getContext(), "视频请求失败，请重试", Toast.LENGTH_SHORT);
        }
    }
}
