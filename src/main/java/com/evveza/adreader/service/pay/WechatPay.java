package com.evveza.adreader.service.pay;

import android.app.Activity;
import android.content.Context;

import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.wxapi.WechatApi;
import android.widget.Toast;

/**
 * 微信支付。没有微信的 SDK，不会拉起微信：充值时向服务端查询订单的支付状态并交出服务端的结果。
 */
public class WechatPay {

    public static void startPay(Activity activity, String orderId, boolean andBuy, boolean success, PayResultListener listener) {
        PayService.checkOrder(activity, orderId, "", andBuy && success, listener);
    }

    /**
     * 包月签约需要微信，这里没有
     */
    public static void startMonthlyPay(Context context, String productId) {
        ToastUtils2.show(context, WechatApi.getInstance().isInstalled() ? "签约未完成" : "未安装微信", Toast.LENGTH_SHORT);
    }
}
