package com.evveza.ad.d.h.template;

import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.render.template.TemplateViewListener;

/**
 * Listener of a template ad: told when its view is ready (the one method a lambda gives) and of
 * the events TemplateAd passes on, which it ignores unless overridden.
 */
public interface TemplateAdListener extends TemplateViewListener, AdInteractionListener {

    @Override
    default void onClick(BaseAd ad) {
    }

    @Override
    default void onClose(BaseAd ad) {
    }

    @Override
    default void onExposed(BaseAd ad) {
    }

    @Override
    default void onAdError(int code, String msg) {
    }

    @Override
    default void onDownloadTipsDialogShow() {
    }

    @Override
    default void onDownloadTipsDialogDismiss() {
    }

    @Override
    default void onStartDownload() {
    }
}
