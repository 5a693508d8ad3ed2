package com.evveza.ad.partner.api.base.apiRequest.adapter.base;

import android.text.TextUtils;

import com.evveza.ad.AdSdk;
import com.evveza.ad.partner.api.base.apiRequest.ApiConst;
import com.evveza.ad.partner.api.base.apiRequest.net.IBaseCallBack;
import com.evveza.ad.util.UaCache;
import com.evveza.common.cache.DeviceCache;
import com.evveza.common.net.YYNet;
import com.evveza.common.videoPlayer.YYVideoCallBack;

/**
 * Default adapter whose methods do nothing. Subclasses override the calls they support.
 */
public class BaseApiAdapter implements YYVideoCallBack {
    public void getAdData(ApiAdSlot apiAdSlot, IBaseCallBack<ApiAdData> callBack) {}

    /**
     * Returns true when the request must stop. Checks run in the order ip, ua, device id, and only
     * the first missing one is reported. Either imei or oaid is enough. A null callback also
     * returns true but reports nothing.
     */
    public boolean checkError(IBaseCallBack<ApiAdData> callBack) {
        if (callBack == null) return true;
        if (TextUtils.isEmpty(YYNet.getIp())) {
            callBack.requestError(ApiConst.ERROR_CODE_NO_IP, "获取ip失败");
            return true;
        }

        if (TextUtils.isEmpty(UaCache.getUa())) {
            callBack.requestError(ApiConst.ERROR_CODE_NO_UA, "获取ua失败");
            return true;
        }

        if (TextUtils.isEmpty(DeviceCache.getIMEI(AdSdk.getAppContext())) && TextUtils.isEmpty(AdSdk.getOaid())) {
            callBack.requestError(ApiConst.ERROR_CODE_NO_IMEI_OAID, "oaid和imei都为空");
            return true;
        }

        return false;
    }

    public void adExposure(ApiAdData apiAdData) {}

    public void adClick(ApiAdData apiAdData) {}

    public void biddingFail(ApiAdData apiAdData, int winEcpm) {}

    public void biddingSuccess(ApiAdData apiAdData) {}

    public void deepLinkFail(ApiAdData apiAdData) {}

    public void deepLinkSuccess(ApiAdData apiAdData) {}

    public void destroy () {}

    @Override
    public void startPlay() {}

    @Override
    public void reStartPlay(long count) {}

    @Override
    public void preFinish() {}

    @Override
    public void finishPlay(long count) {}

    @Override
    public void pausePlay(long count) {}

    @Override
    public void playPos(long count, int percent) {}

    @Override
    public void click(int clickType, int percent, long count) {}
}
