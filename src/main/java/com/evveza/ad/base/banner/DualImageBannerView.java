/*
 * Abstract banner template that binds a NativeAd2 into views found by fixed ids. It shows a title
 * and description unless the ad style is 64, and either an image or, for material type 2, a
 * template/video container, plus a logo and a full click cover. onViewCreated reads the fields
 * that onCreateView assigns, so onCreateView must run first. Each tappable view is appended to
 * clickList, and registerViewForInteraction hands that list to the ad together with the video
 * container. Subclasses supply the layout and logo resources; updateTheme recolours texts and
 * switches coupon styling.
 */
package com.evveza.ad.base.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.evveza.ad.R;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.ad.util.AdHelper;
import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;

public abstract class DualImageBannerView<T extends NativeAd2> extends TemplateAdView<T> {

    /**
     * Only styled in updateTheme; onViewCreated never sets its text or visibility.
     */
    public TextView couponView;
    public TextView descView;
    public AppCompatImageView imgView;
    public AppCompatImageView logoView;
    public AppCompatImageView pendantView;
    public TextView titleView;
    /**
     * Stays null until findTemplateViewRoot inflates videoStub, so it is null whenever that method
     * has not run.
     */
    View videoParent;
    ViewStub videoStub;
    /**
     * Appended last to clickList so that taps on this overlay also count as ad clicks.
     */
    View clickCover;

    public DualImageBannerView(Context context, T nativeAd, TemplateAdListener adListener) {
        super(context, nativeAd, adListener);
    }

    /**
     * 视频的父布局，用于：
     * 1. 添加模板布局。
     * 2. 视频播放，添加视频布局
     * @return 模板布局根节点布局
     */
    @Override
    public View findTemplateViewRoot() {
        // A ViewStub can be inflated only once, so the inflated view is cached and returned on
        // every later call.
        if (videoParent == null) {
            this.videoParent = videoStub.inflate();
        }
        return videoParent;
    }

    @Override
    public void onCreateView() {
        clickCover = findViewById(R.id.ad_mix_banner_dual_click_cover);
        imgView = findViewById(R.id.ad_mix_banner_dual_image);
        videoStub = findViewById(R.id.ad_mix_banner_dual_video_stub);
        // The layout resource must be set here, before findTemplateViewRoot inflates the stub; the
        // subclass's videoLayoutId decides what gets inflated.
        videoStub.setLayoutResource(videoLayoutId());
        logoView = findViewById(R.id.ad_mix_banner_dual_logo);
        titleView = findViewById(R.id.ad_mix_banner_dual_title);
        descView = findViewById(R.id.ad_mix_banner_dual_desc);
        pendantView = findViewById(R.id.ad_mix_banner_dual_pendant);
        couponView = findViewById(R.id.ad_mix_banner_dual_coupon);
    }

    @Override
    public void onViewCreated() {
        logoView.setBackgroundResource(defaultLogo());
        clickList.add(rootView);
        clickList.add(logoView);

        if (nativeAd.commonParams().getAdStyle() != 64) {
            // 直播 Banner 补充说明不展示。
            String desc = nativeAd.getDesc();
            String title = nativeAd.getTitle();

            // The helper's result replaces the raw texts: index 0 becomes the title and index 1
            // becomes the description.
            String[] title_desc = AdHelper.getDisplayTexts(getContext(), title, desc);
            title = title_desc[0];
            desc = title_desc[1];
            titleView.setText(title);
            clickList.add(titleView);

            if (TextUtils.isEmpty(desc)) {
                descView.setVisibility(View.GONE);
                // 标题没有第二行，确保标题显示在垂直居中。
                ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
                // Only RelativeLayout params carry these rules; under any other parent type the
                // title keeps its layout position.
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                    // The top alignment and top margin are dropped so that CENTER_VERTICAL alone
                    // decides where the title sits.
                    lp.removeRule(RelativeLayout.ALIGN_TOP);
                    lp.topMargin = 0;
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    titleView.setLayoutParams(lp);
                }
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(desc);
                clickList.add(descView);
            }
        }
        // Material type 2 adds the template view and its container as a click target; any other
        // type loads the first image URL into imgView with a placeholder.
        if (nativeAd.commonParams().getMaterialType() == 2) {
            addTemplateView();
            clickList.add(videoParent);
        } else {
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0)
                YYImageUtil.loadImage(getContext(), nativeAd.getImageUrls().get(0), imgView, R.mipmap.yyad_default_screen);
            clickList.add(imgView);
        }
        // Runs for every material type: whenever the first URL is non-empty it is loaded into
        // imgView, not logoView, despite the variable name.
        if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
            String logoUrl = nativeAd.getImageUrls().get(0);
            if (!TextUtils.isEmpty(logoUrl)) {
                YYImageUtil.loadImage(getContext(), logoUrl, imgView, R.mipmap.yyad_default_screen);
            }
        }
        clickList.add(clickCover);
    }

    @Override
    public void registerViewForInteraction(AdInteractionListener listener) {
        // Passes videoParent as the video container, which is null if it was never inflated, and
        // null for the button slot.
        nativeAd.registerViewForInteraction(rootView, videoParent, null, clickList, creativeList, directDownloadList, listener);
    }

    /**
     * AdLayoutParams fields are read as theme values here: width is the title colour, height is
     * the description colour, and radius is the theme number.
     */
    @Override
    public void updateTheme(AdLayoutParams params) {
        titleView.setTextColor(params.width);        // 标题
        descView.setTextColor(params.height);        // 简介
        // 优惠券文字颜色、背景和图标：主题 5、6 使用深色样式
        if (params.radius == 5 || params.radius == 6) {
            couponView.setTextColor(ResourcesCompat.getColor(rootView.getResources(), R.color.yyad_color_d7c4c4, null));
            couponView.setBackground(ResourcesCompat.getDrawable(rootView.getResources(), R.drawable.yyad_bg_banner_live_coupon_dark, null));
            Drawable couponSignDrawable = ResourcesCompat.getDrawable(rootView.getResources(), R.mipmap.yyad_read_live_icon_redpack_dark, null);
            if (couponSignDrawable != null) {
                // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is
                // used; the 3dp gap is converted to pixels for the current density.
                couponSignDrawable.setBounds(0, 0, couponSignDrawable.getMinimumWidth(), couponSignDrawable.getMinimumHeight());
                couponView.setCompoundDrawables(couponSignDrawable, null, null, null);
                couponView.setCompoundDrawablePadding(YYUtils.dip2px(getContext(), 3f));
            }
        } else {
            // Every theme number other than 5 or 6 gets the default red coupon style.
            couponView.setTextColor(ResourcesCompat.getColor(rootView.getResources(), R.color.yyad_color_DC1A1A, null));   // 默认。
            couponView.setBackground(ResourcesCompat.getDrawable(rootView.getResources(), R.drawable.yyad_bg_banner_live_coupon, null));
            Drawable couponSignDrawable = ResourcesCompat.getDrawable(rootView.getResources(), R.mipmap.yyad_read_live_icon_redpack, null);
            if (couponSignDrawable != null) {
                couponSignDrawable.setBounds(0, 0, couponSignDrawable.getMinimumWidth(), couponSignDrawable.getMinimumHeight());
                couponView.setCompoundDrawables(couponSignDrawable, null, null, null);
                couponView.setCompoundDrawablePadding(YYUtils.dip2px(getContext(), 3f));
            }

        }
    }
}
