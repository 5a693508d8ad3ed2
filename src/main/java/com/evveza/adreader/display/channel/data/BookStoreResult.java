package com.evveza.adreader.display.channel.data;

import com.google.gson.annotations.SerializedName;

/**
 * A single book store channel: its title and the page kind its page is built with.
 */
public class BookStoreResult {

    @SerializedName("name")
    public String name;

    @SerializedName("blockId")
    public int blockId;
}
