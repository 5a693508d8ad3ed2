/* Stand-in for the OPPO (HeyTap) ad SDK's SplashAd. Creating it fetches the ad, answering on the
 * main thread: onAdFailed(code, msg) when MobAdManager holds no app id, the position id is empty or
 * the activity is gone; otherwise it puts a full-screen splash view built in code (title naming
 * OPPO and the position id, the params' title and description) into the activity's content and
 * reports onAdShow(). A click on it reports onAdClick; its skip control, or the end of the
 * SHOW_MILLIS countdown, removes it and reports onAdDismissed. It is not the vendor's code. */
package com.heytap.msp.mobad.api.ad;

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

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class SplashAd {

    /** How long the splash stays before it dismisses itself. */
    public static final long SHOW_MILLIS = 5000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final ISplashAdListener listener;
    private final SplashAdParams params;
    private View page;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        this.params = params;
        fetch(MobAdManager.getInstance().getAppId());
    }

    private void fetch(final String appId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId)) {
                    listener.onAdFailed(MobAdManager.ERROR_NO_APP_ID, "oppo: SDK not initialised with an app id");
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    listener.onAdFailed(MobAdManager.ERROR_NO_POS_ID, "oppo: empty position id");
                    return;
                }
                ViewGroup content = activity == null || activity.isFinishing() ? null
                        : (ViewGroup) activity.findViewById(android.R.id.content);
                if (content == null) {
                    listener.onAdFailed(MobAdManager.ERROR_NO_ACTIVITY, "oppo: no activity to show the splash in");
                    return;
                }
                page = buildPage();
                content.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdShow();
                main.postDelayed(timeUp, SHOW_MILLIS);
            }
        });
    }

    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private void dismiss() {
        main.removeCallbacks(timeUp);
        View v = page;
        page = null;
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
            if (listener != null) {
                listener.onAdDismissed();
            }
        }
    }

    private View buildPage() {
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.WHITE);
        TextView body = new TextView(activity);
        body.setGravity(Gravity.CENTER);
        String title = params == null || params.getTitle() == null ? "" : params.getTitle();
        String desc = params == null || params.getDesc() == null ? "" : params.getDesc();
        body.setText("OPPO splash ad " + posId + "\n" + title + "\n" + desc);
        body.setContentDescription(System.getProperty("evveza.server", "") + "/img/ad.png?net=oppo&slot=" + posId);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        frame.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setPadding(24, 24, 24, 24);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        frame.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }
}
