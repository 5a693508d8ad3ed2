/*
 * Feed view contract that adds a render step reporting to a TemplateAdListener.
 */
package com.evveza.ad.render.feed;

import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.render.AdViewController;

public interface FeedAdRenderer extends AdViewController {
    void render(TemplateAdListener listener);
}
