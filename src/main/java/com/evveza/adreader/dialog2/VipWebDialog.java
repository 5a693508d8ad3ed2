/*
 * Bottom-sheet dialog that loads a web page in a YYWebViewGroup, taking the URL and a source tag
 * from the arguments that newInstance sets. The dialog registers itself as the web view's
 * callback, close listener, tracer and close-event handler. A finished page sets the top bar
 * title, and a close request from the page dismisses the dialog. onStart sizes the sheet to the
 * screen height minus 100dp, fixes it at that peek height and stops it from being hidden, with a
 * mask shown over the page in night mode. notifyContractPay lets the host call a JavaScript
 * function in the loaded page.
 */
package com.evveza.adreader.dialog2;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.view.web.WebDialogController;
import com.evveza.adreader.view.web.WebPageTracer;
import com.evveza.adreader.view.webview.CustomWebView;
import com.evveza.adreader.view.webview.YYWebViewGroup;
import com.evveza.common.ClickUtil;
import com.evveza.common.base.YYBottomSheetDialogFragment;

public class VipWebDialog extends YYBottomSheetDialogFragment implements CustomWebView.CustomWebViewCallback,
		CustomWebView.CustomWebViewCloseListener, WebDialogController, WebPageTracer {

	private String url;

	/**
	 * Source tag read from the arguments; getFrom returns an empty string when it is absent.
	 */
	private String from;
	
	/**
	 * Assigned in onViewCreated and null before then, which notifyContractPay checks.
	 */
	protected YYWebViewGroup webView;

	private TextView titleView;

	public VipWebDialog() {

	}

	public static VipWebDialog newInstance(String url, String from) {
		VipWebDialog fragment = new VipWebDialog();
		Bundle args = new Bundle();
		args.putString("WEBVIEW_URL", url);
		// These keys must match the ones read in onViewCreated.
		args.putString("from", from);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public String getFrom() {
		return from == null ? "" : from;
	}

	@Override
	public void onWebViewProgressChanged(int progress) {

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void onRenderProcessGone() {

	}

	public void notifyContractPay() {
		if (webView != null) {
			// Runs contractPayCallback in the current page through a javascript: URL; does nothing
			// before the view exists.
			webView.loadUrl("javascript:contractPayCallback()");
		}
	}

	@Override
	public void checkGoBack(boolean hasToBack) {

	}

	@Override
	public void onPageFinished(String title, boolean hasReceiveError) {
		// titleView is null until onViewCreated, so earlier callbacks are ignored; the title is
		// set even when hasReceiveError is true.
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	public void onTouchUp() {

	}

	@Override
	public void onTouchMove() {

	}

	@Override
	public void close() {
		// Skips dismissing once the activity is gone or finishing, and any exception thrown by
		// dismiss is caught and printed.
		if (getActivity() == null || getActivity().isFinishing())
			return;
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.YYDialog2);
	}

	@NonNull
	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The cast throws ClassCastException if the base class returns any other dialog type.
		return (BottomSheetDialog) dialog;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return View.inflate(getContext(), R.layout.activity_vip_dialog, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
		if (dialog == null)
			return;
		View view = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
		if (view != null && getActivity() != null) {
			try {
				ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
				if (readSettingInfo != null && readSettingInfo.isNight()) {
					// The mask is looked up inside the sheet and shown only in night mode; a
					// settings failure is caught, so sizing still runs.
					view.findViewById(R.id.webview_mask).setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.webview_mask).setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			view.setBackgroundColor(Color.TRANSPARENT); // 清除默认背景
			// For example, on a screen 2000 pixels high where 100dp converts to 300 pixels, the
			// sheet and its peek height are 1700 pixels.
			int peekHeight = getResources().getDisplayMetrics().heightPixels - YYUtils.dp2px(100f);
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.height = peekHeight;
			view.setLayoutParams(layoutParams);
			BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(view);
			// Because the height equals the peek height and hiding is off, the sheet opens at full
			// size and cannot be dragged to hidden.
			behavior.setHideable(false);
			behavior.setPeekHeight(peekHeight);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
			if (readSettingInfo != null && readSettingInfo.isNight()) {
				ImmersionBar.with(this)
						.statusBarDarkFont(false)
						.navigationBarColor(R.color.color_remove_ad_night)
						.init();
			} else {
				ImmersionBar.with(this)
						.statusBarDarkFont(readSettingInfo == null || readSettingInfo.getSkin() != 5)
						.navigationBarColor(R.color.color_white)
						.init();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		webView = view.findViewById(R.id.webview);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// With no arguments, url stays null and is still passed to loadUrl below.
			url = bundle.getString("WEBVIEW_URL");
			from = bundle.getString("from");
		}
		titleView = view.findViewById(R.id.top_bar_title);
		view.findViewById(R.id.top_bar_l_button).setOnClickListener(this::onBackClick);
		// All four listener roles point to this dialog, which ties page events to the title, close
		// and tracing methods above.
		webView.setWebViewCallback(this);
		webView.setCloseListener(this);
		webView.setTraceListener(this);
		webView.setCloseNewBookEvent(this);
		webView.loadUrl(url);
	}

	private void onBackClick(View view) {
		// Ignores fast repeat taps and taps made after the activity has started finishing.
		if (ClickUtil.isFastDoubleClick() || getActivity() == null || getActivity().isFinishing())
			return;
		dismiss();
	}
}
