package com.evveza.ad.partner.api.base.apiRequest.net;

/**
 * Result of one partner ad request, and the video click the adapter forwards while the ad plays.
 */
public interface IBaseCallBack<T> {

    void requestSuccess(T data);

    /**
     * code: the partner's code, or one of ApiConst's negative codes.
     */
    void requestError(int code, String msg);

    void videoClick();
}
