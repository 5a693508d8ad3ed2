/* Stand-in plumbing of the galtedor ad SDK stand-in: the context recorded by its init (a_2.b), the
 * checks every load makes, and the landing page a click opens. It is not the vendor's code. */
package com.galtedor.adsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class SdkState {
    public static final int ERROR_NOT_INITIALISED = 5001;
    public static final int ERROR_EMPTY_APP_KEY = 5002;
    public static final int ERROR_EMPTY_PLACE_ID = 5003;
    public static final int ERROR_NOT_READY = 5004;

    private static Context context;

    private SdkState() {
    }

    static void init(Context context) {
        SdkState.context = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** The application context given to init, or null before init. */
    public static Context context() {
        return context;
    }

    /** 0 when a load with these ids may go ahead, otherwise the error code it answers with. */
    public static int loadError(String appKey, String placeId) {
        if (context == null) return ERROR_NOT_INITIALISED;
        if (TextUtils.isEmpty(appKey)) return ERROR_EMPTY_APP_KEY;
        if (TextUtils.isEmpty(placeId)) return ERROR_EMPTY_PLACE_ID;
        return 0;
    }

    /** The ad's landing page on the stand-in server. */
    public static String landingUrl(String placeId) {
        return System.getProperty("evveza.server", "") + "/ad/landing?cp=galtedor&slot=" + placeId;
    }

    /** Opens the landing page in the SDK's WebViewActivity (needs its manifest entry). */
    public static void openLanding(Context from, String placeId) {
        Context c = from != null ? from : context;
        if (c == null) return;
        Intent intent = new Intent(c, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, landingUrl(placeId));
        if (!(c instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            c.startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
