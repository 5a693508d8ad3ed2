/*
 * Contract for loading one channel's page, given its numeric channel id.
 */
package com.evveza.adreader.channel;

public interface ChannelPresenter {

    void loadChannel(int channelId);
}
