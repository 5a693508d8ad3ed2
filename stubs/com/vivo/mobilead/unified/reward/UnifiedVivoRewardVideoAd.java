/* Stand-in for the vivo ad SDK's UnifiedVivoRewardVideoAd. loadAd answers on the main thread:
 * an error (VivoAdError) when the SDK has no media id or the request no position id, otherwise
 * onAdReady. showAd puts a full-screen view built in code into the activity's content, reports
 * onAdShow, a click on it reports onAdClick, and its close control reports onRewardVerify (only
 * once the "video" has played for PLAY_MILLIS) and then onAdClose. It is not the vendor's code. */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoRewardVideoAd {

    /** How long the stand-in "video" plays before a close earns the reward. */
    public static final long PLAY_MILLIS = 5000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;

    private boolean ready;
    private boolean shown;
    private boolean played;
    private View page;
    private int winPrice = -1;
    private int lossReason = -1;
    private int lossWinPrice = -1;

    public UnifiedVivoRewardVideoAd(Context context, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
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
                    listener.onAdFailed(new VivoAdError(VivoAdManager.ERROR_NO_MEDIA_ID, "vivo: SDK not initialised with a media id"));
                } else if (TextUtils.isEmpty(posId)) {
                    listener.onAdFailed(new VivoAdError(VivoAdManager.ERROR_NO_POSITION_ID, "vivo: empty position id"));
                } else {
                    ready = true;
                    listener.onAdReady();
                }
            }
        });
    }

    /** The ad's price (eCPM, cents). */
    public int getPrice() {
        return VivoAdManager.PRICE;
    }

    public void sendWinNotification(int price) {
        this.winPrice = price;
    }

    public void sendLossNotification(int reason, int winPrice) {
        this.lossReason = reason;
        this.lossWinPrice = winPrice;
    }

    public void showAd(final Activity activity) {
        if (!ready || shown || activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdFailed(new VivoAdError(VivoAdManager.ERROR_NOT_READY, "vivo: no reward video ready to show"));
            }
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            if (listener != null) {
                listener.onAdFailed(new VivoAdError(VivoAdManager.ERROR_NOT_READY, "vivo: activity has no content view"));
            }
            return;
        }
        shown = true;
        String posId = params.getPositionId();
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.BLACK);
        TextView body = new TextView(activity);
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setText("vivo reward video " + posId + "\n" + (params.getAppTitle() == null ? "" : params.getAppTitle())
                + "\n" + (params.getAppDesc() == null ? "" : params.getAppDesc()));
        body.setContentDescription(System.getProperty("evveza.server", "") + "/img/ad.png?net=vivo&slot=" + posId);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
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
            listener.onAdShow();
        }
        main.postDelayed(playedOut, PLAY_MILLIS);
    }

    private final Runnable playedOut = new Runnable() {
        @Override
        public void run() {
            played = true;
        }
    };

    private void close() {
        main.removeCallbacks(playedOut);
        if (page != null && page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        page = null;
        if (listener != null) {
            if (played) {
                listener.onRewardVerify();
            }
            listener.onAdClose();
        }
    }
}
