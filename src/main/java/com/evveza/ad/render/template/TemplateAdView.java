/*
 * Base for a single native template ad. The constructor stores the NativeAd2, then posts a task
 * that inflates the subclass layout, sets state 1, runs onCreateView and reports to
 * TemplateViewListener. Subclasses supply the template root and layout values, and addTemplateView
 * inserts the ad's own view into that root for material type 2. Lifecycle, interaction
 * registration and style queries all delegate to nativeAd.
 */
package com.evveza.ad.render.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.render.base.BaseAdView;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.common.YYHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class TemplateAdView<T extends NativeAd2> extends BaseAdView implements TemplateAd {


	/**
	 * This is null when the deprecated no-argument constructor is used, so the delegating methods
	 * depend on the main constructor having run.
	 */
	public T nativeAd;

	/**
	 * Each instance starts with empty lists; this class does not fill or read them itself.
	 */
	public List<View> clickList = new ArrayList<>();
	public List<View> creativeList = new ArrayList<>();
	public List<View> directDownloadList = new ArrayList<>();

	@Deprecated
	TemplateAdView() {
	}

	@Override
	public int getAdStyle() {
		return nativeAd.commonParams().getAdStyle();
	}

	@SuppressLint("StaticFieldLeak")
	public TemplateAdView(final Context context, T ad, TemplateViewListener listener) {
		nativeAd = ad;
		clickList.clear();
		creativeList.clear();
		directDownloadList.clear();
		// With a null context, nativeAd is already stored, but nothing is inflated and
		// onTemplateReady is never called.
		if (context == null) return;
		YYHandler.getInstance().weakHandler.post(() -> {
			rootView = LayoutInflater.from(context).inflate(layoutId(), null, false);
			setState(1);
			onCreateView();
			listener.onTemplateReady(this);
		});
	}

	@Override
	public View adView() {
		return rootView;
	}

	// 仅素材类型为 2 时添加模板视图
	public void addTemplateView() {
		// A non-2 material type returns before findTemplateViewRoot is called. After that, a veto
		// from needAddTemplateView, a null root or a null ad view each skip the add.
		if (nativeAd.commonParams().getMaterialType() != 2) return;
		// The subclass root must be a ViewGroup; any other View type fails this cast.
		ViewGroup container = (ViewGroup) findTemplateViewRoot();
		if (!needAddTemplateView() || container == null || nativeAd.getView(getContext()) == null) return;
		container.addView(nativeAd.getView(getContext()));
	}

	//子类返回用于添加模板视图的根布局
	public abstract View findTemplateViewRoot();

	@Override
	public void addToParent(ViewGroup container) {
		container.addView(rootView);
		onViewCreated();
	}

	@Override
	public AdItem renderResponse() {
		return nativeAd;
	}

	/**
	 * Abstract values that each subclass supplies; none of them is read within this class.
	 */
	public abstract int videoLayoutId();

	public abstract int defaultLogo();

	public abstract int defaultIcon();

	@Override
	public int getState() {
		return mState;
	}

	@Override
	public boolean isContainsLive() {
		// MultiAdContainer applies the same style-64 test to each of its children through
		// getAdStyle.
		return nativeAd.commonParams().getAdStyle() == 64;
	}

	@Override
	public void onDestroy() {
		nativeAd.destroy();
	}

	@Override
	public void onPause() {
		nativeAd.pause();
	}

	@Override
	public void onResume() {
		nativeAd.resume();
	}

	/**
	 * Passes the main view and the extra views for each kind of interaction (click, creative,
	 * direct download) straight to nativeAd together with the listener.
	 */
	public void registerViewForInteraction(View mainClick, View mainCreative, View mainDirectDownload,
		List<View> otherClick, List<View> otherCreative, List<View> otherDirectDownload, AdInteractionListener listener) {
		nativeAd.registerViewForInteraction(mainClick, mainCreative, mainDirectDownload, otherClick, otherCreative, otherDirectDownload, listener);
	}

	/**
	 * Hook for addTemplateView: a subclass returns false to keep the ad view out of the template
	 * root, while the default always allows it.
	 */
	public boolean needAddTemplateView(){
		return true;
	}

	@Override
	public void setState(int state) {
		mState = state;
	}

	@Override
	public void viewAppear() {
		nativeAd.viewAppear();
	}

	@Override
	public void viewWillAppear() {
		// Marks state 2 before passing rootView to the ad.
		setState(2);
		nativeAd.viewWillAppear(rootView);
	}

	@Override
	public void viewWillDisappear() {
		nativeAd.viewWillDisappear();
	}

	@Override
	public void cvs(boolean enabled) {
	}

	/**
	 * Returns null, so callers must handle a missing cover view unless a subclass overrides this.
	 */
	@Override
	public AdRemoveCoverView getRemoveCoverView() {
		return null;

	}
}
