package com.evveza.adreader.wxapi;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.view.ToastUtils2;

/**
 * 微信登录、绑定的入口。应用里没有微信的 SDK：微信算作未安装，也拿不到授权码。
 */
public class WechatApi {
    private static final WechatApi instance = new WechatApi();
    private Context context;

    public static WechatApi getInstance() {
        return instance;
    }

    public void registerApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInstalled() {
        return false;
    }

    /**
     * 请求微信授权码；没有微信时提示未安装，不会有授权码回来
     *
     * @param state 授权回来时用于区分登录和绑定
     */
    public void requestWechatCode(String state) {
        Context ctx = context != null ? context : EvveZaApplication.getContext();
        ToastUtils2.show(ctx, "未安装微信", 0);
    }
}
