/* Stand-in for the CSJ (Pangle) ad SDK's older TTSplashAd: a splash page made from its request.
 * Once on a window it reports the show and, unless the app runs its own countdown
 * (setNotAllowSdkCountdown), counts down 5 s to onAdTimeOver; its skip control reports onAdSkip, a
 * click on it reports a click. It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd extends CsjAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdSkip();

        void onAdTimeOver();

        void onAdShow(View view, int type);
    }

    private static final int COUNTDOWN_SECONDS = 5;

    private AdInteractionListener listener;
    private AdScreen screen;
    private boolean sdkCountdown = true;
    private int secondsLeft = COUNTDOWN_SECONDS;
    private boolean finished;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                finished = true;
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            } else {
                screen.corner.setText("跳过 " + secondsLeft);
                handler.postDelayed(this, 1000);
            }
        }
    };

    TTSplashAd(Context context, AdSlot slot, int index) {
        super(context, slot, index);
    }

    public View getSplashView() {
        if (screen == null) {
            screen = new AdScreen(context, this);
            screen.corner.setText("跳过 " + COUNTDOWN_SECONDS);
            screen.corner.setVisibility(sdkCountdown ? View.VISIBLE : View.GONE);
            screen.corner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finished) {
                        return;
                    }
                    finished = true;
                    handler.removeCallbacks(tick);
                    if (listener != null) {
                        listener.onAdSkip();
                    }
                }
            });
            screen.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, interactionType());
                    }
                }
            });
            whenShown(screen.root, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow(screen.root, interactionType());
                    }
                    if (sdkCountdown && !finished) {
                        handler.postDelayed(tick, 1000);
                    }
                }
            });
        }
        return screen.root;
    }

    /** The app shows its own skip control: the SDK's is hidden and it does not count down. */
    public void setNotAllowSdkCountdown() {
        sdkCountdown = false;
        handler.removeCallbacks(tick);
        if (screen != null) {
            screen.corner.setVisibility(View.GONE);
        }
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
