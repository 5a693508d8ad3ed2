/* Stand-in for the Huawei Ads (Petal Ads) SDK's NativeAdListener: native ads per ad id, or an error code. It is not the vendor's code. */
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;
import java.util.Map;

public interface NativeAdListener {
    void onAdsLoaded(Map<String, List<INativeAd>> ads);

    void onAdFailed(int errorCode);
}
