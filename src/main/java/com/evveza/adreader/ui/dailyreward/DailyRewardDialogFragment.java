/*
 * Bottom sheet that offers a reward video in exchange for ad-free reading minutes, styled by the
 * current reading skin. The manager creates it through newInstance with the free minutes, then
 * sets a close listener and a reward callback before showing it. Confirm starts a reward ad; on
 * reward it records the view count and an ad-free expiry time, notifies the callback, toasts and
 * dismisses. Dismissal without a reward fires the close listener, which the manager uses to step
 * its free-time index back. The "not show" button marks the dialog as shown today, which stops
 * further pops for the day.
 */
package com.evveza.adreader.ui.dailyreward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.ad.listener.reward.RewardAdListener;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.reward2.RewardAdHandler;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.common.base.YYBottomSheetDialogFragment;

import java.util.HashMap;

public class DailyRewardDialogFragment extends YYBottomSheetDialogFragment {

    /**
     * Set only in onReward; onDismiss reads it to decide whether the close listener runs.
     */
    private boolean rewarded = false;

    private OnRewardListener rewardCallback;

    /**
     * Read from the arguments in onViewCreated; used in the description text, the reward
     * statistic, the toast and the expiry time.
     */
    private int freeMinutes = 0;

    /**
     * 0 is the light style, 1 the brown style used for skin 5 and 2 the night style.
     */
    private int styleTag = 0;

    private OnDialogCloseListener closeListener;

    private void onNotShowClicked(View view) {
        // Sets the flag that DailyRewardManager.checkAndShow tests, so no further pop appears
        // today.
        AppPrefs.setDailyRewardDialogShownToday();
        // 点击
        StatisticsManager.getInstance().reportEvent(
                "12-42-4",
                "click", new HashMap<>());
        dismissDialog();
    }

    private void onCloseClicked(View view) {
        // 点击
        StatisticsManager.getInstance().reportEvent(
                "12-42-2",
                "click", new HashMap<>());
        dismissDialog();
    }

