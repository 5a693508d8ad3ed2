/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's UnifiedInterstitialAD. loadAD / loadFullScreenAD
 * answer on the main thread: onNoAD when the app id (GDTAdSdk.init) or the placement id is empty, else
 * onADReceive, onVideoCached, onRenderSuccess. show / showFullScreenAD put the ad's view over the given
 * activity's content and report onADOpened and onADExposure; a click on it reports onADClicked (the ad is
 * an app ad: with a download confirm listener set the app is asked, and a confirmation reports
 * onADLeftApplication); its "关闭" control or close() removes it and reports onADClosed.
 * It is not the vendor's code. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.BaseAD;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD extends BaseAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private VideoOption videoOption;
    private boolean fullScreen;
    private long expireAt;
    private boolean shown;
    private boolean destroyed;
    private View overlay;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        super(posId);
        this.activity = activity;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(final boolean full) {
        final AdError error = checkRequest(activity, posId);
        post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                fullScreen = full;
                expireAt = SystemClock.elapsedRealtime() + VALID_MS;
                listener.onADReceive();
                listener.onVideoCached();
                listener.onRenderSuccess();
            }
        });
    }

    public boolean isValid() {
        return !destroyed && !shown && expireAt != 0 && SystemClock.elapsedRealtime() < expireAt;
    }

    public void show(Activity activity) {
        present(activity, false);
    }

    public void showFullScreenAD(Activity activity) {
        present(activity, true);
    }

    /** Removes a showing ad; reports onADClosed when it was on screen. */
    public void close() {
        if (removeOverlay() && listener != null) {
            listener.onADClosed();
        }
    }

    public void destroy() {
        destroyed = true;
        removeOverlay();
    }

    private void present(Activity target, boolean full) {
        if (shown) {
            return;
        }
        if (!isValid() || target == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNoAD(new AdError(ERROR_NOT_READY, "interstitial ad not loaded, expired or destroyed"));
                    }
                }
            });
            return;
        }
        View content = target.findViewById(android.R.id.content);
        ViewGroup host = content instanceof ViewGroup ? (ViewGroup) content
                : (ViewGroup) target.getWindow().getDecorView();
        shown = true;
        overlay = buildView(target, full || fullScreen);
        host.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && overlay != null) {
                    listener.onADOpened();
                    listener.onADExposure();
                }
            }
        });
    }

    private boolean removeOverlay() {
        if (overlay == null) {
            return false;
        }
        View view = overlay;
        overlay = null;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return true;
    }

    @Override
    protected void onDownloadConfirmed() {
        if (listener != null) {
            listener.onADLeftApplication();
        }
    }

    private View buildView(Context ctx, boolean full) {
        FrameLayout root = new FrameLayout(ctx);
        root.setBackgroundColor(0x99000000);
        root.setClickable(true);

        LinearLayout card = new LinearLayout(ctx);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(backgroundColor());
        int pad = dp(ctx, 16);
        card.setPadding(pad, pad, pad, pad);

        ImageView image = new ImageView(ctx);
        String url = imageUrl(posId, 0, full ? "interstitial_full" : "interstitial");
        image.setContentDescription(url);
        image.setTag(url);
        card.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                full ? 0 : dp(ctx, 160), full ? 1f : 0f));
        card.addView(label(ctx, "广点通插屏广告 " + posId, 18, Color.WHITE));
        boolean muted = videoOption == null || videoOption.getAutoPlayMuted();
        card.addView(label(ctx, "来自广点通的" + (full ? "全屏" : "") + "插屏广告" + (muted ? "（静音）" : ""), 14, Color.WHITE));
        card.addView(label(ctx, "广告", 10, Color.LTGRAY));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
                }
                confirmDownload(v, "广点通应用 " + posId);
            }
        });
        FrameLayout.LayoutParams cardParams = full
                ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                : new FrameLayout.LayoutParams(dp(ctx, 300), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(card, cardParams);

        TextView closeView = label(ctx, "关闭", 14, Color.WHITE);
        closeView.setBackgroundColor(0x66000000);
        closeView.setPadding(pad / 2, pad / 4, pad / 2, pad / 4);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        closeParams.setMargins(pad, pad, pad, pad);
        root.addView(closeView, closeParams);
        return root;
    }
}
