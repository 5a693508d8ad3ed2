package com.evveza.adreader.service.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;

/**
 * 支付宝支付与绑定。应用里没有支付宝的支付 SDK，所以不会拉起收银台：
 * 充值时向服务端查询订单的支付状态并把服务端的结果交出去，授权与绑定同样只转交服务端的答复。
 */
public class PayService {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final PayService instance = new PayService();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 服务端请求的结果：是否成功、返回的数据、提示信息
     */
    public interface ResultCallback {
        void onResult(boolean success, String response, String message);
    }

    public static PayService getInstance() {
        return instance;
    }

    /**
     * 手机上装了支付宝
     */
    public static boolean isAvailable(Context context) {
        return DateUtils.isAppInstalled(context, ALIPAY_PACKAGE);
    }

    private void post(Context context, ActionType type, HashMap<String, String> params, ResultCallback callback) {
        String url = ActionUrl.getUrl(context, type, params);
        ApiEngine.postFormASync(context, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                Object raw = apiResponse.getData();
                String data = raw == null ? "" : raw instanceof String ? (String) raw : new Gson().toJson(raw);
                deliver(callback, apiResponse.getCode() == 0, data, apiResponse.getMsg());
            }

            @Override
            public void onFailure(int code, String message) {
                deliver(callback, false, "", message);
            }
        }, null, false);
    }

    private void deliver(ResultCallback callback, boolean success, String response, String message) {
        mainHandler.post(() -> callback.onResult(success, response, message));
    }

    /**
     * 取支付宝授权用的参数
     */
    public void requestAuthInfo(ResultCallback callback) {
        post(EvveZaApplication.getContext(), ActionType.getAliAuthInfo, new HashMap<>(), callback);
    }

    /**
     * 用授权参数绑定支付宝账号
     */
    public void bindAliPay(Activity activity, String authInfo, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("authInfo", authInfo == null ? "" : authInfo);
        post(activity, ActionType.bindAliPay, params, callback);
    }

    /**
     * 充值（或充值并购买）：查询订单在服务端的支付状态
     */
    public void recharge(Activity activity, String orderId, String type, boolean andBuy, boolean success, PayResultListener listener) {
        checkOrder(activity, orderId, type, andBuy && success, listener);
    }

    static void checkOrder(Context context, String orderId, String type, boolean hasReward, PayResultListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId == null ? "" : orderId);
        if (type != null && !type.isEmpty()) {
            params.put("type", type);
        }
        instance.post(context, ActionType.rechargeChecking, params, (paid, response, message) -> {
            if (listener != null) {
                listener.onPayResult(paid, paid && hasReward);
            }
        });
    }

    /**
     * 包月签约需要支付宝的签约能力，这里没有，告诉用户未完成
     */
    public void payMonthly(Context context, String productId) {
        mainHandler.post(() -> ToastUtils2.show(context, isAvailable(context) ? "签约未完成" : "未安装支付宝", 0));
    }
}
