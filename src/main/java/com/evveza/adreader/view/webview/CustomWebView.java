package com.evveza.adreader.view.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evveza.adreader.download.binder.BookDownloadManager;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.download.book.DLBookService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evveza.adreader.view.web.WebDialogController;
import com.evveza.adreader.view.web.WebPageTracer;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's H5 page view. Its pages reach the app through a WebViewJsBridge registered as
 * "android"; http(s) links load in place and app links open their screens. Loading, progress and
 * errors go to the host's callbacks, and an error view and a pull-to-refresh layout can be tied
 * to it.
 */
public class CustomWebView extends WebView {

    public static final String JS_BRIDGE_NAME = "android";

    private final WebViewJsBridge jsBridge;
    private WebCallback webCallback;
    private CustomWebViewCallback webViewCallback;
    private View errorView;
    private boolean receivedError;
    /**
     * The page's ad area, in page pixels from the page's top, as the page last reported it.
     */
    private volatile int adTop, adBottom;
    /**
     * Books whose download this page observes; each is registered once.
     */
    private final Set<Integer> observedBooks = new HashSet<>();
    /**
     * The key this view's download listeners are registered under, apart from its screen's own.
     */
    private Context dlListenerKey;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        jsBridge = new WebViewJsBridge(this);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        addJavascriptInterface(jsBridge, JS_BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                receivedError = false;
                if (webCallback != null) {
                    webCallback.showLoading();
                }
                if (webViewCallback != null) {
                    webViewCallback.showLoading();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    receivedError = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (errorView != null) {
                    errorView.setVisibility(receivedError ? VISIBLE : GONE);
                }
                if (webCallback != null) {
                    webCallback.onPageFinished(url, receivedError);
                }
                if (webViewCallback != null) {
                    webViewCallback.onPageFinished(view.getTitle(), receivedError);
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (webCallback != null) {
                    webCallback.onRenderProcessGone();
                }
                if (webViewCallback != null) {
                    webViewCallback.onRenderProcessGone();
                }
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (webCallback != null) {
                    webCallback.onWebViewProgressChanged(newProgress);
                }
                if (webViewCallback != null) {
                    webViewCallback.onWebViewProgressChanged(newProgress);
                }
            }
        });
    }

    private boolean handleUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(getContext().getPackageName());
            if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                intent.setPackage(null);
            }
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    public WebViewJsBridge getJsBridge() {
        return jsBridge;
    }

    /**
     * The host's page callbacks. The error view shows while the last load failed; the refresh
     * layout pulls only while the page is scrolled to its top.
     */
    public void setCallback(WebCallback callback, View errorView, SwipeRefreshLayout refreshLayout) {
        this.webCallback = callback;
        this.errorView = errorView;
        if (refreshLayout != null) {
            refreshLayout.setOnChildScrollUpCallback((parent, child) -> getScrollY() > 0);
        }
    }

    public void setWebViewCallback(CustomWebViewCallback callback) {
        this.webViewCallback = callback;
    }

    /**
     * The page's request to close goes to listener.
     */
    public void setCloseListener(CustomWebViewCloseListener listener) {
        jsBridge.setCloseCallback(listener == null ? null : listener::close);
    }

    public void setTraceListener(WebPageTracer tracer) {
        jsBridge.setPageTracer(tracer);
    }

    public void setDialogController(WebDialogController controller) {
        jsBridge.setDialogController(controller);
    }

    /**
     * Registers the bridge again, so the page in front can reach the app after the view was away.
     */
    @SuppressLint("JavascriptInterface")
    public void resumeJsBridge() {
        removeJavascriptInterface(JS_BRIDGE_NAME);
        addJavascriptInterface(jsBridge, JS_BRIDGE_NAME);
    }

    /**
     * The page's ad area moved (top and bottom in page pixels from its top). A touch that starts
     * inside it stays with the page: the screen around (pull-to-refresh, pager) does not take it
     * over, so the page's ads can be swiped and tapped.
     */
    public void refreshAdOffset(int top, int bottom) {
        adTop = top;
        adBottom = bottom;
    }

    private boolean isInAdArea(float y) {
        float density = getResources().getDisplayMetrics().density;
        float pageY = (y + getScrollY()) / density;
        return adBottom > adTop && pageY >= adTop && pageY < adBottom;
    }

    /**
     * The offline download of a book, as the page sees it: a JSON object with bookId, status (the
     * download service's task status, above 0 while it runs), complete and text (the progress as
     * the reader's menu shows it). When callback names a function of the page, it is called with
     * the same object each time the task changes. Status 0 while the service is not bound.
     */
    public String getDlBookTaskStatus(String bookId, String callback) {
        int id;
        try {
            id = Integer.parseInt(bookId);
        } catch (NumberFormatException e) {
            return "";
        }
        DLBookService.DownloadBinder service = BookDownloadManager.getInstance().getService();
        if (service != null && !TextUtils.isEmpty(callback)) {
            synchronized (observedBooks) {
                if (observedBooks.add(id)) {
                    if (dlListenerKey == null) {
                        dlListenerKey = new ContextWrapper(getContext());
                    }
                    BookDownloadManager.getInstance().addListener(dlListenerKey, id, new DLBookService.DownloadCallback() {
                        @Override
                        public void onDownloadChange(int bookId, int chapterSize, int chapterDowned, int taskStatus) {
                            pushDlBookTaskStatus(bookId, callback);
                        }

                        @Override
                        public void onDownloadResponse(int bookId, int chapterSize, int chapterDowned, int taskStatus, String msg) {
                            pushDlBookTaskStatus(bookId, callback);
                        }
                    });
                }
            }
        }
        return dlBookTaskStatus(id);
    }

    /**
     * Starts or stops a book's offline download, as the page asks. params is a JSON object with
     * bookId, and for a start bookName, chapterCount (the shelf's count when absent) and from (the
     * source the download is counted for). A running download is cancelled, any other is started.
     */
    public void switchDlBookTaskStatus(String params) {
        DLBookService.DownloadBinder service = BookDownloadManager.getInstance().getService();
        if (service == null || TextUtils.isEmpty(params)) {
            return;
        }
        JsonObject json;
        try {
            json = new Gson().fromJson(params, JsonObject.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return;
        }
        if (json == null || !json.has("bookId")) {
            return;
        }
        int bookId = json.get("bookId").getAsInt();
        if (service.getTaskStatus(bookId) > 0) {
            service.cancelDownload(bookId);
            return;
        }
        BookShelfItem book = BookShelfManager.getInstance().getBook(bookId);
        String bookName = json.has("bookName") ? json.get("bookName").getAsString()
                : book != null ? book.getBookName() : "";
        int chapterCount = json.has("chapterCount") ? json.get("chapterCount").getAsInt()
                : book != null ? book.getChapterCount() : 0;
        int from = json.has("from") ? json.get("from").getAsInt() : 0;
        service.startDownload(bookId, bookName, chapterCount, from);
    }

    private String dlBookTaskStatus(int bookId) {
        JsonObject status = new JsonObject();
        status.addProperty("bookId", bookId);
        DLBookService.DownloadBinder service = BookDownloadManager.getInstance().getService();
        BookShelfItem book = BookShelfManager.getInstance().getBook(bookId);
        int chapterCount = book != null ? book.getChapterCount() : 0;
        status.addProperty("status", service != null ? service.getTaskStatus(bookId) : 0);
        status.addProperty("complete", service != null && service.isDownloadComplete(bookId, chapterCount));
        status.addProperty("text", service != null ? service.getDownloadText(bookId, chapterCount) : "");
        return status.toString();
    }

    private void pushDlBookTaskStatus(int bookId, String callback) {
        String status = dlBookTaskStatus(bookId);
        post(() -> loadUrl("javascript:" + callback + "(" + status + ")"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (observedBooks) {
            if (dlListenerKey != null) {
                BookDownloadManager.getInstance().removeListeners(dlListenerKey);
                observedBooks.clear();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null && isInAdArea(event.getY())) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (webViewCallback != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                webViewCallback.onTouchUp();
            } else if (action == MotionEvent.ACTION_MOVE) {
                webViewCallback.onTouchMove();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Callbacks of a page shown inside a screen.
     */
    public interface WebCallback {
        void showLoading();

        void onWebViewProgressChanged(int newProgress);

        void onRenderProcessGone();

        /**
         * The page finished loading; interrupt is true when its load failed.
         */
        void onPageFinished(String url, boolean interrupt);
    }

    /**
     * Callbacks of a page shown in a dialog: its title once loaded, and the user's touches.
     */
    public interface CustomWebViewCallback {
        void onWebViewProgressChanged(int progress);

        void showLoading();

        void onRenderProcessGone();

        void onPageFinished(String title, boolean hasReceiveError);

        void onTouchUp();

        void onTouchMove();
    }

    public interface CustomWebViewCloseListener {
        void close();
    }

    /**
     * Binding an Alipay account, asked for by the page.
     */
    public interface BindListener {
        void bindAliPay(String bindCfg);
    }
}
