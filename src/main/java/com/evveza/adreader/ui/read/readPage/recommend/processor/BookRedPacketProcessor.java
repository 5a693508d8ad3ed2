/*
 * Shows a red packet card below the chapter and lets the reader claim its coins with one tap.
 * shouldShow checks global ad blocking, whether the earlier processor took the slot, the remaining
 * height, and the per-chapter and interval rules kept by RedPacketManager. onShow records the show
 * and restores the claimed state for the chapter. A tap asks the server to finish the red packet.
 * On success the card is marked claimed, a bus event is posted and a reward dialog opens, and the
 * dialog's result decides which toast appears.
 */
package com.evveza.adreader.ui.read.readPage.recommend.processor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evveza.ad.AdSdk;
import com.evveza.ad.request.AdApi;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.read.readPage.recommend.view.BookRedPacketView;
import com.evveza.adreader.ui.read.readPage.recommend.view.RewardTipDialog;
import com.evveza.adreader.util.RedPacketManager;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYLog;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.common.util.ScreenUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class BookRedPacketProcessor extends RecommendProcessor {
    BookRedPacketView redPacketView;
    /**
     * Margins and height are fixed in dp and converted once per instance; their sum is the space
     * shouldShow asks for and the manager subtracts.
     */
    final int topMargin = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 10.0F);
    final int bottomMargin = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 10.0F);
    final int height = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 100.0F);
    /**
     * True once the packet was claimed for lastChapterId; onShow clears it when a different
     * chapter comes up.
     */
    private boolean rewarded;
    private int lastChapterId = 0;

    /**
     * Ignores taps once claimed and taps flagged as fast double clicks. Otherwise it reports a
     * click event carrying the params source, then calls the server.
     */
    private void onRedPacketClick(View v) {
        YYLog.logD("Recommend", "点击");
        if (rewarded) {
            YYLog.logD("Recommend", "红包图书已领取，不唤起激励视频");
            return;
        }
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        HashMap<String, String> map2 = new HashMap<>();
        map2.put("type", "1");
        StatisticsManager.getInstance().reportEvent("12-36-1", "click", StatisticsManager.getInstance().buildParams(0, params.source, map2));
        YYLog.logD("Recommend", "红包图书，开始直接领取...");
        AdApi.finishRedPacket(new NewApiListener<Object>() {
            private void showFailToast(String msg) {
                ToastUtils2.show(view.getContext(), msg, Toast.LENGTH_LONG);
            }

            // Runs through redPacketView.post. rewarded and the received state are set before the
            // dialog opens, so a tap while the dialog is up is ignored.
            private void onRewardClaimed() {
                RedPacketManager.getInstance().reportFinish();
                rewarded = true;
                redPacketView.setReceived(true);
                EventBus.getDefault().post(new BusBooleanEvent(1102, true));
                showRedPacketDialog();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure that arrives after the view is gone shows nothing.
                if (view != null) {
                    view.post(() -> showFailToast(msg));
                }
            }

            @Override
            public void onSuccess(Object obj) {
                if (redPacketView != null) {
                    redPacketView.post(() -> onRewardClaimed());
                }
            }
        });
    }


    private void showRewardToast() {
        int coins = RedPacketManager.getInstance().getCoins();
        String msg = "观看成功，+" + coins + "金币";
        ToastUtils2.show(view.getContext(), msg, Toast.LENGTH_LONG);
    }

    /**
     * Success defers a toast with the current coin count through view.post; failure shows a
     * failure toast at once.
     */
    private void onAdResult(boolean success) {
        if (success) {
            showRewardToastLater();
        } else {
            ToastUtils2.show(view.getContext(), "视频观看失败", Toast.LENGTH_LONG);

        }
    }

    private void showRewardToastLater() {
        try {
            if (view==null)return;
            view.post(() -> showRewardToast());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog needs an Activity context. With no view or another context, nothing opens, but
     * the claim stays recorded.
     */
    private void showRedPacketDialog() {
        if (view != null && view.getContext() instanceof Activity) {
            Context context = view.getContext();
            int coins = RedPacketManager.getInstance().getCoins();
            RewardTipDialog.show(context, coins, params.bookId, params.chapterId, params.source, success -> {
                onAdResult(success);
            });
        }
    }
    @Override
    @SuppressLint("InflateParams")
    public View createView(LayoutInflater inflater, ViewGroup container) {


        // Inflated without a parent, so the LinearLayout params the manager supplies are the ones
        // that take effect.
        View view = inflater.inflate(R.layout.layout_book_redpacket_view, null);
        redPacketView = view.findViewById(R.id.book_red_packet);
        redPacketView.setOnClickListener(this::onRedPacketClick);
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
     * Returns false at the first failing check. Example at density 2.0: the card needs 20 + 200 +
     * 20 = 240 px, so 239 px left hides it.
     */
    @Override
    public boolean shouldShow() {
        if (EvveZaApplication.isAdClosed) {
            YYLog.logD("Recommend", "全局广告屏蔽打开,不满足展示条件，不展示");
            return false;
        }
        if (params.rewardWithdrawShown) {
            YYLog.logD("Recommend", "红包图书 激励提现需要展示，不展示");
            return false;
        }
        if (params.remainingHeight < getTopMargin() + getHeight() + getBottomMargin()) {
            YYLog.logD("reward_withdraw", "剩余高度不满足展示，剩余高度：" + params.remainingHeight + "  需要高度：" + (getTopMargin() + getHeight() + getBottomMargin()));
            return false;
        }

        // A chapter where the card was already shown skips the interval rule, so returning to that
        // chapter shows the card again.
        if (RedPacketManager.getInstance().isShown(params.chapterId)) {//如果已展示过，直接展示，无条件判断
            YYLog.logD("Recommend", "红包图书满足展示条件----");
            return true;
        }
        if (!RedPacketManager.getInstance().shouldShow(params.chapterIndex)) {
            YYLog.logD("Recommend", "间隔章不满足展示条件配置，不展示");
            return false;
        }

        YYLog.logD("Recommend", "红包图书满足展示条件----");
        return true;
    }

    /**
     * On the same chapter with ReadActivity.isReadBookClick set, the flag is consumed and the show
     * is not recorded again. Otherwise a new chapter clears rewarded and the show is recorded. In
     * either case the card's received state follows rewarded.
     */
    @Override
    public void onShow() {
        YYLog.logD("Recommend", "红包图书 onShow ---");
        redPacketView.setNumberText(RedPacketManager.getInstance().getCoins() + "金币");
        if (lastChapterId == params.chapterId && ReadActivity.isReadBookClick) {
            ReadActivity.isReadBookClick = false;
        } else {
            if (lastChapterId != params.chapterId) {
                rewarded = false;
            }
            lastChapterId = params.chapterId;
            RedPacketManager.getInstance().recordShow(params.chapterIndex, params.chapterId, params.source);//记录展示
        }
        redPacketView.setReceived(rewarded);//更新领取状态
    }

    /**
     * onHide, update and applyTheme do nothing here, so the card keeps its own look across themes.
     */
    @Override
    public void onHide() {

    }

    @Override
    public void update() {

    }

    @Override
    public void applyTheme(int pageType, int color, int topInset, boolean animated) {

    }
}
