/* Stand-in for the vivo ad SDK's VInitCallback: the answer to VivoAdManager.init. It is not the vendor's code. */
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void suceess();

    void failed(VivoAdError error);
}
