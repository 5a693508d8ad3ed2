/*
 * Builds a full-screen native ad card with a large image or video, title, description, icon,
 * action button and optional app details (developer, version, permission and privacy links).
 * onCreateView binds every view by id, and onViewCreated then sizes the media from the screen
 * width, fills in the ad content and collects clickable views in clickList.
 * registerViewForInteraction hands those views to the native ad. updateTheme recolours the card
 * from a theme, cvs pads the card to centre it vertically, and viewWillAppear may pop up a free-ad
 * tip. Every other method relies on onCreateView having run first, because they use the fields it
 * assigns.
 */
package com.evveza.ad.mixscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.evveza.ad.AdSdk;
import com.evveza.ad.R;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.common.AdExtra;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.permission.dialog.PermissionDialogs;
import com.evveza.ad.preload.AdClickManager;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.ad.util.AdHelper;
import com.evveza.ad.base.AdTextFormatter;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;

import java.util.Random;

/**
 * 大图强文案
 */
public abstract class HighLightScreenAd<T extends NativeAd2> extends TemplateAdView<T>  {

    public TextView titleView,
            desView,
            buttonStrView,
            privacyView,
            permissionView,
            appAuthor,
            appVersion;
    public ImageView logoView;
    public ImageView imgView;

    public View videoParent;
    public ViewStub videoStub;

    public ImageView adPendant;

    public ImageView iconView;

    /**
     * Overlays on the image, icon and button whose background colour updateTheme sets to darken
     * them under some themes; they are also added as click targets.
     */
    ImageView imgMask;
    ImageView iconMask;
    ImageView buttonMask;

    TextView closeView;

    // 免费广告提示
    public TextView freeAdTip;

    /**
     * Action-button container, passed separately to registerViewForInteraction and also added to
     * clickList.
     */
    public ViewGroup buttonView;
    public ViewGroup appInfo;
    public FrameLayout appLine1, appLine2;
    FrameLayout topGroup;
    /**
     * Cover view sized to the media area in onViewCreated and returned by getRemoveCoverView.
     */
    public AdRemoveCoverView removeCoverView;

    public HighLightScreenAd(Context context, T nativeAd, TemplateAdListener listener) {
        super(context, nativeAd, listener);
    }

    /**
     * Card body whose background takes theme.style in updateTheme.
     */
    public ViewGroup screenGroup;

    /**
     * CardView whose content padding cvs changes; padding is cleared when cvs is enabled and set
     * to the centring offset otherwise.
     */
    public CardView innerContainer;

    /**
     * Returns true when the argument is null, or when nativeAd's app info has none of a permission
     * URL, a permissions list, a privacy URL, a version name or a developer. An empty but non-null
     * permissions list counts as present here.
     */
    private boolean isAppInfoNull(AppInfo2 appInfo) {
        if (appInfo == null) {
            return true;
        }
        return TextUtils.isEmpty(nativeAd.getAppInfo().permissionUrl)
                && nativeAd.getAppInfo().permissions == null
                && TextUtils.isEmpty(nativeAd.getAppInfo().privacyUrl)
                && TextUtils.isEmpty(nativeAd.getAppInfo().versionName)
                && TextUtils.isEmpty(nativeAd.getAppInfo().developer);
    }

