package com.evveza.adreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.logic.event.AppWelfareSignEvent;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.view.webview.WebViewJsBridge;
import com.evveza.adreader.view.webview.YYWebViewGroup;
import com.evveza.common.http.HttpEngine;

import org.greenrobot.eventbus.EventBus;

/**
 * The benefit (welfare) page: the H5 page of sign-in, tasks and rewards, with the app's JS bridge,
 * loaded through the app's server setting (HttpEngine.route).
 * Coming back to it (after a reward video, a login or a recharge) runs what the bridge left
 * pending and reloads it when the welfare data changed.
 */
public class BenefitActivity extends BaseActivity {
    private static final String KEY_TRACE = "trace";

    /**
     * Where the page was opened from, read by the JS bridge.
     */
    public String mFrom = "";
    private YYWebViewGroup webViewGroup;
    private String url;

    public static void startBenefitActivity(Activity activity, String trace) {
        Intent intent = new Intent(activity, BenefitActivity.class);
        intent.putExtra(KEY_TRACE, trace);
        activity.startActivity(intent);
    }

    /**
     * Opens the page for a result with this request code.
     */
    public static void showForResult(Activity activity, int requestCode, String trace) {
        Intent intent = new Intent(activity, BenefitActivity.class);
        intent.putExtra(KEY_TRACE, trace);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String trace = getIntent().getStringExtra(KEY_TRACE);
        mFrom = trace == null ? "" : trace;
        url = HttpEngine.route(ActionUrl.URL_BENEFIT) + "?YYFullScreen=1";
        if (!TextUtils.isEmpty(trace)) {
            url = url + "&trace=" + ReaderAppUtils.urlEncode(trace);
        }
        webViewGroup = new YYWebViewGroup(this);
        setContentView(webViewGroup);
        webViewGroup.loadUrl(url);
    }

    /**
     * Public, as the JS bridge calls it after a reward video closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webViewGroup == null) {
            return;
        }
        webViewGroup.resume();
        webViewGroup.resumeJsBridge();
        webViewGroup.resumeTimers();
        // Each flag the bridge set is cleared after its script ran, so a later resume does not
        // repeat it.
        if (WebViewJsBridge.rewardAdFlag) {
            webViewGroup.loadUrl("javascript:" + WebViewJsBridge.rewardAdPosition);
            WebViewJsBridge.rewardAdFlag = false;
            if (WebViewJsBridge.rewardAdSecond > 0) {
                EventBus.getDefault().post(new AppWelfareSignEvent(WebViewJsBridge.rewardAdFirst, WebViewJsBridge.rewardAdSecond, "", ""));
                WebViewJsBridge.rewardAdSecond = 0;
            }
        }
        if (WebViewJsBridge.adLoadFailed) {
            webViewGroup.loadUrl("javascript:" + WebViewJsBridge.rewardAdTag);
            WebViewJsBridge.adLoadFailed = false;
        }
        if (EvveZaApplication.isWelfareNeedRefresh) {
            webViewGroup.loadUrl(url);
            EvveZaApplication.isWelfareNeedRefresh = false;
        }
    }

    /**
     * The page asks for dark (1) or light (0) status bar text.
     */
    public void setStatusBarTextColor(int value) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (value == 1) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
