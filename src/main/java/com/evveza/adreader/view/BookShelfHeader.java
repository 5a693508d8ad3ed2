package com.evveza.adreader.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evveza.adreader.bean.ad.AdBannerToggle;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.util.ImageLoader;

import java.util.HashMap;

/**
 * Banner at the top of the shelf showing the first recommendation of the shelf's banner section,
 * when the banner toggle asks for the recommendation (ad type 1). Its show and click events are
 * reported under 20-1-8 on the shelf page (20).
 */
public class BookShelfHeader extends FrameLayout {

    private static final String EVENT_KEY = "20-1-8";
    private static final String PAGE_TRACE = "20";

    private final RoundImageView bannerView;

    public BookShelfHeader(Context context) {
        this(context, null);
    }

    public BookShelfHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        bannerView = new RoundImageView(context);
        bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(bannerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the first recommendation's picture, or hides the banner when the toggle is for
     * another ad type or the section is empty.
     */
    public void bindData(Activity activity, AdBannerToggle toggle, BookShelfRecommend recommend) {
        BookShelfRecommend.HeaderSection section = recommend.getHeaderSection();
        if (toggle.getAdType() != 1 || section == null || section.getList() == null || section.getList().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ImageLoader.loadImage(activity, section.getList().get(0).getImgUrl(), bannerView);
    }

    /**
     * Reports the recommendation's click (or show) with the section's size, and returns the trace
     * for the page it opens.
     */
    public String trackRecommend(BookShelfRecommend.HeaderSection.Banner bean, boolean isClick, int size) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("size", String.valueOf(size));
        extras.put("jumpUrl", bean.getJumpUrl());
        StatisticsManager.getInstance().reportEvent(EVENT_KEY, isClick ? "click" : "show",
                StatisticsManager.getInstance().buildParams(bean.getId(), PAGE_TRACE, extras));
        return StatisticsManager.getInstance().buildTrace(PAGE_TRACE, EVENT_KEY, String.valueOf(bean.getId()));
    }
}
