/*
 * Base for the recommendation blocks the manager places. Subclasses build the view, report a fixed
 * size, decide visibility from the shared params, and react to show, hide, theme and lifecycle
 * calls. The manager drives the call order: setParams, update and shouldShow, then either
 * createView once followed by show, or hide.
 */
package com.evveza.adreader.ui.read.readPage.recommend.processor;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evveza.ad.reward2.RewardAdHandler;
import com.evveza.adreader.ui.read.readPage.recommend.RecommendParams;
import com.evveza.adreader.view.ToastUtils2;

public abstract class RecommendProcessor {
    /**
     * Set by the manager from createView's result. Until then it is null, and show, hide and the
     * toast helper do nothing.
     */
    public View view;
    protected RecommendParams params;
    protected RewardAdHandler adHolder;
    /**
     * One-way flag, set only after the view is added, so createView is not called twice.
     */
    private boolean rendered = false;
    private boolean shown;//当前的展示状态

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract int getTopMargin();

    public abstract int getBottomMargin();

    public abstract int getHeight();

    public abstract boolean shouldShow();

    protected abstract void onShow();

    protected abstract void onHide();

    public boolean isRendered() {
        return rendered;
    }

    public boolean isShown() {
        return shown;
    }

    public void markRendered() {
        this.rendered = true;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setParams(RecommendParams params) {
        this.params = params;
    }

    /**
     * Makes the view visible before calling onShow, so subclasses can rely on it existing there.
     */
    public final void show() {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        onShow();
    }

    public final void hide() {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
        onHide();
    }

    /**
     * Empty messages are dropped; the toast goes through view.post.
     */
    protected void showToastOnView(String msg) {
        if (view == null || TextUtils.isEmpty(msg)) {
            return;
        }

        view.post(() -> showToast(msg));
    }

    private void showToast(String msg) {
        ToastUtils2.show(view.getContext(), msg, Toast.LENGTH_SHORT);
    }

    public abstract void update();

    public abstract void applyTheme(int pageType, int color, int topInset, boolean animated);

    /**
     * The lifecycle hooks are empty by default, so subclasses override only what they need.
     */
    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
