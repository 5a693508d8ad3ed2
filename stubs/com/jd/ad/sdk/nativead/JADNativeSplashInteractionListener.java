/* Stand-in for the JD ad SDK's JADNativeSplashInteractionListener. It is not the vendor's code. */
package com.jd.ad.sdk.nativead;

import android.view.View;

public interface JADNativeSplashInteractionListener {
    void onClose(View view);

    void onClick(View view);

    void onExposure();

    void onCountdown(int countdown);
}
