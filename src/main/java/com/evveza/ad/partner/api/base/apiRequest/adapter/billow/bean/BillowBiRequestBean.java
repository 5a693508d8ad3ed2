package com.evveza.ad.partner.api.base.apiRequest.adapter.billow.bean;

import java.util.UUID;

/**
 * Bid request body of the billow (巨浪) API: the slot asked for, the device and the user.
 * Device and user are read when the bean is built.
 */
public class BillowBiRequestBean {
    //请求ID，应答中原样返回
    public String requestID = UUID.randomUUID().toString().replace("-", "");
    public AdSlotBean adSlot = new AdSlotBean();
    public DeviceBean device = new DeviceBean();
    public UserBean user = new UserBean();

    public static class AdSlotBean {
        //广告位ID
        public String slotID;
        //广告位类型
        public int adType;
        //广告位宽高（像素）
        public int w;
        public int h;
        //创意类型 1：图文
        public int creativeType;
    }
}
