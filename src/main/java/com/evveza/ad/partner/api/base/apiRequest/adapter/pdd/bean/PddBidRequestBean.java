/*
 * Top-level body of the bid request; building one also builds the device and app blocks, so device
 * and app info are read at that moment.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.pdd.bean;

import com.blankj.utilcode.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PddBidRequestBean {
    public String adx_id = "YOUR_PDD_ADX_ID";
    private String request_id;

    public int at = 2;
    public List<ImpBean> imp;

    public PddDeviceBean device;
    public AppBean app;


    public PddBidRequestBean() {
        // Device ID, then "_", then a random UUID, so each request bean gets a new ID.
        request_id = DeviceUtils.getUniqueDeviceId().concat("_").concat(UUID.randomUUID().toString());
        imp = new ArrayList<>();
        device = new PddDeviceBean();
        app = new AppBean();
    }
}
