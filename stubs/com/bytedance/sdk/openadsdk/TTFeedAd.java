/* Stand-in for the CSJ (Pangle) ad SDK's TTFeedAd: a feed (stream) ad, a TTNativeAd made from its
 * request. It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTFeedAd extends TTNativeAd {
    TTFeedAd(Context context, AdSlot slot, int index) {
        super(context, slot, index);
    }
}
