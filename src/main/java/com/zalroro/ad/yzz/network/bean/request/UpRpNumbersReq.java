/*
 * Plain public fields with no accessors; callers assign them directly, and unset strings stay null
 * while unset ints read 0.
 */
package com.zalroro.ad.yzz.network.bean.request;

import java.io.Serializable;

public class UpRpNumbersReq implements Serializable {

    public String supplier;
    public int user_id;
    public String uniq_id;
    public int is_active;  // 是否激活打开
    public int event_type;
}
