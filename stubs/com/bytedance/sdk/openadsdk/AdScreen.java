/* Stand-in part of the CSJ (Pangle) ad SDK: the full-screen page of a splash or video ad, built in
 * code (picture, title, a corner control and a bottom bar). It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

final class AdScreen {
    final FrameLayout root;
    final ImageView image;
    final TextView title;
    /** Top right: skip, countdown or close. */
    final TextView corner;
    /** Bottom: the call to action. */
    final TextView bar;

    AdScreen(Context context, CsjAd ad) {
        boolean dark = TTAdSdk.getAdManager().getThemeStatus() == 1;
        int fg = dark ? Color.WHITE : Color.BLACK;
        root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(dark ? Color.BLACK : Color.WHITE);
        root.setContentDescription(ad.title());

        image = new ImageView(context);
        image.setTag(CsjAd.imageUrl());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        title = new TextView(context);
        title.setText(ad.title());
        title.setTextColor(fg);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        int pad = ad.px(12);
        corner = new TextView(context);
        corner.setTextColor(fg);
        corner.setPadding(pad, pad, pad, pad);
        root.addView(corner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        bar = new TextView(context);
        bar.setText(ad.buttonText() + " · " + ad.description());
        bar.setTextColor(fg);
        bar.setBackgroundColor(dark ? Color.DKGRAY : Color.LTGRAY);
        bar.setPadding(pad, pad, pad, pad);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
