/*
 * Gson request body for opening an app, carrying two parallel sets of identity fields: appId, ts
 * and sign, and a second set of openAppId, openTs and openSign. It also holds an order id and a
 * parameter string. Callers fill it through the setters or the public fields, and the class
 * computes no signature itself.
 */
package com.evveza.ad.request2;

import com.google.gson.annotations.SerializedName;

public class OpenAppRequest {

    @SerializedName("type")
    public int type;

    @SerializedName("appId")
    public String appId;

    @SerializedName("appVersion")
    public String appVersion;

    @SerializedName("channelId")
    public String channelId;

    /**
     * Kept apart from openTimestamp: the two are set independently, and nothing here checks that
     * they match.
     */
    @SerializedName("ts")
    public String timestamp;

    @SerializedName("sign")
    public String sign;

    @SerializedName("openAppId")
    public String openAppId;

    // 请求时间戳
    @SerializedName("openTs")
    public String openTimestamp;

    @SerializedName("openSign")
    public String openSign;

    // 参数集
    @SerializedName("p")
    public String params;

    /**
     * outOrderId stays null unless set, and Gson then drops it from the output.
     */
    @SerializedName("outOrderId")
    public String outOrderId;

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getOpenAppId() {
        return openAppId;
    }

    public String getOpenSign() {
        return openSign;
    }

    public String getOpenTimestamp() {
        return openTimestamp;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setOpenAppId(String openAppId) {
        this.openAppId = openAppId;
    }

    public void setOpenSign(String openSign) {
        this.openSign = openSign;
    }

    public void setOpenTimestamp(String openTimestamp) {
        this.openTimestamp = openTimestamp;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    /**
     * Stores the parameter string as given; this class neither builds nor parses it.
     */
    public void setParams(String params) {
        this.params = params;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }
}
