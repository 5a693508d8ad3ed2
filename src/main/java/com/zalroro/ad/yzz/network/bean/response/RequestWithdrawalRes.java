/*
 * Carries two notice strings, notice and second_notice, set independently; each stays null until
 * its own setter is called.
 */
package com.zalroro.ad.yzz.network.bean.response;

import java.io.Serializable;

public class RequestWithdrawalRes implements Serializable {

    private String notice;
    private String second_notice;

    public String getNotice() {
        return notice;
    }

    public String getSecond_notice() {
        return second_notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setSecond_notice(String second_notice) {
        this.second_notice = second_notice;
    }
}
