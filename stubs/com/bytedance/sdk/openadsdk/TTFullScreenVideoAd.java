/* Stand-in for the CSJ (Pangle) ad SDK's TTFullScreenVideoAd: a full-screen video made from its
 * request (show, bar click, complete or skip, close). It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public class TTFullScreenVideoAd extends VideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(Context context, AdSlot slot, int index) {
        super(context, slot, index);
    }

    /** scene and customScene only label the show for the network's statistics. */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String customScene) {
        show(activity);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    void onShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    void onBarClick() {
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
    }

    @Override
    void onVideoComplete() {
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    @Override
    void onClosed(boolean completed) {
        if (listener == null) {
            return;
        }
        if (!completed) {
            listener.onSkippedVideo();
        }
        listener.onAdClose();
    }
}
