/*
 * Wraps the shared HttpEngine singleton with app-level response handling for GET, form, JSON and
 * multipart requests. Each public method may show a progress dialog on the UI thread of an
 * Activity context, builds an ApiLogBean from the URL and parameters, issues the request, then
 * dismisses the dialog. Text responses are parsed into ApiResponse and passed to one of two
 * private handlers. Both handlers record the server IP for the URL through YYNet and act on two
 * codes: 6 saves user info into AppPrefs, and 256 opens the account-cancelled dialog. Async
 * variants report through ApiListener, sync variants return the ApiResponse or null, and
 * getSyncBytes returns the raw body without parsing.
 */
package com.evveza.adreader.service.api.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.bean.user.CancelUser;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.view.manager.CancelDialogManager;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiLogBean;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.net.YYNet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public class ApiEngine {
    /**
     * Log tag for the parse-failure messages written by every parsing method below.
     */
    public final static String TAG = "ApiEngine";

    /**
     * Delivery for the async paths. With code 6 the user info is saved before the listener runs,
     * so listener code that reads AppPrefs already sees the new values. With code 256 the listener
     * is never called: the caller gets neither onResponse nor onFailure for that request, only the
     * dialog. Any other code is forwarded to the listener unchanged.
     */
    private static void asyncResponseHandle(String url, ApiListener apiListener, ApiResponse apiResponse,
                                       Object logBean, boolean showCodeMessage) {
        // Runs before the code checks, so the IP is recorded for every parsed response, including
        // code 256.
        YYNet.setIp(url, apiResponse.getIp());

        if (apiResponse.getCode() == 6) {// 返回用户信息时保存
            UserSaveInfo userSaveInfo = ReaderAppUtils.convertObject(apiResponse.getData(), UserSaveInfo.class);
            // If the data cannot be converted to UserSaveInfo, nothing is saved, but the listener
            // below still receives the response.
            if (userSaveInfo != null) {
                AppPrefs.saveUserInfo(userSaveInfo);
            }
            if (apiListener != null) {
                apiListener.onResponse(apiResponse);
            }
        } else if (apiResponse.getCode() == 256) {// 账号已注销, 弹出提示
            CancelUser cancelUser = ReaderAppUtils.convertObject(apiResponse.getData(), CancelUser.class);
            if (cancelUser != null) {
                // The dialog link is a fixed host prefix joined with the relative path carried in
                // the payload; a null CancelUser shows no dialog at all.
                String cancelPageUrl = "https://api.novel.example" + cancelUser.getUrl();
                CancelDialogManager.getInstance().showCancelDialog(cancelUser.getTitle(), cancelUser.getContent(), cancelPageUrl);
            }
        } else {
            if (apiListener != null) {
                apiListener.onResponse(apiResponse);
            }
        }
    }

    /**
     * Same side effects as asyncResponseHandle but with no listener. The sync callers return the
     * ApiResponse whatever its code, so unlike the async path a code 256 response still reaches
     * the caller.
     */
    private static void syncResponseHandle(String url, ApiResponse apiResponse,
                                Object logBean, boolean showCodeMessage) {
        YYNet.setIp(url, apiResponse.getIp());

        if (apiResponse.getCode() == 6) {// 返回用户信息时保存
            UserSaveInfo userSaveInfo = ReaderAppUtils.convertObject(apiResponse.getData(), UserSaveInfo.class);
            if (userSaveInfo != null) {
                AppPrefs.saveUserInfo(userSaveInfo);
            }
        } else if (apiResponse.getCode() == 256) {// 账号已注销, 弹出提示
            CancelUser cancelUser = ReaderAppUtils.convertObject(apiResponse.getData(), CancelUser.class);
            if (cancelUser != null) {
                String cancelPageUrl = "https://api.novel.example" + cancelUser.getUrl();
                CancelDialogManager.getInstance().showCancelDialog(cancelUser.getTitle(), cancelUser.getContent(), cancelPageUrl);
            }
        }
    }

    /**
     * Every parameter is final so the anonymous listener can capture it. The param map stays empty
     * and only feeds the log bean, so any query parameters must already be in the url.
     */
    public static void getASync(final Context context, final String url, final ApiListener apiListener, final Dialog progress, final boolean showCodeMessage) {
        // The dialog is handled only for an Activity context that is not finishing. show is posted
        // with runOnUiThread, so the method can be called from any thread. With any other context
        // the dialog is never shown or dismissed here.
        if (progress != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(progress::show);
            }
        }
        HashMap<String, String> paramMap = new HashMap<>();
        ApiLogBean apiLogBean = new ApiLogBean(url, paramMap);
        HttpEngine.getInstance().getASync(context, url, apiLogBean, new HttpEngine.ASyncResponseListener() {
            @Override
            public void onResponse(Object result, Object logBean) {
                // Dismissal happens before parsing, so the dialog closes even when the JSON parse
                // fails and the method returns early.
                if (progress != null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(progress::dismiss);
                    }
                }
                // The engine result is cast to String, so this path expects a text body.
                ApiResponse apiResponse = YYUtils.jsonToObject((String)result, ApiResponse.class);
                if (apiResponse == null) {
                    DateUtils.logError(TAG, "json转换不成功，接口地址: " + url);
                    return;
                }
                asyncResponseHandle(url, apiListener, apiResponse, logBean, showCodeMessage);
            }

            @Override
            public void onFailure(int errorType, String errorMessage, Object logBean) {
                if (apiListener != null) {
                    apiListener.onFailure(errorType, errorMessage);
                }
                if (progress != null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(progress::dismiss);
                    }
                }
            }
        });
    }

    /**
     * Blocks the calling thread until HttpEngine returns. Only show and dismiss are posted to the
     * UI thread. Returns null on a parse failure, or on an HTTP error when showCodeMessage is
     * true.
     */
    public static ApiResponse getSync(final Context context, final String url, final Dialog progress, final boolean showCodeMessage) {
        if (progress != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(progress::show);
            }
        }
        HashMap<String, String> paramMap = new HashMap<>();
        ApiLogBean apiLogBean = new ApiLogBean(url, paramMap);
        HttpEngine.SyncResponse syncResponse = HttpEngine.getInstance().getSync(context,url, apiLogBean);
        if (progress != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(progress::dismiss);
            }
        }

        // With showCodeMessage false, an HTTP error does not return here and instead goes on to
        // parsing. For example, an error with showCodeMessage=false yields null only if its body
        // fails to parse as ApiResponse.
        if (syncResponse.isHttpError() && showCodeMessage) {
            return null;
        }
        ApiResponse apiResponse = YYUtils.jsonToObject((String)syncResponse.getObject(), ApiResponse.class);
        if (apiResponse == null) {
            DateUtils.logError(TAG, "json转换不成功，接口地址: " + url);
            return null;
        }
        // The log bean passed on is the one from the engine's SyncResponse, not the local
        // apiLogBean.
        syncResponseHandle(url, apiResponse, syncResponse.getLogBean(), showCodeMessage);
        return apiResponse;
    }

    /**
     * Performs the same blocking GET as getSync but skips JSON parsing, YYNet.setIp and the code
     * 6/256 handling. The body is handed back as bytes.
     */
    public static byte[] getSyncBytes(final Context context, final String url, final Dialog progress, final boolean showCodeMessage) {
        if (progress != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(progress::show);
            }
        }
        HashMap<String, String> paramMap = new HashMap<>();
        ApiLogBean apiLogBean = new ApiLogBean(url, paramMap);
        HttpEngine.SyncResponse syncResponse = HttpEngine.getInstance().getSync(context,url, apiLogBean);
        if (progress != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(progress::dismiss);
            }
        }

        if (syncResponse.isHttpError() && showCodeMessage) {
            return null;
        }
        // Casts the engine's object to byte[] for this request; no check is made on its contents.
        return (byte[]) syncResponse.getObject();
    }

    /**
     * The same paramMap is sent as the form body and recorded in the log bean. Dialog handling and
     * delivery match getASync.
     */
    public static void postFormASync(final Context context, final String url, final Map<String, String> paramMap, final ApiListener apiListener, final Dialog progress, final boolean showCodeMessage) {
        if (progress != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(progress::show);
            }
        }
        ApiLogBean apiLogBean = new ApiLogBean(url, paramMap);
        HttpEngine.getInstance().postFormASync(context, url, paramMap, apiLogBean, new HttpEngine.ASyncResponseListener() {
            @Override
            public void onResponse(Object result, Object logBean) {
                if (progress != null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(progress::dismiss);
                    }
                }
                ApiResponse apiResponse = YYUtils.jsonToObject((String) result, ApiResponse.class);
                if (apiResponse == null) {
                    DateUtils.logError(TAG, "json转换不成功，接口地址: " + url);
                    return;
                }
                asyncResponseHandle(url, apiListener, apiResponse, logBean, showCodeMessage);
            }

            @Override
            public void onFailure(int errorType, String errorMessage, Object logBean) {
                if (apiListener != null) {
                    apiListener.onFailure(errorType, errorMessage);
                }
                if (progress != null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(progress::dismiss);
                    }
                }
            }
        });
    }

    /**
     * Blocking form POST. Its null rules are the same as getSync: null on a parse failure, or on
     * an HTTP error when showCodeMessage is true.
     */
    public static ApiResponse postFormSync(final Context context,final String url, final Map<String, String> paramMap, final Dialog progress, final boolean showCodeMessage) {
        if (progress != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(progress::show);
            }
        }
        ApiLogBean apiLogBean = new ApiLogBean(url, paramMap);
        HttpEngine.SyncResponse syncResponse = HttpEngine.getInstance().postFormSync(context, url, paramMap, apiLogBean);
        if (progress != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(progress::dismiss);
            }
        }

        if (syncResponse.isHttpError() && showCodeMessage) {
            return null;
        }
        ApiResponse apiResponse = YYUtils.jsonToObject((String)syncResponse.getObject(), ApiResponse.class);
        if (apiResponse == null) {
            DateUtils.logError(TAG, "json转换不成功，接口地址: " + url);
            return null;
        }
        syncResponseHandle(url, apiResponse, syncResponse.getLogBean(), showCodeMessage);
        return apiResponse;
    }
    /**
     * Uses the application context and takes no dialog, so it can run without an Activity. The tag
     * is passed straight to HttpEngine. A failure only notifies the listener, since there is no
     * dialog to close.
     */
    public static void postFormASyncWithTag(final String tag, final String url, final Map<String, String> paramMap, final ApiListener apiListener, final boolean showCodeMessage) {
        ApiLogBean apiLogBean = new ApiLogBean(url, paramMap);
        HttpEngine.getInstance().postFormASyncWithTag(EvveZaApplication.getContext(), tag, url, paramMap, apiLogBean, new HttpEngine.ASyncResponseListener() {
            @Override
            public void onResponse(Object result, Object logBean) {
                ApiResponse apiResponse = YYUtils.jsonToObject((String)result, ApiResponse.class);
                // As in the other async calls, a parse failure here is logged but not
                // reported to the listener.
                if (apiResponse == null) {
                    DateUtils.logError(TAG, "json转换不成功，接口地址: " + url);
                    return;
                }
                asyncResponseHandle(url, apiListener, apiResponse, logBean, showCodeMessage);
            }

            @Override
            public void onFailure(int errorType, String errorMessage, Object logBean) {
                if (apiListener != null) {
                    apiListener.onFailure(errorType, errorMessage);
                }
            }
        });
    }

    /**
     * The json string is sent as the request body. It is also wrapped in a map under the key JSON,
     * and that map is used only to build the log bean.
     */
    public static void postJsonASync(final Context context, final String url, final String json, final ApiListener apiListener, final Dialog progress, final boolean showCodeMessage) {
        if (progress != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(progress::show);
            }
        }
        Map<String, String> paramMap = new HashMap<>();
        // The key JSON exists only for the log record; the server never receives this map.
        paramMap.put("JSON", json);
        ApiLogBean apiLogBean = new ApiLogBean(url, paramMap);
        HttpEngine.getInstance().postJsonASync(context,url, json, apiLogBean, new HttpEngine.ASyncResponseListener() {
            @Override
            public void onResponse(Object result, Object logBean) {
                if (progress != null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(progress::dismiss);
                    }
                }
                ApiResponse apiResponse = YYUtils.jsonToObject((String) result, ApiResponse.class);
                if (apiResponse == null) {
                    DateUtils.logError(TAG, "json转换不成功，接口地址: " + url);
                    return;
                }
                asyncResponseHandle(url, apiListener, apiResponse, logBean, showCodeMessage);
            }

            @Override
            public void onFailure(int errorType, String errorMessage, Object logBean) {
                if (apiListener != null) {
                    apiListener.onFailure(errorType, errorMessage);
                }
                if (progress != null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(progress::dismiss);
                    }
                }
            }
        });
    }


    /**
     * Passes the form fields, file list, content type and key to HttpEngine, which builds the
     * multipart body. The log bean records only paramMap, so the files do not appear in it.
     * Responses and failures follow the same path as postFormASync.
     */
    public static void postMultipartASync(final Context context, final String url, final HashMap<String, String> paramMap, final List<String> fileList, MediaType contentType, final String key, final ApiListener apiListener, final Dialog progress, final boolean showCodeMessage) {
        if (progress != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(progress::show);
            }
        }
        ApiLogBean apiLogBean = new ApiLogBean(url, paramMap);
        HttpEngine.getInstance().postMultipartASync(context, url, paramMap, fileList, contentType, key, apiLogBean, new HttpEngine.ASyncResponseListener() {
            @Override
            public void onResponse(Object result, Object logBean) {
                if (progress != null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(progress::dismiss);
                    }
                }
                ApiResponse apiResponse = YYUtils.jsonToObject((String)result, ApiResponse.class);
                if (apiResponse == null) {
                    DateUtils.logError(TAG, "json转换不成功，接口地址: " + url);
                    return;
                }
                asyncResponseHandle(url, apiListener, apiResponse, logBean, showCodeMessage);
            }

            @Override
            public void onFailure(int errorType, String errorMessage, Object logBean) {
                if (apiListener != null) {
                    apiListener.onFailure(errorType, errorMessage);
                }
                if (progress != null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(progress::dismiss);
                    }
                }
            }
        });
    }

}
