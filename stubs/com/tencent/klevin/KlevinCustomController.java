/* Stand-in for the Klevin (Youkeying) ad SDK's KlevinCustomController: the privacy switches an app may
 * override. It is not the vendor's code. */
package com.tencent.klevin;

import android.location.Location;

public abstract class KlevinCustomController {
    public String getDevImei() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean isCanUseLocation() {
        return false;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public boolean isCanUseWifiState() {
        return false;
    }

    public Location getLocation() {
        return null;
    }
}
