/*
 * Contract for a single native ad view, adding interaction registration, the ad style code and a
 * remove-cover view; MultiAdContainer reads each child's style to detect live ads.
 */
package com.evveza.ad.render.template;

import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.render.AdViewController;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;

public interface TemplateAd extends AdViewController {
    void registerViewForInteraction(AdInteractionListener listener);
    int getAdStyle();
    AdRemoveCoverView getRemoveCoverView();
}
