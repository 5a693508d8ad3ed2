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

    public TtsBtnConfigBean(boolean ttsBtnOpen, boolean ttsVipBtnOpen, boolean ttsRewardVideoBtnOpen) {
        this.ttsBtn = ttsBtnOpen ? 1 : 0;
        this.ttsVipBtn = ttsVipBtnOpen ? 1 : 0;
        this.ttsRewardVideoBtn = ttsRewardVideoBtnOpen ? 1 : 0;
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
