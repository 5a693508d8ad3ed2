/* Stand-in for the Baidu mobile ads SDK's FeedNativeView: a plain view of a native ad (image URL
 * as content description, title, description), built in code. It is not the vendor's code. */
package com.baidu.mobads.sdk.api;

import standin.ads.AdViews;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FeedNativeView extends FrameLayout {

    private XAdNativeResponse adData;

    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(XAdNativeResponse adData) {
        this.adData = adData;
        removeAllViews();
        if (adData != null) {
            addView(AdViews.card(getContext(), adData.getTitle(), adData.getDesc(), adData.getImageUrl()),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
