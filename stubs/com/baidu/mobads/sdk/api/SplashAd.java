/* Stand-in for the Baidu mobile ads SDK's SplashAd: load answers on the main thread (onADLoaded,
 * onAdCacheSuccess, or onAdFailed for an empty app id or place id); show puts a plain splash view
 * into the container and reports onAdPresent; a click on it reports onAdClick; its skip control,
 * or the end of its 5 s countdown, reports onAdDismissed. finishAndJump plus registerEnterTransition
 * carry the ad on as a small icon on the next page. It is not the vendor's code. */
package com.baidu.mobads.sdk.api;

import standin.ads.AdViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SplashAd {

    /** Callbacks of the small icon the splash ad leaves on the next page. */
    public interface SplashFocusAdListener {
        void onAdIconShow();

        void onAdClick();

        void onAdClose();

        void onLpClosed();
    }

    /** Called by finishAndJump once the next page has been started. */
    public interface OnFinishListener {
        void onFinishActivity();
    }

    /** The splash that went on through finishAndJump, waiting for registerEnterTransition. */
    private static SplashAd sFocusAd;

    private final Context context;
    private final String placeId;
    private final RequestParameters parameters;
    private final SplashInteractionListener listener;

    private boolean loading;
    private boolean loaded;
    private boolean shown;
    private boolean dismissed;
    private boolean destroyed;
    private String ecpmLevel = "";
    private String winPrice;
    private String lossReason;
    private FrameLayout splashView;

    private final Runnable countdownEnd = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SplashAd(Context context, String adPlaceId, SplashInteractionListener listener) {
        this(context, adPlaceId, null, listener);
    }

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.placeId = adPlaceId;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void load() {
        if (loading || loaded) {
            return;
        }
        loading = true;
        final String error = BaiduStandIn.check(placeId);
        BaiduStandIn.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (destroyed || listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                loaded = true;
                ecpmLevel = String.valueOf(BaiduStandIn.DEFAULT_ECPM);
                listener.onADLoaded();
                listener.onAdCacheSuccess();
            }
        });
    }

    /** Shows the loaded ad in the container. */
    public void show(ViewGroup container) {
        if (destroyed || shown || container == null) {
            return;
        }
        if (!loaded) {
            if (listener != null) {
                listener.onAdFailed(BaiduStandIn.ERROR_NOT_LOADED + ": splash ad is not loaded");
            }
            return;
        }
        shown = true;
        Context c = container.getContext();
        splashView = new FrameLayout(c);
        View body = AdViews.card(c, BaiduStandIn.title(placeId), BaiduStandIn.desc(placeId),
                BaiduStandIn.imageUrl());
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dismissed && listener != null) {
                    listener.onAdClick();
                }
            }
        });
        splashView.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = BaiduStandIn.control(c, "跳过");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        splashView.addView(skip, BaiduStandIn.topRight());
        container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdPresent();
        }
        BaiduStandIn.postDelayed(countdownEnd, BaiduStandIn.SPLASH_SHOW_MS);
    }

    private void dismiss() {
        if (dismissed || destroyed) {
            return;
        }
        dismissed = true;
        BaiduStandIn.cancel(countdownEnd);
        AdViews.detach(splashView);
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    public void destroy() {
        destroyed = true;
        BaiduStandIn.cancel(countdownEnd);
        AdViews.detach(splashView);
        splashView = null;
    }

    /** The ad's price level after load, empty before. */
    public String getECPMLevel() {
        return ecpmLevel;
    }

    public void biddingSuccess(String price) {
        this.winPrice = price;
    }

    public void biddingFail(String reason) {
        this.lossReason = reason;
    }

    /**
     * Starts the next page and lets the caller finish the splash page; a shown ad goes on as a
     * small icon that the next page places with registerEnterTransition.
     */
    public void finishAndJump(Intent intent, OnFinishListener finishListener) {
        if (shown && !destroyed) {
            synchronized (SplashAd.class) {
                sFocusAd = this;
            }
        }
        if (intent != null && context != null) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        if (finishListener != null) {
            finishListener.onFinishActivity();
        }
    }

    /**
     * Places the icon of the splash ad that went on through finishAndJump at the bottom end of the
     * activity's content, targetHeight high and targetBottomMargin above the bottom; does nothing
     * when there is none.
     */
    public static void registerEnterTransition(final Activity activity, final int targetHeight,
                                               final int targetBottomMargin, final SplashFocusAdListener listener) {
        final SplashAd focus;
        synchronized (SplashAd.class) {
            focus = sFocusAd;
            sFocusAd = null;
        }
        if (focus == null || activity == null) {
            return;
        }
        BaiduStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                final FrameLayout icon = new FrameLayout(activity);
                TextView label = BaiduStandIn.control(activity, BaiduStandIn.title(focus.placeId));
                label.setContentDescription(BaiduStandIn.iconUrl());
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }
                });
                icon.addView(label);
                TextView close = BaiduStandIn.control(activity, "×");
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdViews.detach(icon);
                        if (listener != null) {
                            listener.onAdClose();
                        }
                    }
                });
                icon.addView(close, BaiduStandIn.topRight());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        targetHeight > 0 ? targetHeight : ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM | Gravity.END);
                lp.bottomMargin = targetBottomMargin;
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(icon, lp);
                if (listener != null) {
                    listener.onAdIconShow();
                }
            }
        });
    }
}
