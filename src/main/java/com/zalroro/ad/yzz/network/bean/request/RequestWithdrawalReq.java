package com.zalroro.ad.yzz.network.bean.request;

import java.io.Serializable;

/**
 * 申请提现：user_id 用户标识，amount 提现金额（元）。
 */
public class RequestWithdrawalReq implements Serializable {

    private int user_id;
    private int amount;

    public int getAmount() {
        return amount;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
