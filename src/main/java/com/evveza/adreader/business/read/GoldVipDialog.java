package com.evveza.adreader.business.read;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.dialog.BaseDialog;
import com.evveza.adreader.view.webview.CustomWebView;
import com.evveza.adreader.view.webview.YYWebViewGroup;

/**
 * 金币兑换会员的网页弹窗：打开配置的 goldVipUrl，页面要求关闭或点返回时关闭。
 * 页面兑换的结果由 ReadActivity.CloseGoldExchangeVipDialog 处理。
 */
public class GoldVipDialog extends BaseDialog implements CustomWebView.CustomWebViewCloseListener {
    private static final String KEY_URL = "WEBVIEW_URL";

    private YYWebViewGroup webView;

    public static GoldVipDialog newInstance(String url) {
        GoldVipDialog dialog = new GoldVipDialog();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getResId() {
        return R.layout.activity_vip_dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 夜间模式由 BaseDialog 的遮罩处理，这里不再叠加网页遮罩
        view.findViewById(R.id.webview_mask).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.top_bar_title)).setText("金币兑换会员");
        view.findViewById(R.id.top_bar_l_button).setOnClickListener(v -> dismissSafely());
        webView = view.findViewById(R.id.webview);
        webView.setCloseListener(this);
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        webView.loadUrl(url);
    }

    @Override
    public void close() {
        dismissSafely();
    }
}
