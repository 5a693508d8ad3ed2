/* Stand-in for the Huawei Ads (Petal Ads) SDK's AdActionListener: show and click of a splash ad. It is not the vendor's code. */
package com.huawei.openalliance.ad.inter.listeners;

public interface AdActionListener {
    void onAdShowed();

    void onAdClick();
}
