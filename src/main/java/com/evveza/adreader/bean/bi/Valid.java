/*
 * Reports how long the user read and listened, with device and install identifiers and a list of
 * duration entries, on top of UserBase. The two second counts and the identifiers have matching
 * getters and setters. The duration list can only be set.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.ValidDurationDetailBean;
import com.evveza.adreader.bean.bi.base.UserBase;

import java.util.ArrayList;
import java.util.List;

public class Valid extends UserBase {
    private String umId;
    private String umUtdId;
    public String insId;
    private String tdDeviceId;//Talking Data设备唯一ID
    private int readSeconds;
    private int listenSeconds;
    /**
     * Stays null until setDurations runs.
     */
    private List<ValidDurationDetailBean> durations;

    public String getInsId() {
        return insId;
    }

    public int getListenSeconds() {
        return listenSeconds;
    }

    public int getReadSeconds() {
        return readSeconds;
    }

    public String getTdDeviceId() {
        return tdDeviceId;
    }

    public String getUmId() {
        return umId;
    }

    public String getUmUtdId() {
        return umUtdId;
    }

    public void setDurations(List<ValidDurationDetailBean> durations) {
        // Copies into a fresh list, so later changes to the caller's list do not reach this
        // object. A null argument makes addAll throw NullPointerException.
        this.durations = new ArrayList<>();
        this.durations.addAll(durations);
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public void setListenSeconds(int listenSeconds) {
        this.listenSeconds = listenSeconds;
    }

    public void setReadSeconds(int readSeconds) {
        this.readSeconds = readSeconds;
    }

    public void setTdDeviceId(String tdDeviceId) {
        this.tdDeviceId = tdDeviceId;
    }

    public void setUmId(String umId) {
        this.umId = umId;
    }

    public void setUmUtdId(String umUtdId) {
        this.umUtdId = umUtdId;
    }
}
