/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's SplashAD. fetchAdOnly / fetchFullScreenAdOnly answer
 * on the main thread: onNoAD when the app id (GDTAdSdk.init) or the placement id is empty, else
 * onADLoaded(expiry on the elapsedRealtime clock). showAd / showFullScreenAd put the ad's view into the
 * container and report onADPresent, onADExposure and onADTick each second of a 5 s countdown; a click on
 * the view reports onADClicked, "跳过" ends it with onADDismissed, and the countdown's end calls onZoomOut
 * first when the listener supports zoom-out; after the app's zoom-out animation its skip control turns
 * into a close "×" that removes the small window. The ad is a reward splash when the app set a reward listener
 * and server-side verification options with a user id; its reward is reported on the first click.
 * It is not the vendor's code. */
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.BaseAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SplashAD extends BaseAD {
    /** Length of the splash countdown, in ms. */
    public static final long SHOW_MS = 5000;

    private final Context context;
    private final SplashADListener listener;
    private ServerSideVerificationOptions verificationOptions;
    private SplashADRewardListener rewardListener;
    private boolean fullScreen;
    private boolean rewardAd;
    private long expireAt;
    private boolean shown;
    private boolean ended;
    private boolean rewarded;
    private boolean zoomedOut;
    private View adView;
    private TextView skipView;
    private Runnable tick;

    /** fetchDelay is the fetch timeout in ms; the stand-in answers at once, so it never runs out. */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        super(posId);
        this.context = context;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        verificationOptions = options;
    }

    public void setRewardListener(SplashADRewardListener listener) {
        rewardListener = listener;
    }

    /** The ads are made on fetch from the request: there are no materials to cache ahead. */
    public void preLoad() {
    }

    public void fetchAdOnly() {
        fetch(false);
    }

    public void fetchFullScreenAdOnly() {
        fetch(true);
    }

    private void fetch(final boolean full) {
        final AdError error = checkRequest(context, posId);
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (listener != null) {
                        listener.onNoAD(error);
                    }
                    return;
                }
                fullScreen = full;
                rewardAd = rewardListener != null && verificationOptions != null
                        && !TextUtils.isEmpty(verificationOptions.getUserId());
                expireAt = SystemClock.elapsedRealtime() + VALID_MS;
                if (listener != null) {
                    listener.onADLoaded(expireAt);
                }
            }
        });
    }

    public boolean isValid() {
        return expireAt != 0 && !shown && SystemClock.elapsedRealtime() < expireAt;
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("is_reward_ad", rewardAd);
        return extra;
    }

    public void showAd(ViewGroup container) {
        show(container, false);
    }

    public void showFullScreenAd(ViewGroup container) {
        show(container, true);
    }

    /** The app's zoom-out animation ended: the ad stays as a small window whose "×" removes it. */
    public void zoomOutAnimationFinish() {
        if (adView == null) {
            return;
        }
        zoomedOut = true;
        skipView.setText("×");
        if (listener instanceof SplashADZoomOutListener) {
            ((SplashADZoomOutListener) listener).onZoomOutPlayFinish();
        }
    }

    private void show(ViewGroup container, boolean full) {
        if (container == null || shown) {
            return;
        }
        if (expireAt == 0 || SystemClock.elapsedRealtime() >= expireAt) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNoAD(new AdError(ERROR_NOT_READY, "splash ad not loaded or expired"));
                    }
                }
            });
            return;
        }
        shown = true;
        adView = buildView(container.getContext(), full || fullScreen);
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADPresent();
                    listener.onADExposure();
                }
                countDown(SHOW_MS);
            }
        });
    }

    private void countDown(final long remaining) {
        if (ended) {
            return;
        }
        if (adView.getParent() == null) {
            // The app took the ad away: the countdown stops without further callbacks.
            ended = true;
            return;
        }
        skipView.setText("跳过 " + (remaining / 1000));
        if (listener != null) {
            listener.onADTick(remaining);
        }
        if (remaining <= 0) {
            end(true);
            return;
        }
        tick = new Runnable() {
            @Override
            public void run() {
                countDown(remaining - 1000);
            }
        };
        postDelayed(tick, 1000);
    }

    private void end(boolean countdownOver) {
        if (ended) {
            return;
        }
        ended = true;
        if (tick != null) {
            cancel(tick);
        }
        if (listener == null) {
            return;
        }
        if (countdownOver && listener instanceof SplashADZoomOutListener
                && ((SplashADZoomOutListener) listener).isSupportZoomOut()) {
            ((SplashADZoomOutListener) listener).onZoomOut();
        }
        listener.onADDismissed();
    }

    private void onClick(View view) {
        if (ended) {
            return;
        }
        if (listener != null) {
            listener.onADClicked();
        }
        if (rewardAd && !rewarded && rewardListener != null) {
            rewarded = true;
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", UUID.randomUUID().toString());
            reward.put("userId", verificationOptions.getUserId());
            reward.put("customData", verificationOptions.getCustomData());
            rewardListener.onReward(reward);
        }
        confirmDownload(view, appName());
    }

    private String appName() {
        return "广点通应用 " + posId;
    }

    private View buildView(Context ctx, boolean full) {
        FrameLayout root = new FrameLayout(ctx);
        root.setBackgroundColor(backgroundColor());
        root.setClickable(true);

        ImageView image = new ImageView(ctx);
        String url = imageUrl(posId, 0, full ? "splash_full" : "splash");
        image.setContentDescription(url);
        image.setTag(url);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(ctx, 16);
        texts.setPadding(pad, pad, pad, pad);
        texts.addView(label(ctx, "广点通开屏广告 " + posId, 20, Color.WHITE));
        texts.addView(label(ctx, rewardAd ? "点击广告领取奖励" : "来自广点通的开屏广告", 14, Color.WHITE));
        texts.addView(label(ctx, "广告", 10, Color.LTGRAY));
        root.addView(texts, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        skipView = label(ctx, "跳过 " + (SHOW_MS / 1000), 14, Color.WHITE);
        skipView.setBackgroundColor(0x66000000);
        skipView.setPadding(pad / 2, pad / 4, pad / 2, pad / 4);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoomedOut) {
                    ViewGroup window = (ViewGroup) adView.getParent();
                    if (window != null) {
                        window.removeView(adView);
                    }
                } else {
                    end(false);
                }
            }
        });
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(pad, pad, pad, pad);
        root.addView(skipView, skipParams);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashAD.this.onClick(v);
            }
        });
        return root;
    }
}
