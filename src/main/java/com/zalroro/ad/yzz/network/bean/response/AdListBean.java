/*
 * Holds the fields of one ad entry: style, supplier and ids, title and desc text, a link, an
 * image, a per-ad conf, a uniq_id and a list of notice URLs. GetPageMsgRes reuses this one type
 * for ad_list, exposure_ad_list and popup_ad_list. Getters and setters return and store references
 * directly, with no copying or checks.
 */
package com.zalroro.ad.yzz.network.bean.response;

import java.io.Serializable;
import java.util.List;

public class AdListBean implements Serializable {

    /**
     * style is a bare int with no range check; it reads 0 until set.
     */
    private int style;
    private String supplier;
    private String app_id;
    private String ad_id;
    private String title;
    private String desc;
    private String link;
    private ImageBean image;
    private AdListConfBean conf;
    private String uniq_id;
    /**
     * notice_url is null until set, so callers that loop over it must check for null first.
     */
    private List<String> notice_url;

    public String getAd_id() {
        return ad_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public AdListConfBean getConf() {
        return conf;
    }

    public String getDesc() {
        return desc;
    }

    public ImageBean getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public List<String> getNotice_url() {
        return notice_url;
    }

    public int getStyle() {
        return style;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getTitle() {
        return title;
    }

    public String getUniq_id() {
        return uniq_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setConf(AdListConfBean conf) {
        this.conf = conf;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNotice_url(List<String> notice_url) {
        this.notice_url = notice_url;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniq_id(String uniq_id) {
        this.uniq_id = uniq_id;
    }

    /**
     * Prints style, supplier, app_id, ad_id, title, desc, link and image, but leaves out conf,
     * uniq_id and notice_url; a null string prints as 'null' inside the quotes, and image prints
     * through its own toString.
     */
    @Override
    public String toString() {
        return "AdListBean{" +
                "style=" + style +
                ", supplier='" + supplier + '\'' +
                ", app_id='" + app_id + '\'' +
                ", ad_id='" + ad_id + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", link='" + link + '\'' +
                ", image=" + image +
                '}';
    }
}
