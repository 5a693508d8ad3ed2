/* Stand-in for the Tencent QQ login SDK's Tencent entry class. It records the permission grant
 * and the app id, tells whether the QQ app is installed (from the PackageManager), and answers a
 * login on the main thread: an empty app id, a missing permission grant or a missing QQ app through
 * onError, otherwise onCancel (no QQ app authorises here, so the user is taken to have backed out).
 * No session is ever handed out. It is not the vendor's code. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_LOGIN = 11101;
    private static final int ERROR_APP_ID_EMPTY = -1;
    private static final int ERROR_PERMISSION_NOT_GRANTED = -2;
    private static final int ERROR_QQ_NOT_INSTALLED = -3;
    private static final int ERROR_NO_ACTIVITY = -4;

    private static volatile boolean permissionGranted;
    private static volatile String deviceModel;
    private static Tencent instance;

    private final String appId;
    private final Context context;
    private final String authorities;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(String appId, Context context, String authorities) {
        this.appId = appId;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.authorities = authorities;
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static void setIsPermissionGranted(boolean granted, String model) {
        permissionGranted = granted;
        deviceModel = model;
    }

    /** One instance per app id; null without a context. */
    public static synchronized Tencent createInstance(String appId, Context context, String authorities) {
        if (context == null) {
            return null;
        }
        if (instance == null || !TextUtils.equals(instance.appId, appId)
                || !TextUtils.equals(instance.authorities, authorities)) {
            instance = new Tencent(appId, context, authorities);
        }
        return instance;
    }

    public boolean isQQInstalled(Context context) {
        Context ctx = context != null ? context : this.context;
        try {
            ctx.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        return false;
    }

    /** No session is handed out, so there is no openid. */
    public String getOpenId() {
        return null;
    }

    /** No session is handed out, so there is no access token. */
    public String getAccessToken() {
        return null;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener == null) {
            return -1;
        }
        final UiError error;
        if (TextUtils.isEmpty(appId)) {
            error = new UiError(ERROR_APP_ID_EMPTY, "app id is empty", null);
        } else if (!permissionGranted) {
            error = new UiError(ERROR_PERMISSION_NOT_GRANTED, "privacy permission is not granted", null);
        } else if (activity == null) {
            error = new UiError(ERROR_NO_ACTIVITY, "no activity to start the login from", null);
        } else if (!isQQInstalled(activity)) {
            error = new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null);
        } else {
            error = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onCancel();
                }
            }
        });
        return error == null ? 0 : error.errorCode;
    }

    /**
     * Hands a login page's result to the listener. No login page is opened by this stand-in, so
     * any login result that arrives carries no authorisation and reads as cancelled.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        listener.onCancel();
        return true;
    }
}