    /**
     * Fills the single horizontal app-info row and returns at once for vertical ads. The separator
     * appLine1 is hidden together with the version. appLine2 stays visible only when both the
     * permission entry and the privacy link are shown.
     */
    private void showHorizontalAppInfo() {
        if (nativeAd.isVerticalAd()) {
            return;
        }
        appAuthor.setVisibility(View.VISIBLE);
        appInfo.setVisibility(View.VISIBLE);
        appAuthor.setText(nativeAd.getAppInfo().developer);
        clickList.add(appAuthor);
        if (TextUtils.isEmpty(nativeAd.getAppInfo().versionName)) {
            appVersion.setVisibility(View.GONE);
            appLine1.setVisibility(View.GONE);
        } else {
            appVersion.setText(nativeAd.getAppInfo().versionName);
            clickList.add(appVersion);
        }
        // The permission entry is hidden only when there is no permission URL and the permissions
        // list is null or empty.
        if (TextUtils.isEmpty(nativeAd.getAppInfo().permissionUrl)
                && (nativeAd.getAppInfo().permissions == null
                    || nativeAd.getAppInfo().permissions.isEmpty())
        ) {
            permissionView.setVisibility(View.GONE);
            appLine2.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(nativeAd.getAppInfo().privacyUrl)) {
            privacyView.setVisibility(View.GONE);
            appLine2.setVisibility(View.GONE);
        }

        // Both handlers cast the view context to Activity, so the view must live in an Activity
        // context, or the click throws ClassCastException.
        permissionView.setOnClickListener(v -> PermissionDialogs.showPermissionDialog((Activity) v.getContext(), nativeAd.getAppInfo()));
        privacyView.setOnClickListener(v -> PermissionDialogs.showPrivacyDialog((Activity) v.getContext(), nativeAd.getAppInfo()));
    }

    public ViewGroup verticalAppInfo;
    public TextView verticalAppPermission;
    public TextView verticalAppPrivacy;
    public TextView verticalAppAuthor;
    public TextView verticalAppVersion;

    /**
     * Vertical counterpart of showHorizontalAppInfo: returns for horizontal ads and sets developer
     * and version text without hiding empty fields.
     */
    private void showVerticalAppInfo() {
        if (!nativeAd.isVerticalAd()) {
            return;
        }

        verticalAppInfo.setVisibility(View.VISIBLE);

        verticalAppAuthor.setText(nativeAd.getAppInfo().developer);
        verticalAppVersion.setText(nativeAd.getAppInfo().versionName);
        clickList.add(verticalAppAuthor);
        clickList.add(verticalAppVersion);

        verticalAppPermission.setOnClickListener(v -> PermissionDialogs.showPermissionDialog((Activity) v.getContext(), nativeAd.getAppInfo()));
        verticalAppPrivacy.setOnClickListener(v -> PermissionDialogs.showPrivacyDialog((Activity) v.getContext(), nativeAd.getAppInfo()));
    }

    /**
     * Full card height in pixels, computed in onViewCreated (media height plus a fixed dp block)
     * and read by cvs; it stays 0 until onViewCreated runs.
     */
    public int adHeight = 0;

    @Override
    public void cvs(boolean enabled) {
        super.cvs(enabled);
        if (enabled) {
            innerContainer.setContentPadding(0, 0, 0, 0);
        } else {
            // Splits the leftover content height evenly above and below the card, minus 20px. For
            // example, content height 2000 and adHeight 1200 give (2000 - 1200) / 2 - 20 = 380px
            // of padding at top and bottom.
            int top = (AdHelper.getContentHeight() - adHeight) / 2 - 20;
            innerContainer.setContentPadding(0, top, 0, top);
            innerContainer.setBackgroundColor(0);
            if (AdSdk.config.enabled) {
                String msg = "cvs top: "+ top + " screenViewHeight："+ AdHelper.getContentHeight() + " adHeight："+ adHeight;
            }
        }
    }

    @Override
    public View findTemplateViewRoot() {
        // Inflates the stub only once, because a ViewStub cannot be inflated twice. The stub's
        // layout resource is set in onCreateView, so that must run first.
        if (videoParent == null) {
            videoParent = videoStub.inflate();
        }
        return videoParent;
    }

    @Override
    public AdRemoveCoverView getRemoveCoverView() {
        return removeCoverView;
    }

    @Override
    public boolean isContainsLive() {
        // Reports live content only when the ad style is 64.
        return nativeAd.commonParams().getAdStyle() == 64;
    }

