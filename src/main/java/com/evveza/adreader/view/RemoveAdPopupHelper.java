package com.evveza.adreader.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.evveza.ad.core.manager.AdConfigManager;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.ad.reward.RewardItem;
import com.evveza.adreader.R;

/**
 * The reader's "remove this ad" pop-ups: one for the cover ad (location 5, over the middle of the
 * page) and one for the header ad (location 3, under the header). Each holds an AdRemoveCoverView
 * of its location that offers VIP, a reward video, the coin exchange and, for a direct remove,
 * "not interested"; its buttons go to the reader's callback. A pop-up is built once and shown
 * again each time.
 */
public class RemoveAdPopupHelper {

    private static final int REWARD_VIDEO_POSITION = 14;

    public static PopupWindow createMarkPopup(Activity activity, AdRemoveCoverView.RemoveAdCallback callback) {
        return create(activity, R.layout.pop_remove_ad_cover, callback, 5);
    }

    public static PopupWindow createHeaderPopup(Activity activity, AdRemoveCoverView.RemoveAdCallback callback) {
        return create(activity, R.layout.pop_remove_ad_header, callback, 3);
    }

    private static PopupWindow create(Activity activity, int layout, AdRemoveCoverView.RemoveAdCallback callback,
                                      int location) {
        AdRemoveCoverView coverView = (AdRemoveCoverView) LayoutInflater.from(activity).inflate(layout, null, false);
        coverView.setCallbackAndScene(callback, location);
        PopupWindow popup = new PopupWindow(coverView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // The cover hides itself on close, on a tap beside its buttons and on "not interested";
        // the pop-up goes with it, so it no longer counts as showing.
        coverView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (coverView.getVisibility() != View.VISIBLE && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        return popup;
    }

    /**
     * Fills the pop-up for this time and shows it at anchor: the coin exchange when the coin VIP
     * config is on, the reward video when its position is open and valid, "not interested" for a
     * direct remove. The centre pop-up (location 5) needs the anchor only for its window: without
     * one it is shown over the activity's own window.
     */
    public static void show(PopupWindow popup, RewardItem coinVipCfg, boolean isDirect, Activity activity,
                            int clickLocation, View anchor) {
        if (anchor == null && clickLocation == 5 && activity != null) {
            anchor = activity.getWindow().getDecorView();
        }
        if (popup == null || activity == null || activity.isFinishing() || activity.isDestroyed() || anchor == null
                || anchor.getWindowToken() == null) {
            return;
        }
        AdRemoveCoverView coverView = (AdRemoveCoverView) popup.getContentView();
        coverView.setVisibility(View.VISIBLE);
        RewardItem coinExchange = coinVipCfg != null && Boolean.TRUE.equals(coinVipCfg.showInRead) ? coinVipCfg : null;
        boolean rewardVideoValid = AdConfigManager.getInstance().isPositionOpen(REWARD_VIDEO_POSITION)
                && AdConfigManager.getInstance().isPositionValid(REWARD_VIDEO_POSITION);
        coverView.bindAdInfo(coinExchange, rewardVideoValid, isDirect);
        if (popup.isShowing()) {
            return;
        }
        if (clickLocation == 5) {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } else {
            popup.showAsDropDown(anchor);
        }
    }

    /**
     * Closes the pop-up if it is up and its screen is still there.
     */
    public static void dismiss(PopupWindow popup, Activity activity) {
        if (popup == null || !popup.isShowing()) {
            return;
        }
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        popup.dismiss();
    }
}
