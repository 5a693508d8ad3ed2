/* Stand-in for the Xiaomi (Mimo) ad SDK's RewardVideoAd. loadAd answers on the main thread:
 * onAdLoadFailed when MimoSdk was not initialised or the tag id is empty, otherwise
 * onAdRequestSuccess then onAdLoadSuccess. showAd puts a full-screen view built in code into the
 * activity's content and reports onAdPresent and onVideoStart, then onVideoComplete after
 * PLAY_MILLIS; a click on it reports onAdClick; its close control reports onReward (only after the
 * video completed) and then onAdDismissed. It is not the vendor's code. */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class RewardVideoAd {

    /** How long the stand-in "video" plays before it completes. */
    public static final long PLAY_MILLIS = 5000;

    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String msg);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdFailed(String msg);

        void onAdDismissed();

        void onAdClick();

        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onPicAdEnd();

        void onReward();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private String tagId;
    private boolean loaded;
    private boolean shown;
    private boolean completed;
    private View page;
    private RewardVideoInteractionListener interaction;

    public void loadAd(final String tagId, final RewardVideoLoadListener listener) {
        final boolean ready = MimoSdk.isInitialised();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!ready) {
                    listener.onAdLoadFailed(MimoSdk.ERROR_NOT_INITIALISED, "xiaomi: MimoSdk not initialised");
                    return;
                }
                if (TextUtils.isEmpty(tagId)) {
                    listener.onAdLoadFailed(MimoSdk.ERROR_EMPTY_TAG_ID, "xiaomi: empty tag id");
                    return;
                }
                RewardVideoAd.this.tagId = tagId;
                listener.onAdRequestSuccess();
                loaded = true;
                listener.onAdLoadSuccess();
            }
        });
    }

    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        this.interaction = listener;
        ViewGroup content = activity == null || activity.isFinishing() ? null
                : (ViewGroup) activity.findViewById(android.R.id.content);
        if (!loaded || shown || content == null) {
            if (listener != null) {
                listener.onAdFailed(!loaded ? "xiaomi: no reward video loaded" : shown ? "xiaomi: reward video already shown" : "xiaomi: no activity to show in");
            }
            return;
        }
        shown = true;
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.BLACK);
        TextView body = new TextView(activity);
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setText("Xiaomi reward video " + tagId);
        body.setContentDescription(System.getProperty("evveza.server", "") + "/img/ad.png?net=xiaomi&slot=" + tagId);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interaction != null) {
                    interaction.onAdClick();
                }
            }
        });
        frame.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        page = frame;
        content.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdPresent();
            listener.onVideoStart();
        }
        main.postDelayed(playedOut, PLAY_MILLIS);
    }

    private final Runnable playedOut = new Runnable() {
        @Override
        public void run() {
            completed = true;
            if (interaction != null) {
                interaction.onVideoComplete();
            }
        }
    };

    private void close() {
        main.removeCallbacks(playedOut);
        View v = page;
        page = null;
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        if (interaction != null) {
            if (completed) {
                interaction.onReward();
            }
            interaction.onAdDismissed();
        }
    }
}
