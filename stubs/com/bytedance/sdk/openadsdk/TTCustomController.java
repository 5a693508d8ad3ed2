/* Stand-in for the CSJ (Pangle) ad SDK's TTCustomController: the app overrides it to say which
 * device data the SDK may use. The stand-in reads no device data at all. It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean isCanUseLocation() {
        return true;
    }
}
