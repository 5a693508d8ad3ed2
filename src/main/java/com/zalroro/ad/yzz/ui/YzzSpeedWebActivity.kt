/*
 * Loads a page in a WebView from the "key_ad_speed_url" intent extra, tracks loading with a
 * progress bar, turns page downloads into APK downloads and passes non-web link schemes to
 * installed apps. onCreate sets the layout, then initView toggles the dark mask from the
 * special-page flag. initData configures settings and clients before calling loadUrl, so the
 * handlers are in place for the first load. The back button walks the WebView history before
 * closing the screen.
 */
package com.zalroro.ad.yzz.ui

import ad.sdk.core.impl.common.log.LogUtil
import ad.sdk.internal.core.tracker.ActivityTracker
import ad.sdk.internal.core.util.ApkDownloader
import ad.sdk.internal.core.util.EventReporter
import ad.sdk.internal.core.widget.CustomToast

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.zalroro.ad.yzz.R
import com.zalroro.ad.yzz.config.AdInitialize

import kotlinx.android.synthetic.main.activity_myself_speed.*

/**
 * 展示广告链接的网页页面，并处理其中的下载
 */
class YzzSpeedWebActivity : AppCompatActivity() {
    // Must run after setContentView, because every synthetic view reference here reads the
    // inflated layout.
    @SuppressLint("SetJavaScriptEnabled")
    private fun initData() {
        //拿到传过来的url
        val url = intent.getStringExtra("key_ad_speed_url")
        LogUtil.d("YzzWeb -> 初始访问地址---> $url")

        val webSettings = webWebView.settings
        webSettings.javaScriptEnabled = true // 支持JS交互
        webSettings.defaultZoom = WebSettings.ZoomDensity.MEDIUM //默认缩放屏幕模式
        webSettings.defaultTextEncodingName = "UTF-8" // 默认字符集编码
        webSettings.allowContentAccess = true //允许访问Content Provider内容
        webSettings.setAppCacheEnabled(false)
        webSettings.builtInZoomControls = false // 是否设置缩放控制
        webSettings.useWideViewPort = true //支持viewport 屏幕适应
        webSettings.loadWithOverviewMode = true //是否使用概括模式
        // Together with the app cache switched off, LOAD_NO_CACHE makes each load go to the
        // network.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE //无缓存
        webSettings.javaScriptCanOpenWindowsAutomatically = true // JS弹窗
        webSettings.loadsImagesAutomatically = true // 自动加载图片
        webSettings.allowFileAccess = true //设置可以访问文件
        webSettings.domStorageEnabled = true // 开启DOM存储
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.LOAD_NORMAL //网页http和https混合加载支持
        }

        //通过WebChromeClient帮助WebView处理Javascript的对话框,网站图标,网站title,加载进度等
        webWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(
                view: WebView,
                newProgress: Int
            ) {
                // Only a value of 100 hides the bar and makes the WebView visible; any other value
                // shows the bar at that progress.
                if (newProgress == 100) { //网页加载完成
                    webProgressBar.visibility = View.GONE
                    webWebView.visibility = View.VISIBLE
                } else { //加载中
                    webProgressBar.visibility = View.VISIBLE
                    webProgressBar.progress = newProgress
                }

                super.onProgressChanged(view, newProgress)
            }
        }

        //设置一个下载监听器
        webWebView.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val orientation = ActivityTracker.instance.orientationOf(ActivityTracker.instance.topActivity())
            // The start toast and event report depend on orientationOf(topActivity()) returning 1;
            // for any other value the download starts without them.
            if (orientation == 1) {
                EventReporter.report(this, "pvuvTaskStartToast", null)
                CustomToast.with(this).show(
                    ADActivity.DOWNLOAD_START_TIPS,
                    ContextCompat.getColor(this, R.color.base_FDAE59),
                    true
                )
            }
            LogUtil.d("启动下载:$url  --userAgent:$userAgent  --contentDisposition:$contentDisposition  --mimetype:$mimetype  --contentLength:$contentLength")
            // The guessed name is forced to end in ".apk", and slashes are replaced so that it
            // stays a single path segment. For example, "setup.bin" becomes "setup.bin.apk" and
            // "a/b.apk" becomes "a_b.apk".
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
                .let { if (it.endsWith(".apk")) it else "$it.apk" }
                .replace('/', '_').replace('\\', '_')
            ApkDownloader(this, url, fileName).start()
        })

        //介绍webViewClient关于网页访问时跳转功能
        webWebView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load http and https pages itself.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                //打印点后的自跳转页面
                LogUtil.d("YzzWeb -> 自动跳转地址---> $url")
                //不自己处理http或https的url
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false
                }

                //使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                try {
                    //http、https、ftp开头的地址直接拦截
                    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                        return true
                    }

                    //获取跳转url 指定打开地址
                    val uri = Uri.parse(url)
                    //获取跳转协议名
                    val scheme = uri.scheme

                    // For other schemes, a URL with both a host and a scheme is opened as
                    // ACTION_VIEW only if queryIntentActivities finds a handler, so startActivity
                    // is never called without a match.
                    if (!TextUtils.isEmpty(uri.host) && !TextUtils.isEmpty(scheme)) {
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        val flags = PackageManager.MATCH_DEFAULT_ONLY
                        val resolveInfos = packageManager.queryIntentActivities(intent, flags)
                        if (resolveInfos.size > 0) {
                            startActivity(intent)
                            return true
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Every URL reaching this point is consumed, so the WebView never tries to load
                // it. This covers URLs with no host, no resolving app, or a parse error.
                return true
            }
        }

        //加载
        webWebView.loadUrl(url)

        //返回键
        webViewBack.setOnClickListener {
            // Back steps through the page history first and closes the activity only when there is
            // nothing left to go back to.
            if (webWebView.canGoBack()) {
                webWebView.goBack()
            } else {
                finish()
            }
        }
        webViewClose.setOnClickListener {
            finish()
        }
    }

    private fun initView() {
        //在特殊模式下，出现蒙层
        if (AdInitialize.getInstance().isSpecialPage) {
            webDarkModeMask.visibility = View.VISIBLE
        } else {
            webDarkModeMask.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myself_speed)

        initView()
        initData()
    }
}
