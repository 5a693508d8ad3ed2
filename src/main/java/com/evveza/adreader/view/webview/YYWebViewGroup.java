package com.evveza.adreader.view.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evveza.adreader.view.web.WebDialogController;
import com.evveza.adreader.view.web.WebPageTracer;

/**
 * A CustomWebView with a loading spinner over it until its host hides the spinner.
 */
public class YYWebViewGroup extends FrameLayout {

    private final CustomWebView mWebView;
    private final ProgressBar loadingView;

    public YYWebViewGroup(Context context) {
        this(context, null);
    }

    public YYWebViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new CustomWebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public CustomWebView getmWebView() {
        return mWebView;
    }

    /**
     * Loads the page (or runs a "javascript:" line); an empty URL does nothing.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mWebView.loadUrl(url);
    }

    public void reload() {
        loadingView.setVisibility(VISIBLE);
        mWebView.reload();
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void resume() {
        mWebView.onResume();
    }

    public void resumeJsBridge() {
        mWebView.resumeJsBridge();
    }

    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    public void setWebViewCallback(CustomWebView.CustomWebViewCallback callback) {
        mWebView.setWebViewCallback(callback);
    }

    public void setCloseListener(CustomWebView.CustomWebViewCloseListener listener) {
        mWebView.setCloseListener(listener);
    }

    public void setTraceListener(WebPageTracer tracer) {
        mWebView.setTraceListener(tracer);
    }

    /**
     * The window the page may close or ask about going back.
     */
    public void setCloseNewBookEvent(WebDialogController controller) {
        mWebView.setDialogController(controller);
    }
}
