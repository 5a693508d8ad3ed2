package com.evveza.ad.partner.api.base.apiRequest;

/**
 * Ad action types are positive values. Error codes are negative and reach callers through
 * IBaseCallBack.requestError.
 */
public interface ApiConst {
    //1:点击打开url
    int AD_TYPE_JUMP = 1;
    //2:引导下载
    int AD_TYPE_DOWNLOAD = 2;
    //3:deeplink 唤醒
    int AD_TYPE_DEEP_LINK = 3;


    //无广告
    int ERROR_CODE_NO_AD = -15;
    //无IP
    int ERROR_CODE_NO_IP = -11;
    //用户ua为空
    int ERROR_CODE_NO_UA = -12;
    //用户的oaid、imei为空
    int ERROR_CODE_NO_IMEI_OAID = -13;
    //pdd未获取流量比例配置接口
    int ERROR_CODE_NO_PDD_PERCENT = -14;
    //接口请求失败
    int ERROR_CODE_REQUEST_ERROR = -16;
}
