/*
 * Defines integer codes that name event-bus messages for login, binding, logout, account, payment,
 * web and withdrawal events; senders and receivers match on these numbers, so names that share a
 * value cannot be told apart.
 */
package com.evveza.common.eventbus;

public interface BusEventCodeConstant {

    int EVENT_CODE_WECHAT_LOGIN = 100;          //微信登录
    int EVENT_CODE_WECHAT_BIND = 101;           //微信绑定
    int EVENT_CODE_PHONE_LOGIN = 102;           //手机号登录
    int EVENT_CODE_PHONE_BIND = 103;            //手机号绑定
    int EVENT_CODE_QQ_LOGIN = 104;              // QQ登录
    int EVENT_CODE_UMENG_LOGIN = 105;           // 友盟授权登录回传
    int EVENT_CODE_LOGOUT = 106;                //退出
    int EVENT_CODE_WEB_BIND_PHONE = 107;        //Web绑定手机号并登录


    int EVENT_CODE_WX_LOGIN_TOKEN = 200;        // TOKEN 微信登录成功回传TOKEN
    int EVENT_CODE_WX_BIND_TOKEN = 201;         // 微信绑定成功回传TOKEN


    int EVENT_CODE_LOGIN_RELEASE_UMENG_UI = 1001;       //登录成功，关闭所有显示的友盟页面
    int EVENT_CODE_USER_LOGIN = 10;                     // 用户登录成功
    int EVENT_CODE_TASK_REWARD_VIDEO = 1004;            // 看完奖励视频广告的时候
    int EVENT_CODE_USER_LOGOFF = 1002;                  //注销账号
    int EVENT_CODE_USER_CHANGE_SEX = 1003;              //变更性别




    //web
    int EVENT_CODE_WEB_ACCOUNT_CHANGE = 1102;
    int EVENT_CODE_RECHARGE_SUCCESS = 1101;
    /**
     * Has the same value, 1102, as EVENT_CODE_WEB_ACCOUNT_CHANGE, so a receiver checking the code
     * treats both alike.
     */
    int EVENT_CODE_ACCOUNT_CHANGE = 1102;
    int EVENT_CODE_READ_TIME_CHANGE = 1103;
    /**
     * Shares 1103 with EVENT_CODE_READ_TIME_CHANGE, so the two cannot be separate case labels in
     * one switch.
     */
    int EVENT_CODE_CLEAR_CACHE = 1103;
    int EVENT_CODE_AD_SHOW_VIP_DIALOG = 1100;


    //提现
    int EVENT_CODE_CANCEL_WITH_DRAW = 3001;//取消提现
    //web
    int EVENT_CODE_WEB_RECHARGE_UPDATE_YB = 2100; // 在充值webview界面充值成功或者退出
}
