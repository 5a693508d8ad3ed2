package com.evveza.ad.d.h.template;

import com.evveza.ad.core.model.common.AdInteractionListener;

/**
 * Marker interface with no members of its own; it types the listener for template ad events.
 */
public interface TemplateAdListener extends AdInteractionListener {
}
