/*
 * Shows an ad link in a WebView with a back button that closes the screen. start packs url and
 * title into the Intent. onCreate loads the layout, configures the WebView, loads the url extra
 * and wires the back icon to finish.
 */
package com.evveza.ad.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.evveza.ad.R;

public class AdWebActivity extends FragmentActivity {

    /**
     * removeJavascriptInterface exists from API 11; removing these three names leaves no object
     * bound under them.
     */
    @TargetApi(11)
    private void removeJsInterfaces(WebView webview) {
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
    }

    private void onBackClick(View view) {
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptEnabled(true);
        removeJsInterfaces(webView);
    }
    public static void start(Context app, String url, String title) {
        Intent intent = new Intent(app, AdWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        app.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yyad_activity_webview);

        String url = getIntent().getStringExtra("url");

        WebView webview = findViewById(R.id.yyad_webview);
        // Settings are applied before loadUrl so that the first page load already uses them.
        configureWebView(webview);
        webview.loadUrl(url);
        ImageView back = findViewById(R.id.yyad_back);
        back.setImageResource(R.drawable.yyad_vector_back);
        back.setOnClickListener(view -> onBackClick(view));
    }
}
