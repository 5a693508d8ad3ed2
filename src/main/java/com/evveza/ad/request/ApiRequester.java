/*
 * Sends form POST requests through HttpEngine and turns each JSON reply into a typed
 * NewApiResponse. postRequest adapts a NewApiListener to the lower-level NewHttpListener,
 * postWithHttpListener performs the call and the parsing, and handleResponse routes the parsed
 * response either to AdSdk or to the listener. When logReq is set, unexpected codes and transport
 * failures are also logged. A non-null listener gets exactly one onSuccess or onFailure, except
 * when the server returns code 6 or 256, where it gets neither.
 */
package com.evveza.ad.request;

import android.content.Context;

import com.evveza.ad.AdSdk;
import com.evveza.common.YYUtils;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiLogBean;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.common.http.base.NewApiResponse;
import com.evveza.common.http.base.NewHttpListener;
import com.evveza.common.json.YYJson;
import com.evveza.common.net.YYNet;

import java.lang.reflect.Type;
import java.util.Map;

public class ApiRequester {


    /**
     * Records the responding IP for the URL first, then dispatches. For code 6 the outer code goes
     * to AdSdk; for code 256 the code parsed from the raw body goes instead. In both cases the
     * listener hears nothing, and if the raw body does not parse as an ApiResponse the response is
     * dropped silently.
     */
    private static <T> void handleResponse(String url, NewHttpListener<T> listener,
                                      NewApiResponse<T> response, Object httpLogBean, Object respData,
                                      boolean logReq) {
        YYNet.setIp(url, response.ip);
        // codes 6 and 256 go to the SDK instead of the listener
        if (response.code == 6 ||
                response.code == 256) {
            ApiResponse r = (ApiResponse) YYUtils.stringToObject(
                    (String) respData, ApiResponse.class);
            if (r != null) {
                if (response.code == 6) {
                    AdSdk.handleHttpResponse(response.code, r.getData());

                } else if (response.code == 256) {
                    AdSdk.handleHttpResponse(r.getCode(), r.getData());
                }
            }
        } else if (listener != null) {
            listener.onResponse(response);
        }

        // Codes 0, 3, 4, 5, 6 and 256 are never logged. Any other code is logged when logReq is
        // set, with an empty request message.
        if (response.code != 0 &&
                response.code != 3 &&
                response.code != 4 &&
                response.code != 5 &&
                response.code != 6 &&
                response.code != 256) {
            if (logReq) {
                int code = response.code;
                String msg = response.msg;
                String reqMsg = "";
                ApiLogBean logBean = (ApiLogBean) httpLogBean;
                AdSdk.logHttpRequest(String.valueOf(logBean.requestTime), logBean.requestUrl,
                        String.valueOf(logBean.requestParams), reqMsg, code + "", msg);
            }
        }
    }

    /**
     * Only code 0 counts as success and delivers its data. Any other code becomes onFailure with
     * the server's code and message. A null listener is tolerated.
     */
    public static <T> void postRequest(Context ctx, String url, Map<String, String> params,
                                       boolean logReq,
                                       Type type,
                                       NewApiListener<T> apiListener) {
        postWithHttpListener(ctx, url, params, logReq, type, new NewHttpListener<T>() {
            @Override
            public void onFailure(int code, String message) {
                if (apiListener != null) {
                    apiListener.onFailure(code, message);
                }
            }
            @Override
            public void onResponse(NewApiResponse<T> apiResponse) {
                if (apiResponse.code != 0) {
                    if (apiListener != null) {
                        apiListener.onFailure(apiResponse.code, apiResponse.msg);
                    }
                    return;
                }
                if (apiListener != null) {
                    apiListener.onSuccess(apiResponse.data);
                }
            }
        });
    }

    private static <T> void postWithHttpListener(Context ctx, String url, Map<String, String> params,
                                       boolean logReq,
                                       Type type,
                                       NewHttpListener<T> httpListener) {
        // A null type fails immediately with code 0, and no request is sent.
        if (type == null) {
            if (httpListener != null) {
                httpListener.onFailure(0, "type is null");
            }
            return;
        }

        // The log bean captures the url and params before sending. It comes back as httpLogBean in
        // both callbacks, which cast it back to ApiLogBean.
        ApiLogBean logBean = new ApiLogBean(url, params);
        HttpEngine.getInstance().postFormASync(ctx, url, params, logBean, new HttpEngine.ASyncResponseListener() {
            @Override
            public void onResponse(Object respData, Object httpLogBean) {
                NewApiResponse<T> response =
                        YYJson.fromJson((String) respData, type);
                // A body that does not parse reports code 0 with a message containing the URL and
                // skips handleResponse, so no IP is recorded.
                if (response == null) {
                    if (httpListener != null) {
                        httpListener.onFailure(0, "json转换不成功，接口地址: " + url);
                    }
                    return;
                }
                handleResponse(url, httpListener, (NewApiResponse<T>) response, httpLogBean, respData, logReq);
            }

            @Override
            public void onFailure(int code, String message, Object httpLogBean) {
                // Transport failures are logged when logReq is set, then forwarded with the
                // engine's own code and message.
                String reqMsg = "";
                if (logReq) {
                    ApiLogBean logBean = (ApiLogBean) httpLogBean;
                    AdSdk.logHttpRequest(String.valueOf(logBean.requestTime), logBean.requestUrl, String.valueOf(logBean.requestParams), reqMsg, code + "", message);
                }

                if (httpListener != null) {
                    httpListener.onFailure(code, message);
                }
            }
        });
    }
}
