/*
 * Loads one native feed ad through AdApiManager, reports exposure, bidding results and clicks back
 * to it, and turns a click into a deep-link launch, an in-app web page, a browser link or an APK
 * download, chosen by the ad's channel and content type. loadFeedAd stores the listener and the
 * loaded ad, and its video-click callback re-enters adClick. adClick sets isShowAdPop before
 * routing, so downLoadAd later knows whether to ask for confirmation first. Each channel handler
 * records the deep-link outcome in deepLinkState before any fallback runs. Every entry method
 * recreates mApiManager if it is null, and release destroys it.
 */
package com.evveza.ad.partner.api.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evveza.ad.activity.AdWebActivity;
import com.evveza.ad.AdSdk;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.permission.dialog.PermissionDialogs;
import com.evveza.ad.util.AdHelper;
import com.evveza.ad.partner.api.base.apiRequest.AdApiManager;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdData;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.ApiAdSlot;
import com.evveza.ad.partner.api.base.apiRequest.adapter.base.NativeResponse;
import com.evveza.ad.partner.api.base.apiRequest.net.IBaseCallBack;
import com.evveza.common.ClickUtil;
import com.evveza.common.download.DownService;
import com.evveza.common.toast.YYToast;

import java.util.List;
import android.widget.Toast;

public class NativeAdManager {

    /**
     * Public and reassignable, so each entry method rebuilds it when it finds null instead of
     * failing.
     */
    public AdApiManager mApiManager = new AdApiManager();

    /**
     * Static, so one counter is shared by all instances; each download passes the current value to
     * DownService and then increments it, giving 1001, then 1002, and so on.
     */
    private static int downloadId = 1001;
    public static final int TOKEN_FALL_BACK_TYPE_LOADING = 1;
    public static final int TOKEN_FALL_BACK_TYPE_DOWNLOAD = 2;

    /**
     * Values of ApiAdData.content_type; the click fallbacks act only on JUMP (open the URL) and
     * DOWNLOAD, and any other value does nothing.
     */
    public static final int AD_TYPE_JUMP = 1;
    public static final int AD_TYPE_DOWNLOAD = 2;
    public static final int AD_TYPE_DEEP_LINK = 3;

    /**
     * The last ad returned by loadFeedAd; evvezaClick and kdxfClick set isDeepLinkAppInstalled on
     * this stored ad, not on the ad passed to them.
     */
    private ApiAdData mApiAdData;
    private FeedAdListener mFeedAdListener;
    /**
     * 0 before any click, then 1 when the ad has no deep link, 2 when startActivity returned
     * normally, 3 when launching threw and a fallback ran.
     */
    private int deepLinkState;

    /**
     * Rewritten on every adClick, true only in primary mode with popup == 1; downLoadAd reads it
     * to decide whether to show the download dialog.
     */
    boolean isShowAdPop;

    public interface FeedAdListener {
        void onNativeAdLoad(NativeResponse response);
        void onAdFail(int code, String msg);
        void downLoadDlgClose();
    }

