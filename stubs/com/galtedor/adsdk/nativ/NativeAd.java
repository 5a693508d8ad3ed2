/* Stand-in for the galtedor ad SDK's NativeAd: loads the count of native ads asked for, made from the
 * request, answering on the main thread (onADError with a code for a missing init, app key or place
 * id). It is not the vendor's code. */
package com.galtedor.adsdk.nativ;

import android.content.Context;

import standin.ads.AdViews;
import com.galtedor.adsdk.SdkState;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    private final Context context;
    private final String appKey;
    private final String placeId;
    private final int width;
    private final int height;
    private final int count;
    private final NativeAdListener listener;
    private boolean mute;

    public NativeAd(Context context, String appKey, String placeId, int width, int height, int count,
                    NativeAdListener listener) {
        this.context = context;
        this.appKey = appKey;
        this.placeId = placeId;
        this.width = width;
        this.height = height;
        this.count = count;
        this.listener = listener;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void loadAd() {
        if (listener == null) {
            return;
        }
        final int error = SdkState.loadError(appKey, placeId);
        if (error != 0) {
            AdViews.mainHandler().post(() -> listener.onADError(error));
            return;
        }
        int w = width > 0 ? width : 1280;
        int h = height > 0 ? height : 720;
        final List<NativeAdData> list = new ArrayList<>();
        for (int i = 1; i <= Math.max(1, count); i++) {
            list.add(new NativeAdData(placeId, i, w, h));
        }
        AdViews.mainHandler().post(() -> listener.onADLoaded(list));
    }

    public interface NativeAdListener {
        void onADError(int code);

        void onADLoaded(List<NativeAdData> list);

        void onNoAD();
    }
}
