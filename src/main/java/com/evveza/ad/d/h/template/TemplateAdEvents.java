/*
 * Contract for code that binds itself to a TemplateAdHost through bindAd.
 */
package com.evveza.ad.d.h.template;

import com.evveza.ad.core.obj.AdBase;

public interface TemplateAdEvents extends AdBase {

    void bindAd(TemplateAdHost templateHost);
}
