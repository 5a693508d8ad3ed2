/*
 * Carries the same login payload as Login: book id, site and name, device and install identifiers,
 * and public device facts, layered on UserBase, with the same accessor pairs. It is a separate
 * type, so code that expects one of the two cannot be given the other, and each must be filled
 * through its own setters and public fields.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.UserBase;

public class Login2 extends UserBase {
    private String bookId;
    private String siteId;
    private String bookName;
    private String umId;//友盟设备id
    private String umUtdId;//友盟utdId
    private String tdDeviceId;//Talking Data设备唯一ID
    /**
     * model through screen are public with no accessors. insId, ua and isSupportOaid are public
     * and also have getters and setters.
     */
    public String model; // 手机型号
    public String brand; //手机品牌
    public String std_model; //标准化后的手机型号
    public String std_brand; //标准化后的手机品牌
    public String carrier; //运营商
    public String net; // 联网方式
    public String insId;
    public String osv;
    public String screen;
    public String ua;
    /**
     * Stays 0 unless setIsSupportOaid or a direct field write sets it.
     */
    public int isSupportOaid;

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
