/* Stand-in for the iQiyi ad SDK's QyNativeAd: a loaded splash made from the slot. It is not the
 * vendor's code. */
package com.mcto.sspsdk;

import standin.ads.AdViews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QyNativeAd {
    private final String codeId;

    QyNativeAd(String codeId) {
        this.codeId = codeId;
    }

    /** The splash view; a skip view, when given, is laid over it at the top right. */
    public View getSplashAdView(Context context, View skipView) {
        View card = AdViews.card(context, "iQiyi splash " + codeId, "iQiyi splash for code " + codeId,
                AdViews.imageUrl());
        if (skipView == null) {
            return card;
        }
        FrameLayout frame = new FrameLayout(context);
        frame.addView(card, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdViews.detach(skipView);
        frame.addView(skipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
        return frame;
    }
}
