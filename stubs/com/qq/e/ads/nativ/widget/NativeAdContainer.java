/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's NativeAdContainer: the root a native ad is bound to
 * (NativeUnifiedADData.bindAdToView adds the ad's logo here and watches it for exposure). It is not the
 * vendor's code. */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
