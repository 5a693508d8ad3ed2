/*
 * Callback that TemplateAdView invokes after its layout is inflated, state is set to 1 and
 * onCreateView has run.
 */
package com.evveza.ad.render.template;

import com.evveza.ad.d.render.base.AdViewData;

public interface TemplateViewListener extends AdViewData {
    void onTemplateReady(TemplateAd ad);
}
