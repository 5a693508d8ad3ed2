package com.evveza.adreader.bean.app;

import com.google.gson.annotations.SerializedName;

/**
 * Which listen buttons the reader shows: the listen entry itself, the VIP offer and the reward
 * video unlock. A switch is on when its value is 1; a new bean has all of them off.
 */
public class TtsBtnConfigBean {
    @SerializedName("ttsBtn")
    private int ttsBtn;
    @SerializedName("ttsVipBtn")
    private int ttsVipBtn;
    @SerializedName("ttsRewardVideoBtn")
    private int ttsRewardVideoBtn;

    public TtsBtnConfigBean() {
    }

    public TtsBtnConfigBean(int ttsBtn, int ttsVipBtn, int ttsRewardVideoBtn) {
        this.ttsBtn = ttsBtn;
        this.ttsVipBtn = ttsVipBtn;
        this.ttsRewardVideoBtn = ttsRewardVideoBtn;
    }

    public boolean ttsBtnOpen() {
        return ttsBtn == 1;
    }

    public boolean ttsVipBtnOpen() {
        return ttsVipBtn == 1;
    }

    public boolean ttsRewardVideoBtnOpen() {
        return ttsRewardVideoBtn == 1;
    }
}
