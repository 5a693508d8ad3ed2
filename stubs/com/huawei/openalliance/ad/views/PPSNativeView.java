/* Stand-in for the Huawei Ads (Petal Ads) SDK's PPSNativeView: the layout a native ad is
 * registered on. register reports the impression on the main thread (once per ad) and turns clicks
 * on the view, or on the click views given, into the click listener's call. It is not the vendor's code. */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;

public class PPSNativeView extends FrameLayout {

    public interface OnNativeAdClickListener {
        void onClick(View view);
    }

    public interface OnNativeAdImpressionListener {
        void onAdImpression();
    }

    private INativeAd nativeAd;
    private INativeAd impressedAd;
    private OnNativeAdClickListener clickListener;
    private OnNativeAdImpressionListener impressionListener;

    public PPSNativeView(Context context) {
        super(context);
    }

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPSNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void register(INativeAd ad) {
        this.nativeAd = ad;
        setOnClickListener(click);
        postImpression();
    }

    public void register(INativeAd ad, List<View> clickViews, NativeVideoView videoView) {
        this.nativeAd = ad;
        if (clickViews != null) {
            for (View v : clickViews) {
                if (v != null) {
                    v.setOnClickListener(click);
                }
            }
        }
        postImpression();
    }

    public void setOnNativeAdClickListener(OnNativeAdClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnNativeAdImpressionListener(OnNativeAdImpressionListener listener) {
        this.impressionListener = listener;
    }

    private final View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nativeAd != null && clickListener != null) {
                clickListener.onClick(v);
            }
        }
    };

    private void postImpression() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                INativeAd ad = nativeAd;
                if (ad != null && ad != impressedAd && impressionListener != null) {
                    impressedAd = ad;
                    impressionListener.onAdImpression();
                }
            }
        });
    }
}
