/*
 * Holds what a login report sends: the book in view (id, site, name), several device and install
 * identifiers, and device facts such as model, brand, carrier, network, OS version and screen, on
 * top of what UserBase carries. Nothing here computes anything. Values go in through setters or
 * direct field writes and come out through getters or the public fields.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.UserBase;

public class Login extends UserBase {
    private String bookId;//书籍
    private String siteId;//站点ID
    private String bookName;//书籍名称
    private String umId;//友盟设备id
    private String umUtdId;//友盟utdId
    private String tdDeviceId;//Talking Data设备唯一ID
    /**
     * From here down the fields are public. model through screen have no accessors and are read
     * and written directly, while insId, ua and isSupportOaid can be reached both ways.
     */
    public String model; // 手机型号
    public String brand; //手机品牌
    public String std_model; //标准化后的手机型号
    public String std_brand; //标准化后的手机品牌
    public String carrier; //运营商
    public String net; // 联网方式
    public String insId;//渠道来源
    public String osv;//系统版本
    public String screen;//屏幕尺寸
    public String ua;
    /**
     * Held as an int flag, and it stays 0 until something sets it.
     */
    public int isSupportOaid;//是否支持oaid

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getInsId() {
        return insId;
    }

    public int getIsSupportOaid() {
        return isSupportOaid;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getTdDeviceId() {
        return tdDeviceId;
    }

    public String getUa() {
        return ua;
    }

    public String getUmId() {
        return umId;
    }

    public String getUmUtdId() {
        return umUtdId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public void setIsSupportOaid(int isSupportOaid) {
        this.isSupportOaid = isSupportOaid;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setTdDeviceId(String tdDeviceId) {
        this.tdDeviceId = tdDeviceId;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setUmId(String umId) {
        this.umId = umId;
    }

    public void setUmUtdId(String umUtdId) {
        this.umUtdId = umUtdId;
    }
}
