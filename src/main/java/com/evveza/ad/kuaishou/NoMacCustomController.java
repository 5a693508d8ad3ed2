package com.evveza.ad.kuaishou;

import com.kwad.sdk.api.KsCustomController;

/**
 * Passed to the SDK config in KsAdProvider.init, so the SDK is given no MAC address.
 */
public class NoMacCustomController extends KsCustomController {
    // Supplies no MAC address to the SDK.
    @Override
    public String getMacAddress() {
        return null;
    }
}
