/* Stand-in for the pexin (Mt) ad SDK's MtPhoneInfoProvider: what the SDK may read of the device. It is
 * not the vendor's code. */
package com.qqkj.sdk.client;

public abstract class MtPhoneInfoProvider {
    public boolean canReadLocation() {
        return true;
    }
}
