/* Stand-in for the vivo ad SDK's VivoAdManager: records the media (app) id it was initialised with
 * and answers the init callback on the main thread; no network traffic. It is not the vendor's code. */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {

    /** Error code answered when init or a load runs without a media id. */
    public static final int ERROR_NO_MEDIA_ID = 40201;
    /** Error code answered when a load names no position id. */
    public static final int ERROR_NO_POSITION_ID = 40202;
    /** Error code answered when a show finds no ad ready or no usable activity. */
    public static final int ERROR_NOT_READY = 40203;
    /** This stand-in's price (eCPM, in cents) for every vivo ad; no request field feeds one. */
    public static final int PRICE = 150;

    private static final VivoAdManager INSTANCE = new VivoAdManager();

    private volatile String mediaId;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String mediaId, final VInitCallback callback) {
        this.mediaId = mediaId;
        final boolean ok = application != null && !TextUtils.isEmpty(mediaId);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.suceess();
                } else {
                    callback.failed(new VivoAdError(ERROR_NO_MEDIA_ID, "vivo: init needs an application and a media id"));
                }
            }
        });
    }

    /** The media id given to init, or null before init. */
    public String getMediaId() {
        return mediaId;
    }
}
