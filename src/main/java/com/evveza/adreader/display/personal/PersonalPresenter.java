package com.evveza.adreader.display.personal;

/**
 * Loads the personal page: the page data, and the user's VIP state on its own.
 */
public interface PersonalPresenter {

    void loadPageData();

    void loadExtraData();

    void cancel();
}
