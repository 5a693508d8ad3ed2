package com.evveza.adreader.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.view.ToastUtils2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录、绑定的入口。授权码由微信回到 WXEntryActivity。
 */
public class WechatApi {
    static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final WechatApi instance = new WechatApi();
    private IWXAPI api;

    public static WechatApi getInstance() {
        return instance;
    }

    public void registerApp(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    IWXAPI api() {
        if (api == null) {
            registerApp(EvveZaApplication.getContext());
        }
        return api;
    }

    public boolean isInstalled() {
        return api().isWXAppInstalled();
    }

    /**
     * 请求微信授权码；没有微信时提示未安装
     *
     * @param state 授权回来时用于区分登录和绑定
     */
    public void requestWechatCode(String state) {
        if (!isInstalled()) {
            ToastUtils2.show(EvveZaApplication.getContext(), "未安装微信", Toast.LENGTH_SHORT);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api().sendReq(req);
    }
}
