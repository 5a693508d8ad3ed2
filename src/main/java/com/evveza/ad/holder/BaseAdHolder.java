/*
 * Base for holders that tie one ad slot's state together: the hosting Activity, the requested
 * size, a listener-typed slot config, the AdManager that loads ads and the current
 * AdViewController. It receives manager results as an AdManagerCallback for its ad type T. It
 * forwards pause, resume and theme changes to the current view.
 */
package com.evveza.ad.holder;

import android.app.Activity;

import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.listener.AdListener2;
import com.evveza.ad.manager.AdManager;
import com.evveza.ad.manager.AdManagerCallback;
import com.evveza.ad.d.render.AdViewController;
import com.evveza.ad.d.params.AdLayoutParams;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdHolder<T extends BaseAd, L extends AdListener2> implements AdManagerCallback<T> {

    public Activity activity;

    public AdSlotParams.Builder params;
    public int width;
    public int height;
    public int sizeType;
    public L slotConfig;
    public AdManager adContainer;
    public AdViewController view;
    public List<AdViewController> views = new ArrayList<>();
    public AdLayoutParams theme;

    public BaseAdHolder(int width, int height, int sizeType) {
        this.width = width;
        this.height = height;
        this.sizeType = sizeType;
    }

    /**
     * Same effect as setActivity and updateActivity: the stored Activity is replaced, and null is
     * accepted.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 释放保存的资源
     */
    public void destroy() {
        // The manager is released before the view is destroyed. Only activity is cleared
        // afterwards; view, views and adContainer keep their references.
        if (adContainer != null) {
            adContainer.release();
        }
        if (view != null) {
            view.onDestroy();
        }
        activity = null;
    }

    /**
     * Does nothing until a view has been assigned; resume behaves the same way.
     */
    public void pause() {
        if (view == null) {
            return;
        }
        view.onPause();
    }

    public void resume() {
        if (view == null) {
            return;
        }
        view.onResume();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void updateActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSlotConfig(L slotConfig) {
        this.slotConfig = slotConfig;
    }

    /**
     * Accepts a manager of any BaseAd subtype and stores it in the raw-typed field, so its ad type
     * is not checked against T here.
     */
    public void setAdContainer(AdManager<? extends BaseAd> adContainer) {
        this.adContainer = adContainer;
    }

    /**
     * The theme is stored even when no view exists yet. When a view is present, it is also pushed
     * to that view at once.
     */
    public void setTheme(AdLayoutParams theme) {
        this.theme = theme;
        if (view == null) {
            return;
        }
        view.updateTheme(theme);
    }
}
