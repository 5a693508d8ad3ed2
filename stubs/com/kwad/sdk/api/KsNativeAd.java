/* Stand-in for the Kuaishou ad SDK's KsNativeAd: one self-rendered ad made from the request
 * (single-image material, landing-page interaction, title naming the network and slot, image URLs
 * on the stand-in server); clicks on the registered views report onAdClicked and the container on
 * screen reports onAdShow. Bidding notices are kept. It is not the vendor's code. */
package com.kwad.sdk.api;

import standin.ads.AdViews;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KsNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener clickListener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    private final long posId;
    private final int index;
    private final int ecpm;
    private final List<KsImage> images;
    private AdInteractionListener listener;
    private boolean shown;
    private int bidEcpm;
    private int exposureFailedStatus;
    private AdExposureFailedReason exposureFailedReason;

    KsNativeAd(long posId, int index, int ecpm) {
        this.posId = posId;
        this.index = index;
        this.ecpm = ecpm;
        this.images = Collections.singletonList(new KsImage(KsStandIn.imageUrl(), 1280, 720));
    }

    public int getMaterialType() {
        return KsStandIn.MATERIAL_SINGLE_IMAGE;
    }

    public int getInteractionType() {
        return KsStandIn.INTERACTION_LANDING_PAGE;
    }

    public List<KsImage> getImageList() {
        return new ArrayList<>(images);
    }

    public String getAppName() {
        return KsStandIn.title(posId, index);
    }

    public String getAdDescription() {
        return KsStandIn.desc(posId);
    }

    public String getAppIconUrl() {
        return KsStandIn.iconUrl();
    }

    public String getCorporationName() {
        return "Kuaishou";
    }

    /** Download-ad fields; this landing-page ad has none. */
    public String getAppVersion() {
        return null;
    }

    public String getPermissionInfoUrl() {
        return null;
    }

    public String getAppPrivacyUrl() {
        return null;
    }

    /** No video in a single-image ad. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /** The ad's media view; for this image ad, its image with title and description. */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        FrameLayout view = new FrameLayout(context);
        view.addView(AdViews.card(context, getAppName(), getAdDescription(), images.get(0).getImageUrl()),
                KsStandIn.matchParent());
        return view;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        this.listener = listener;
        List<View> views = new ArrayList<>();
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        if (views.isEmpty() && container != null) {
            views.add(container);
        }
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        if (KsNativeAd.this.listener != null) {
                            KsNativeAd.this.listener.onAdClicked(clicked, KsNativeAd.this);
                        }
                    }
                });
            }
        }
        if (container != null) {
            KsStandIn.whenAttached(container, new Runnable() {
                @Override
                public void run() {
                    if (!shown && KsNativeAd.this.listener != null) {
                        shown = true;
                        KsNativeAd.this.listener.onAdShow(KsNativeAd.this);
                    }
                }
            });
        }
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        this.exposureFailedStatus = status;
        this.exposureFailedReason = reason;
    }
}
