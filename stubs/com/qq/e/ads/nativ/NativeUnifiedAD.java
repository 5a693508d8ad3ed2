/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's NativeUnifiedAD. loadData(count) answers on the main
 * thread: onNoAD when the app id (GDTAdSdk.init) or the placement id is empty, else onADLoaded with count
 * ads (at least one) made from the request. When the caller set a maximum video duration above 0, every
 * second ad is a video whose length lies in the caller's range; every third ad is an app ad.
 * It is not the vendor's code. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.BaseAD;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    /** The video length asked for when the caller's range allows it, in seconds. */
    private static final int PREFERRED_VIDEO_SECONDS = 15;

    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;
    private int minVideoDuration;
    private int maxVideoDuration;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** In seconds; 0 means no lower bound. */
    public void setMinVideoDuration(int seconds) {
        minVideoDuration = seconds;
    }

    /** In seconds; 0 or less means the caller takes no video ads. */
    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void loadData(int count) {
        final AdError error = BaseAD.checkRequest(context, posId);
        final int n = Math.max(1, count);
        final int min = Math.max(1, minVideoDuration);
        final int max = maxVideoDuration;
        BaseAD.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    boolean video = max > 0 && max >= min && i % 2 == 1;
                    int seconds = Math.min(max, Math.max(min, PREFERRED_VIDEO_SECONDS));
                    ads.add(new NativeUnifiedADData(posId, i, video, video ? seconds * 1000 : 0, i % 3 == 2));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
