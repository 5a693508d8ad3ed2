/*
 * Models one page response: user totals, a click button with its guide, a template id with
 * template data, picture fields, three ad lists, an A/B config, a report and a nested ConfBean of
 * popup, toast and timing settings. ConfBean in turn holds a DownloadPopUpConfig, which holds two
 * DownloadPopUp entries, and a DownloadGiveUp. Every class in this file implements Serializable,
 * because Java serialization of the outer object fails if any non-null field's runtime type is not
 * serializable. Fields are read and written only through plain accessors with no validation.
 */
package com.zalroro.ad.yzz.network.bean.response;

import java.io.Serializable;
import java.util.List;

public class GetPageMsgRes implements Serializable {

    /**
     * ab_conf is null when never set, so reading getAb_conf().getLeave_popup() needs a null check
     * first.
     */
    private AbConfig ab_conf;
    private int user_id;
    /**
     * total_browse_rp and total_stay_rp are separate int totals; both read 0 when unset and have
     * no range or overflow check.
     */
    private int total_browse_rp;
    private int total_stay_rp;
    /**
     * click_btn_text is kept exactly as given; a null value is stored and returned unchanged.
     */
    private String click_btn_text;
    /**
     * click_switch is an int flag rather than a boolean, so any integer is stored; unset it reads
     * 0.
     */
    private int click_switch;
    private ConfBean conf;
    private TplDataBean tpl_data;
    /**
     * tpl_id and tpl_data are set independently; nothing here keeps them consistent with each
     * other.
     */
    private int tpl_id;
    private PicUrlListBean pic_url_list;
    /**
     * ad_list, exposure_ad_list and popup_ad_list share the element type AdListBean; each list is
     * stored and returned by reference, so a caller that edits a returned list changes this
     * object.
     */
    private List<AdListBean> ad_list;
    private List<AdListBean> exposure_ad_list;
    /**
     * click_guide holds ColorTextBean entries and is null, not empty, when never set.
     */
    private List<ColorTextBean> click_guide;
    private List<AdListBean> popup_ad_list;
    /**
     * report holds a FeedbackReportBean and stays null unless setReport is called.
     */
    private FeedbackReportBean report;

    public AbConfig getAb_conf() {
        return ab_conf;
    }

    public List<AdListBean> getAd_list() {
        return ad_list;
    }

    public String getClick_btn_text() {
        return click_btn_text;
    }

    public List<ColorTextBean> getClick_guide() {
        return click_guide;
    }

    public int getClick_switch() {
        return click_switch;
    }

    public ConfBean getConf() {
        return conf;
    }

    public List<AdListBean> getExposure_ad_list() {
        return exposure_ad_list;
    }

    public PicUrlListBean getPic_url_list() {
        return pic_url_list;
    }

    public List<AdListBean> getPopup_ad_list() {
        return popup_ad_list;
    }

    public FeedbackReportBean getReport() {
        return report;
    }

    public int getTotal_browse_rp() {
        return total_browse_rp;
    }

    public int getTotal_stay_rp() {
        return total_stay_rp;
    }

    public TplDataBean getTpl_data() {
        return tpl_data;
    }

