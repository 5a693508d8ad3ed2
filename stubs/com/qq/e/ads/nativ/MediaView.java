/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's MediaView: the frame a native video ad plays in
 * (NativeUnifiedADData.bindMediaView puts its video view here). It is not the vendor's code. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
