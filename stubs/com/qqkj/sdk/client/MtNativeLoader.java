/* Stand-in for the pexin (Mt) ad SDK's MtNativeLoader: answers a load on the main thread with one ad
 * made from the place id, or with an MtError. It is not the vendor's code. */
package com.qqkj.sdk.client;

import standin.ads.AdViews;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MtNativeLoader {
    private final Context context;
    private int videoPlayStatus;

    public MtNativeLoader(Context context) {
        this.context = context;
    }

    public void setVideoPlayStatus(int status) {
        this.videoPlayStatus = status;
    }

    public void load(final String placeId, final MtLoadListener listener) {
        if (listener == null) {
            return;
        }
        final MtError error = MtSDK.loadError(placeId);
        if (error != null) {
            AdViews.mainHandler().post(() -> listener.loadFailed(error));
            return;
        }
        final List<MtNativeInfo> list = new ArrayList<>();
        list.add(new MtNativeInfo(placeId, 1));
        AdViews.mainHandler().post(() -> listener.adLoaded(list));
    }
}
