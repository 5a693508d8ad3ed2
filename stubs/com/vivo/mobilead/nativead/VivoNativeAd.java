/* Stand-in for the vivo ad SDK's VivoNativeAd. loadAd answers on the main thread: onNoAD when the
 * SDK has no media id or the request no position id, otherwise onADLoaded with as many
 * NativeResponse ads as the params ask for (at least one). It is not the vendor's code. */
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.VivoAdManager;

import java.util.ArrayList;
import java.util.List;

public class VivoNativeAd {
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        final String mediaId = VivoAdManager.getInstance().getMediaId();
        final String posId = params == null ? null : params.getPositionId();
        final int count = params == null ? 1 : Math.max(1, params.getAdCount());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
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
                List<NativeResponse> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(new NativeResponse(posId, i, VivoAdManager.PRICE, listener));
                }
                listener.onADLoaded(list);
            }
        });
    }
}
