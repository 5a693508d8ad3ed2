/*
 * Holds the one integer an ad list request carries; if the setter is never called the id reads 0.
 */
package com.zalroro.ad.yzz.network.bean.request;

import java.io.Serializable;

public class GetAdListReq implements Serializable {
    /**
     * 广告列表id
     */
    private int ad_list_id;

    public int getAd_list_id() {
        return ad_list_id;
    }

    public void setAd_list_id(int ad_list_id) {
        this.ad_list_id = ad_list_id;
    }
}
