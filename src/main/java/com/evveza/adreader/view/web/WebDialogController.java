package com.evveza.adreader.view.web;

/**
 * The window (dialog or page) that hosts a web view, as the page's script drives it.
 */
public interface WebDialogController {

    /**
     * The page tells whether it can go back in its own history.
     */
    void checkGoBack(boolean hasToBack);

    void close();
}
