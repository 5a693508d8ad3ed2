/*
 * Lists what a template ad offers its user: getView returns its view for a context, loadAdView
 * builds that view with layout settings, and setListener registers the event listener.
 */
package com.evveza.ad.d.h.template;

import android.content.Context;
import android.view.View;

import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.feed.FeedAdListener;

public interface TemplateAdHost extends AdItem {
    View getView(Context context);

    void loadAdView(Context context, AdLayoutParams params, FeedAdListener listener);

    void setListener(TemplateAdListener listener);
}
