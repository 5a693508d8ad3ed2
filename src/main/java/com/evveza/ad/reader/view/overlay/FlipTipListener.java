/*
 * Callbacks FlipTipController uses for ids, background readiness, ad requests, retries and state
 * changes.
 */
package com.evveza.ad.reader.view.overlay;

public interface FlipTipListener {
    int bookId();

    int chapterId();

    boolean isAdReady();

    void requestAd();

    void onAdWillShow();

    void scheduleRetry(long delay);

    void onStateChanged(boolean visible, int level);
}
