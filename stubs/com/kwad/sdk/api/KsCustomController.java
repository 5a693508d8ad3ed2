/* Stand-in for the Kuaishou ad SDK's KsCustomController: lets the app decide which device data
 * the SDK may read; here only the MAC address. It is not the vendor's code. */
package com.kwad.sdk.api;

public abstract class KsCustomController {

    /** The MAC address the SDK may use; null gives it none. */
    public String getMacAddress() {
        return null;
    }
}
