/*
 * Runs the reading page's paging reward flow: a prompt dialog, then a reward video, then a result
 * toast. Confirming the prompt starts the ad; exposure marks a result as pending, and a reward
 * notifies the listener and saves the paging time. showAdResult then shows one success or failure
 * toast per exposed ad. The two flags are static, so every instance shares them.
 */
package com.evveza.adreader.ui.readreward;

import android.content.Context;
import android.widget.Toast;

import com.evveza.ad.listener.reward.RewardAdListener;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.reward2.RewardAdHandler;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.view.dlg.RewardPromptDialog;
import com.evveza.adreader.view.dlg.fragment.DialogFragmentManager;

import java.util.HashMap;

public class ReadPageRewardHelper {

    private final VideoCompleteListener listener;
    /**
     * Cleared at the start of each ad and set on reward; showAdResult reads it to pick the toast.
     */
    private static boolean rewarded;

    /**
     * True means no exposed ad awaits a result toast, so showAdResult stays silent until
     * onAdExposed clears it.
     */
    private static boolean resultPending = true;

    private RewardPromptDialog loadingDialog;

    public ReadPageRewardHelper(VideoCompleteListener listener) {
        this.listener = listener;
    }

    private void showRewardAd(ReadActivity readActivity, BookShelfItem item) {
        // Cleared first so that a reward from an earlier ad cannot make this one count as a
        // success.
        rewarded = false;
        String client = DateUtils.buildRewardExtra(readActivity, item.getBookId(), item.getChapterIndex());
        RewardAdHandler watchRewardAdHandler = new RewardAdHandler(44, item.getBookId(), item.getChapterIndex(), client);
        watchRewardAdHandler.setSlotConfig(new RewardAdListener() {
            @Override
            public void onAdExposed() {
                resultPending = false;
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onReward(Context context, AdRequest adRequest) {
                if (listener != null) listener.onVideoCompleted();
                rewarded = true;
                // Records the paging time as soon as the reward arrives, before any result toast
                // is shown.
                AppPrefs.saveVoicePagingTime();
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose(boolean isRewardVideo) {
                // The activity may have finished while the ad was on screen; only a running
                // activity has onResume called again.
                if (!readActivity.isRunning) return;
                if (isRewardVideo){
                    readActivity.onResume();
                }
            }
        });
        watchRewardAdHandler.attachActivity(readActivity);
    }


    public void showAdResult(ReadActivity readActivity) {
        // Shows nothing if no ad was exposed, e.g. when loading failed before display.
        if (resultPending) return;
        if (rewarded) {
            // The prompt is dismissed only on success, so after a failure it stays open for
            // another attempt.
            if (loadingDialog != null) loadingDialog.dismiss();
            ToastUtils2.show(readActivity, "今日翻页功能已开启", Toast.LENGTH_SHORT);
        } else {
            ToastUtils2.show(readActivity, "视频观看失败", Toast.LENGTH_SHORT);
        }
        // Re-armed after each toast, so repeated calls for the same ad show nothing more.
        resultPending = true;
    }


    public void showRewardDialog(ReadActivity readActivity, BookShelfItem item) {
        // The returned dialog is kept so that a later successful result can dismiss it.
        loadingDialog = DialogFragmentManager.getInstance().showRewardPromptDialog(readActivity.getSupportFragmentManager(), new RewardPromptDialog.ActionListener() {
            @Override
            public void onConfirm(RewardPromptDialog dialog) {
                showRewardAd(readActivity, item);
            }

            @Override
            public void onClose() {
                StatisticsManager.getInstance().reportEvent("12-41-3", "click",
                        StatisticsManager.getInstance().buildParams(0, "", new HashMap<>()));
            }
        });
    }

    public interface VideoCompleteListener {
        void onVideoCompleted();
    }
}
