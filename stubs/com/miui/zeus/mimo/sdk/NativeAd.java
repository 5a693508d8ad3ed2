/* Stand-in for the Xiaomi (Mimo) ad SDK's NativeAd. load answers on the main thread:
 * onAdLoadFailed when MimoSdk was not initialised or the tag id is empty, otherwise
 * onAdLoadSuccess with one NativeAdData. registerAdView reports onAdShow (once) and turns clicks on
 * the view into onAdClick. It is not the vendor's code. */
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class NativeAd {

    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData data);

        void onAdLoadFailed(int code, String msg);
    }

    public interface NativeAdInteractionListener {
        void onAdShow();

        void onAdClick();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private NativeAdData data;
    private boolean shown;

    public void load(final String tagId, final NativeAdLoadListener listener) {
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
                data = new NativeAdData(tagId);
                listener.onAdLoadSuccess(data);
            }
        });
    }

    public void registerAdView(View view, final NativeAdInteractionListener listener) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data != null && listener != null) {
                        listener.onAdClick();
                    }
                }
            });
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (data != null && !shown && listener != null) {
                    shown = true;
                    listener.onAdShow();
                }
            }
        });
    }
}
