/*
 * Coordinates a new-user raffle dialog with other app dialogs through one shared currentDialog
 * slot in a singleton. tryShowDialog claims the slot for another dialog unless one is showing or a
 * WelfareDialog holds it, onDialogDismissed releases it, and canShowDialog also checks three
 * sign-in fragment tags. requestRaffle runs the eligibility rules in shouldShowRaffle, fetches the
 * config, shows a RaffleDialog on the UI thread and, once the user starts, fetches the result and
 * spins the wheel to the prize. checkRaffleResult closes an open RaffleDialog with a toast when
 * refreshed config makes the user ineligible.
 */
package com.evveza.adreader.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.newUserRaffle.RaffleConfig;
import com.evveza.adreader.bean.newUserRaffle.RaffleResult;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.service.api.RaffleApi;
import com.evveza.adreader.view.NewUserReffle.NewUserRaffleView;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.view.dlg.RaffleDialog;
import com.evveza.adreader.view.dlg.RaffleResultDialog;
import com.evveza.adreader.view.dlg.RecommendBookDialog;
import com.evveza.adreader.view.dlg.WelfareDialog;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

public class RaffleDialogManager {

    /**
     * Created on the first getInstance call.
     */
    private static RaffleDialogManager instance;

    /**
     * The single dialog slot, set by tryShowDialog and requestRaffle and cleared by
     * onDialogDismissed; a WelfareDialog held here blocks raffles even when it is not showing.
     */
    private Dialog currentDialog;

    /**
     * When true, shouldShowRaffle rejects every raffle.
     */
    private boolean raffleDisabled;

    final String TAG = "DialogManager";

    public static RaffleDialogManager getInstance() {
        // Checked again inside the lock, so a second thread that waited on the lock does not
        // create another instance.
        if (instance == null) {
            synchronized (RaffleDialogManager.class) {
                if (instance == null) {
                    instance = new RaffleDialogManager();
                }
            }
        }
        return instance;
    }

