package com.evveza.adreader.ui.main.bookstore;

/**
 * Loads the channels (tabs) of the book store.
 */
public interface BookStorePresenter {

    /**
     * The channels of the user's store.
     */
    void loadChannels();

    /**
     * Only the given channels, for a store page opened on them.
     */
    void loadChannels(String channelIds, String choiceId, String blockPrefer);

    void cancel();
}
