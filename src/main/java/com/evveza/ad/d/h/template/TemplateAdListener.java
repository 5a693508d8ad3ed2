package com.evveza.ad.d.h.template;

import com.evveza.ad.core.model.listener.AdInteractionListener;

/**
 * Marker interface with no members of its own; it types the listener for template ad events.
 */
public interface TemplateAdListener extends AdInteractionListener {
}
