/*
 * Overlay that offers ways to remove an ad: open VIP, watch a reward video, exchange coins, mark
 * the ad as not interesting, or close. The attribute constructor reads viewType and a feed flag,
 * inflates the screen layout or the banner layout, and wires the buttons. The host then calls
 * setCallback to set the listener and scene, and showOptions to decide which options are visible.
 * Each button passes the object stored under the view tag R.id.remove_ad_content to the listener.
 * viewType chooses the layout, the icons and whether taps hide the cover, while scene chooses
 * which statistics events are sent.
 */
package com.evveza.adreader.service.ad.removeDlg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.evveza.adreader.R;
import com.evveza.ad.core.manager.AdConfigManager;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.ad.config.AdSiteConfig;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.util.DateUtils;

import java.util.HashMap;

public class AdRemoveCoverView extends RelativeLayout {
    private TextView vipView;
    private TextView rewardView;
    public TextView coinView;
    private TextView uninterestedView;
    private View closeView;
    private View maskView;
    private RemoveAdListener listener;

    /**
     * Read once from attributes; 15 or 42 selects the screen layout, and 5 selects black icons and
     * no self-hiding.
     */
    private int viewType;
    /**
     * Set by setCallback; the default 0 matches no scene-specific branch.
     */
    int scene = 0;

    /**
     * Builds no content: no layout is inflated and every view field stays null.
     */
    public AdRemoveCoverView(Context context) {
        super(context);
    }

