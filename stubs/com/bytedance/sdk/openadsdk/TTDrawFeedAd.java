/* Stand-in for the CSJ (Pangle) ad SDK's TTDrawFeedAd: a full-screen video feed ad; its video view
 * (getAdView) reports a tap through the DrawVideoListener. It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTDrawFeedAd extends TTFeedAd {

    public interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }

    private DrawVideoListener drawVideoListener;

    TTDrawFeedAd(Context context, AdSlot slot, int index) {
        super(context, slot, index);
    }

    public void setDrawVideoListener(DrawVideoListener listener) {
        this.drawVideoListener = listener;
    }

    @Override
    boolean isVideo() {
        return true;
    }

    @Override
    void onVideoViewMade(View video) {
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && drawVideoListener != null) {
                    drawVideoListener.onClick();
                }
            }
        });
    }
}
