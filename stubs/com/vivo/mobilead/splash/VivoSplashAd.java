/* Stand-in for the vivo ad SDK's VivoSplashAd. loadAd answers on the main thread: onNoAD when the
 * SDK has no media id, the request no position id or the activity is gone; otherwise it puts a
 * full-screen splash view built in code (title naming vivo and the position id, the app title and
 * description) into the activity's content and reports onADPresent. A click on it reports
 * onADClicked; its skip control, or the end of the SHOW_MILLIS countdown, removes it and reports
 * onADDismissed. close() removes it silently. It is not the vendor's code. */
package com.vivo.mobilead.splash;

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

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.VivoAdManager;

public class VivoSplashAd {

    /** How long the splash stays before it dismisses itself. */
    public static final long SHOW_MILLIS = 5000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final SplashAdListener listener;
    private final SplashAdParams params;
    private View page;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        final String mediaId = VivoAdManager.getInstance().getMediaId();
        final String posId = params == null ? null : params.getPositionId();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(mediaId)) {
                    listener.onNoAD(new AdError(VivoAdManager.ERROR_NO_MEDIA_ID, "vivo: SDK not initialised with a media id"));
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(VivoAdManager.ERROR_NO_POSITION_ID, "vivo: empty position id"));
                    return;
                }
                ViewGroup content = activity == null || activity.isFinishing() ? null
                        : (ViewGroup) activity.findViewById(android.R.id.content);
                if (content == null) {
                    listener.onNoAD(new AdError(VivoAdManager.ERROR_NOT_READY, "vivo: no activity to show the splash in"));
                    return;
                }
                page = buildPage(posId);
                content.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                main.postDelayed(timeUp, SHOW_MILLIS);
            }
        });
    }

    public void close() {
        main.removeCallbacks(timeUp);
        removePage();
    }

    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private void dismiss() {
        main.removeCallbacks(timeUp);
        if (removePage() && listener != null) {
            listener.onADDismissed();
        }
    }

    private boolean removePage() {
        View v = page;
        page = null;
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
            return true;
        }
        return false;
    }

    private View buildPage(String posId) {
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.WHITE);
        TextView body = new TextView(activity);
        body.setGravity(Gravity.CENTER);
        body.setText("vivo splash ad " + posId + "\n"
                + (params.getAppTitle() == null ? "" : params.getAppTitle()) + "\n"
                + (params.getAppDesc() == null ? "" : params.getAppDesc()));
        body.setContentDescription(System.getProperty("evveza.server", "") + "/img/ad.png?net=vivo&slot=" + posId);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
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
