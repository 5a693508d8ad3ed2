/*
 * Holds a title, a notice, an int free_time, a DetailBean of five text fields and a list of
 * ButtonsBean entries, each an int target with a title. All three classes implement Serializable,
 * which the nested ones need for the outer object to serialize while they are non-null. Accessors
 * store and return references unchanged.
 */
package com.zalroro.ad.yzz.network.bean.response;

import java.io.Serializable;
import java.util.List;

public class LeaveAdPageRes implements Serializable {

    private String title;
    private String notice;
    /**
     * free_time is an int that reads 0 when unset and is kept with no range check.
     */
    private int free_time;
    private DetailBean detail;
    /**
     * buttons is null, not empty, when never set, and its order is whatever list the setter was
     * given.
     */
    private List<ButtonsBean> buttons;

    public List<ButtonsBean> getButtons() {
        return buttons;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public int getFree_time() {
        return free_time;
    }

    public String getNotice() {
        return notice;
    }

    public String getTitle() {
        return title;
    }

    public void setButtons(List<ButtonsBean> buttons) {
        this.buttons = buttons;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public void setFree_time(int free_time) {
        this.free_time = free_time;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps five independent strings; any may be null, and none is derived from another.
     */
    public static class DetailBean implements Serializable{

        private String title;
        private String notice;
        private String ad_desc;
        private String cash_desc;
        private String cash_notice;

        public String getAd_desc() {
            return ad_desc;
        }

        public String getCash_desc() {
            return cash_desc;
        }

        public String getCash_notice() {
            return cash_notice;
        }

        public String getNotice() {
            return notice;
        }

        public String getTitle() {
            return title;
        }

        public void setAd_desc(String ad_desc) {
            this.ad_desc = ad_desc;
        }

        public void setCash_desc(String cash_desc) {
            this.cash_desc = cash_desc;
        }

        public void setCash_notice(String cash_notice) {
            this.cash_notice = cash_notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class ButtonsBean implements Serializable {

        /**
         * target is a bare int with no enforced range, so code that reads it must handle values it
         * does not expect.
         */
        private int target;
        private String title;

        public int getTarget() {
            return target;
        }

        public String getTitle() {
            return title;
        }

        public void setTarget(int target) {
            this.target = target;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
