/*
 * Places a ready-made template ad view from feedAd into a bookshelf cover slot. onCreateView wires
 * the close button and sizes the slot to one third of the screen width after gaps. It then inserts
 * the ad view into rootView. render only hands the listener to feedAd, and onViewCreated and
 * updateTheme do nothing.
 */
package com.evveza.ad.bookshelf.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdHost;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.feed.FeedAdListener;
import com.evveza.ad.render.feed.FeedAdView;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;

public class BookShelfCoverTemplate extends FeedAdView<TemplateAdHost> {
    public BookShelfCoverTemplate(Context context, TemplateAdHost feedAd, FeedAdListener listener) {
        super(context, feedAd, listener);
    }

    @Override
    public void render(TemplateAdListener listener) {
        // No view work happens here; the listener is only passed on to feedAd.
        feedAd.setListener(listener);
    }

    @Override
    public int layoutId() {
        return R.layout.ad_mix_book_shelf_cover_template;
    }

    @Override
    public void onCreateView() {
        View close = findViewById(R.id.ad_mix_book_shelf_cover_close);
        close.setOnClickListener(v -> feedAd.onAdClose());
        // A closeMode of 1 shows the close button and any other value hides it.
        if (feedAd.commonParams().getSlot().closeMode == 1) {
            close.setVisibility(View.VISIBLE);
        } else {
            close.setVisibility(View.GONE);
        }

        // One of three covers per row, separated by four 20dp gaps
        int pad = YYUtils.dip2px(getContext(), 20.0f) * 4;
        int width = (YYScreenUtil.getWidth(getContext()) - pad) / 3;
        // This is taller than the native cover's 1.29 ratio: a 280px width gives (int) (280 *
        // 1.78) = 498.
        int height = (int) (width * 1.78f);
        viewWidth = width;
        viewHeight = height;
        View adView = feedAd.getView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // The ad view is then added at index 0, so it draws beneath rootView's existing children.
        adView.setLayoutParams(layoutParams);
        ((ViewGroup) rootView).addView(adView, 0);
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void updateTheme(AdLayoutParams params) {

    }
}
