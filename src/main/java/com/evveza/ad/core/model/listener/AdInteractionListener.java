package com.evveza.ad.core.model.listener;

public interface AdInteractionListener {
}
