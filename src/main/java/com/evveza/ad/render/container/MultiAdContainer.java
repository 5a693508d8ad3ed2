/*
 * Builds one view that holds several native ads. The constructor records how many children are
 * expected and posts a task that inflates the container layout and asks each NativeAd2 to create
 * its own view. Each child reports back through onChildReady, which places it into a slot chosen
 * by the subclass and decrements the pending count. When the count reaches zero, the
 * ContainerListener is told the container is ready. After that, lifecycle, theme and interaction
 * calls are fanned out to every child collected in ads.
 */
package com.evveza.ad.render.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.base.BaseAdView;
import com.evveza.ad.render.template.TemplateAd;
import com.evveza.common.YYHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiAdContainer extends BaseAdView implements ContainerAd {
    /**
     * Children are held in the order their views finished, not the order of the input list. Only
     * children that have already reported are here, so lifecycle calls do not reach any child that
     * is still pending.
     */
    List<TemplateAd> ads = new ArrayList<>();

    // 尚未完成渲染的子广告数量
    int pendingCount = 0;

    /**
     * A null context returns before anything is posted, so no view is inflated and the listener is
     * never called. The count is set before the post, so it is in place before any child can
     * report. An empty list leaves the count at zero, and since no child calls back,
     * onContainerReady never fires.
     */
    public MultiAdContainer(final Context context, List<NativeAd2> list, final ContainerListener listener) {
        if (context == null) return;
        pendingCount = list.size();
        YYHandler.getInstance().weakHandler.post(() -> inflateChildren(context, list, listener));
    }

    private void inflateChildren(Context context, List list, ContainerListener listener) {
        // The container root is inflated and set up with onCreateView before any child is
        // requested, so it already exists when the first child reports and is placed.
        rootView = LayoutInflater.from(context).inflate(layoutId(), null, false);
        setState(1);
        onCreateView();
        for (NativeAd2 nativeAd: (List<NativeAd2>)list) nativeAd.createNativeView(context, null, ad -> onChildReady(listener, ad));
    }

    /**
     * The child's renderResponse supplies the slot index passed to createChildContainer. The ready
     * check uses a pre-decrement: with three children the count goes 3, 2, 1, 0, and only the
     * report that brings it to zero notifies the listener.
     */
    private void onChildReady(ContainerListener listener, TemplateAd ad) {
        ads.add(ad);
        ad.addToParent(createChildContainer(ad.renderResponse().getChildrenIndex()));
        if (--pendingCount > 0) return;
        listener.onContainerReady(this);
    }

    @Override
    public View adView() {
        return rootView;
    }

    @Override
    public void addToParent(ViewGroup container) {
        container.addView(rootView);
        onViewCreated();
    }

    @Override
    public AdItem renderResponse() {
        // A container has no single ad item, so it returns null; the ad data lives on the
        // children.
        return null;
    }

    @Override
    public int getState() {
        return mState;
    }

    /**
     * Returns true as soon as any collected child has ad style 64, and false for an empty or
     * not-yet-filled ads list.
     */
    @Override
    public boolean isContainsLive() {
        // 64 为直播广告样式
        for (TemplateAd ad: ads) if (ad.getAdStyle() == 64) return true;
        return false;
    }

    @Override
    public void onDestroy() {
        for (TemplateAd ad: ads) ad.onDestroy();
    }

    @Override
    public void onPause() {
        for (TemplateAd ad: ads) ad.onPause();
    }

    @Override
    public void onResume() {
        for (TemplateAd ad: ads) ad.onResume();
    }

    @Override
    public void registerViewForInteraction(AdInteractionListener listener) {
        for (TemplateAd ad: ads) ad.registerViewForInteraction(listener);
    }

    @Override
    public void setState(int state) {
        mState = state;
    }

    @Override
    public void updateTheme(AdLayoutParams params) {
        for (TemplateAd ad: ads) ad.updateTheme(params);
    }

    /**
     * Here the state moves to 2 on viewAppear, whereas the single-ad views set it in
     * viewWillAppear.
     */
    @Override
    public void viewAppear() {
        setState(2);
        for (TemplateAd ad: ads) ad.viewAppear();
    }

    @Override
    public void viewWillAppear() {
        for (TemplateAd ad: ads) ad.viewWillAppear();
    }

    @Override
    public void viewWillDisappear() {
        for (TemplateAd ad: ads) ad.viewWillDisappear();
    }

    @Override
    public void cvs(boolean enabled) {
    }

    /**
     * Subclasses return the ViewGroup that the child with the given index is added to; it is
     * called once for each child report.
     */
    protected abstract ViewGroup createChildContainer(int index);
}
