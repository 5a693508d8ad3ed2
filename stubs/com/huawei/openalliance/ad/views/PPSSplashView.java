/* Stand-in for the Huawei Ads (Petal Ads) SDK's PPSSplashView: the view a splash ad shows in.
 * loadAd answers on the main thread: onAdFailedToLoad when the slot names no ad id, otherwise it
 * puts a splash view built in code (title naming Huawei and the ad id) into itself, shows the
 * logo view, reports onAdLoaded and then onAdShowed. A click on it reports onAdClick; its skip
 * control, or the end of the SHOW_MILLIS countdown, removes it and reports onAdDismissed. It is not the vendor's code. */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

import java.util.List;

public class PPSSplashView extends FrameLayout {

    /** How long the splash stays before it dismisses itself. */
    public static final long SHOW_MILLIS = 5000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AdSlotParam adSlotParam;
    private View logo;
    private AdListener adListener;
    private AdActionListener adActionListener;
    private View page;

    public PPSSplashView(Context context) {
        super(context);
    }

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPSSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdSlotParam(AdSlotParam adSlotParam) {
        this.adSlotParam = adSlotParam;
    }

    public void setLogo(View logo) {
        this.logo = logo;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdActionListener(AdActionListener adActionListener) {
        this.adActionListener = adActionListener;
    }

    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                String adId = null;
                List<String> ids = adSlotParam == null ? null : adSlotParam.getAdIds();
                if (ids != null && !ids.isEmpty()) {
                    adId = ids.get(0);
                }
                if (TextUtils.isEmpty(adId)) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(HiAd.ERROR_EMPTY_AD_ID);
                    }
                    return;
                }
                removePage();
                page = buildPage(adId);
                addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (logo != null) {
                    logo.setVisibility(View.VISIBLE);
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (page != null && adActionListener != null) {
                            adActionListener.onAdShowed();
                        }
                    }
                });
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
        if (removePage() && adListener != null) {
            adListener.onAdDismissed();
        }
    }

    private boolean removePage() {
        View v = page;
        page = null;
        if (v != null && v.getParent() == this) {
            removeView(v);
            return true;
        }
        return false;
    }

    private View buildPage(String adId) {
        Context context = getContext();
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.WHITE);
        TextView body = new TextView(context);
        body.setGravity(Gravity.CENTER);
        body.setText("Huawei splash ad " + adId);
        body.setContentDescription(System.getProperty("evveza.server", "") + "/img/ad.png?net=huawei&slot=" + adId);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adActionListener != null) {
                    adActionListener.onAdClick();
                }
            }
        });
        frame.addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setPadding(24, 24, 24, 24);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        frame.addView(skip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }
}