    @Override
    public void onCreateView() {
        closeView = findViewById(R.id.yyad_about_cover_ad_close);
        closeView.setOnClickListener(v -> nativeAd.onAdClose());

        topGroup = findViewById(R.id.ad_mix_screen_high_light_top);
        removeCoverView = findViewById(R.id.ad_mix_screen_high_light_cover_view);
        screenGroup = findViewById(R.id.ad_mix_screen_high_light_linear);
        imgView = findViewById(R.id.ad_mix_screen_high_light_image);
        videoStub = findViewById(R.id.ad_mix_screen_high_light_video_stub);
        // The layout must be set before the stub is inflated in findTemplateViewRoot.
        videoStub.setLayoutResource(videoLayoutId());
        logoView = findViewById(R.id.ad_mix_screen_high_light_logo);
        adPendant = findViewById(R.id.ad_mix_screen_high_light_pendant);
        titleView = findViewById(R.id.ad_mix_screen_high_light_title);
        iconView = findViewById(R.id.ad_mix_screen_high_light_icon);
        desView = findViewById(R.id.ad_mix_screen_high_light_desc);
        buttonView = findViewById(R.id.ad_mix_screen_high_light_button);
        buttonStrView = findViewById(R.id.ad_mix_screen_high_light_button_str);
        imgMask = findViewById(R.id.ad_mix_screen_high_light_mask);
        iconMask = findViewById(R.id.ad_mix_screen_high_light_icon_mask);
        buttonMask = findViewById(R.id.ad_mix_screen_high_light_button_mask);

        // 广告信息
        appAuthor = findViewById(R.id.ad_mix_screen_high_light_app_company);
        appInfo = findViewById(R.id.ad_mix_screen_high_light_app_info);
        appVersion = findViewById(R.id.ad_mix_screen_high_light_app_version);
        appLine1 = findViewById(R.id.ad_mix_screen_high_light_app_line1);
        permissionView = findViewById(R.id.ad_mix_screen_high_light_app_permission);
        appLine2 = findViewById(R.id.ad_mix_screen_high_light_app_line2);
        privacyView = findViewById(R.id.ad_mix_screen_high_light_app_privacy);

        freeAdTip = findViewById(R.id.ad_mix_screen_high_light_free_tip);

        innerContainer = findViewById(R.id.ad_mix_screen_high_light_inner);

        // 竖版app信息
        verticalAppInfo = findViewById(R.id.yyad_screen_vertical_app_info_root);
        verticalAppVersion = findViewById(R.id.yyad_screen_vertical_app_info_version);
        verticalAppAuthor = findViewById(R.id.yyad_screen_vertical_app_info_author);
        verticalAppPermission = findViewById(R.id.yyad_screen_vertical_app_info_permission);
        verticalAppPrivacy = findViewById(R.id.yyad_screen_vertical_app_info_privacy);
    }

    @Override
    public void onViewCreated() {
        // Derives all media sizes from the screen width, leaving a 15dp margin on each side. At
        // 1080px width and density 3, viewWidth = 1080 - 90 = 990px.
        int width = YYScreenUtil.getWidth(getContext());
        int height = YYScreenUtil.getHeight(getContext());
        final int margin = 30 / 2;
        viewWidth = width - YYUtils.dip2px(getContext(), 2 * margin);

        if (nativeAd.isVerticalAd()) {
            // Vertical ads on screens at least as tall as 9:16 (e.g. 1080x2340, ratio 0.46) get
            // viewHeight = 990 * 0.94 = 930px. Wider screens get 990 * 0.7272 = 719px. Horizontal
            // ads always get 990 * 0.5636 = 557px.
            if ((float) width / (float) height <= (9f / 16f)) {
                viewHeight = (int) (viewWidth * 0.94f);
            } else {
                viewHeight = (int) (viewWidth * 0.7272f);
            }
        } else {
            viewHeight = (int) (viewWidth * 0.5636f);
        }

        // Horizontal ads with app info reserve 240dp below the media, and all other cases reserve
        // 190dp; the total becomes adHeight for cvs.
        if (nativeAd.getAppInfo() != null && !nativeAd.isVerticalAd()) {
            adHeight = viewHeight + YYUtils.dip2px(getContext(), 240);
        } else {
            adHeight = viewHeight + YYUtils.dip2px(getContext(), 190);
        }

        removeCoverView.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
        logoView.setBackgroundResource(defaultLogo());

        // Each view added to clickList is registered as a click target in
        // registerViewForInteraction, so any view left out here stays non-clickable for the ad.
        clickList.add(rootView);
        clickList.add(innerContainer);
        clickList.add(logoView);
        clickList.add(screenGroup);
        clickList.add(imgMask);
        clickList.add(iconMask);
        clickList.add(buttonMask);

        if (nativeAd.isVerticalAd()) {
            topGroup.setBackgroundColor(Color.BLACK);
        } else {
            topGroup.setBackgroundColor(0);
        }

        imgMask.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, viewHeight);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // 素材
        if (nativeAd.commonParams().getMaterialType() == 2) {
            addTemplateView();

            videoParent.setLayoutParams(layoutParams);
            clickList.add(videoParent);
        } else {
            // Vertical images keep their own width and scale type, while horizontal images are
            // stretched with FIT_XY to exactly viewWidth by viewHeight.
            layoutParams.width = nativeAd.isVerticalAd() ? FrameLayout.LayoutParams.WRAP_CONTENT: viewWidth;
            imgView.setLayoutParams(layoutParams);

            if (!nativeAd.isVerticalAd()) {
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // Only the first image URL is loaded; with no URLs the view keeps whatever the layout
            // gives it.
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
                YYImageUtil.loadImage(getContext(), nativeAd.getImageUrls().get(0), imgView, R.mipmap.yyad_default_screen);
            }
            clickList.add(imgView);
        }

