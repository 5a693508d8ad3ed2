/*
 * Builds a portrait ad card that is half the screen wide and in 9:16 proportion, showing either a
 * layout inflated from a stub or one image, plus title, description, icon, logo and a pendant
 * picture. onCreateView must run first, to look up the views and set the stub's layout resource.
 * onViewCreated then sizes the media, fills in the text and collects every clickable view in
 * clickList, which registerViewForInteraction hands to nativeAd together with videoParent.
 */
package com.evveza.ad.mixscreen;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.evveza.ad.R;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.util.AdHelper;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;

public abstract class DualVerticalAdView<T extends NativeAd2> extends TemplateAdView<T> {
    View videoParent;
    ViewStub videoStub;
    ViewGroup bottomMaskView;
    View clickCover;
    public TextView descView, titleView;
    public AppCompatImageView logoView, iconView, pendantView;
    public AppCompatImageView imgView;
    public View adCloseView;

    public DualVerticalAdView(Context context, T nativeAdInfo, TemplateAdListener templateAdListener) {
        super(context, nativeAdInfo, templateAdListener);
    }

    /**
     * Inflates the stub at most once and caches the result, because a ViewStub removes itself from
     * its parent on inflate and could not be inflated again. videoStub must already have been
     * found by onCreateView.
     */
    @Override
    public View findTemplateViewRoot() {
        if (videoParent == null) {
            videoParent = videoStub.inflate();
        }
        return videoParent;
    }

    @Override
    public void onCreateView() {
        clickCover = findViewById(R.id.ad_mix_screen_dual_vertical_click_cover);
        adCloseView = findViewById(R.id.ad_mix_screen_dual_vertical_close);
        adCloseView.setOnClickListener(v -> nativeAd.onAdClose());
        imgView = findViewById(R.id.ad_mix_screen_dual_vertical_image);
        videoStub = findViewById(R.id.ad_mix_screen_dual_vertical_video_stub);
        // The layout resource must be set before the stub is inflated in findTemplateViewRoot, or
        // inflation has no layout to use.
        videoStub.setLayoutResource(videoLayoutId());
        descView = findViewById(R.id.ad_mix_screen_dual_vertical_desc);
        logoView = findViewById(R.id.ad_mix_screen_dual_vertical_logo);
        iconView = findViewById(R.id.ad_mix_screen_dual_vertical_icon);
        titleView = findViewById(R.id.ad_mix_screen_dual_vertical_title);
        bottomMaskView = findViewById(R.id.ad_mix_screen_dual_vertical_mask);
        pendantView = findViewById(R.id.ad_mix_screen_dual_vertical_title_pendant);
    }

    @Override
    public void onViewCreated() {

        logoView.setBackgroundResource(defaultLogo());
        clickList.add(rootView);
        clickList.add(logoView);

        // A 1080px screen where dip2px(27) is 81 gives 540 - 81 = 459px wide and 459 * 16 / 9 =
        // 816px tall. Multiplying before the integer division keeps precision.
        viewWidth = YYScreenUtil.getWidth(getContext()) / 2 - YYUtils.dip2px(getContext(), 27);
        viewHeight = viewWidth * 16 / 9;
        clickCover.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
        // Only material type 2 takes the stub branch. Otherwise videoParent stays null unless
        // findTemplateViewRoot runs elsewhere, and registerViewForInteraction passes that null on.
        if (nativeAd.commonParams().getMaterialType() == 2) {
            addTemplateView();
            videoParent.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
            clickList.add(videoParent);
        } else {
            imgView.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0)
                YYImageUtil.loadImage(getContext(), nativeAd.getImageUrls().get(0), imgView, R.mipmap.yyad_default_screen);
            clickList.add(imgView);
        }
        if (nativeAd.getChildrenIndex() == 1) {
            adCloseView.setVisibility(View.VISIBLE);
        }
        String desc = nativeAd.getDesc();
        String title = nativeAd.getTitle();
        String[] newText = AdHelper.formatTexts(getContext(), title, desc, 0);
        clickList.add(titleView);
        // With two strings, the first is the title and the second the description, and only then
        // is the description clickable. Any other length leaves both views as the layout set them,
        // but the title is clickable either way.
        if (newText.length == 2) {
            descView.setText(newText[1]);
            titleView.setText(newText[0]);
            clickList.add(descView);
        } else if (newText.length == 1) {
            descView.setVisibility(View.GONE);
            titleView.setText(newText[0]);
        }
        if (!TextUtils.isEmpty(nativeAd.getIcon())) {
            YYImageUtil.loadImage(getContext(), nativeAd.getIcon(), iconView);
        } else {
            iconView.setBackgroundResource(defaultIcon());
        }
        clickList.add(iconView);

        // Reuses the first image URL as the pendant, only when it is non-empty; otherwise the
        // pendant is neither loaded nor clickable.
        if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
            String url = nativeAd.getImageUrls().get(0);
            if (!TextUtils.isEmpty(url)) {
                YYImageUtil.loadImage(getContext(), url, pendantView, R.mipmap.yyad_default_screen_vertical);
                clickList.add(pendantView);
            }
        }
        // The cover, sized to the media area, goes in last so the whole media rectangle counts as
        // a click target.
        clickList.add(clickCover);
    }

    @Override
    public void updateTheme(AdLayoutParams params) {

    }

    /**
     * clickList is only filled by onViewCreated, so this must be called after it. creativeList and
     * directDownloadList are inherited and not filled in this class.
     */
    @Override
    public void registerViewForInteraction(AdInteractionListener adInteractionListener) {
        nativeAd.registerViewForInteraction(rootView, videoParent, null, clickList, creativeList, directDownloadList, adInteractionListener);
    }
}
