package com.evveza.ad.partner.api.base.apiRequest.adapter.billow.bean;

import com.evveza.ad.AdSdk;

public class UserBean {
    public String userID;

    /**
     * userID is read once, at construction, from AdSdk.getUserId().
     */
    public UserBean() {
        this.userID = AdSdk.getUserId();
    }


}
