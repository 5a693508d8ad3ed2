/*
 * Common contract for native ad items. An item either builds its view through createNativeView or
 * returns one from getView. It wires click tracking to an interaction listener, and it exposes
 * creative fields such as title, description, icon, pendant URL, images, app info and button text
 * for custom layouts.
 */
package com.evveza.ad.d.h.nativead;

import android.content.Context;
import android.view.View;

import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.h.template.TemplateAdListener;

import java.util.List;

public interface NativeAd2 extends AdItem {
    void createNativeView(Context context, AdLayoutParams params, TemplateAdListener templateAdListener);

    // 获取广告 View
    View getView(Context context);
    // 注册广告点击事件
    void registerViewForInteraction(View rootView, View creativeView, View privacyView, List<View> clickableViews, List<View> mCreativeViews, List<View> mCustomViews, AdInteractionListener adInteractionListener);

    String getTitle();
    String getDesc();
    String getIcon();
    String getPendantUrl();
    AppInfo2 getAppInfo();

    List<String> getImageUrls();
    
    String buttonStr();
}
