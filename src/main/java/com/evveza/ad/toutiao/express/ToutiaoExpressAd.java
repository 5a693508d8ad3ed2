/*
 * Wraps an SDK express ad so the shared TemplateAd base can show it. The SDK supplies the
 * ready-made view, and its interaction callbacks are turned into the base class's click, exposure
 * and error hooks. SDK callbacks are only routed once setListener has run. The bidding, lifecycle
 * and view-appearance overrides have empty bodies.
 */
package com.evveza.ad.toutiao.express;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evveza.ad.d.h.template.TemplateAd;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.core.request.AdRequest;

public class ToutiaoExpressAd extends TemplateAd<TTNativeExpressAd> {

    public ToutiaoExpressAd(TTNativeExpressAd ad, AdRequest request) {
        super(ad, request);
    }

    @Override
    public View getView(Context context) {
        // Returns the wrapped SDK ad's express view on each call; the context argument is not
        // used.
        return nativeAd.getExpressAdView();
    }

    @Override
    public void setListener(TemplateAdListener listener) {
        // The base class handles the listener first, and only then is the SDK interaction listener
        // attached.
        super.setListener(listener);
        nativeAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                onAdClick();
            }

            @Override
            public void onAdShow(View view, int i) {
                onAdExposed();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Render failures reach the base as errors, with the SDK's (msg, code) reordered
                // into the base's (code, msg).
                onAdError(code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {

            }
        });
    }

    @Override
    public void biddingSuccess(int price) {

    }

    @Override
    public void biddingFail(int price, int reason, String sourceId) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }

    @Override
    public void viewWillAppear(View view) {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void viewWillDisappear() {

    }
}
