/*
 * Adapts one loaded MtNativeInfo to the NativeAdObj contract: getters forward title, icon,
 * description and cover URLs. registerViewForInteraction routes the SDK's click, error and
 * exposure callbacks into the base class's onAdClick, onAdError and onAdExposed, and attaches the
 * view the SDK binds to the host view's parent. getAppInfo builds an AppInfo2, storing the
 * permission string as a map when it parses as JSON and as a URL otherwise. Validity depends on
 * time since loadAdTime; resume and destroy forward to the SDK object, and the other lifecycle and
 * bidding hooks do nothing.
 */
package com.evveza.ad.pexin.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qqkj.sdk.client.MtActionListener;
import com.qqkj.sdk.client.MtError;
import com.qqkj.sdk.client.MtNativeAppInfo;
import com.qqkj.sdk.client.MtNativeInfo;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.mt.adapter.MtNativeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdWrapper extends NativeAdObj<MtNativeInfo, View> {


    public NativeAdWrapper(MtNativeInfo nativeInfo, AdRequest adSlot) {
        super(nativeInfo, adSlot);
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }


    @Override
    public String getIcon() {
        return nativeAd.getIcon();
    }


    @Override
    public String getDesc() {
        return nativeAd.getDesc();
    }


    @Override
    public String getPendantUrl() {
        return null;
    }


    @Override
    public String buttonStr() {
        return null;
    }


    @Override
    public boolean isVerticalAd() {
        boolean vertical = false;

        if (nativeAd != null) {
            int posterType = nativeAd.getPosterType();
            // Only poster types 6 and 8 count as vertical; any other type, or a null nativeAd,
            // gives false.
            vertical = (posterType == 6 || posterType == 8);
        }

        return vertical;
    }


    @Override
    public View getNativeView(Context context) {
        // The first media view is cached and returned on every later call, even if that call
        // passes a different Context.
        if (nativeView != null)
            return nativeView;
        nativeView = nativeAd.getMediaView(context);
        return nativeView;
    }


    @Override
    public List<String> getImageUrls() {

        return MtNativeUtils.collectCoverUrls(nativeAd);
    }


    @Override
    public void registerViewForInteraction(final View nativeAdView, View clickView,
                                           View closeBtn, List<View> notUseClickView, List<View> clickViewList,
                                           List<View> creativeViewList, AdInteractionListener events) {
        super.registerViewForInteraction(nativeAdView, clickView, closeBtn, notUseClickView, clickViewList, creativeViewList, events);

        // Status changes are ignored; every other SDK event is forwarded, and errors carry the
        // SDK's code and message.
        nativeAd.setNativeActionListener(new MtActionListener() {
            @Override
            public void onClick() {
                onAdClick();
            }

            @Override
            public void onError(MtError error) {
                onAdError(error.getErrorCode(), error.getErrorMessage());
            }

            @Override
            public void onStatusChange() {

            }

            @Override
            public void onExposure() {
                onAdExposed();
            }
        });

        // Binding only happens when nativeAdView already sits inside a ViewGroup, because the
        // SDK's view is added to that parent and fills it; a detached or null host view gets no
        // SDK binding.
        if (nativeAdView != null) {
            ViewParent parent = nativeAdView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup) parent;

                // The host view is the bind target, with notUseClickView and a 0x0
                // FrameLayout.LayoutParams passed through; a null result adds nothing to the
                // parent.
                View adView = nativeAd.bindAdView((ViewGroup) nativeAdView, notUseClickView,
                        new FrameLayout.LayoutParams(0, 0));
                if (adView != null)
                    parentGroup.addView(adView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }


    @Override
    public void viewWillAppear(View closeBtn) {

    }

    @Override
    public void viewAppear() {

    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

        if (nativeAd != null)
            nativeAd.onResume();
    }


    @Override
    public void destroy() {
        if (nativeAd != null)
            nativeAd.destroy();
    }


    @Override
    public void biddingSuccess(int ecpm) {

    }


    @Override
    public void biddingFail(int ecpm, int winEcpm, String adnId) {

    }


    @Override
    public boolean isValid() {
        // Valid only while age is strictly below the short cache window, e.g. with a 1800000 ms
        // window an ad loaded 1799999 ms ago is valid and one loaded 1800000 ms ago is not.
        long age = System.currentTimeMillis() - loadAdTime;

        return age < MtNativeUtils.getShortCacheMillis();
    }

    //先按权限列表解析，失败再按键值对解析
    private Map<String, String> parsePermissions(String permissions) {
        // A JSON array like ["A","B"] becomes {权限1=A, 权限2=B}, numbered from 1. When the array
        // parse throws, as it does for a JSON object, the catch retries the text as a map.
        try {
            List<String> list = new Gson().fromJson(permissions,
                    new TypeToken<List<String>>() {
                    }.getType());

            if (list != null) {
                Map<String, String> pmsMap = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    pmsMap.put("权限" + (i + 1), list.get(i));
                }
                return pmsMap;
            }

            // Gson returns null for null or empty input, so this returns null without trying the
            // map parse.
            return null;

        } catch (Exception e) {
            e.printStackTrace();

            // If the map parse also throws, as for a plain URL that is neither array nor object,
            // the method falls through and returns null.
            try {
                Map<String, String> map;
                map = new Gson().fromJson(permissions,
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                return map;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public AppInfo2 getAppInfo() {
        // Returns null when the SDK supplies no app info.
        MtNativeAppInfo appInfo = nativeAd.getNativeAppInfo();

        if (appInfo == null) {
            return null;
        }

        AppInfo2 info2 = new AppInfo2(getCp(), appInfo.getAppName(), appInfo.getAuthorName(), appInfo.getVersionName());

        //解析不出权限表时，按权限地址处理
        Map<String, String> pm = parsePermissions( appInfo.getPermissionsUrl() );
        // The same getPermissionsUrl text ends up either as a permission map or, when it cannot be
        // parsed, as the permission URL; only one of the two setters is called.
        if( null == pm ){
            info2.setPermissionUrl(appInfo.getPermissionsUrl());
        }else {
            info2.setPermissions(pm);
        }
        info2.setPrivacyUrl(appInfo.getPrivacyAgreementUrl());
        return info2;
    }
}
