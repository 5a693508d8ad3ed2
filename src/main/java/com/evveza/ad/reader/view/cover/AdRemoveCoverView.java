/*
 * A rounded panel that offers ways to remove ads: open VIP, watch a reward video, exchange coins,
 * mark an ad as uninteresting, or close. The removeAdSite attribute fixes the layout, the icon
 * style, whether the close button shows, and whether tapping the panel or choosing uninterested
 * hides it. setCallbackAndScene stores the callback and the sceneId, and sceneId selects the
 * analytics codes that bindAdInfo sends for shown buttons and trackClick sends for clicks, so it
 * should be called before both. Button clicks are debounced and passed to the callback along with
 * the view's tag under remove_ad_content.
 */
package com.evveza.ad.reader.view.cover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evveza.ad.R;
import com.evveza.ad.AdSdk;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.reader.config.FaultTolerantRecord;
import com.evveza.ad.core.manager.AdConfigManager;
import com.evveza.ad.reward.RewardItem;
import com.evveza.common.ClickUtil;
import com.evveza.common.view.RoundRelativeLayout;

import java.util.HashMap;

public class AdRemoveCoverView extends RoundRelativeLayout {
    private TextView vipButton;
    private TextView rewardButton;
    public TextView coinButton;
    private TextView uninterestedButton;
    private View maskView;
    private RemoveAdCallback callback;
    /**
     * Read from XML with a default of 15, and fixed after construction.
     */
    private int removeAdSite;
    /**
     * Zero matches none of the event branches, so no analytics are sent until a scene is set.
     */
    int sceneId = 0;

    public AdRemoveCoverView(Context context) {
        super(context);
    }

