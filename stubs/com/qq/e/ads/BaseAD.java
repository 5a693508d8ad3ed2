/* Stand-in for the GDT (Tencent Youlianghui) ad SDK: the shared base of this stand-in's ad objects
 * (request check, main-thread delivery, the eCPM and the bidding notices kept as given, the download
 * confirm step of an app ad, plain views built in code). It is no SDK API of its own and not the
 * vendor's code. */
package com.qq.e.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public abstract class BaseAD {
    /** Bad request: no context, no app id (GDTAdSdk.init not called with one) or no placement id. */
    public static final int ERROR_BAD_REQUEST = 4001;
    /** Show called on an ad that is not loaded, is expired or was destroyed. */
    public static final int ERROR_NOT_READY = 5001;
    /** A full-screen ad found no activity to show in. */
    public static final int ERROR_NO_ACTIVITY = 5002;
    /** The stand-in's price for a GDT ad: nothing in a GDT request carries one. */
    public static final int ECPM = 300;
    /** How long a loaded ad stays valid, in ms. */
    public static final long VALID_MS = 30 * 60 * 1000L;
    /** Scene passed to DownloadConfirmListener: the user clicked the ad. */
    public static final int SCENE_CLICK = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String posId;
    private int winPrice = -1;
    private int lossPrice = -1;
    private int lossReason = -1;
    private String lossAdnId;
    private DownloadConfirmListener downloadConfirmListener;
    private Boolean downloadConfirmed;

    protected BaseAD(String posId) {
        this.posId = posId;
    }

    // ---- what callers of the SDK see ----

    public int getECPM() {
        return ECPM;
    }

    public String getECPMLevel() {
        return String.valueOf(getECPM());
    }

    public void sendWinNotification(int price) {
        winPrice = price;
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        lossPrice = price;
        lossReason = reason;
        lossAdnId = adnId;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    // ---- for the stand-in's ad classes ----

    /** null when the request may go, else the error the SDK answers with. */
    public static AdError checkRequest(Context context, String posId) {
        if (context == null) {
            return new AdError(ERROR_BAD_REQUEST, "context is null");
        }
        if (TextUtils.isEmpty(GDTADManager.getInstance().getAppId())) {
            return new AdError(ERROR_BAD_REQUEST, "app id is empty: GDTAdSdk.init was not called with an app id");
        }
        if (TextUtils.isEmpty(posId)) {
            return new AdError(ERROR_BAD_REQUEST, "placement id is empty");
        }
        return null;
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** An image on the stand-in server; the query makes each ad's URL its own. */
    public static String imageUrl(String posId, int index, String kind) {
        return System.getProperty("evveza.server", "") + "/img/ad.png?net=gdt&slot=" + posId
                + "&i=" + index + "&kind=" + kind;
    }

    public static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static TextView label(Context context, String text, float sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int backgroundColor() {
        return Color.rgb(0x2a, 0x6a, 0xd8);
    }

    /**
     * A click on an app ad: with a download confirm listener set, the app is asked (in the clicked
     * view's activity) before the download would start; its answer is kept.
     */
    protected void confirmDownload(View clicked, String appName) {
        final DownloadConfirmListener listener = downloadConfirmListener;
        if (listener == null) {
            return;
        }
        Activity activity = clicked == null ? null : activityOf(clicked.getContext());
        if (activity == null) {
            activity = GDTADManager.getInstance().getResumedActivity();
        }
        listener.onDownloadConfirm(activity, SCENE_CLICK, appName, new DownloadConfirmCallBack() {
            @Override
            public void onConfirm() {
                downloadConfirmed = Boolean.TRUE;
                onDownloadConfirmed();
            }

            @Override
            public void onCancel() {
                downloadConfirmed = Boolean.FALSE;
            }
        });
    }

    /** Called when the app confirmed an app ad's download. */
    protected void onDownloadConfirmed() {
    }
}
