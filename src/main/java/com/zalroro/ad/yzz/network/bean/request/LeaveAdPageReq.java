/*
 * Holds three ints, total_rp, user_id and is_active, set through plain setters with no checks; any
 * field never set reads 0, so callers must set all three themselves.
 */
package com.zalroro.ad.yzz.network.bean.request;

import java.io.Serializable;

public class LeaveAdPageReq implements Serializable {

    private int total_rp;
    private int user_id;
    /**
     * is_active is an int, not a boolean, so any value, not only 0 or 1, is stored as given.
     */
    private int is_active;

    public int getIs_active() {
        return is_active;
    }

    public int getTotal_rp() {
        return total_rp;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setIs_active(int is_active) {
        this.is_active = is_active;
    }

    public void setTotal_rp(int total_rp) {
        this.total_rp = total_rp;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
