/* Stand-in for the Baidu mobile ads SDK's XAdNativeResponse: the SDK's own NativeResponse, made
 * from the request (title and description naming the network and place id, image URLs on the
 * stand-in server, price level from the bid floor). Ads open a landing page (action type 1), so
 * there is no download state. It is not the vendor's code. */
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class XAdNativeResponse implements NativeResponse {

    /** Action type of an ad that opens a landing page. */
    static final int ACTION_LANDING_PAGE = 1;

    private final String placeId;
    private final int index;
    private final MaterialType materialType;
    private final int width;
    private final int height;
    private final int ecpm;
    private final BaiduNativeManager.PortraitVideoAdListener managerListener;

    private AdInteractionListener listener;
    private boolean exposed;
    private boolean impressionRecorded;
    private String winPrice;
    private String lossReason;

    XAdNativeResponse(String placeId, int index, MaterialType materialType, int width, int height, int ecpm,
                      BaiduNativeManager.PortraitVideoAdListener managerListener) {
        this.placeId = placeId;
        this.index = index;
        this.materialType = materialType;
        this.width = width;
        this.height = height;
        this.ecpm = ecpm;
        this.managerListener = managerListener;
    }

    @Override
    public String getTitle() {
        return index > 0 ? BaiduStandIn.title(placeId) + " #" + (index + 1) : BaiduStandIn.title(placeId);
    }

    @Override
    public String getDesc() {
        return BaiduStandIn.desc(placeId);
    }

    @Override
    public String getIconUrl() {
        return BaiduStandIn.iconUrl();
    }

    @Override
    public String getImageUrl() {
        return BaiduStandIn.imageUrl();
    }

    @Override
    public int getMainPicWidth() {
        return width;
    }

    @Override
    public int getMainPicHeight() {
        return height;
    }

    @Override
    public String getBrandName() {
        return "Baidu";
    }

    @Override
    public String getPublisher() {
        return "Baidu";
    }

    /** Download-ad field; this landing-page ad has none. */
    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public String getAppPermissionLink() {
        return null;
    }

    @Override
    public String getAppPrivacyLink() {
        return null;
    }

    @Override
    public String getActButtonString() {
        return "查看详情";
    }

    @Override
    public MaterialType getMaterialType() {
        return materialType;
    }

    @Override
    public int getAdActionType() {
        return ACTION_LANDING_PAGE;
    }

    /** No download was started (landing-page ad). */
    @Override
    public int getDownloadStatus() {
        return -1;
    }

    @Override
    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    @Override
    public void biddingSuccess(String price) {
        this.winPrice = price;
    }

    @Override
    public void biddingFail(String reason) {
        this.lossReason = reason;
    }

    @Override
    public void recordImpression(View view) {
        impressionRecorded = true;
        if (listener != null && view != null) {
            BaiduStandIn.whenAttached(view, new Runnable() {
                @Override
                public void run() {
                    expose();
                }
            });
        }
    }

    @Override
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        this.listener = listener;
        List<View> views = new ArrayList<>();
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        if (creativeViews != null) {
            views.addAll(creativeViews);
        }
        if (views.isEmpty() && container != null) {
            views.add(container);
        }
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        handleViewClick();
                    }
                });
            }
        }
        if (container != null) {
            BaiduStandIn.whenAttached(container, new Runnable() {
                @Override
                public void run() {
                    expose();
                }
            });
        }
    }

    /** A click on one of the ad's views (registered views, or the SDK's own ad views). */
    void handleViewClick() {
        if (listener != null) {
            listener.onAdClick();
        }
        if (managerListener != null) {
            managerListener.onAdClick();
        }
    }

    private void expose() {
        if (exposed || listener == null) {
            return;
        }
        exposed = true;
        listener.onADExposed();
    }
}
