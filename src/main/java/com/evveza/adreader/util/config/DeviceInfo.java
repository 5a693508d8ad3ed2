/*
 * Gson-mapped record of device identifiers and system details, kept in the device info file by
 * ConfigManager. String fields start empty, so keys missing from the JSON read as empty rather
 * than null.
 */
package com.evveza.adreader.util.config;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    @SerializedName("oaId")
    public String oaId = "";

    @SerializedName("meid")
    public String meid = "";

    @SerializedName("imei")
    public String imei = "";

    @SerializedName("serialNo")
    public String serialNo = "";

    @SerializedName("imsi")
    public String imsi = "";

    @SerializedName("deviceId")
    public String deviceId = "";


    @SerializedName("uuId")
    public String uuId = "";


    /**
     * Unlike the other strings it starts null; null or empty here, or a zero installTime, makes
     * ConfigManager generate and save both.
     */
    @SerializedName("utId")
    public String utId;



    @SerializedName("installTime")
    public long installTime;


    @SerializedName("phoneType")
    public String phoneType = "";


    @SerializedName("sysModel")
    public String sysModel = "";

    @SerializedName("sysVersion")
    public String sysVersion = "";

    @SerializedName("androidId")
    public String androidId = "";


    @SerializedName("netIsp")
    public String netIsp = "";

    /**
     * Sent as the "extra" value of every signed URL: the device as phoneType/sysModel/sysVersion.
     */
    @SerializedName("signExtra")
    public String signExtra = "";
}
