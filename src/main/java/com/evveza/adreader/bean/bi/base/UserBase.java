package com.evveza.adreader.bean.bi.base;

/**
 * The identity every analytics payload carries: the user, the device and the app build it came
 * from, and when it was made.
 */
public class UserBase {
    private String userId;
    private String deviceId;
    private String oaid;
    private String androidId;
    private String channelId;
    private String appVersion;
    private long time;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
