/* Stand-in for the OPPO (HeyTap) ad SDK's MediaView: the video area of a native ad, showing the
 * ad's cover in an ImageView built in code; it plays no media. It is not the vendor's code. */
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {
    private final ImageView cover;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cover = new ImageView(context);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Called by INativeAdvanceData.bindMediaView: the cover shown in place of the video. */
    public void showCover(String coverUrl) {
        cover.setContentDescription(coverUrl);
        cover.setTag(coverUrl);
    }
}
