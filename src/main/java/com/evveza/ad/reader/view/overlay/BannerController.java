/*
 * Runs the bottom banner on a reader page. bind finds the views inside a given container and
 * builds a PageBannerHandle for the host's book and chapter. It wires a limiter that shows or
 * hides the free-time tip, and a slot listener whose getContainer reveals the banner before
 * handing it over. updateBannerVisibility swaps between the banner with its close button and the
 * slogan image; dismiss, hide and onAdResult only ever hide. Most methods use adController or the
 * views, so bind must run first; setRemoveCoverListener, setSloganStyle and setContainerVisibility
 * are the exceptions.
 */
package com.evveza.ad.reader.view.overlay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.ad.R;
import com.evveza.ad.colors.ReaderThemes;
import com.evveza.ad.listener.container.ContainerAdListener;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.ad.scene.config.ChapterAdsCfg;
import com.evveza.ad.banner.PageBannerHandle;

public class BannerController {
    Activity activity;
    PageBannerHandle adController;
    /**
     * Kept so updateBannerVisibility can reapply the last theme and color on every show or hide.
     */
    int theme;
    int backgroundColor;
    ViewGroup rootContainer;
    ViewGroup bottomView;
    ViewGroup bannerContainer;
    ImageView closeButton;
    ImageView bottomTip;
    TextView freeTip;
    AdRemoveCoverView.RemoveAdCallback removeCoverListener;
    boolean shown = false;

    public BannerController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing until setRemoveCoverListener supplies a callback; then asks that callback for
     * its remove popup, passing 5, the handle's getSlot2 value and a null third argument.
     */
    private void onCloseClicked(View v) {
        if (removeCoverListener != null) {
            removeCoverListener.showRemovePopWindow(5, adController.getSlot2(), null);
        }
    }

    public int pageIndex;
    public String label;

    private void updateBannerVisibility(boolean show) {
        adController.onRecheck();
        applyTheme(theme, backgroundColor);
        if (show) {
            // Acts only when the banner is not already visible, so repeated getContainer calls
            // leave the views as they are; the hide branch always sets all three views, and both
            // branches first recheck the handle and repaint the theme.
            if (bannerContainer.getVisibility() != View.VISIBLE) {
                bannerContainer.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                bottomTip.setVisibility(View.GONE);

            }
        } else {
            bannerContainer.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            bottomTip.setVisibility(View.VISIBLE);

        }
    }

    public boolean isReady() {
        return adController.hasLiveContent();
    }

    public int getCountdown() {
        return adController.getLayout();
    }

    public int getProgress() {
        return adController.getSlotLevel();
    }

    /**
     * Also reached through onFreeTimeGranted. The free tip is hidden along with the banner.
     */
    public void dismiss() {
        freeTip.setVisibility(View.GONE);
        updateBannerVisibility(false);
        adController.scheduleTimeout(true, 0);
    }

