package ad.sdk.core.impl.common.http;

import ad.sdk.core.impl.common.log.LogUtil;
import ad.sdk.core.impl.util.SpUtil;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.common.http.HttpEngine;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalroro.ad.yzz.network.bean.request.GetPageMsgReq;
import com.zalroro.ad.yzz.network.bean.request.GetXyzConfReq;
import com.zalroro.ad.yzz.network.bean.response.AdConfigBean;
import com.zalroro.ad.yzz.network.bean.response.GetPageMsgRes;
import com.zalroro.ad.yzz.network.bean.response.GetXyzConfRes;

import java.lang.reflect.Type;

/**
 * 广告服务器接口。
 * <p>
 * Every request is a POST of a JSON object: the request bean's fields plus app_id and device_id
 * (stored by AdInitialize.initSdkConfig). The server answers {code, msg, data}; code 0 hands data
 * to onSuccess, anything else (or no data) goes to onFailure with the code and msg. The server is
 * the one stored under key_server_host, else {@link #SERVER_HOST}. Requests go through the app's
 * HttpEngine, so answers arrive on the main thread.
 */
public class ApiClient {

    /** 广告服务器地址 */
    public static final String SERVER_HOST = "https://api.adserver.example";

    public static final String PATH_AD_CONFIG = "/sdk/ad/config";
    public static final String PATH_PAGE_MSG = "/sdk/page/msg";
    public static final String PATH_XYZ_CONF = "/sdk/xyz/conf";
    public static final String PATH_WITHDRAWAL_CENTER = "/sdk/wallet/withdrawal_center";
    public static final String PATH_REQUEST_WITHDRAWAL = "/sdk/wallet/request_withdrawal";
    public static final String PATH_EVENT_REPORT = "/sdk/event/create";

    /** onFailure's code when the answer could not be read */
    public static final String CODE_BAD_ANSWER = "-100";

    private static volatile ApiClient sInstance;

    private final Context mContext;
    private final Gson mGson = new Gson();

    public interface Callback<T> {
        void onSuccess(String msg, T data);

        void onFailure(String code, String info);
    }

    private ApiClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ApiClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ApiClient.class) {
                if (sInstance == null) {
                    sInstance = new ApiClient(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取广告平台配置
     */
    public void getAdConfig(Context context, Callback<AdConfigBean> callback) {
        post(context, PATH_AD_CONFIG, null, AdConfigBean.class, callback);
    }

    /**
     * 获取广告页面信息
     */
    public void getPageMsg(Context context, GetPageMsgReq req, Callback<GetPageMsgRes> callback) {
        post(context, PATH_PAGE_MSG, req, GetPageMsgRes.class, callback);
    }

    /**
     * 获取广告位动态配置
     */
    public void getXyzConf(Context context, GetXyzConfReq req, Callback<GetXyzConfRes> callback) {
        post(context, PATH_XYZ_CONF, req, GetXyzConfRes.class, callback);
    }

    /**
     * POSTs params (a bean, a map or null) as JSON to path and reads data as dataType.
     */
    public <T> void post(Context context, final String path, Object params, final Type dataType,
                         final Callback<T> callback) {
        JsonObject body = params == null ? new JsonObject() : mGson.toJsonTree(params).getAsJsonObject();
        body.addProperty("app_id", SpUtil.getString(mContext, "key_app_id", ""));
        body.addProperty("device_id", SpUtil.getString(mContext, "key_device_id", ""));
        HttpEngine.getInstance().postJsonASync(mContext, serverHost() + path, body.toString(), null,
                new HttpEngine.ASyncResponseListener() {
                    @Override
                    public void onResponse(Object result, Object logBean) {
                        deliver(path, result, dataType, callback);
                    }

                    @Override
                    public void onFailure(int errorType, String errorMessage, Object logBean) {
                        LogUtil.d(path + " 请求失败：" + errorType + " " + errorMessage);
                        if (callback != null) {
                            callback.onFailure(String.valueOf(errorType), errorMessage);
                        }
                    }
                });
    }

    private String serverHost() {
        String host = SpUtil.getString(mContext, "key_server_host", null);
        return TextUtils.isEmpty(host) ? SERVER_HOST : host;
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(String path, Object result, Type dataType, Callback<T> callback) {
        if (callback == null) {
            return;
        }
        String code;
        String msg;
        T data;
        try {
            JsonObject answer = JsonParser.parseString(String.valueOf(result)).getAsJsonObject();
            JsonElement codeElement = answer.get("code");
            code = codeElement == null || codeElement.isJsonNull() ? CODE_BAD_ANSWER : codeElement.getAsString();
            JsonElement msgElement = answer.get("msg");
            msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
            JsonElement dataElement = answer.get("data");
            data = dataElement == null || dataElement.isJsonNull() ? null : (T) mGson.fromJson(dataElement, dataType);
        } catch (RuntimeException e) {
            LogUtil.d(path + " 返回数据解析失败：" + e);
            callback.onFailure(CODE_BAD_ANSWER, String.valueOf(e.getMessage()));
            return;
        }
        if (!"0".equals(code)) {
            callback.onFailure(code, msg);
        } else if (data == null) {
            callback.onFailure(code, TextUtils.isEmpty(msg) ? "no data" : msg);
        } else {
            callback.onSuccess(msg, data);
        }
    }
}
