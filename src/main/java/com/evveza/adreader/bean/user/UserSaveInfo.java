/*
 * Holds a user's saved account data as parsed by Gson, where each @SerializedName key names the
 * JSON field that fills the Java field. A few getters and setters expose part of that state.
 * isBindAliPay derives a flag from the private aliId, and transferSex turns a sex label into an
 * int code.
 */
package com.evveza.adreader.bean.user;

import com.google.gson.annotations.SerializedName;

public class UserSaveInfo {
    @SerializedName("id")
    public int id;

    @SerializedName("userId")
    public String userId;

    @SerializedName("phone")
    public String phone;

    @SerializedName("token")
    public String token;

    @SerializedName("channelId")
    public String channelId;

    @SerializedName("status")
    public int status;

    @SerializedName("sex")
    public int sex;

    /**
     * The JSON key "wechatNickName" fills wxName, and further down "wechatId" fills openid, so
     * these Java names differ from the wire names.
     */
    @SerializedName("wechatNickName")
    public String wxName;

    @SerializedName("isBind")
    public int isBind;

    @SerializedName("wechatImage")
    public String wechatImage;

    @SerializedName("aliId")
    private String aliId;


    @SerializedName("wechatId")
    public String openid;

    private String url;

    public String getOpenid() {
        return openid;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * True only when aliId is neither null nor empty.
     */
    public boolean isBindAliPay() {
        return aliId != null && !"".equals(aliId);
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // aliId and openid are left out of this string.
        return "UserSaveInfo{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", phone='" + phone + '\'' +
                ", token='" + token + '\'' +
                ", channelId='" + channelId + '\'' +
                ", status=" + status +
                ", sex=" + sex +
                ", isBind=" + isBind +
                ", wxName='" + wxName + '\'' +
                ", wechatImage='" + wechatImage + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * "girl" gives 1, "boy" gives 2, and anything else gives 0, null included; calling equals on
     * the literal keeps a null argument from throwing.
     */
    public int transferSex(String sex) {
        if ("girl".equals(sex)) {
            return 1;
        } else if ("boy".equals(sex)) {
            return 2;
        } else {
            return 0;
        }
    }

}
