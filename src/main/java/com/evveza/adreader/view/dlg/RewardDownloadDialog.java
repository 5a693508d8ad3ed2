/*
 * Download offer dialog with a VIP button, a rewarded-video button and a close icon, each
 * forwarding to RewardDialogListener. Back presses and outside touches cannot cancel it, so it
 * closes through dismissDialog, which also calls setRaffleDisabled(false) on RaffleDialogManager.
 * Button and title texts come from the app's basic config. When that config is missing, the dialog
 * closes as soon as its view is created. The same VIP check sets the VIP button's visibility in
 * onViewCreated and the window height in onStart.
 */
package com.evveza.adreader.view.dlg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;

public class RewardDownloadDialog extends DialogFragment {

    public static String TAG = "TAG_REWARD_DOWNLOAD_DLG";

    /**
     * Held only in this field; with no listener set, the buttons do nothing except close, which
     * still dismisses.
     */
    private RewardDialogListener listener;

    /**
     * Has no repeat-tap guard and does not close the dialog; the listener decides what happens
     * next.
     */
    private void onVipClick(View view) {
        if (listener != null) {
            listener.onClickVipButton();
        }
    }

    private void onRewardClick(View view) {
        // Returns early when ClickUtil reports a fast repeat tap, so the listener is not triggered
        // twice.
        if (ClickUtil.isFastDoubleClickOneSecond()) {
            return;
        }

        if (listener != null) {
            listener.onClickRewardButton();
        }
    }

    private void dismissDialog() {
        // Does nothing before the dialog exists; dismissAllowingStateLoss lets this run even after
        // the host has saved its state.
        if (getDialog() != null) {
            dismissAllowingStateLoss();
            RaffleDialogManager.getInstance().setRaffleDisabled(false);
        }
    }

    private void onCloseClick(View v) {
        if (ClickUtil.isFastDoubleClickOneSecond()) {
            return;
        }

        if (listener != null) {
            listener.onClose();
        }

        dismissDialog();
    }

    public static RewardDownloadDialog newInstance() {
        return new RewardDownloadDialog();
    }

    private void setWindowHeight(int height) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = YYScreenUtil.getDisplayMetrics(getContext());
            Window dialogWindow = dialog.getWindow();
            // Width is the display width minus dp2px(100), and height is dp2px(height); for
            // example, a 1080 px display with dp2px(100) = 300 gives a window 780 px wide.
            dialogWindow.setLayout(dm.widthPixels - YYUtils.dp2px(100), YYUtils.dp2px(height));
        }
    }

    public void setListener(@NonNull RewardDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for every back key event consumes it, so back never closes the dialog;
        // other keys get default handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_dialog_reward_download_book, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // 修改弹窗高度
        boolean isVip = EvveZaApplication.getInstance().blockCfg == null ? true : EvveZaApplication.getInstance().blockCfg.isNormalDownloadVip(AppPrefs.isVipValid());
        if (isVip) {
            setWindowHeight(185);
        } else {
            setWindowHeight(152);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView vipBtn = view.findViewById(R.id.open_vip_tv);
        // This must match the check in onStart, or the window height and the visible buttons would
        // disagree.
        boolean isVip = EvveZaApplication.getInstance().blockCfg == null ? true : EvveZaApplication.getInstance().blockCfg.isNormalDownloadVip(AppPrefs.isVipValid());
        vipBtn.setVisibility(isVip ? View.VISIBLE : View.GONE);
        vipBtn.setOnClickListener(this::onVipClick);

        TextView rewardBtn = view.findViewById(R.id.tv_reward_tip);
        TextView title = view.findViewById(R.id.tv_title);

        AppBasicInfo basicInfo = ConfigManager.getInstance().getAppBasicInfo();
        // Returning here skips wiring the reward and close buttons, because the dialog is already
        // being dismissed and raffle dialogs are re-enabled.
        if (basicInfo == null) {
            // 如果获取不到接口数据，则弹窗直接关闭
            dismissDialog();
            return;
        }

        AppBasicInfo.OffLineDownloadBean cfg = basicInfo.offLineDownload;
        if (cfg == null) {
            // 如果获取不到接口数据，则弹窗直接关闭
            dismissDialog();
            return;
        }

        if (!TextUtils.isEmpty(cfg.WatchVideoBtnDesc)) {
            // Config texts get a trailing space; empty ones leave the layout's default text.
            rewardBtn.setText(cfg.WatchVideoBtnDesc + " ");
        }

        if (!TextUtils.isEmpty(cfg.VipBtnDesc)) {
            vipBtn.setText(cfg.VipBtnDesc + " ");
        }

        if (!TextUtils.isEmpty(cfg.Title)) {
            title.setText(cfg.Title);
        }

        rewardBtn.setOnClickListener(this::onRewardClick);
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

        View mask = view.findViewById(R.id.main_mask);
        ReadSettingInfo settingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (settingInfo != null && settingInfo.isNight()) {
            mask.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.GONE);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // Skips the call when this fragment's dialog is already visible; any exception from
        // super.show is printed and swallowed.
        if (getDialog() == null || !getDialog().isShowing()) {
            try {
                super.show(manager, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface RewardDialogListener {

        void onClickVipButton();

        void onClickRewardButton();

        void onClose();
    }
}
