package com.evveza.adreader.base.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's source keys as the server reports them: the channel the user came from and the
 * device id that channel knows the user by. ConfigManager keeps each one that changed.
 */
public class AccountKeys {
    @SerializedName("biSourceChannelId")
    public String biSourceChannelId;

    @SerializedName("biSourceUdid")
    public String biSourceUdid;
}