    public void checkRaffleResult(AppBasicInfo.CashRaffleCfgBean cashRaffleCfgBean) {
        try {
            // Acts only when the slot holds a RaffleDialog; with any other dialog or none, the
            // config is ignored.
            if (currentDialog == null || !(currentDialog instanceof RaffleDialog)) {
                return;
            }

            if (cashRaffleCfgBean != null) {
                // Day values outside 0..6 fall outside the seven-value new-user window; day 7 or
                // day -1 both lead to the toast.
                int day = DateUtils.getDaysSince(cashRaffleCfgBean.getActivateTime());
                if (day > 6 || day < 0) {
                    // This branch closes the dialog only while it is showing; a hidden
                    // RaffleDialog falls through to the account and last-draw checks.
                    if (currentDialog != null && currentDialog instanceof RaffleDialog && currentDialog.isShowing()) {
                        // The toast and dismiss are posted to the main looper, so any calling
                        // thread works.
                        dismissWithToast("此活动仅限新用户参与~");
                        return;
                    }
                }
                int withdrawAcctStatus = cashRaffleCfgBean.getWithdrawAcctStatus();
                // Any nonzero withdraw account status closes the dialog, even one that is not
                // showing.
                if (withdrawAcctStatus != 0) {
                    dismissWithToast("账户异常~");
                    return;
                }
                String lastDrawTime = cashRaffleCfgBean.getLastDrawTime();
                // An empty lastDrawTime means no draw yet; a draw dated today closes the dialog.
                if (!TextUtils.isEmpty(lastDrawTime)) {
                    if (DateUtils.isToday(lastDrawTime)) {
                        dismissWithToast("今天已抽过奖~");
                    }
                }
            } else {
                // A null config is handled like an expired window: the dialog is closed with the
                // new-user-only toast.
                dismissWithToast("此活动仅限新用户参与~");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures currentDialog now, so the posted work toasts and dismisses that dialog even if the
     * slot changes before it runs.
     */
    private void dismissWithToast(String msg) {
        final Dialog dialog = currentDialog;
        new Handler(Looper.getMainLooper()).post(() -> {
            ToastUtils2.show(dialog.getContext().getApplicationContext(), msg, Toast.LENGTH_LONG);
            dialog.dismiss();
        });
    }

    public void requestRaffle(Activity activity) {
        try {
            // Eligibility is checked before the network call and the slot is checked again on the
            // UI thread, since another dialog may claim it while the config request is in flight.
            if (!shouldShowRaffle(activity)) {
                return;
            }
            RaffleApi.instance().getRaffleConfig(activity, new ApiListener() {
                @Override
                public void onResponse(ApiResponse response) {
                    // Nonzero codes and conversion failures end silently, and onFailure does
                    // nothing, so a failed config request shows no raffle.
                    if (response.getCode() != 0) {
                        return;
                    }
                    try {
                        final RaffleConfig config = (RaffleConfig) ReaderAppUtils.convertObject(response.getData(), RaffleConfig.class);
                        if (config != null) {
                            activity.runOnUiThread(() -> {
                                // && binds tighter than ||, so either a showing dialog or a
                                // WelfareDialog in the slot blocks the raffle.
                                if (currentDialog != null && currentDialog.isShowing() || currentDialog instanceof WelfareDialog) {
                                    return;
                                }
                                // The in-memory flag and the stored show time are written before
                                // the dialog appears; shouldShowRaffle reads the flag for
                                // frequency 2 and the time for frequencies 1, 2 and 3.
                                EvveZaApplication.isRaffleDialogShown = true;
                                AppPrefs.recordRaffleShowTime();
                                currentDialog = RaffleDialog.show(activity, config, new RaffleDialog.OnRaffleListener() {
                                    private void showResultDialog(Activity activity, NewUserRaffleView raffleView) {
                                        // The result dialog is shown directly, not through
                                        // tryShowDialog, so it does not take the slot.
                                        RaffleResultDialog.show(activity, true, raffleView.getRaffleResult(), new RaffleResultDialog.ResultListener() {
                                        });
                                    }

                                    @Override
                                    public void onShowResult(NewUserRaffleView raffleView) {
                                        activity.runOnUiThread(() -> showResultDialog(activity, raffleView));
                                    }

                                    @Override
                                    public void onStartRaffle(NewUserRaffleView raffleView, RaffleDialog dialog) {
                                        // Recording the click time makes shouldShowRaffle reject
                                        // further raffles for the rest of today.
                                        AppPrefs.recordRaffleClickTime();
                                        EvveZaApplication.isWelfareNeedRefresh = true;
                                        // Start of the result request; the elapsed time decides
                                        // how long the wheel keeps spinning.
                                        long t = System.currentTimeMillis();
                                        RaffleApi.instance().getRaffleResult(activity, new ApiListener() {
                                            @Override
                                            public void onResponse(ApiResponse response) {
                                                // A null raffleView or a finishing activity drops
                                                // the response.
                                                if (raffleView == null) {
                                                    return;
                                                }
                                                if (activity.isFinishing()) {
                                                    return;
                                                }
                                                // A nonzero code shows a failure toast and closes
                                                // the raffle dialog, so no prize spin happens.
                                                if (response.getCode() != 0) {
                                                    activity.runOnUiThread(() -> ToastUtils2.show(activity, "抱歉，抽奖失败", Toast.LENGTH_SHORT));
                                                    dialog.dismiss();
                                                    return;
                                                }
                                                final RaffleResult result = (RaffleResult) ReaderAppUtils.convertObject(response.getData(), RaffleResult.class);
                                                // A result missing its prize or user state is
                                                // ignored and the wheel is left as it was.
                                                if (result != null && result.getPrize() != null && result.getUserState() != null) {
                                                    raffleView.setRaffleResult(result);
                                                    long r = System.currentTimeMillis() - t;
                                                    // rotateToPrize takes getId() - 1, so prize id 1
                                                    // maps to index 0; a response after more than 4000
                                                    // ms stops at once, while one at 1500 ms waits
                                                    // another 2500 ms in rotateDelayed.
                                                    if (r > 4000){
                                                        activity.runOnUiThread(() -> raffleView.rotateToPrize(result.getPrize().getId() - 1));
                                                    } else {
                                                        activity.runOnUiThread(() -> rotateDelayed(raffleView, result, r));
                                                    }
                                                }
                                            }

                                            // 抽奖动画至少转满 4 秒再停到奖品
                                            private void rotateDelayed(NewUserRaffleView raffleView, RaffleResult result, long r) {
                                            // This Handler is created inside runOnUiThread, so it
                                            // binds to the main looper and the spin stop runs on
                                            // the UI thread.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    raffleView.rotateToPrize(result.getPrize().getId() - 1);
                                                }
                                            }, 4000L - r);

                                            }

                                            @Override
                                            public void onFailure(int code, String msg) {
                                                // A failed result request closes the raffle dialog;
                                                // the click time stays recorded, so no further
                                                // raffle is offered today.
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestRaffleDelayed(Activity activity, long delay) {
        // new Handler() binds to the calling thread's looper, so the caller must run on a thread
        // with a looper, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestRaffle(activity);
            }
        }, delay);
    }

    /**
     * Returns false if any sign-in dialog tag or the current dialog is showing. Any exception
     * makes it return true.
     */
    public boolean canShowDialog(FragmentActivity activity) {
        try {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("app_dialog_tip_login");
            if (fragment != null && fragment instanceof DialogFragment) {
                if (((DialogFragment) fragment).getDialog() != null && ((DialogFragment) fragment).getDialog().isShowing()) {
                    return false;
                }
            }
            fragment = activity.getSupportFragmentManager().findFragmentByTag("app_dialog_tip_red_packet");
            if (fragment != null && fragment instanceof DialogFragment) {
                if (((DialogFragment) fragment).getDialog() != null && ((DialogFragment) fragment).getDialog().isShowing()) {
                    return false;
                }
            }
            fragment = activity.getSupportFragmentManager().findFragmentByTag("cash7SignIn");
            if (fragment != null && fragment instanceof DialogFragment) {
                if (((DialogFragment) fragment).getDialog() != null && ((DialogFragment) fragment).getDialog().isShowing()) {
                    return false;
                }
            }
            if (currentDialog != null && currentDialog.isShowing()) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    public void onDialogDismissed(Dialog dialog) {
        // Clears the slot when the given dialog owns it, or when the held dialog is no longer
        // showing, so any dismissal also releases a stale holder such as a hidden WelfareDialog.
        if (currentDialog == dialog || (currentDialog != null && !currentDialog.isShowing())) {
            currentDialog = null;
        }
    }

    public boolean tryShowDialog(Dialog dialog, Activity activity) {
        try {
            // A RecommendBookDialog yields to the raffle: it is refused whenever a raffle could be
            // shown.
            if (dialog instanceof RecommendBookDialog) {
                if (shouldShowRaffle(activity)) {
                    return false;
                }
            }
            // True means the caller's dialog now holds the slot; false leaves the previous holder
            // in place.
            if ((currentDialog != null && currentDialog.isShowing()) || currentDialog instanceof WelfareDialog) {
                return false;
            } else {
                currentDialog = dialog;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If anything throws, the dialog is allowed but not recorded as currentDialog.
        return true;
    }

    public boolean shouldShowRaffle(Activity activity) {
        try {
            if ((currentDialog != null && currentDialog.isShowing()) || currentDialog instanceof WelfareDialog) {
                return false;
            }
            if (raffleDisabled) {
                return false;
            }
            if (!NetworkUtils.isConnected()) {
                return false;
            }
            // The config comes from the application object; a missing config or a nonzero account
            // status ends the check.
            AppBasicInfo.CashRaffleCfgBean cashRaffleCfgBean = ((EvveZaApplication) activity.getApplication()).getRaffleCfgBean();
            if (cashRaffleCfgBean == null || cashRaffleCfgBean.getWithdrawAcctStatus() != 0) {
                return false;
            }
            // Same 0..6 day window as checkRaffleResult.
            int day = DateUtils.getDaysSince(cashRaffleCfgBean.getActivateTime());
            if (day > 6 || day < 0) {
                return false;
            }
            // A raffle started today, as recorded by onStartRaffle, blocks further prompts.
            if (DateUtils.isToday(AppPrefs.getRaffleClickTime())) {
                return false;
            }
            // popFrq 1 allows one show per day by stored show time, 2 allows a show only while
            // isRaffleDialogShown is false, 3 needs three hours since the last show (1000*60*60*3
            // = 10800000 ms), and other values add no limit.
            int popFrq = cashRaffleCfgBean.getPopFrequency();
            long raffleShowTime = AppPrefs.getRaffleShowTime();
            String raffleShowDay = TimeUtils.millis2String(raffleShowTime);
            // When set, the reading goal below is skipped, so after one show today the raffle can
            // reappear without checking progress again.
            boolean alreadyShowToday = false;

            switch (popFrq) {
                case 1:
                    if (DateUtils.isToday(raffleShowDay)) {
                        return false;
                    }
                    break;
                case 2:
                    if (EvveZaApplication.isRaffleDialogShown) {
                        return false;
                    }
                    if (DateUtils.isToday(raffleShowDay)) {
                        alreadyShowToday = true;
                    }
                    break;
                case 3:
                    if (System.currentTimeMillis() - raffleShowTime < 1000 * 60 * 60 * 3) {
                        return false;
                    }
                    if (DateUtils.isToday(raffleShowDay)) {
                        alreadyShowToday = true;
                    }
                    break;
            }
            String lastDrawTime = cashRaffleCfgBean.getLastDrawTime();
            // Checked for every frequency: a draw dated today blocks the raffle.
            if (DateUtils.isToday(lastDrawTime)) {
                return false;
            }

            if (!alreadyShowToday) {
                // drawnCnt indexes the condition list, so a user with 2 draws is measured against
                // getCondList().get(2); a shorter list throws, which the catch turns into false.
                int drawnCnt = cashRaffleCfgBean.getDrawnCnt();
                if (drawnCnt > 6 || drawnCnt < 0) {
                    return false;
                }
                AppBasicInfo.CashRaffleCfgBean.CondListBean cond = cashRaffleCfgBean.getCondList().get(drawnCnt);
                int aim = cashRaffleCfgBean.getCondType();
                // Type 1 compares reading minutes and type 2 chapter count against getAm(); with
                // am 30 and 25 minutes read the result is false, and other types pass.
                switch (aim) {
                    case 1:
                        int readMinutes = AppPrefs.getReadMinutes(activity);
                        return readMinutes >= cond.getAm();
                    case 2:
                        int readChapterCount = AppPrefs.getReadChapterCount();
                        return readChapterCount >= cond.getAm();
                    default:
                        return true;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception counts as not eligible, unlike tryShowDialog and canShowDialog, which fall
        // back to true.
        return false;
    }

    public void setRaffleDisabled(boolean raffleDisabled) {
        this.raffleDisabled = raffleDisabled;
    }
}
