package com.evveza.adreader.service.pay;

/**
 * 充值结果
 */
public interface PayResultListener {
    /**
     * @param isSuccess 服务端确认订单已支付
     * @param hasReward 充值并购买时，购买成功后有奖励
     */
    void onPayResult(boolean isSuccess, boolean hasReward);
}
