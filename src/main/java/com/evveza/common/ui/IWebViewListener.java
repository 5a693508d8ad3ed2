package com.evveza.common.ui;

import android.webkit.WebView;

/**
 * Page events of a YYWebView.
 */
public interface IWebViewListener {

    /**
     * A page of the web view finished loading.
     */
    void onPageFinished(WebView webView, String url);
}