    public int getTpl_id() {
        return tpl_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setAb_conf(AbConfig ab_conf) {
        this.ab_conf = ab_conf;
    }

    public void setAd_list(List<AdListBean> ad_list) {
        this.ad_list = ad_list;
    }

    public void setClick_btn_text(String click_btn_text) {
        this.click_btn_text = click_btn_text;
    }

    public void setClick_guide(List<ColorTextBean> click_guide) {
        this.click_guide = click_guide;
    }

    public void setClick_switch(int click_switch) {
        this.click_switch = click_switch;
    }

    public void setConf(ConfBean conf) {
        this.conf = conf;
    }

    public void setExposure_ad_list(List<AdListBean> exposure_ad_list) {
        this.exposure_ad_list = exposure_ad_list;
    }

    public void setPic_url_list(PicUrlListBean pic_url_list) {
        this.pic_url_list = pic_url_list;
    }

    public void setPopup_ad_list(List<AdListBean> popup_ad_list) {
        this.popup_ad_list = popup_ad_list;
    }

    public void setReport(FeedbackReportBean report) {
        this.report = report;
    }

    public void setTotal_browse_rp(int total_browse_rp) {
        this.total_browse_rp = total_browse_rp;
    }

    public void setTotal_stay_rp(int total_stay_rp) {
        this.total_stay_rp = total_stay_rp;
    }

    public void setTpl_data(TplDataBean tpl_data) {
        this.tpl_data = tpl_data;
    }

    public void setTpl_id(int tpl_id) {
        this.tpl_id = tpl_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Wraps a single int, leave_popup, which reads 0 when never set.
     */
    public static class AbConfig implements Serializable{

        private int leave_popup;

        public int getLeave_popup() {
            return leave_popup;
        }

        public void setLeave_popup(int leave_popup) {
            this.leave_popup = leave_popup;
        }
    }

    /**
     * Six string fields of picture and color data; each is null when unset and stored without
     * parsing or checks, so bg_color is kept as raw text.
     */
    public static class PicUrlListBean implements Serializable {

        private String init_top;
        private String regular_top;
        private String thbg_icon;
        private String txbg_icon;
        private String bg_color;
        private String global;

        public String getBg_color() {
            return bg_color;
        }

        public String getGlobal() {
            return global;
        }

        public String getInit_top() {
            return init_top;
        }

        public String getRegular_top() {
            return regular_top;
        }

        public String getThbg_icon() {
            return thbg_icon;
        }

        public String getTxbg_icon() {
            return txbg_icon;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public void setGlobal(String global) {
            this.global = global;
        }

        public void setInit_top(String init_top) {
            this.init_top = init_top;
        }

        public void setRegular_top(String regular_top) {
            this.regular_top = regular_top;
        }

        public void setThbg_icon(String thbg_icon) {
            this.thbg_icon = thbg_icon;
        }

        public void setTxbg_icon(String txbg_icon) {
            this.txbg_icon = txbg_icon;
        }
    }

    /**
     * Holds page behaviour settings: toast texts, several int timings ending in _sec, int switches
     * such as has_logo and show_popup_ad, a list of button-click toasts and two nested download
     * configs. Int fields read 0 and reference fields read null when not set.
     */
    public static class ConfBean implements Serializable {

        /**
         * popup_toast and popup_fail_toast are separate strings, as are popup_download_toast and
         * popup_download_fail_toast; each is null until set.
         */
        private String popup_toast;
        private String popup_fail_toast;
        /**
         * The _sec fields are plain ints with no lower bound, so zero or negative values are kept
         * as given.
         */
        private int browse_trigger_sec;
        private int feed_trigger_sec;
        private int install_trigger_sec;
        private int has_logo;
        /**
         * show_donwload_toast is an int switch kept apart from the donwload_toast text; setting
         * one does not change the other.
         */
        private int show_donwload_toast;
        private String donwload_toast;
        /**
         * download_popup and download_giveup are nested objects, so callers must null-check them
         * before reading their fields.
         */
        private DownloadPopUpConfig download_popup;
        private String popup_download_toast;
        private String popup_download_fail_toast;
        private DownloadGiveUp download_giveup;
        /**
         * show_popup_ad and popup_vanish_sec are independent ints; nothing here links one to the
         * other.
         */
        private int show_popup_ad;
        private int popup_vanish_sec;
        /**
         * btn_click_toast is a list of strings stored by reference; it is null rather than empty
         * when unset, and leave_limit_re below is an int with no range check.
         */
        private List<String> btn_click_toast;
        private int leave_limit_re;

        public int getBrowse_trigger_sec() {
            return browse_trigger_sec;
        }

        public List<String> getBtn_click_toast() {
            return btn_click_toast;
        }

        public String getDonwload_toast() {
            return donwload_toast;
        }

        public DownloadGiveUp getDownload_giveup() {
            return download_giveup;
        }

        public DownloadPopUpConfig getDownload_popup() {
            return download_popup;
        }

        public int getFeed_trigger_sec() {
            return feed_trigger_sec;
        }

        public int getHas_logo() {
            return has_logo;
        }

        public int getInstall_trigger_sec() {
            return install_trigger_sec;
        }

        public int getLeave_limit_re() {
            return leave_limit_re;
        }

        public String getPopup_download_fail_toast() {
            return popup_download_fail_toast;
        }

        public String getPopup_download_toast() {
            return popup_download_toast;
        }

        public String getPopup_fail_toast() {
            return popup_fail_toast;
        }

        public String getPopup_toast() {
            return popup_toast;
        }

        public int getPopup_vanish_sec() {
            return popup_vanish_sec;
        }

        public int getShow_donwload_toast() {
            return show_donwload_toast;
        }

        public int getShow_popup_ad() {
            return show_popup_ad;
        }

        public void setBrowse_trigger_sec(int browse_trigger_sec) {
            this.browse_trigger_sec = browse_trigger_sec;
        }

        public void setBtn_click_toast(List<String> btn_click_toast) {
            this.btn_click_toast = btn_click_toast;
        }

        public void setDonwload_toast(String donwload_toast) {
            this.donwload_toast = donwload_toast;
        }

        public void setDownload_giveup(DownloadGiveUp download_giveup) {
            this.download_giveup = download_giveup;
        }

        public void setDownload_popup(DownloadPopUpConfig download_popup) {
            this.download_popup = download_popup;
        }

        public void setFeed_trigger_sec(int feed_trigger_sec) {
            this.feed_trigger_sec = feed_trigger_sec;
        }

        public void setHas_logo(int has_logo) {
            this.has_logo = has_logo;
        }

        public void setInstall_trigger_sec(int install_trigger_sec) {
            this.install_trigger_sec = install_trigger_sec;
        }

        public void setLeave_limit_re(int leave_limit_re) {
            this.leave_limit_re = leave_limit_re;
        }

        public void setPopup_download_fail_toast(String popup_download_fail_toast) {
            this.popup_download_fail_toast = popup_download_fail_toast;
        }

        public void setPopup_download_toast(String popup_download_toast) {
            this.popup_download_toast = popup_download_toast;
        }

        public void setPopup_fail_toast(String popup_fail_toast) {
            this.popup_fail_toast = popup_fail_toast;
        }

        public void setPopup_toast(String popup_toast) {
            this.popup_toast = popup_toast;
        }

        public void setPopup_vanish_sec(int popup_vanish_sec) {
            this.popup_vanish_sec = popup_vanish_sec;
        }

        public void setShow_donwload_toast(int show_donwload_toast) {
            this.show_donwload_toast = show_donwload_toast;
        }

        public void setShow_popup_ad(int show_popup_ad) {
            this.show_popup_ad = show_popup_ad;
        }
    }

    /**
     * Holds two entries of the same DownloadPopUp type in the fields gdt and bd; each can be null
     * independently of the other.
     */
    public static class DownloadPopUpConfig implements Serializable {

        private DownloadPopUp gdt;
        private DownloadPopUp bd;

        public DownloadPopUp getBd() {
            return bd;
        }

        public DownloadPopUp getGdt() {
            return gdt;
        }

        public void setBd(DownloadPopUp bd) {
            this.bd = bd;
        }

        public void setGdt(DownloadPopUp gdt) {
            this.gdt = gdt;
        }
    }

    /**
     * One download popup setting: an int network_status_popup switch and a button text, reading 0
     * and null when unset.
     */
    public static class DownloadPopUp implements Serializable {

        private int network_status_popup;
        private String button_text;

        public String getButton_text() {
            return button_text;
        }

        public int getNetwork_status_popup() {
            return network_status_popup;
        }

        public void setButton_text(String button_text) {
            this.button_text = button_text;
        }

        public void setNetwork_status_popup(int network_status_popup) {
            this.network_status_popup = network_status_popup;
        }
    }

    /**
     * Pairs an int toast_switch with the toast text; both are stored separately, and nothing here
     * ties showing the text to the switch value.
     */
    public static class DownloadGiveUp implements Serializable{

        private int toast_switch;
        private String toast;

        public String getToast() {
            return toast;
        }

        public int getToast_switch() {
            return toast_switch;
        }

        public void setToast(String toast) {
            this.toast = toast;
        }

        public void setToast_switch(int toast_switch) {
            this.toast_switch = toast_switch;
        }
    }


}