        if (!TextUtils.isEmpty(nativeAd.getPendantUrl())){
            YYImageUtil.loadImage(getContext(), nativeAd.getPendantUrl(), adPendant);
            clickList.add(adPendant);
        }

        // The formatter's second element goes to the title view and the first to the description
        // view.
        String[] titleAndDesc = AdTextFormatter.formatTitleAndDesc(getContext(), nativeAd.getTitle(), nativeAd.getDesc(), 10);
        titleView.setText(titleAndDesc[1]);
        desView.setText(titleAndDesc[0]);
        clickList.add(titleView);
        clickList.add(desView);

        //* 设置icon图标
        String icon = nativeAd.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            YYImageUtil.loadImage(getContext(), icon, iconView,.1f);
        } else {
            iconView.setImageResource(defaultIcon());
        }

        // App-info rows are filled only when some app detail exists. Both show methods are called,
        // but each returns early for the other orientation, so only one row is populated.
        if (nativeAd.getAppInfo() == null || isAppInfoNull(nativeAd.getAppInfo())) {
        } else {
            showHorizontalAppInfo();
            showVerticalAppInfo();
        }

        // An explicit button string from the ad wins; otherwise the formatter derives an action
        // text from the ad.
        String buttonStr = nativeAd.buttonStr();
        if (TextUtils.isEmpty(buttonStr)) { // 根据参数文案进行文案设置
            buttonStr = AdTextFormatter.getActionText(nativeAd);
        }
        buttonStrView.setText(buttonStr);
        clickList.add(buttonView);
    }

    @Override
    public void registerViewForInteraction(AdInteractionListener listener) {
        // videoParent is null for image material because the stub is then never inflated, so the
        // native ad receives null as that argument.
        nativeAd.registerViewForInteraction(rootView, videoParent
                ,buttonView, clickList, creativeList, directDownloadList, listener);
    }

    @Override
    public void updateTheme(AdLayoutParams theme) {
        // The theme fields are reused as colours: style for the background, width for the title,
        // height for the description, marginTop for the button text and marginBottom for the whole
        // app-info row and its separators.
        screenGroup.setBackgroundColor(theme.style);

        titleView.setTextColor(theme.width);
        desView.setTextColor(theme.height);
        buttonStrView.setTextColor(theme.marginTop);
        appAuthor.setTextColor(theme.marginBottom);
        appVersion.setTextColor(theme.marginBottom);
        appLine1.setBackgroundColor(theme.marginBottom);
        permissionView.setTextColor(theme.marginBottom);
        appLine2.setBackgroundColor(theme.marginBottom);
        privacyView.setTextColor(theme.marginBottom);

        // radius chooses the overlay tint and arrow drawable: 5 and 6 use translucent black masks
        // of different alpha with the brown and night arrows, and any other value clears the masks
        // and uses the default arrow.
        if (theme.radius == 5) {
            int maskColor = Color.parseColor("#33000000");
            imgMask.setBackgroundColor(maskColor);
            iconMask.setBackgroundColor(maskColor);
            buttonMask.setBackgroundColor(maskColor);
            Drawable leftDrawable = ResourcesCompat.getDrawable(buttonStrView.getContext().getResources(), R.drawable.yyad_vector_right_read_arrow_big_brown, null);
            if (leftDrawable != null) {
                // setCompoundDrawables draws nothing unless bounds are set, so the drawable's own
                // minimum size is applied first.
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                buttonStrView.setCompoundDrawables(null, null, leftDrawable, null);
            }
        } else if (theme.radius == 6) {
            int maskColor = Color.parseColor("#7d000000");
            imgMask.setBackgroundColor(maskColor);
            iconMask.setBackgroundColor(maskColor);
            buttonMask.setBackgroundColor(maskColor);

            Drawable leftDrawable = ResourcesCompat.getDrawable(buttonStrView.getContext().getResources(), R.drawable.yyad_vector_right_read_arrow_big_night, null);
            if (leftDrawable != null) {
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                buttonStrView.setCompoundDrawables(null, null, leftDrawable, null);
            }
        } else {
            imgMask.setBackgroundColor(0);
            iconMask.setBackgroundColor(0);
            buttonMask.setBackgroundColor(0);

            Drawable leftDrawable = ResourcesCompat.getDrawable(buttonStrView.getContext().getResources(), R.drawable.yyad_vector_right_read_arrow_big, null);
            if (leftDrawable != null) {
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                buttonStrView.setCompoundDrawables(null, null, leftDrawable, null);
            }
        }

        // The tip view is optional here, and its text colour and background follow radius values
        // 6, 3 or anything else.
        if (freeAdTip != null) {
            if (theme.radius == 6) {
                freeAdTip.setTextColor(Color.parseColor("#735D5E"));
                freeAdTip.setBackgroundResource(R.mipmap.yyad_icon_read_free_light_night2);
            } else if (theme.radius == 3) {
                freeAdTip.setTextColor(Color.parseColor("#E7BCBD"));
                freeAdTip.setBackgroundResource(R.mipmap.yyad_icon_read_free_light_night);
            } else {
                freeAdTip.setTextColor(Color.parseColor("#ffffff"));
                freeAdTip.setBackgroundResource(R.mipmap.yyad_icon_read_free_light);
            }
        }
    }

    @Override
    public void viewWillAppear() {
        super.viewWillAppear();
        // The tip is skipped when the extra's type is 3 and a non-zero minimum click interval is
        // configured, and it also requires status 1. getExtra must not return null, or this line
        // throws.
        AdExtra adExtra = nativeAd.commonParams().getExtra();
        if (adExtra.type == 3 && AdClickManager.getInstance().getConfigMinInterval() != 0) {
            return;
        }

        int status = adExtra.status;
        if (status != 1) {
            return;
        }

        // The tip is set up only while it is GONE, so later calls leave an already visible tip and
        // its animation alone.
        if (freeAdTip.getVisibility() == View.GONE) {
            freeAdTip.setVisibility(View.VISIBLE);
            String text ;
            Random random = new Random();
            // nextInt(10) yields 0–9, so values 5–9 (half the cases) show the free-minutes text
            // with adExtra.freeMinutes, and 0–4 show the privilege text.
            int num = random.nextInt(10);
            if (num > 4) {
                text = "点击免" + adExtra.freeMinutes + "分钟广告";
            } else {
                text = "点击领特权";
            }
            freeAdTip.setText(text);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.yyad_pop_grow_from_bottom);
            // Clearing any running animation first makes the pop-up animation start fresh.
            freeAdTip.clearAnimation();
            freeAdTip.startAnimation(animation);
        }
    }

}
