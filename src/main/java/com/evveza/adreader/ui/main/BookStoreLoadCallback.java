package com.evveza.adreader.ui.main;

/**
 * Lets a page tell its container when its loading indicator should show and hide.
 */
public interface BookStoreLoadCallback {

    void onLoadStart();

    void onLoadFinish();
}