    public AdRemoveCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdRemoveDlg);
        // Attributes are read by index 0 and 1 of the AdRemoveDlg styleable. Missing ones give
        // viewType 15 and a false flag. recycle must follow the reads.
        viewType = typedArray.getInt(0, 15);
        boolean QDFeedLike = typedArray.getBoolean(1, false);
        typedArray.recycle();


        int layoutRes = R.layout.layout_remove_ad_banner;
        if (viewType == 15 || viewType == 42)
            layoutRes = R.layout.layout_remove_ad_screen;
        // Inflation must come before initViews, because its findViewById calls look up the
        // inflated children.
        inflate(getContext(), layoutRes, this);
        initViews(viewType);

        // For viewType 5 the margins are left unchanged and tapping the background does not hide
        // the cover.
        if (viewType != 5) {
            adjustMargins(QDFeedLike);
            setOnClickListener(v -> {
                // DateUtils.isFastClick drops rapid repeated taps here and in every button handler.
                if (DateUtils.isFastClick()) return;

                // Taps on the cover outside the buttons hide it; each button consumes its own
                // clicks.
                setVisibility(View.GONE);
            });
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initViews(int viewType) {
        vipView = findViewById(R.id.tv_rm_ad_dlg_vip);
        rewardView = findViewById(R.id.tv_rm_ad_dlg_reward);
        coinView = findViewById(R.id.tv_rm_ad_dlg_coin);
        uninterestedView = findViewById(R.id.tv_rm_ad_dlg_unins);
        closeView = findViewById(R.id.tv_rm_ad_dlg_close);
        maskView = findViewById(R.id.rm_ad_dlg_mask);


        applyDrawables();

        // Only the screen layouts force the close button visible; elsewhere it keeps the layout's
        // own visibility.
        if (viewType == 15 || viewType == 42) {
            closeView.setVisibility(VISIBLE);
        }

        vipView.setOnClickListener(v -> {
            if (DateUtils.isFastClick()) return;

            // Without a listener the click does nothing: no event is sent and the cover is not
            // hidden.
            if (listener != null) {
                trackClick(scene, v.getId());
                // The tag is read at click time, so the listener gets whatever content the host
                // set most recently.
                listener.clickOpenVipButton(scene, getTag(R.id.remove_ad_content));
            }
        });

        rewardView.setOnClickListener(v -> {
            if (DateUtils.isFastClick()) return;

            if (listener != null) {
                trackClick(scene, v.getId());
                listener.clickRewardVideo(scene, getTag(R.id.remove_ad_content));
            }
        });

        coinView.setOnClickListener(v -> {
            if (DateUtils.isFastClick()) return;

            if (listener != null) {
                trackClick(scene, v.getId());
                listener.clickExchangeVip(scene, getTag(R.id.remove_ad_content));
            }
        });

        uninterestedView.setOnClickListener(v -> {
            if (DateUtils.isFastClick()) return;

            if (listener != null) {
                trackClick(scene, v.getId());
                listener.clickUnInterested(scene, getTag(R.id.remove_ad_content));
                // Not interested also hides the cover, except for viewType 5.
                if (viewType != 5) {
                    setVisibility(View.GONE);
                }
            }
        });

        // Close hides the cover without a callback or an event.
        closeView.setOnClickListener(v -> {
            if (DateUtils.isFastClick()) return;

            setVisibility(GONE);
        });

    }

    /**
     * Applies only when the feed flag is true: the top margins become 110 dp for VIP and 40 dp for
     * not interested, and the other margins are kept. Both views need a ConstraintLayout parent
     * for the cast.
     */
    private void adjustMargins(boolean QDFeedLike) {
        if (QDFeedLike) {
            ConstraintLayout.LayoutParams layoutParams;
            layoutParams = (ConstraintLayout.LayoutParams) vipView.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, SizeUtils.dp2px(110.0F), layoutParams.rightMargin, layoutParams.bottomMargin);
            vipView.setLayoutParams(layoutParams);

            layoutParams = (ConstraintLayout.LayoutParams) uninterestedView.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, SizeUtils.dp2px(40.0F), layoutParams.rightMargin, layoutParams.bottomMargin);
            uninterestedView.setLayoutParams(layoutParams);
        }
    }

    private void applyDrawables() {
        Drawable vipDrawable;
        Drawable rewardDrawable;
        Drawable coinDrawable;
        if (viewType == 5) {
            vipDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_openvip_black, null);
            rewardDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_reward_black, null);
            coinDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_coin_ex_black, null);
            Drawable unInterestedDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_unins_black, null);
            unInterestedDrawable.setBounds(0, 0, unInterestedDrawable.getIntrinsicWidth(), unInterestedDrawable.getIntrinsicHeight());
            uninterestedView.setCompoundDrawables(unInterestedDrawable, null, null, null);
        } else {
            vipDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_openvip_white, null);
            rewardDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_reward_white, null);
            coinDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_coin_ex_white, null);
            // setFlags replaces all paint flags and so clears anti-aliasing, which is why the next
            // line turns it back on.
            uninterestedView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            uninterestedView.getPaint().setAntiAlias(true);
        }

        // setCompoundDrawables draws at the given bounds; without setBounds the icons would have
        // zero size.
        vipDrawable.setBounds(0, 0, vipDrawable.getIntrinsicWidth(), vipDrawable.getIntrinsicHeight());
        rewardDrawable.setBounds(0, 0, rewardDrawable.getIntrinsicWidth(), rewardDrawable.getIntrinsicHeight());
        coinDrawable.setBounds(0, 0, coinDrawable.getIntrinsicWidth(), coinDrawable.getIntrinsicHeight());

        vipView.setCompoundDrawables(vipDrawable, null, null, null);
        rewardView.setCompoundDrawables(rewardDrawable, null, null, null);
        coinView.setCompoundDrawables(coinDrawable, null, null, null);

    }

    /**
     * The event is chosen from the button id and the scene. Scenes other than 5, 15 and 42 report
     * nothing, and close is never tracked.
     */
    private void trackClick(int scene, int id) {
        if (id == R.id.tv_rm_ad_dlg_vip) {
            if (scene == 5)
                StatisticsManager.getInstance().reportEvent("12-3-6", "click", new HashMap<>());
            else if (scene == 42) {
                StatisticsManager.getInstance().reportEvent("12-27-2", "click", new HashMap<>());
            }else if (scene == 15)
                StatisticsManager.getInstance().reportEvent("12-3-2", "click", new HashMap<>());
        } else if (id == R.id.tv_rm_ad_dlg_reward) {
            if (scene == 5)
                StatisticsManager.getInstance().reportEvent("12-3-7", "click", new HashMap<>());
            else if (scene == 42) {
                StatisticsManager.getInstance().reportEvent("12-27-3", "click", new HashMap<>());
            }else if (scene == 15)
                StatisticsManager.getInstance().reportEvent("12-3-3", "click", new HashMap<>());
        } else if (id == R.id.tv_rm_ad_dlg_coin) {

            if (scene == 5)
                StatisticsManager.getInstance().reportEvent("12-3-8", "click", new HashMap<>());
            else if (scene == 42) {
                StatisticsManager.getInstance().reportEvent("12-27-4", "click", new HashMap<>());
            }else if (scene == 15)
                StatisticsManager.getInstance().reportEvent("12-3-4", "click", new HashMap<>());
        } else if (id == R.id.tv_rm_ad_dlg_unins) {
            if (scene == 5)
                StatisticsManager.getInstance().reportEvent("12-3-14", "click", new HashMap<>());
            else if (scene == 15)
                StatisticsManager.getInstance().reportEvent("12-3-13", "click", new HashMap<>());
            else if (scene == 42) {
                StatisticsManager.getInstance().reportEvent("12-27-5", "click", new HashMap<>());
            }
        }
    }

    /**
     * Reports one show event for the cover, then one for each option it makes visible. Coins show
     * when exchangeCoinCount > 0, the video when canRewardVideo is true, and not interested when
     * the tag is an AdSiteConfig with showDislike == 1.
     */
    public void showOptions(int exchangeCoinCount, int exchangeVipCount, boolean canRewardVideo) {
        boolean showUnInterested;

        // Unlike the option events, any scene other than 5 or 42, including the default 0, reports
        // the general show event here.
        if (scene == 5) {
            StatisticsManager.getInstance().reportEvent("12-3-5", "show", new HashMap<>());
        }else if (scene == 42) {
            StatisticsManager.getInstance().reportEvent("12-27-1", "show", new HashMap<>());
        } else {
            StatisticsManager.getInstance().reportEvent("12-3-1", "show", new HashMap<>());
        }

        ReadSettingInfo readSettingInfo = AppPrefs.getReadSettingInfo();

        // Only scene 5 updates the mask; other scenes leave its visibility as it was.
        if (scene == 5) {
            setMaskVisible(readSettingInfo != null && readSettingInfo.isNight());
        }

        Object content = getTag(R.id.remove_ad_content);
        // A missing tag or a tag of another type hides the not interested option.
        showUnInterested = (content instanceof AdSiteConfig) && ((AdSiteConfig) content).showDislike == 1;


        if (exchangeCoinCount > 0) {
            if (scene == 5) {
                StatisticsManager.getInstance().reportEvent("12-3-8", "show", new HashMap<>());
            }else if (scene == 42) {
                StatisticsManager.getInstance().reportEvent("12-27-4", "show", new HashMap<>());
            } else if (scene == 15)
                StatisticsManager.getInstance().reportEvent("12-3-4", "show", new HashMap<>());
            // The label is built from both counts: 300 and 7 give "300金币兑换7天vip". exchangeVipCount
            // is used only for this text.
            coinView.setText(exchangeCoinCount + "金币兑换" + exchangeVipCount + "天vip");
            coinView.setVisibility(VISIBLE);
        } else {
            coinView.setVisibility(GONE);
        }


        if (canRewardVideo) {
            if (scene == 5) {
                StatisticsManager.getInstance().reportEvent("12-3-7", "show", new HashMap<>());
            }else if (scene == 42) {
                StatisticsManager.getInstance().reportEvent("12-27-3", "show", new HashMap<>());
            } else if (scene == 15)
                StatisticsManager.getInstance().reportEvent("12-3-3", "show", new HashMap<>());

            // The minute count comes from AdConfigManager each time the options are shown.
            int videoCanRemove = AdConfigManager.getInstance().getRewardVideoFreeMinutes();
            rewardView.setText("看视频免" + videoCanRemove + "分钟广告");
            rewardView.setVisibility(VISIBLE);
        } else {
            rewardView.setVisibility(GONE);
        }

        if (showUnInterested) {
            if (scene == 5) {
                StatisticsManager.getInstance().reportEvent("12-3-14", "show", new HashMap<>());
            } else if (scene == 15)
                StatisticsManager.getInstance().reportEvent("12-3-13", "show", new HashMap<>());
            else if (scene == 42) {
                StatisticsManager.getInstance().reportEvent("12-27-5", "show", new HashMap<>());
            }
            uninterestedView.setVisibility(VISIBLE);
        } else {
            uninterestedView.setVisibility(GONE);
        }
    }


    /**
     * The null check covers the constructor that inflates nothing; returning this allows chained
     * calls.
     */
    public AdRemoveCoverView setMaskVisible(boolean isNight) {
        if (maskView != null) {
            if (isNight) {
                maskView.setVisibility(View.VISIBLE);
            } else {
                maskView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Call before showOptions. If it is never called, scene stays 0: showOptions then sends only
     * the general show event, and the button clicks send no events.
     */
    public AdRemoveCoverView setCallback(RemoveAdListener listener, int scene) {
        this.listener = listener;
        this.scene = scene;
        return this;
    }

   /**
    * Every callback gets the scene from setCallback and the tag content read at click time.
    */
   public interface RemoveAdListener {
        void clickOpenVipButton(int scene, Object adContent);


        void clickRewardVideo(int scene, Object adContent);

        void clickExchangeVip(int scene, Object adContent);

        void clickUnInterested(int scene, Object adContent);
    }
}