    public void bind(ViewGroup container, BannerHost host) {
        // Any id missing from the container leaves its field null; a missing close button makes
        // the listener call just below throw.
        rootContainer = container.findViewById(R.id.banner_root_container);
        bottomView = container.findViewById(R.id.banner_bottom_view);
        bannerContainer = container.findViewById(R.id.ad_container_banner);
        bottomTip = container.findViewById(R.id.banner_bottom_tip);
        freeTip = container.findViewById(R.id.banner_free_tip);
        closeButton = container.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this::onCloseClicked);
        adController = new PageBannerHandle(host.bookId(), host.chapterId());
        adController.setReadingPosition(host);
        adController.setLimiter(new PageBannerHandle.AdLimiter() {
            @Override
            public void applyLimit(int style, int duration) {
                // A style above 4 puts the duration into the text, so style 5 with duration 3
                // shows a 3-minute offer; style 4 or lower shows a fixed text and ignores
                // duration.
                freeTip.setText(style > 4 ? "点击免" + duration + "分钟广告" : "点击领特权");
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.yyad_pop_grow_from_bottom);
                freeTip.startAnimation(animation);
                freeTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void clearLimit() {
                freeTip.setVisibility(View.GONE);
            }

            @Override
            public void onFreeTimeGranted() {
                dismiss();
            }
        });
        adController.setSlotConfig(new ContainerAdListener() {
            @Override
            public ViewGroup getContainer() {
                // Asking for the container has a side effect: the banner and close button appear
                // and the slogan image hides.
                updateBannerVisibility(true);
                return bannerContainer;
            }

            @Override
            public void onError(int adLevel, String dspName) {
            }

            @Override
            public void onAdExposed() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
            }
        });
    }

    public void setRemoveCoverListener(AdRemoveCoverView.RemoveAdCallback callback) {
        removeCoverListener = callback;
    }

    public void hide() {
        // The views are hidden before destroy, since updateBannerVisibility still calls onRecheck,
        // isSpecialLayout and setTheme on the handle.
        updateBannerVisibility(false);
        adController.destroy();
    }

    public void loadAd() {
        adController.showPendingAd(activity);
    }

    public void resume() {
        adController.resume();
    }

    public void pause() {
        adController.pause();
    }

    public void onAdResult(boolean hasAd, int adLevel, ChapterAdsCfg adConfig, boolean force) {
        // Hides when the show condition fails or force is true, and never shows.
        // checkShowCondition is evaluated first, so it still runs when force is true; a passing
        // condition with force true still hides.
        if (!adController.adContainer.checkShowCondition(hasAd, adLevel, adConfig) || force) {
            updateBannerVisibility(false);
        }
    }

    public void applyTheme(int theme, int backgroundColor) {
        this.theme = theme;
        this.backgroundColor = backgroundColor;
        // Special layouts get a transparent bottom background; all others take the given page
        // color.
        if (adController.isSpecialLayout()) {
            this.bottomView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        } else {
            this.bottomView.setBackground(new ColorDrawable(backgroundColor));
        }
        // freeTip is null-checked but adController and bottomView are not, so this needs bind
        // first.
        if (freeTip != null) {
            if (theme == 6) {
                freeTip.setTextColor(Color.parseColor("#735D5E"));
                freeTip.setBackgroundResource(R.mipmap.yyad_icon_read_free_light_night2);
            } else if (theme == 3) {
                freeTip.setTextColor(Color.parseColor("#E7BCBD"));
                freeTip.setBackgroundResource(R.mipmap.yyad_icon_read_free_light_night);
            } else {
                freeTip.setTextColor(Color.parseColor("#ffffff"));
                freeTip.setBackgroundResource(R.mipmap.yyad_icon_read_free_light);
            }
        }
        adController.setTheme(ReaderThemes.dayThemes.get(theme));
    }

    public BannerController setSloganStyle(int style) {
        // Before bind, bottomTip is null: the style is ignored and this is returned for chaining.
        if (bottomTip == null) {
            return this;
        }
        // Parchment is the default, so style 2 and any unlisted value, such as 0 or 7, use it.
        int resId = R.mipmap.yyad_banner_slogan_parchment;
        if (style == 1) {
            resId = R.mipmap.yyad_banner_slogan_green;
        } else if (style == 3) {
            resId = R.mipmap.yyad_banner_slogan_gray;
        } else if (style == 4) {
            resId = R.mipmap.yyad_banner_slogan_pink;
        } else if (style == 5) {
            resId = R.mipmap.yyad_banner_slogan_brown;
        } else if (style == 6) {
            resId = R.mipmap.yyad_banner_slogan_night;
        }
        bottomTip.setImageResource(resId);
        return this;
    }

    public void setContainerVisibility(int visibility) {
        // Does nothing before bind.
        if (rootContainer == null) {
            return;
        }
        rootContainer.setVisibility(visibility);
    }

    public void showAd() {
        adController.attachActivity(activity);
    }

    public boolean canShow(boolean hasAd, int adLevel) {
        // Negates shouldSkipAd, so true means the handle does not skip for this hasAd and level.
        return !adController.shouldSkipAd(hasAd, adLevel);
    }
}
