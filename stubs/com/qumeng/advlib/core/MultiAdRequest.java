/* Stand-in plumbing of the Qumeng ad SDK stand-in: the request AiClkAdManager hands out. An empty
 * slot id answers through onAdFailed; otherwise one ad made from the request comes to onADLoaded on
 * the main thread. It is not the vendor's code. */
package com.qumeng.advlib.core;

import standin.ads.AdViews;

import android.content.Context;
import android.text.TextUtils;

public final class MultiAdRequest implements IMultiAdRequest {
    private final Context context;

    public MultiAdRequest(Context context) {
        this.context = context;
    }

    @Override
    public void invokeADV(final AdRequestParam param) {
        if (param == null || param.loadListener == null) {
            return;
        }
        final AdRequestParam.ADLoadListener listener = param.loadListener;
        if (TextUtils.isEmpty(param.slotId)) {
            AdViews.mainHandler().post(() -> listener.onAdFailed("qumeng: adslotID is empty"));
            return;
        }
        final MultiAdObject ad = new MultiAdObject(context, param.slotId, param.adType);
        AdViews.mainHandler().post(() -> listener.onADLoaded(ad));
    }
}