    /**
     * 处理广告点击，按渠道分发
     */
    public void adClick(Context context, String channel, final int popup, boolean isMySelfClick, NativeResponse nativeResponse) {
        if (nativeResponse == null || nativeResponse.getAdDataBean() == null) return;

        final ApiAdData mAdData = nativeResponse.getAdDataBean();
        // Clicks raised by this class (the video callback passes true) skip the debounce, while
        // user taps inside the fast-double-click window are dropped before anything is reported.
        if (!isMySelfClick) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
        }
        if (AdSdk.isPrimaryMode() && popup == 1) {
            isShowAdPop = true;
        } else {
            isShowAdPop = false;
        }
        if (mApiManager == null) {
            mApiManager = new AdApiManager();
        }
        // The click is reported before navigation, so it is sent even for an unknown channel,
        // where the switch then does nothing.
        mApiManager.adClick(mAdData);
        // channel must be non-null, because a switch on a null String throws NullPointerException;
        // "yj" and "kdxf" share one handler.
        switch (channel) {
            case "julang":
                juLangClick(context, mAdData);
                break;
            case "evveza":
                evvezaClick(context, mAdData);
                break;
            case "yj":
            case "kdxf":
                kdxfClick(context, mAdData);
                break;
            case "pdd":
                pddClick(context, mAdData);
                break;
            default:
                break;
        }
    }

    public void adShow(NativeResponse nativeResponse) {
        if (mApiManager == null) {
            mApiManager = new AdApiManager();
        }
        if (nativeResponse != null) {
            mApiManager.adExposure(nativeResponse.getAdDataBean());
        }
    }

    public void biddingSuccess(NativeResponse nativeResponse) {
        if (nativeResponse == null || nativeResponse.getAdDataBean() == null) return;
        ApiAdData mAdData = nativeResponse.getAdDataBean();
        if (mApiManager == null) {
            mApiManager = new AdApiManager();
        }
        mApiManager.biddingSuccess(mAdData);
    }

    public void biddingFail(NativeResponse nativeResponse, int adFbCode) {
        if (nativeResponse == null || nativeResponse.getAdDataBean() == null) return;
        ApiAdData mAdData = nativeResponse.getAdDataBean();
        if (mApiManager == null) {
            mApiManager = new AdApiManager();
        }
        mApiManager.biddingFail(mAdData, adFbCode);
    }

    private void dealWithBrowserCLick(final Context context, final ApiAdData mAdData) {
        if (mAdData == null || TextUtils.isEmpty(mAdData.click_url)) return;
        int content_type = mAdData.content_type;
        if (content_type == AD_TYPE_JUMP) {
            // The context is cast to Activity, so a non-Activity context throws ClassCastException
            // here.
            AdHelper.openUri(((Activity) context), mAdData.click_url);
        } else if (content_type == AD_TYPE_DOWNLOAD) {
            downLoadAd(context, mAdData);
        }
    }

    private void dealWithNormalClick(final Context context, final ApiAdData mAdData) {
        if (mAdData == null || TextUtils.isEmpty(mAdData.click_url)) return;

        int content_type = mAdData.content_type;
        String title = "";
        AppInfo2 appInfo = mAdData.appInfo;
        if (appInfo != null) {
            title = appInfo.appName;
        }
        if (content_type == AD_TYPE_JUMP) {
            // Opens the URL in the SDK's own web activity, titled with the app name or an empty
            // string when appInfo is missing.
            AdWebActivity.start(context, mAdData.click_url, title);
        } else if (content_type == AD_TYPE_DOWNLOAD) {
            downLoadAd(context, mAdData);
        }
    }

    private void dealWithEvvezaClick(final Context context, final ApiAdData mAdData) {
        if (mAdData == null || TextUtils.isEmpty(mAdData.click_url)) return;

        int content_type = mAdData.content_type;
        if (content_type == AD_TYPE_JUMP) {
            AdSdk.openYyadLink(context, mAdData.click_url, mAdData.getTitle(), "");
        } else if (content_type == AD_TYPE_DOWNLOAD) {
            downLoadAd(context, mAdData);
        }
    }

    public int getDeepLinkState() {
        return deepLinkState;
    }

    public void loadFeedAd(Context context, ApiAdSlot apiAdSlot, final int popup, final FeedAdListener feedAdListener) {
        // With no listener nothing is requested at all; a null slot is reported as onAdFail with
        // code 0.
        if (feedAdListener == null) {
            return;
        }
        if (apiAdSlot == null) {
            feedAdListener.onAdFail(0, "apiAdSlot is null");
            return;
        }
        if (mApiManager == null) {
            mApiManager = new AdApiManager();
        }
        // Kept so that closing the download dialog can be forwarded to this listener.
        mFeedAdListener = feedAdListener;
        mApiManager.getAdData(apiAdSlot, new IBaseCallBack<ApiAdData>() {
            @Override
            public void requestError(int code, String msg) {
                feedAdListener.onAdFail(code, msg);
            }

            @Override
            public void requestSuccess(ApiAdData apiAdData) {
                if (apiAdData == null) {
                    feedAdListener.onAdFail(0, "广告数据为空");
                    return;
                }
                // Stored before the image check, so an ad rejected below still becomes the one the
                // video callback clicks.
                mApiAdData = apiAdData;
                List<String> imageList = apiAdData.imageList;
                // Only adType 1 needs images: adType 1 with a null or empty imageList gives
                // onAdFail(0, ...), while any other type loads without images.
                if ((imageList == null || imageList.size() <= 0) && apiAdData.adType == 1) {
                    feedAdListener.onAdFail(0, "广告缺少图片资源");
                } else {
                    feedAdListener.onNativeAdLoad(apiAdData);
                }
            }

            @Override
            public void videoClick() {
                // ad type 3 does not trigger a click from the video
                if (mApiAdData != null && apiAdSlot.getAdType() != 3) {
                    // Re-enters adClick with isMySelfClick true, so the debounce is skipped, and
                    // uses the slot's ad cp as the channel.
                    adClick(context, apiAdSlot.getAdCp(), popup, true, mApiAdData);
                    mApiAdData.onVideoClick();
                }
            }
        });
    }

    /**
     * 友游广告回调处理
     */
    private void evvezaClick(Context context, ApiAdData mAdData) {
        String deepLink = mAdData.deeplink_url;
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(deepLink);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                // If the system can resolve the intent, the stored ad is marked installed; if it
                // cannot, startActivity throws, which the catch turns into state 3 and the
                // fallback.
                if (mApiAdData != null && intent.resolveActivity(context.getPackageManager()) != null) {
                    mApiAdData.isDeepLinkAppInstalled = true;
                }
                String message = "resolveActivity: " + intent.resolveActivity(context.getPackageManager());
                context.startActivity(intent);
                // Set only after startActivity returns, so any exception leaves the state to the
                // catch block.
                deepLinkState = 2;
            } catch (Exception e) {
                e.printStackTrace();
                deepLinkState = 3;
                // A failed launch falls back to the ad's normal click URL or download.
                dealWithEvvezaClick(context, mAdData);
            }
        } else {
            deepLinkState = 1;
            dealWithEvvezaClick(context, mAdData);
        }
    }

    /**
     * 科大讯飞广告回调处理
     */
    private void kdxfClick(Context context, ApiAdData mAdData) {
        String deepLink = mAdData.deeplink_url;
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(deepLink);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                if (mApiAdData != null && intent.resolveActivity(context.getPackageManager()) != null) {
                    mApiAdData.isDeepLinkAppInstalled = true;
                }
                String message = "resolveActivity: " + intent.resolveActivity(context.getPackageManager());
                context.startActivity(intent);
                deepLinkState = 2;
            } catch (Exception e) {
                e.printStackTrace();
                deepLinkState = 3;
                dealWithBrowserCLick(context, mAdData);
            }
        } else {
            deepLinkState = 1;
            dealWithBrowserCLick(context, mAdData);
        }
    }

    /**
     * 拼多多广告回调处理
     */
    private void pddClick(Context context, ApiAdData mAdData) {
        String deepLink = mAdData.deeplink_url;
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(deepLink);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
                deepLinkState = 2;
            } catch (Exception e) {
                e.printStackTrace();
                deepLinkState = 3;
                if (AdSdk.shouldJumpInBrowser()) {
                    dealWithBrowserCLick(context, mAdData);
                } else {
                    dealWithNormalClick(context, mAdData);
                }
            }
        } else {
            deepLinkState = 1;
            if (AdSdk.shouldJumpInBrowser()) {
                dealWithBrowserCLick(context, mAdData);
            } else {
                dealWithNormalClick(context, mAdData);
            }
        }
    }

    /**
     * 聚浪广告回调处理
     */
    private void juLangClick(Context context, ApiAdData mAdData) {
        String deepLink = mAdData.deeplink_url;
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(deepLink);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
                deepLinkState = 2;
                // Only this channel reports the deep-link result to the API manager; an ad without
                // a deep link reports neither success nor failure.
                if (mApiManager != null) {
                    mApiManager.deepLinkSuccess(mAdData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                deepLinkState = 3;
                dealWithBrowserCLick(context, mAdData);
                if (mApiManager != null) {
                    mApiManager.deepLinkFail(mAdData);
                }
            }
        } else {
            deepLinkState = 1;
            dealWithBrowserCLick(context, mAdData);
        }
    }

    private void downLoadAd(final Context context, final ApiAdData apiAdData) {
        // Downloads need an Activity for the dialog, so any other context returns without a
        // download or a message.
        if (!(context instanceof Activity)) return;
        if (apiAdData == null) return;
        if (isShowAdPop) {
            AppInfo2 appInfo = apiAdData.appInfo;
            // The download starts only when the user confirms; closing the dialog is passed on to
            // the feed listener, if one was stored.
            PermissionDialogs.showDownloadDialog(((Activity) context), appInfo, new PermissionDialogs.DialogCallback() {
                @Override
                public void startDownLoad() {
                    NativeAdManager.this.startDownLoad(context, apiAdData);
                }

                @Override
                public void onDialogClose() {
                    if (mFeedAdListener != null) {
                        mFeedAdListener.downLoadDlgClose();
                    }
                }
            });
        } else {
            startDownLoad(context, apiAdData);
        }
    }

    private void startDownLoad(Context context, ApiAdData apiAdData) {
        if (apiAdData == null) return;
        AppInfo2 appInfo = apiAdData.appInfo;

        String title = "";
        if (appInfo != null && !TextUtils.isEmpty(appInfo.appName)) {
            title = appInfo.appName;
        }
        YYToast.showToast(context, "开始下载" + title, Toast.LENGTH_SHORT, true);
        // click_url is used as the download address; the application context is passed so the
        // service does not depend on the clicked Activity.
        DownService.invoke(AdSdk.getAppContext(), apiAdData.click_url, title, downloadId++);
    }

    /**
     * The reference is not cleared, so after release the null checks pass and later calls reuse
     * the destroyed manager.
     */
    public void release() {
        if (mApiManager != null) {
            mApiManager.destroy();
        }
    }
}
