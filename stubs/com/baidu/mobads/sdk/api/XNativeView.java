/* Stand-in for the Baidu mobile ads SDK's XNativeView: the SDK's view of a native ad; render shows
 * the ad's image (its URL as content description), title and description, built in code. Clicks
 * are reported through the views registered on the NativeResponse. It is not the vendor's code. */
package com.baidu.mobads.sdk.api;

import standin.ads.AdViews;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class XNativeView extends FrameLayout {

    private NativeResponse nativeItem;
    private boolean videoMute;
    private boolean useDownloadFrame;

    public XNativeView(Context context) {
        super(context);
    }

    public void setNativeItem(NativeResponse nativeItem) {
        this.nativeItem = nativeItem;
    }

    public void setVideoMute(boolean mute) {
        this.videoMute = mute;
    }

    public void setUseDownloadFrame(boolean useDownloadFrame) {
        this.useDownloadFrame = useDownloadFrame;
    }

    public void render() {
        removeAllViews();
        if (nativeItem == null) {
            return;
        }
        addView(AdViews.card(getContext(), nativeItem.getTitle(), nativeItem.getDesc(), nativeItem.getImageUrl()),
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (nativeItem.getMaterialType() == NativeResponse.MaterialType.VIDEO) {
            addView(BaiduStandIn.control(getContext(), videoMute ? "视频 静音" : "视频"));
        }
    }
}
