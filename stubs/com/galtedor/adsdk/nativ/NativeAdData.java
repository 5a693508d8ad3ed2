/* Stand-in for the galtedor ad SDK's NativeAdData: one native (image, landing page) ad made from the
 * request; onExposed reports its exposure once and onClicked its click, opening the landing page. It
 * is not the vendor's code. */
package com.galtedor.adsdk.nativ;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import standin.ads.AdViews;
import com.galtedor.adsdk.SdkState;

import java.util.List;

public class NativeAdData {
    public int video_width;
    public int video_height;

    private final String placeId;
    private final int index;
    private final Handler main = AdViews.mainHandler();
    private NativeAdItemListener listener;
    private boolean exposed;

    NativeAdData(String placeId, int index, int width, int height) {
        this.placeId = placeId;
        this.index = index;
        this.video_width = width;
        this.video_height = height;
    }

    /** 0: an image ad. */
    public int getNativeType() {
        return 0;
    }

    /** 0: opens a landing page (no app download). */
    public int getInteractType() {
        return 0;
    }

    public String getTitle() {
        return "galtedor ad " + placeId + " #" + index;
    }

    public String getDesc() {
        return "galtedor native ad " + index + " for place " + placeId;
    }

    public String getIconUrl() {
        return AdViews.imageUrl();
    }

    public String getImgUrl() {
        return AdViews.imageUrl();
    }

    public String getActionDescription() {
        return "查看详情";
    }

    /** Only video ads have a video view. */
    public View getVideoView(Context context) {
        return null;
    }

    public void registerNativeItemListener(NativeAdItemListener listener) {
        this.listener = listener;
    }

    /** Reports the exposure of container once (views, video and image view ids are the ad's parts). */
    public void onExposed(final View container, List<View> views, int videoViewId, int imageViewId) {
        if (container == null) {
            return;
        }
        main.post(() -> {
            if (!exposed && listener != null) {
                exposed = true;
                listener.onADExposed();
            }
        });
    }

    public void onClicked(View view) {
        if (listener != null) {
            listener.onADClicked();
        }
        SdkState.openLanding(view == null ? null : view.getContext(), placeId);
    }

    public interface NativeAdItemListener {
        void onProgressUpdate(int progress);

        void onInstalled();

        void onDownloadFailed();

        void onDownloadFinished();

        void onIdle();

        void onADExposed();

        void onVideoPlayStart();

        void onVideoPlayError(int code);

        void onADClicked();

        void onVideoPlayComplete();

        void onADClosed();
    }
}
