/*
 * Abstract banner template that binds a NativeAd2 into views found by fixed ids. It shows an image
 * or, for material type 2, a template/video container, an optional pendant image, title and
 * description texts (skipped for ad style 64), and an action button. onViewCreated depends on the
 * fields that onCreateView assigns, so onCreateView must run first. Tappable views are collected
 * in clickList and passed to the ad, along with the video container and the button group, in
 * registerViewForInteraction. updateTheme recolours texts and switches coupon styling using the
 * AdLayoutParams fields.
 */
package com.evveza.ad.base.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evveza.ad.R;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.ad.base.AdTextFormatter;
import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;

public abstract class NormalBannerView<T extends NativeAd2> extends TemplateAdView<T> {

    public TextView couponView;
    public TextView descView;
    ImageView imgView;
    ImageView logoView;
    /**
     * Shown only when the ad supplies a non-empty pendant URL.
     */
    ImageView adPendant;
    View clickCover;
    public TextView titleView;
    ViewStub videoStub;
    ViewGroup buttonView;
    TextView buttonTextView;
    ImageView buttonArrow;
    /**
     * Stays null until findTemplateViewRoot inflates videoStub.
     */
    View videoParent;

    public NormalBannerView(Context context, T nativeAd, TemplateAdListener adListener) {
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
        if (videoParent == null) {
            // A ViewStub can be inflated only once, so later calls return the cached view.
            this.videoParent = videoStub.inflate();
        }
        return videoParent;
    }

    @Override
    public void onCreateView() {
        clickCover = findViewById(R.id.ad_mix_banner_normal_click_cover);
        imgView = findViewById(R.id.ad_mix_banner_normal_image);
        videoStub = findViewById(R.id.ad_mix_banner_normal_video_stub);
        // Must be set before the stub is inflated in findTemplateViewRoot; the subclass's
        // videoLayoutId decides what is inflated.
        videoStub.setLayoutResource(videoLayoutId());
        logoView = findViewById(R.id.ad_mix_banner_normal_logo);
        adPendant = findViewById(R.id.ad_mix_banner_normal_pendant);
        titleView = findViewById(R.id.ad_mix_banner_normal_title);
        descView = findViewById(R.id.ad_mix_banner_normal_desc);
        couponView = findViewById(R.id.ad_mix_banner_normal_coupon);
        buttonView = findViewById(R.id.ad_mix_banner_normal_btn_group);
        buttonTextView = findViewById(R.id.ad_mix_banner_normal_btn_name);
        buttonArrow = findViewById(R.id.ad_mix_banner_normal_btn_arrow);
    }

    @Override
    public void onViewCreated() {
        logoView.setBackgroundResource(defaultLogo());
        clickList.add(rootView);
        clickList.add(logoView);
        // Material type 2 uses the template/video container as the click target instead of the
        // static image.
        if (nativeAd.commonParams().getMaterialType() == 2) {
            addTemplateView();
            clickList.add(videoParent);
        } else {
            // 横版素材：图片铺满宽度并拉伸显示
            if (!nativeAd.isVerticalAd()) {
                ((FrameLayout.LayoutParams) imgView.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Width is set through FrameLayout params, so imgView's parent must be a
                // FrameLayout or the cast throws. Turning adjustViewBounds off keeps that full
                // width instead of resizing to the image's aspect ratio.
                imgView.setAdjustViewBounds(false);
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0)
                YYImageUtil.loadImage(getContext(), nativeAd.getImageUrls().get(0), imgView, R.mipmap.yyad_default_screen);
            clickList.add(imgView);
        }
        String pendantUrl = nativeAd.getPendantUrl();
        if (!TextUtils.isEmpty(pendantUrl)) {
            adPendant.setVisibility(View.VISIBLE);
            // The match is case-sensitive: only URLs ending in lowercase ".gif" use the GIF
            // loader, and every other URL uses the static loader.
            if (pendantUrl.endsWith(".gif")) {
                YYImageUtil.loadResGifImage(getContext(), pendantUrl, adPendant, R.mipmap.yyad_default_screen);
            } else {
                YYImageUtil.loadImage(getContext(), pendantUrl, adPendant, R.mipmap.yyad_default_screen);
            }
        }
        if (nativeAd.commonParams().getAdStyle() != 64) {
            // With a limit of 6, the notice is appended to the title only when both texts exist
            // and the title has at most six characters.
            String[] title_desc = AdTextFormatter.formatTitleAndDesc(getContext(), nativeAd.getTitle(), nativeAd.getDesc(), 6);
            // The results are placed crosswise: index 1 (the description) goes into titleView and
            // index 0 (the title) into descView. For a lone title, the formatter returns {notice,
            // title}, so the title shows in titleView and the notice in descView.
            titleView.setText(title_desc[1]);
            descView.setText(title_desc[0]);

            clickList.add(titleView);
            clickList.add(descView);
        }

        // A button text supplied by the ad takes precedence; an empty or null one falls back to
        // the label chosen from ad style and download flag.
        String buttonStr = nativeAd.buttonStr();
        if (TextUtils.isEmpty(buttonStr)) {
            buttonStr = AdTextFormatter.getActionText(nativeAd);
        }
        buttonTextView.setText(buttonStr);
        clickList.add(buttonView);
        clickList.add(clickCover);
    }

    @Override
    public void registerViewForInteraction(AdInteractionListener listener) {
        // Passes buttonView both as its own argument and inside clickList; videoParent is null
        // when the stub was never inflated.
        nativeAd.registerViewForInteraction(rootView, videoParent, buttonView, clickList, creativeList, directDownloadList, listener);
    }

    /**
     * Reads width as the title colour, height as the description colour, and radius as the theme
     * number.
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
                // used; the 3dp gap is converted to pixels.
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
