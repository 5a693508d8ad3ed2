/*
 * Contract for an ad view that hosts several child ads, adding a layout accessor, interaction
 * registration for the whole group and a remove-cover view.
 */
package com.evveza.ad.render.container;

import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.render.AdViewController;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;

public interface ContainerAd extends AdViewController {
    int getLayout();
    void registerViewForInteraction(AdInteractionListener listener);
    AdRemoveCoverView getRemoveCoverView();
}
