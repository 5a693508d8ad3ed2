/* Stand-in for the Kuaishou ad SDK's KsFeedAd: a template feed ad rendered by the SDK;
 * getFeedView builds a plain view (image URL as content description, title, description, a dislike
 * control); on screen it reports onAdShow, a click reports onAdClicked, the dislike control reports
 * onDislikeClicked. It is not the vendor's code. */
package com.kwad.sdk.api;

import standin.ads.AdViews;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KsFeedAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    private final long posId;
    private final int index;
    private final int ecpm;
    private AdInteractionListener listener;
    private boolean shown;

    KsFeedAd(long posId, int index, int ecpm) {
        this.posId = posId;
        this.index = index;
        this.ecpm = ecpm;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** A new view of the ad on every call. */
    public View getFeedView(Context context) {
        FrameLayout view = new FrameLayout(context);
        View body = AdViews.card(context, KsStandIn.title(posId, index), KsStandIn.desc(posId), KsStandIn.imageUrl());
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        view.addView(body, KsStandIn.matchParent());
        TextView dislike = KsStandIn.control(context, "×");
        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDislikeClicked();
                }
            }
        });
        view.addView(dislike, KsStandIn.topRight());
        KsStandIn.whenAttached(view, new Runnable() {
            @Override
            public void run() {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onAdShow();
                }
            }
        });
        return view;
    }

    public int getECPM() {
        return ecpm;
    }
}
