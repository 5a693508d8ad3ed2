/* Stand-in plumbing of the JD ad SDK stand-in: the main-thread handler its callbacks run on, its
 * image URL and splash countdown. It is not the vendor's code. */
package com.jd.ad.sdk.nativead;

import android.os.Handler;
import android.os.Looper;

final class AdViews {
    /** How long a splash of this stand-in stays before it times out. */
    static final long SPLASH_MILLIS = 5000L;

    private AdViews() {
    }

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** An image on the stand-in server (base URL from the system property evveza.server). */
    static String imageUrl() {
        return System.getProperty("evveza.server", "") + "/img/ad.png";
    }
}
