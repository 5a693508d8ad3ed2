/* Stand-in for the Umeng one-click login SDK's UMVerifyHelper. One-click login needs a mobile
 * carrier's gateway, which this stand-in has none of: checking the environment, preloading the
 * auth page and asking for a login token all answer on the main thread through the failure
 * callbacks, with code 600008 and a message saying one-click login is not available on this
 * device (an empty auth SDK info is answered the same way, with its own message). No auth page is
 * shown and no token is handed out. It is not the vendor's code. */
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UMVerifyHelper {
    private static final String CODE_UNAVAILABLE = "600008";
    private static final String MSG_UNAVAILABLE = "本机不支持一键登录（无移动网络网关）";
    private static final String MSG_NO_SDK_INFO = "一键登录密钥未设置";

    private static UMVerifyHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile UMTokenResultListener authListener;
    private volatile UMAuthUIControlClickListener uiClickListener;
    private volatile String authSdkInfo;

    private UMVerifyHelper() {
    }

    /** One helper per process; each call hands it the listener given. */
    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.authListener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        authSdkInfo = info;
    }

    public void setAuthListener(UMTokenResultListener listener) {
        authListener = listener;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    /** Checks whether one-click login can run here; the answer goes to the auth listener. */
    public void checkEnvAvailable(int type) {
        failToken();
    }

    public void accelerateLoginPage(int timeoutMs, final UMPreLoginResultListener listener) {
        if (listener == null) {
            return;
        }
        final String ret = failureJson();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed("", ret);
            }
        });
    }

    /** Would open the auth page and hand back a login token; the answer goes to the auth listener. */
    public void getLoginToken(Context context, int timeoutMs) {
        failToken();
    }

    public void quitLoginPage() {
        // No auth page is ever shown.
    }

    public void hideLoginLoading() {
        // No auth page (and so no loading view) is ever shown.
    }

    private void failToken() {
        final String ret = failureJson();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read at delivery time: the caller may have swapped or cleared the listener.
                UMTokenResultListener listener = authListener;
                if (listener != null) {
                    listener.onTokenFailed(ret);
                }
            }
        });
    }

    private String failureJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", CODE_UNAVAILABLE);
            object.put("msg", TextUtils.isEmpty(authSdkInfo) ? MSG_NO_SDK_INFO : MSG_UNAVAILABLE);
        } catch (JSONException ignored) {
        }
        return object.toString();
    }
}
