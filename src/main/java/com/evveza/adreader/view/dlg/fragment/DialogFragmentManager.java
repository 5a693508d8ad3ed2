package com.evveza.adreader.view.dlg.fragment;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.evveza.adreader.bean.newUserRaffle.RaffleResult;
import com.evveza.adreader.dialog.BaseDialog;
import com.evveza.adreader.dialog.NewUserSevenSignDialog;
import com.evveza.adreader.dialog2.VipWebDialog;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.view.dlg.AppTipDialog;
import com.evveza.adreader.view.dlg.RewardPromptDialog;
import com.evveza.adreader.view.dlg.TipsConfirmDialog;
import com.evveza.common.YYUtils;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the app's dialog fragments by tag and tells which of them is up, so screens can keep their
 * own pop-ups from stacking on one. A dialog counts as up while its fragment is added under its
 * tag and its window is showing.
 */
public class DialogFragmentManager {

    private static final String TAG_TIP = "app_dialog_tip";
    private static final String TAG_CONFIRM = "tips_confirm_dialog";
    private static final String TAG_ALERT = "tips_alert_dialog";
    private static final String TAG_WELFARE_SIGN = "welfare_sign_dialog";
    private static final String TAG_RECHARGE_SIGN = "welfare_recharge_sign_dialog";
    private static final String TAG_EXCHANGE_VIP = "exchange_vip_dialog";
    private static final String TAG_LOTTERY = "lottery_result_dialog";
    private static final String TAG_REWARD_PROMPT = "reward_prompt_dialog";

    // Tags the reader and the pay flow show their dialogs under (ReadActivity's POP_STYLE_VIP,
    // POP_STYLE_GOLD_VIP and FRAGMENT_READ_NEW_QUIT_TAG, ChapterApi's recharge sheet,
    // RewardDownloadDialog.TAG, SignInDialogHelper's sign-in dialogs).
    private static final String TAG_VIP = "vipDialog";
    private static final String TAG_GOLD_VIP = "goldvipDialog";
    private static final String TAG_RECHARGE = "recharge";
    private static final String TAG_READ_QUIT = "read_new_quit_tag";
    private static final String TAG_REWARD_DOWNLOAD = "TAG_REWARD_DOWNLOAD_DLG";
    private static final String TAG_SIGN_LOGIN = "app_dialog_tip_login";
    private static final String TAG_SIGN_RED_PACKET = "app_dialog_tip_red_packet";
    private static final String TAG_CASH7_SIGN = "cash7SignIn";

    private static volatile DialogFragmentManager instance;

    /**
     * The welfare page's sign-in: the user asks for the video that doubles the reward. total is
     * both rewards together, result the page's sign token, day today as yyyy-MM-dd.
     */
    public interface WelfareSignListener {
        void onWatchVideo(BaseDialog dialog, int total, String result, String day);
    }

    /**
     * The welfare page's recharge sign-in: the user asks for the video. result is the page's sign
     * token, day today as yyyy-MM-dd, amount the reward the video brings, progress the user's
     * progress as the page gave it.
     */
    public interface RechargeSignListener {
        void onWatchVideo(BaseDialog dialog, String result, String day, String amount, String progress);
    }

    private DialogFragmentManager() {
    }

    public static DialogFragmentManager getInstance() {
        if (instance == null) {
            synchronized (DialogFragmentManager.class) {
                if (instance == null) {
                    instance = new DialogFragmentManager();
                }
            }
        }
        return instance;
    }

