/* Stand-in for the Huawei Ads (Petal Ads) SDK's AdListener: load result and dismissal of a splash ad. It is not the vendor's code. */
package com.huawei.openalliance.ad.inter.listeners;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdDismissed();
}
