package com.evveza.adreader.ui.main;

/**
 * What the main screen offers the fragments of its tabs: the sign-in dialog, the pending book it
 * was started for, and its recommend dialog.
 */
public interface BookStoreHost {

    /**
     * Shows the sign-in dialog when the current tab allows it.
     */
    void checkSignDialog();

    /**
     * Forgets the built-in book once it has been opened.
     */
    void clearBuiltinBook();

    /**
     * True while a built-in or deep-link book is waiting to be opened.
     */
    boolean hasPendingBook();

    void dismissRecommendDialog();
}
