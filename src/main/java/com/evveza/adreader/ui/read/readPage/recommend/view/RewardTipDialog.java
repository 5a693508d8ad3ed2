/*
 * Shows a dialog that offers a coin reward for watching a rewarded ad, and reports its show,
 * click, reward and close events with the caller's trace. Tapping the container builds a
 * RewardAdHandler on first use and attaches it to the hosting Activity. The ad's close callback
 * records whether a reward was earned, dismisses the dialog only in that case, and forwards the
 * result to the OnRewardCloseListener. dismiss reports a close event only when no reward was
 * earned, so hasReward must be set before dismiss runs.
 */
package com.evveza.adreader.ui.read.readPage.recommend.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.ad.listener.reward.RewardAdListener;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.reward2.RewardAdHandler;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.RedPacketManager;
import com.evveza.common.YYLog;
import com.evveza.common.util.ScreenUtils;

import java.util.HashMap;

public class RewardTipDialog extends Dialog {
    /**
     * Set by show after construction. If it is null, ad close results reach no listener.
     */
    OnRewardCloseListener listener;
    protected RewardAdHandler rewardAd;
    int bookId;
    int chapterIndex;
    int coinCount;
    String traceId;
    /**
     * Holds the result of the last ad close. While it is false, dismiss reports the close event.
     */
    boolean hasReward = false;

    public RewardTipDialog(@NonNull Context context, int coinCount, int bookId, int chapterIndex, String traceId) {
        super(context);
        // The context field is declared further down. showRewardAd needs this context to be an
        // Activity.
        this.context = context;
        this.coinCount = coinCount;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.traceId = traceId;

        // Back still closes the dialog, and that path also goes through the overridden dismiss and
        // its close event.
        setCancelable(true);
        // 点击空白不关闭弹窗
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_read_packet_tip);
        initViews();

        HashMap<String, String> map = new HashMap<>();
        // The show event is reported here, at construction, before show is called.
        StatisticsManager.getInstance().reportEvent("12-36-2", "show", StatisticsManager.getInstance().buildParams(0, traceId, map));

    }

    /**
     * Built on the first tap and reused for later taps, so all attempts share one handler and one
     * trace. The trace combines book, chapter and the RedPacketManager packet id.
     */
    private RewardAdHandler getRewardAd() {
        if (rewardAd == null) {
            String trace = DateUtils.buildRewardTrace(bookId, chapterIndex, RedPacketManager.getInstance().getId(), 16, 0);
            rewardAd = new RewardAdHandler(44, bookId, chapterIndex, trace);
            rewardAd.setSlotConfig(new RewardAdListener() {
                @Override
                public void onAdExposed() {
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdClose(boolean hasReward) {
                    YYLog.logD("Recommend", "onAdClose ---  hasReward : " + hasReward);
                    // Stored before dismiss so that the overridden dismiss skips its close event.
                    // Without a reward the dialog stays open for another try, and the listener
                    // hears the result either way.
                    RewardTipDialog.this.hasReward = hasReward;
                    if (hasReward) {
                        dismiss();
                    }
                    if (listener != null) {
                        listener.onAdClosed(hasReward);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Errors are only logged. The dialog stays open and no listener is called.
                    YYLog.logD("Recommend", "onError ---  code : " + code + " message : " + msg);
                }

                @Override
                public void onReward(Context context, AdRequest adRequest) {
                    YYLog.logD("Recommend", "onReward ---  获取激励成功");
                    HashMap<String, String> map = new HashMap<>();
                    StatisticsManager.getInstance().reportEvent("12-36-4", "show", StatisticsManager.getInstance().buildParams(0, traceId, map));
                }
            });
        }
        return rewardAd;
    }


    private void onCloseClick(View v) {
        YYLog.logD("Recommend", "点击关闭按钮 ---  666");
        dismiss();
    }

    private void onContainerClick(View v) {
        showRewardAd();
    }

    private void showRewardAd() {
        // With a context that is not an Activity, a tap does nothing and no click event is
        // reported.
        if (context instanceof Activity) {
            HashMap<String, String> map = new HashMap<>();
            StatisticsManager.getInstance().reportEvent("12-36-2", "click", StatisticsManager.getInstance().buildParams(0, traceId, map));
            rewardAd = getRewardAd();
            rewardAd.attachActivity((Activity) context);
        }
    }

    public static void show(Context context, int coinCount, int bookId, int chapterIndex, String traceId, OnRewardCloseListener listener) {
        RewardTipDialog dialog = new RewardTipDialog(context, coinCount, bookId, chapterIndex, traceId);
        // Assigned before show, so the listener is in place before the user can tap the ad.
        dialog.listener = listener;
        dialog.show();
    }

    protected boolean isNightMode() {
        ReadSettingInfo settingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        // Null settings count as day, which leaves the night cover hidden.
        if (settingInfo == null) {
            return false;
        }
        return settingInfo.isNight();
    }


    @Override
    public void dismiss() {
        YYLog.logD("Recommend", "dismiss ---  555");
        // Covers the close button, Back and any other dismissal that happens before a reward is
        // recorded.
        if (!hasReward) {
            HashMap<String, String> map = new HashMap<>();
            StatisticsManager.getInstance().reportEvent("12-36-3", "click", StatisticsManager.getInstance().buildParams(0, traceId, map));
        }
        super.dismiss();
    }

    Context context;

    @SuppressLint("SetTextI18n")
    public void initViews() {
        YYLog.logD("Recommend", "onViewCreated ---  " + 222);
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.btn_container).setOnClickListener(this::onContainerClick);
        TextView tvCoinDesc = findViewById(R.id.tv_coin_desc);
        // For a coinCount of 50 this reads "+50金币".
        tvCoinDesc.setText("+" + coinCount + "金币");
        if (isNightMode()) {
            findViewById(R.id.view_night_cover).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.view_night_cover).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getWindow() != null) {
            Window window = getWindow();
            // 设置背景为透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window is sized to 260 by 270 dp in onStart, after the content view has been
            // set.
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ScreenUtils.dpToPxInt(getContext(), 260);
            attributes.height = ScreenUtils.dpToPxInt(getContext(), 270);
            window.setAttributes(attributes);
        }
    }

    public interface OnRewardCloseListener {
        void onAdClosed(boolean hasReward);
    }
}