    public AdRemoveCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdRemoveDlg);
        removeAdSite = ta.getInt(R.styleable.AdRemoveDlg_removeAdSite, 15);
        // Clipping to a rounded shape is turned on only when a positive radius is given.
        mRadius = ta.getDimension(R.styleable.AdRemoveDlg_radius, 0);
        isClipBackground = mRadius > 0;
        boolean isRemoveBig = ta.getBoolean(R.styleable.AdRemoveDlg_removeBig, false);
        ta.recycle();
        // Sites 15 and 42 use the screen layout, and any other site, such as 5 or 3, uses the
        // banner layout.
        int layout = removeAdSite == 15 || removeAdSite == 42 ? R.layout.yyad_pop_remove_ad_screen : R.layout.yyad_pop_remove_ad_banner;
        inflate(getContext(), layout, this);
        bindViews();
        // At site 5, tapping the panel does not dismiss it.
        if (removeAdSite != 5) {
            setOnClickListener(this::onRootClick);
        }
    }

    /**
     * Maps the button id and the scene to a click event code, sends it when one matched, and
     * returns it. For example, scene 42 with the reward button gives "12-27-3". Any other pairing
     * returns an empty string and sends nothing.
     */
    private String trackClick(int site, int id) {
         String event = "";
         if (id == R.id.tv_rm_ad_dlg_vip) {
             if (site == 5)
                 event = "12-3-6";
             else if (site == 42)
                 event = "12-27-2";
             else if (site == 15)
                 event = "12-3-2";
             else if (site == 3)
                 event = "12-3-18";
         } else if (id == R.id.tv_rm_ad_dlg_reward) {
             if (site == 5)
                 event = "12-3-7";
             else if (site == 42)
                 event = "12-27-3";
             else if (site == 15)
                 event = "12-3-3";
             else if (site == 3)
                 event = "12-3-19";
         } else if (id == R.id.tv_rm_ad_dlg_coin) {
             if (site == 5)
                 event = "12-3-8";
             else if (site == 42)
                 event = "12-27-4";
             else if (site == 15)
                 event = "12-3-4";
             else if (site == 3)
                 event = "12-3-20";
         } else if (id == R.id.tv_rm_ad_dlg_unins) {
             if (site == 5)
                 event = "12-3-14";
             else if (site == 15)
                 event = "12-3-13";
             else if (site == 42)
                 event = "12-27-5";
             else if (site == 3)
                 event = "12-3-21";
         }
         if (!TextUtils.isEmpty(event))
             AdSdk.trackBiEventData(event, "click", new HashMap<>());
         return event;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void bindViews() {
        // Both layouts must contain all these ids, because the buttons are used below without null
        // checks.
        vipButton = findViewById(R.id.tv_rm_ad_dlg_vip);
        rewardButton = findViewById(R.id.tv_rm_ad_dlg_reward);
        coinButton = findViewById(R.id.tv_rm_ad_dlg_coin);
        uninterestedButton = findViewById(R.id.tv_rm_ad_dlg_unins);
        View closeButton = findViewById(R.id.tv_rm_ad_dlg_close);
        maskView = findViewById(R.id.rm_ad_dlg_mask);
        // The VIP button's visibility is decided once at bind time from the SDK flag, and
        // bindAdInfo does not change it.
        vipButton.setVisibility(AdSdk.getNormalAdFreeVip2() ? View.VISIBLE : View.GONE);
        Drawable drawableVip;
        Drawable drawableReward;
        Drawable drawableCoin;
        Drawable drawableUninterested;
        // Site 5 gets dark icons, including one for uninterested. Other sites get light icons and
        // an underlined uninterested label with no icon.
        if (removeAdSite == 5) {
            drawableVip = ResourcesCompat.getDrawable(getResources(), R.mipmap.yyad_pop_remove_ad_openvip_black, null);
            drawableReward = ResourcesCompat.getDrawable(getResources(), R.mipmap.yyad_pop_remove_ad_reward_black, null);
            drawableCoin = ResourcesCompat.getDrawable(getResources(), R.mipmap.yyad_pop_remove_ad_coin_ex_black, null);
            drawableUninterested = ResourcesCompat.getDrawable(getResources(), R.mipmap.yyad_pop_remove_ad_unins_black, null);
            // setCompoundDrawables draws with the drawable's existing bounds, so without setBounds
            // the icon would have zero size.
            if (drawableUninterested != null) {
                drawableUninterested.setBounds(0, 0, drawableUninterested.getIntrinsicWidth(), drawableUninterested.getIntrinsicHeight());
            }
            uninterestedButton.setCompoundDrawables(drawableUninterested, null, null, null);
        } else {
            drawableVip = ResourcesCompat.getDrawable(getResources(), R.mipmap.yyad_pop_remove_ad_openvip_white, null);
            drawableReward = ResourcesCompat.getDrawable(getResources(), R.mipmap.yyad_pop_remove_ad_reward_white, null);
            drawableCoin = ResourcesCompat.getDrawable(getResources(), R.mipmap.yyad_pop_remove_ad_coin_ex_white, null);
            // setFlags replaces every paint flag with underline alone, which is why anti-aliasing
            // is switched back on in the next line.
            uninterestedButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            uninterestedButton.getPaint().setAntiAlias(true);
        }
        if (drawableVip != null) {
            drawableVip.setBounds(0, 0, drawableVip.getIntrinsicWidth(), drawableVip.getIntrinsicHeight());
        }
        if (drawableReward != null) {
            drawableReward.setBounds(0, 0, drawableReward.getIntrinsicWidth(), drawableReward.getIntrinsicHeight());
        }
        if (drawableCoin != null) {
            drawableCoin.setBounds(0, 0, drawableCoin.getIntrinsicWidth(), drawableCoin.getIntrinsicHeight());
        }
        vipButton.setCompoundDrawables(drawableVip, null, null, null);
        rewardButton.setCompoundDrawables(drawableReward, null, null, null);
        coinButton.setCompoundDrawables(drawableCoin, null, null, null);
        vipButton.setOnClickListener(this::onVipClick);
        rewardButton.setOnClickListener(this::onRewardClick);
        coinButton.setOnClickListener(this::onExchangeClick);
        uninterestedButton.setOnClickListener(this::onUninterestedClick);
        closeButton.setOnClickListener(this::onCloseClick);
        // Other sites keep the close button's visibility as set in the inflated layout.
        if (removeAdSite == 15 || removeAdSite == 42) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    private void onVipClick(View v) {
        if (ClickUtil.isFastDoubleClick()) return;
        // Without a callback a click does nothing, not even tracking.
        if (callback != null) {
            String event = trackClick(sceneId, v.getId());
            // The tag stored under remove_ad_content is passed through unchanged, and it is null
            // if the caller never set one.
            callback.clickOpenVipButton(sceneId, getTag(R.id.remove_ad_content), event);
        }
    }

    private void onRewardClick(View v) {
        if (ClickUtil.isFastDoubleClick()) return;
        if (callback != null) {
            String event = trackClick(sceneId, v.getId());
            callback.clickRewardVideo(sceneId, getTag(R.id.remove_ad_content));
        }
    }

    private void onExchangeClick(View v) {
        if (ClickUtil.isFastDoubleClick()) return;
        if (callback != null) {
            String event = trackClick(sceneId, v.getId());
            callback.clickExchangeVip(sceneId, getTag(R.id.remove_ad_content));
        }
    }

    private void onUninterestedClick(View v) {
        if (ClickUtil.isFastDoubleClick()) return;
        if (callback != null) {
            String event = trackClick(sceneId, v.getId());
            // At site 5 the panel stays visible after an uninterested click.
            callback.clickUnInterested(sceneId);
            if (removeAdSite != 5) {
                setVisibility(GONE);
            }
        }
    }

    private void onCloseClick(View v) {
        if (ClickUtil.isFastDoubleClick()) return;
        // Close only hides the panel and does not notify the callback.
        setVisibility(GONE);
    }

    private void onRootClick(View v) {
        if (ClickUtil.isFastDoubleClick()) return;
        setVisibility(GONE);
    }

    @SuppressLint("SetTextI18n")
    public void bindAdInfo(RewardItem rewardConfig, boolean rewardVideoValid, boolean displayUninterested) {
        if (sceneId == 5)
            AdSdk.trackBiEventData("12-3-5", "show", new HashMap<>());
        else if (sceneId == 42)
            AdSdk.trackBiEventData("12-27-1", "show", new HashMap<>());
        else if (sceneId == 15)
            AdSdk.trackBiEventData("12-3-1", "show", new HashMap<>());
        else if (sceneId == 3)
            AdSdk.trackBiEventData("12-3-17", "show", new HashMap<>());
        // Only scenes 5 and 3 apply the night setting, and other scenes keep the mask as it was
        // inflated.
        if (sceneId == 5 || sceneId == 3)
            setNightMode(AdSdk.isNightModeEnabled());
        if (rewardConfig != null) {
            if (sceneId == 5)
                AdSdk.trackBiEventData("12-3-8", "show", new HashMap<>());
            else if (sceneId == 42)
                AdSdk.trackBiEventData("12-27-4", "show", new HashMap<>());
            else if (sceneId == 15)
                AdSdk.trackBiEventData("12-3-4", "show", new HashMap<>());
            else if (sceneId == 3)
                AdSdk.trackBiEventData("12-3-20", "show", new HashMap<>());
            coinButton.setText("金币兑换vip");
            coinButton.setVisibility(VISIBLE);
        } else {
            coinButton.setVisibility(GONE);
        }
        FaultTolerantRecord record = AdKvStore.getValidFaultTolerantRecord();
        // A stored fault-tolerant record hides the reward button even when the video is valid.
        if (rewardVideoValid && record == null) {
            if (sceneId == 5)
                AdSdk.trackBiEventData("12-3-7", "show", new HashMap<>());
            else if (sceneId == 42)
                AdSdk.trackBiEventData("12-27-3", "show", new HashMap<>());
            else if (sceneId == 15)
                AdSdk.trackBiEventData("12-3-3", "show", new HashMap<>());
            else if (sceneId == 3)
                AdSdk.trackBiEventData("12-3-19", "show", new HashMap<>());
            // A value of 30 yields the label "看视频免30分钟广告".
            int time = AdConfigManager.getInstance().getRewardVideoFreeMinutes();
            rewardButton.setText("看视频免" + time + "分钟广告");
            rewardButton.setVisibility(VISIBLE);
        } else {
            rewardButton.setVisibility(GONE);
        }
        if (displayUninterested) {
            if (sceneId == 5)
                AdSdk.trackBiEventData("12-3-14", "show", new HashMap<>());
            else if (sceneId == 15)
                AdSdk.trackBiEventData("12-3-13", "show", new HashMap<>());
            else if (sceneId == 42)
                AdSdk.trackBiEventData("12-27-5", "show", new HashMap<>());
            else if (sceneId == 3)
                AdSdk.trackBiEventData("12-3-21", "show", new HashMap<>());
            uninterestedButton.setVisibility(VISIBLE);
        } else {
            uninterestedButton.setVisibility(GONE);
        }
    }

    /**
     * Call this before bindAdInfo and before any click, because both read sceneId and clicks need
     * the callback.
     */
    public void setCallbackAndScene(RemoveAdCallback removeAdCallback, int sceneId) {
        callback = removeAdCallback;
        this.sceneId = sceneId;
    }

    /**
     * 设置夜间模式
     */
    public void setNightMode(boolean night) {
        // Does nothing when the layout has no mask view.
        if (maskView != null) {
            if (night) {
                maskView.setVisibility(VISIBLE);
            } else {
                maskView.setVisibility(GONE);
            }
        }
    }

    /**
     * extensionParameter is the view's remove_ad_content tag, and slotScene is the stored sceneId.
     */
    public interface RemoveAdCallback {
        void clickOpenVipButton(int slotScene, Object extensionParameter, String event);
        void clickRewardVideo(int slotScene, Object extensionParameter);
        void clickExchangeVip(int slotScene, Object extensionParameter);
        void clickUnInterested(int slotScene);
        void showRemovePopWindow(int slotScene, AdContentConfig config, View root);
    }
}
