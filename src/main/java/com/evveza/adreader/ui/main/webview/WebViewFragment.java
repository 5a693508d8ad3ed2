/*
 * Hosts a web page in a YYWebViewGroup inside a pull-to-refresh layout, loading the URL given in
 * the WEBVIEW_URL argument once the view is created. Static flags held by EvveZaApplication and
 * WebViewJsBridge are checked when the fragment resumes or changes visibility. When a flag is set,
 * the fragment injects a javascript: call or reloads the page, then clears the flag so each
 * request is acted on once. The fragment registers with CancelDialogManager when its view is
 * created and unregisters when it detaches.
 */
package com.evveza.adreader.ui.main.webview;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.logic.event.AppWelfareSignEvent;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.view.manager.CancelDialogManager;
import com.evveza.adreader.view.webview.CustomWebView;
import com.evveza.adreader.view.webview.YYWebViewGroup;
import com.evveza.adreader.view.webview.WebViewJsBridge;
import com.evveza.common.base.YYBasePageFragment;

import org.greenrobot.eventbus.EventBus;

public class WebViewFragment extends YYBasePageFragment {

    /**
     * Read from the arguments in onViewCreated; it stays null when no arguments were set.
     */
    private String url;
    protected YYWebViewGroup webViewGroup;
    protected SwipeRefreshLayout refreshLayout;

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_webview;
    }

    @Override
    protected void onLazyLoad() {
    }

    private void onReloadClick(View view) {
        webViewGroup.reload();
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void onRefresh() {
        webViewGroup.reload();
        // The spinner stops after a fixed 600 ms, whether or not the reload has finished by then.
        refreshLayout.postDelayed(() -> stopRefreshing(), 600L);
    }

    public static WebViewFragment newInstance(String webViewUrl) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEW_URL", webViewUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CancelDialogManager.getInstance().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() == null) return;
        // A raffle is requested on both hiding and showing, 50 ms later.
        RaffleDialogManager.getInstance().requestRaffleDelayed(getActivity(), 50L);

        // The welfare reload is checked before the sign-in script, so on a show the script is sent
        // after the full page load has been started.
        if (EvveZaApplication.isWelfareNeedRefresh) {
            webViewGroup.loadUrl(url);
            EvveZaApplication.isWelfareNeedRefresh = false;
        }
        if (!hidden && webViewGroup != null) {
            // Only runs when the fragment becomes visible and its view exists; it calls the page's
            // showSignInDialog function through a javascript: URL.
            webViewGroup.loadUrl("javascript:showSignInDialog()");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the view, its JS bridge and its timers together each time the fragment resumes.
        webViewGroup.resume();
        webViewGroup.resumeJsBridge();
        webViewGroup.resumeTimers();

        // A pending reward-ad result runs the script named by rewardAdPosition. When
        // rewardAdSecond is positive, an AppWelfareSignEvent with the first and second values is
        // also posted, and rewardAdSecond is reset to 0 so the event fires only once.
        if (WebViewJsBridge.rewardAdFlag) {
            webViewGroup.loadUrl("javascript:" + WebViewJsBridge.rewardAdPosition);
            WebViewJsBridge.rewardAdFlag = false;
            if (WebViewJsBridge.rewardAdSecond > 0) {
                EventBus.getDefault().post(new AppWelfareSignEvent(WebViewJsBridge.rewardAdFirst, WebViewJsBridge.rewardAdSecond, "", ""));
                WebViewJsBridge.rewardAdSecond = 0;
            }
        }

        // A failed ad load runs the script named by rewardAdTag, and the flag is cleared so it
        // runs once.
        if (WebViewJsBridge.adLoadFailed) {
            webViewGroup.loadUrl("javascript:" + WebViewJsBridge.rewardAdTag);
            WebViewJsBridge.adLoadFailed = false;
        }

        // The same welfare flag is also consumed in onHiddenChanged, so whichever runs first does
        // the reload.
        if (EvveZaApplication.isWelfareNeedRefresh) {
            webViewGroup.loadUrl(url);
            EvveZaApplication.isWelfareNeedRefresh = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("WEBVIEW_URL");
        }

        webViewGroup = mRootView.findViewById(R.id.wf_webview);
        LinearLayout webErrorLayout = mRootView.findViewById(R.id.wf_ll_error);
        refreshLayout = mRootView.findViewById(R.id.wf_rll_sj);
        refreshLayout.setColorSchemeResources(R.color.refresh);
        // Only onPageFinished acts, hiding the loading view; the error layout and the refresh
        // layout are passed along for the web view to use.
        webViewGroup.getmWebView().setCallback(new CustomWebView.WebCallback() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onWebViewProgressChanged(int newProgress) {


            }

            @Override
            public void onRenderProcessGone() {

            }

            @Override
            public void onPageFinished(String url, boolean interrupt) {
                webViewGroup.hideLoading();
            }
        }, webErrorLayout, refreshLayout);

        //reload
        mRootView.findViewById(R.id.tv_reload_fram).setOnClickListener(v -> onReloadClick(v));

        //refresh
        refreshLayout.setOnRefreshListener(() -> onRefresh());

        webViewGroup.loadUrl(url);

        // Paired with unregister in onDetach.
        CancelDialogManager.getInstance().register(this);
    }
}