    private boolean isShowing(FragmentManager fm, String... tags) {
        if (fm == null) {
            return false;
        }
        for (String tag : tags) {
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                DialogFragment dialogFragment = (DialogFragment) fragment;
                if (dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows unless the manager has already saved its state, when a fragment can no longer be
     * added; the dialog is dropped then.
     */
    private void showSafely(DialogFragment dialog, FragmentManager fm, String tag) {
        if (fm == null || fm.isStateSaved()) {
            return;
        }
        dialog.show(fm, tag);
    }

    public boolean isVipDialogShowing(FragmentManager fm) {
        return isShowing(fm, TAG_VIP);
    }

    public boolean isGoldVipDialogShowing(FragmentManager fm) {
        return isShowing(fm, TAG_GOLD_VIP);
    }

    public boolean isRechargeDialogShowing(FragmentManager fm) {
        return isShowing(fm, TAG_RECHARGE);
    }

    public boolean isExitDialogShowing(FragmentManager fm) {
        return isShowing(fm, TAG_READ_QUIT);
    }

    public boolean isSignDialogShowing(FragmentManager fm) {
        return isShowing(fm, TAG_WELFARE_SIGN, TAG_RECHARGE_SIGN, TAG_SIGN_LOGIN, TAG_SIGN_RED_PACKET, TAG_CASH7_SIGN);
    }

    public boolean isRewardDialogShowing(FragmentManager fm) {
        return isShowing(fm, TAG_REWARD_PROMPT, TAG_REWARD_DOWNLOAD);
    }

    public boolean isTipDialogShowing(FragmentManager fm) {
        return isShowing(fm, TAG_TIP, TAG_CONFIRM);
    }

    /**
     * Closes the dialog fragment added under tag, if there is one.
     */
    public void dismissDialog(FragmentManager fm, String tag) {
        if (fm == null) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * A web page in a sheet, under tag (which is also the page's "from"); one that is up under the
     * same tag gives way to it.
     */
    public void showWebDialog(FragmentManager fm, String tag, String url) {
        if (fm == null || TextUtils.isEmpty(url)) {
            return;
        }
        dismissDialog(fm, tag);
        showSafely(VipWebDialog.newInstance(url, tag), fm, tag);
    }

    /**
     * The new user's 7-day sign-in; its content comes from SignInDialogHelper.cash7SignInCfg.
     */
    public void showCash7SignInDialog(FragmentManager fm, String tag) {
        if (isShowing(fm, tag)) {
            return;
        }
        showSafely(NewUserSevenSignDialog.newInstance(), fm, tag);
    }

    public void showTipDialog(FragmentManager fm, String tip, String cancel, String confirm, int rotate,
                              AppTipDialog.AppTipListener listener) {
        if (isShowing(fm, TAG_TIP)) {
            return;
        }
        AppTipDialog dialog = AppTipDialog.newInstance(tip, cancel, confirm, rotate);
        if (listener != null) {
            dialog.setListener(listener);
        }
        showSafely(dialog, fm, TAG_TIP);
    }

    /**
     * A tip with cancel and confirm; empty texts keep "取消" and "确定".
     */
    public void show(FragmentManager fm, String tip, String cancel, String confirm, int rotate,
                     TipsConfirmDialog.ConfirmListener listener) {
        if (isShowing(fm, TAG_CONFIRM)) {
            return;
        }
        TipsConfirmDialog dialog = TipsConfirmDialog.newInstance("", tip, cancel == null ? "" : cancel, confirm, rotate);
        dialog.setListener(listener);
        showSafely(dialog, fm, TAG_CONFIRM);
    }

    /**
     * A notice: title, content and one button that closes it.
     */
    public void show(FragmentManager fm, String title, String content) {
        if (isShowing(fm, TAG_ALERT)) {
            return;
        }
        showSafely(TipsConfirmDialog.newInstance(title, content, null, "我知道了", 0), fm, TAG_ALERT);
    }

    public RewardPromptDialog showRewardPromptDialog(FragmentManager fm, RewardPromptDialog.ActionListener listener) {
        dismissDialog(fm, TAG_REWARD_PROMPT);
        RewardPromptDialog dialog = RewardPromptDialog.newInstance(listener);
        showSafely(dialog, fm, TAG_REWARD_PROMPT);
        return dialog;
    }

    /**
     * The welfare page's sign-in result. Before the video (rewarded false) it shows the first
     * reward and offers the video for the second, which goes to listener; after it (rewarded true)
     * it shows both rewards together. from (the page's source) stays with the page's own flow.
     */
    public void showWelfareSign(FragmentManager fm, boolean rewarded, int rewardFirst, int rewardSecond,
                                String sign, String from, WelfareSignListener listener) {
        if (isShowing(fm, TAG_WELFARE_SIGN)) {
            return;
        }
        TipsConfirmDialog dialog;
        if (rewarded || listener == null) {
            dialog = TipsConfirmDialog.newInstance("签到成功", "恭喜获得" + (rewardFirst + rewardSecond) + "金币",
                    null, "我知道了", 0);
        } else {
            dialog = TipsConfirmDialog.newInstance("签到成功",
                    "恭喜获得" + rewardFirst + "金币\n看视频可再领" + rewardSecond + "金币", "知道了", "看视频领取", 0);
            dialog.setListener(new ConfirmAdapter() {
                @Override
                public void onConfirm() {
                    listener.onWatchVideo(dialog, rewardFirst + rewardSecond, sign, YYUtils.getCurrDate("yyyy-MM-dd"));
                }
            });
        }
        showSafely(dialog, fm, TAG_WELFARE_SIGN);
    }

    /**
     * The welfare page's recharge sign-in: the sign-in went through and a video brings
     * rechargeAmount more; the user's progress (currentRecharge) is shown when the page gives one.
     * from (the page's source) stays with the page's own flow.
     */
    public void showWelfareSignDialog(FragmentManager fm, String rechargeAmount, String currentRecharge, String sign,
                                      String from, RechargeSignListener listener) {
        if (isShowing(fm, TAG_RECHARGE_SIGN)) {
            return;
        }
        String tip = "看视频可再领" + rechargeAmount + "金币";
        if (!TextUtils.isEmpty(currentRecharge)) {
            tip += "\n当前进度：" + currentRecharge;
        }
        TipsConfirmDialog dialog = TipsConfirmDialog.newInstance("签到成功", tip, "知道了", "看视频领取", 0);
        if (listener != null) {
            dialog.setListener(new ConfirmAdapter() {
                @Override
                public void onConfirm() {
                    listener.onWatchVideo(dialog, sign, YYUtils.getCurrDate("yyyy-MM-dd"), rechargeAmount,
                            currentRecharge);
                }
            });
        }
        showSafely(dialog, fm, TAG_RECHARGE_SIGN);
    }

    /**
     * Asks before integralAmount coins are exchanged for VIP; confirm sends the exchange to the app
     * server with the page's task (ad id, show index type, index of the task, from) and hands the
     * answer to listener. cancelable lets back and a touch outside close the question.
     */
    public void showExchangeVip(Activity activity, FragmentManager fm, boolean cancelable, int integralAmount, int adId,
                                int showIndexType, int showIndexOfTask, String from, ApiListener listener) {
        if (activity == null || isShowing(fm, TAG_EXCHANGE_VIP)) {
            return;
        }
        TipsConfirmDialog dialog = TipsConfirmDialog.newInstance("金币兑换会员",
                "确定使用" + integralAmount + "金币兑换会员吗？", "取消", "立即兑换", 0);
        dialog.setCancelable(cancelable);
        dialog.setListener(new ConfirmAdapter() {
            @Override
            public void onConfirm() {
                Map<String, String> params = new HashMap<>();
                params.put("integralAmount", String.valueOf(integralAmount));
                params.put("adId", String.valueOf(adId));
                params.put("showIndexType", String.valueOf(showIndexType));
                params.put("showIndexOfTask", String.valueOf(showIndexOfTask));
                params.put("from", from == null ? "" : from);
                String url = ActionUrl.getUrl(activity, ActionType.exchangeVip, params);
                ApiEngine.postFormASync(activity, url, params, listener, null, false);
            }
        });
        showSafely(dialog, fm, TAG_EXCHANGE_VIP);
    }

    /**
     * The result of a draw on the lottery page. params is the draw's result as JSON, the same form
     * as the app's own raffle result (prize {id, name}, userState {leftCount}); no prize means
     * nothing was won. Text that is not such JSON shows nothing.
     */
    public void showLottery(FragmentManager fm, String params) {
        if (TextUtils.isEmpty(params) || isShowing(fm, TAG_LOTTERY)) {
            return;
        }
        RaffleResult result;
        try {
            result = new Gson().fromJson(params, RaffleResult.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return;
        }
        if (result == null) {
            return;
        }
        TipsConfirmDialog dialog;
        String left = result.getUserState() == null ? "" : "\n剩余抽奖次数：" + result.getUserState().getLeftCount();
        if (result.getPrize() != null) {
            dialog = TipsConfirmDialog.newInstance("恭喜获得", result.getPrize().getName() + left, null, "开心收下", 0);
        } else {
            dialog = TipsConfirmDialog.newInstance("很遗憾", "本次未中奖，再接再厉" + left, null, "我知道了", 0);
        }
        showSafely(dialog, fm, TAG_LOTTERY);
    }

    /**
     * Only confirm matters to the dialogs above.
     */
    private abstract static class ConfirmAdapter implements TipsConfirmDialog.ConfirmListener {
        @Override
        public void onCancel() {
        }

        @Override
        public void onViewCreate() {
        }
    }
}