    private void onWatchAdClicked(View view) {
        // Without a host activity there is nothing to attach the reward ad to, so the click is
        // ignored.
        if (getActivity() == null) return;
        // The 56 passed here matches the incrementRewardVideoViewTimes(56) call in onReward.
        RewardAdHandler watchRewardAdHandler = new RewardAdHandler(56, 0, 0,  "{}");
        watchRewardAdHandler.setSlotConfig(new RewardAdListener() {
            @Override
            public void onAdExposed() {

            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onReward(Context context, AdRequest adRequest) {
                // Set before dismissDialog so that onDismiss sees it and skips the close listener.
                rewarded = true;

                // 展现
                HashMap<String, String> extras = new HashMap<>();
                extras.put("time", String.valueOf(freeMinutes));
                StatisticsManager.getInstance().reportEvent(
                        "12-42-3",
                        "show", StatisticsManager.getInstance().buildParams(0, "", extras));

                AdKvStore.incrementRewardVideoViewTimes(56);
                // The expiry is now plus the free minutes in milliseconds, e.g. 10 minutes gives
                // now + 600000; the long cast makes the multiplication run in long arithmetic.
                AdKvStore.saveRewardVideoViewTime(System.currentTimeMillis() + (long) freeMinutes * 60 * 1000);
                if (rewardCallback != null) rewardCallback.onRewarded();
                if (getContext() != null) {
                    ToastUtils2.show(getContext(), "观看成功，" + freeMinutes + "分钟内阅读页免广告", Toast.LENGTH_SHORT);
                }
                dismissDialog();
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose(boolean isRewardVideo) {

            }
        });
        watchRewardAdHandler.attachActivity(getActivity());
    }

    /**
     * Values go into the argument Bundle, which the fragment framework restores after recreation,
     * rather than into fields.
     */
    public static DailyRewardDialogFragment newInstance(int freeTimeTag, int styleTag) {
        DailyRewardDialogFragment fragment = new DailyRewardDialogFragment();
        Bundle b = new Bundle();
        b.putInt("free_time_tag", freeTimeTag);
        b.putInt("style_tag", styleTag);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(YYBottomSheetDialogFragment.STYLE_NORMAL, R.style.YYDialog1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the bottom sheet dialog supplies the container.
        return View.inflate(getContext(), R.layout.module_fragment_bottom_sheet_daily_reward, null);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // A close without a reward lets the manager step its free-time index back, so the next pop
        // offers the same free minutes again.
        if (!rewarded) {
            if (closeListener != null) closeListener.onDialogClose();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();
        if (bottomSheetDialog == null) return;
        // Back press and outside touches cannot dismiss the sheet, so it closes only through its
        // own buttons or after a reward.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        View container = bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);

        if (container != null && getActivity() != null) {
            // Clears the default sheet background so the rounded background image in the layout
            // shows through.
            container.setBackgroundColor(
                    Color.TRANSPARENT);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // Missing arguments leave freeMinutes at 0, which then appears as 0 minutes in the
            // text.
            this.freeMinutes = b.getInt("free_time_tag");
            this.styleTag = b.getInt("style_tag");
        }

        try {
            // Status and navigation bar colours follow the reading theme: night first, then skin
            // 5, else light. Any exception is logged so the sheet still shows.
            ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
            if (readSettingInfo != null && readSettingInfo.isNight()) {
                ImmersionBar.with(this)
                        .statusBarDarkFont(false)
                        .navigationBarColor(R.color.color_night)
                        .init();
            } else if (readSettingInfo != null && readSettingInfo.getSkin() == 5) {
                ImmersionBar.with(this)
                        .statusBarDarkFont(false)
                        .navigationBarColor(R.color.color_brown)
                        .init();
            } else {
                ImmersionBar.with(this)
                        .statusBarDarkFont(true)
                        .navigationBarColor(R.color.color_white)
                        .init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The style passed through newInstance is replaced here by one derived from the
            // reading settings; the argument value remains only if this lookup throws.
            ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
            if (readSettingInfo != null && readSettingInfo.isNight()) {
                this.styleTag = 2;
            } else if (readSettingInfo != null && readSettingInfo.getSkin() == 5) {
                this.styleTag = 1;
            } else {
                this.styleTag = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 展现
        StatisticsManager.getInstance().reportEvent(
                "12-42-1",
                "show", new HashMap<>());

        AppCompatImageView background = view.findViewById(R.id.daily_reward_background);
        AppCompatImageView topImg = view.findViewById(R.id.daily_reward_top_img);
        AppCompatImageView close = view.findViewById(R.id.daily_reward_close);

        TextView title = view.findViewById(R.id.daily_reward_title);
        TextView desc = view.findViewById(R.id.daily_reward_desc);
        TextView confirm = view.findViewById(R.id.daily_reward_confirm);

        // Shows the free minutes chosen by the manager from the config's free-time list.
        desc.setText("完整观看小视频，立享" + freeMinutes + "分钟无广告纯净阅读！");

        TextView notShow = view.findViewById(R.id.daily_reward_not_show);

        // 展现
        StatisticsManager.getInstance().reportEvent(
                "12-42-4",
                "show", new HashMap<>());

        // Each button reports its own statistic before acting; confirm starts the reward ad
        // instead of closing.
        notShow.setOnClickListener(this::onNotShowClicked);
        close.setOnClickListener(this::onCloseClicked);
        confirm.setOnClickListener(this::onWatchAdClicked);

        // Each style sets the background, close icon, top image and all four text colours
        // together, so a new style must set every one of them.
        if (this.styleTag == 2) {
            background.setImageResource(R.drawable.vector_daily_reward_background2);
            close.setImageResource(R.drawable.vector_daily_reward_close2);
            topImg.setImageResource(R.drawable.daily_reward_2);

            title.setTextColor(getResources().getColor(R.color.color_ff565656));
            desc.setTextColor(getResources().getColor(R.color.color_ff484848));
            confirm.setTextColor(getResources().getColor(R.color.color_ff5c4747));
            confirm.setBackgroundResource(R.drawable.background_daily_reward_style2);
            notShow.setTextColor(getResources().getColor(R.color.color_484848));
        } else if (this.styleTag == 1) {
            background.setImageResource(R.drawable.vector_daily_reward_background1);
            close.setImageResource(R.drawable.vector_daily_reward_close1);
            topImg.setImageResource(R.drawable.daily_reward_1);

            title.setTextColor(getResources().getColor(R.color.color_ffebe2d3));
            desc.setTextColor(getResources().getColor(R.color.color_ffc2bab0));
            confirm.setTextColor(getResources().getColor(R.color.color_white));
            confirm.setBackgroundResource(R.drawable.background_daily_reward_style1);
            notShow.setTextColor(getResources().getColor(R.color.color_C2BAB0));
        } else {
            background.setImageResource(R.drawable.vector_daily_reward_background0);
            close.setImageResource(R.drawable.vector_daily_reward_close0);
            topImg.setImageResource(R.drawable.daily_reward_0);

            title.setTextColor(getResources().getColor(R.color.black222));
            desc.setTextColor(getResources().getColor(R.color.black666));
            confirm.setTextColor(getResources().getColor(R.color.color_white));
            confirm.setBackgroundResource(R.drawable.background_daily_reward_style0);
            notShow.setTextColor(getResources().getColor(R.color.black666));
        }

    }

    /**
     * DailyRewardManager passes its decrementFreeAdCount here; it runs from onDismiss only when no
     * reward was earned.
     */
    public void setOnCloseListener(OnDialogCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Invoked from onReward after the expiry time is saved and before the sheet is dismissed.
     */
    public void setRewardCallback(OnRewardListener rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    /**
     * Fired on dismissal only when the user closed the sheet without earning the reward.
     */
    public interface OnDialogCloseListener {
        void onDialogClose();
    }
}
