/*
 * Base screen for the app's MVP views. onCreate runs a fixed sequence: bundle hook, layout, status
 * and navigation bar styling, view creation, proxy binding, then initData; onDestroy dismisses the
 * dialog and unbinds the proxy. Subclasses supply the view, the layout id and the data setup, and
 * the loading dialog methods fulfil the BaseView contract.
 */
package com.zalroro.ad.yzz.base;

import ad.sdk.core.impl.mvp.BaseView;
import ad.sdk.core.impl.mvp.proxy.ProxyActivity;
import ad.sdk.core.impl.util.bar.StatusBarUtil;
import ad.sdk.core.impl.widget.LoadingDialog;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity<V extends BaseView> extends AppCompatActivity implements BaseView {

    private ProxyActivity mProxyActivity;

    private V mView;

    private LoadingDialog loadingDialog;
    private Map<String, String> map = new HashMap<>();

    /**
     * 显示Loading动画
     */
    public final void showLoadingWithText(String text) {
        // Null or empty text, as passed by showLoading, falls back to the default label.
        if (TextUtils.isEmpty(text)) {
            text = "Loading";
        }
        // Each call builds a new dialog and dismisses the held one first, so only the one created
        // last stays on screen.
        hideLoading();
        loadingDialog = new LoadingDialog.Builder(this).setMessage(text).setCancelable(false).create();
        loadingDialog.show();
    }

    /**
     * 关闭Loading动画
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBundleReady(savedInstanceState);
        setContentView(getLayoutId());
        //透明状态栏
        StatusBarUtil.setTransparent(this, true);
        //默认状态栏字体颜色为黑色
        StatusBarUtil.setDarkMode(this);
        //设置导航栏背景颜色
        StatusBarUtil.setNavigationBar(this, true);
        // The view must exist before the proxy is first built, since getProxyActivity captures
        // mView only once, when it constructs the proxy.
        if (mView == null) {
            mView = createView();
        }
        getProxyActivity().bind();
        initData();
    }

    public abstract V createView();

    public abstract int getLayoutId();

    public abstract void initData();

    public void onBundleReady(@Nullable Bundle bundle) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        // Dropping the reference keeps the finished activity from holding on to its dialog.
        loadingDialog = null;
        mProxyActivity.unbind();
    }

    @Override
    public void showLoading() {
        showLoadingWithText(null);
    }

    /**
     * Lazily builds the proxy around whatever mView holds at the first call; later calls reuse
     * that proxy even if mView changes.
     */
    public final ProxyActivity getProxyActivity() {
        if (mProxyActivity == null) {
            mProxyActivity = new ProxyActivity<>(mView);
        }
        return mProxyActivity;
    }
}
