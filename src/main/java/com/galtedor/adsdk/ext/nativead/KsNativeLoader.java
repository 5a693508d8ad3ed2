/*
 * Loads native ads through KsAdSDK and converts them into NativeAdHolder objects for an
 * AdLoadListener. load() initialises the SDK with the configured app id and name. It then builds a
 * KsScene from the numeric slot id, asking for at most 5 ads, and hands the request to the SDK's
 * load manager. The NativeAdListener callback builds the holders and reports them, reading the
 * listener and context from fields that each load() overwrites. SDK errors, empty results, results
 * emptied by filtering and a disabled switch all report 102006.
 */
package com.galtedor.adsdk.ext.nativead;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.util.AdSdkSwitch;

import java.util.ArrayList;
import java.util.List;

public class KsNativeLoader {
    private Context context;
    private AdLoadListener listener;

    public KsNativeLoader() {
    }

    public void load(final AdSlotConfig adSlotConfig, final AdLoadListener adLoadListener) {
        context = adSlotConfig.getContext();
        listener = adLoadListener;
        if (AdSdkSwitch.isKsAvailable()) {
            KsAdSDK.init(
                    context.getApplicationContext(),
                    new SdkConfig.Builder()
                            .appId(adSlotConfig.getAppId())
                            .appName(adSlotConfig.getAppName())
                            .build()
            );

            // Every "L" is stripped from the slot id before parsing, e.g. "12345L" becomes 12345;
            // any other non-digit text makes Long.valueOf throw NumberFormatException.
            KsScene scene = new KsScene.Builder(Long.valueOf(adSlotConfig.getPosId().replace("L", ""))).build();
            // At most 5 ads are requested: a count of 8 becomes 5, while 3 stays 3.
            if (adSlotConfig.getAdCount() > 5) {
                scene.setAdNum(5);
            } else {
                scene.setAdNum(adSlotConfig.getAdCount());
            }
            KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The SDK's code and message are ignored; the listener receives 102006 here.
                    if (listener != null) {
                        listener.onADError(102006);
                    }
                }

                @Override
                public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                    if (list != null && !list.isEmpty()) {
                        // With no listener a non-empty result is dropped without any callback.
                        if (listener != null && list.size() > 0) {
                            List<NativeAdHolder> navList = new ArrayList<>();

                            for (int i = 0; i < list.size(); i++) {
                                KsNativeAd ad = list.get(i);

                                NativeAdHolder holder = new NativeAdHolder(context);
                                holder.setPermissionText(adSlotConfig.getPermissionText());
                                // The app name serves as the title and is replaced by a fixed
                                // default when empty; the description goes into PrivacyUrl, and
                                // both feed the keyword filter below.
                                holder.setAdTitle(ad.getAppName());
                                if (TextUtils.isEmpty(ad.getAppName())) {
                                    holder.setAdTitle("赞助商");
                                }
                                holder.setPrivacyUrl(ad.getAdDescription());

                                if (adSlotConfig.getFilterWords() != null && adSlotConfig.getFilterWords().length() > 0) {
                                    String[] keys = adSlotConfig.getFilterWords().split(",");
                                    boolean isCheck = false;
                                    for (int k = 0; k < keys.length; k++) {
                                        if ((holder.getAdTitle() != null && holder.getAdTitle().contains(keys[k])) || (holder.getPrivacyUrl() != null && holder.getPrivacyUrl().contains(keys[k]))) {
                                            isCheck = true;
                                            break;
                                        }
                                    }
                                    if (isCheck) {
                                        continue;
                                    }
                                }
                                // ClickUrl takes the app icon URL and PosId the action
                                // description. ImageUrl takes the first image only if it is
                                // non-null and valid. An empty icon URL is replaced by a fixed
                                // logo URL further down.
                                holder.setClickUrl(ad.getAppIconUrl());
                                holder.setPosId(ad.getActionDescription());
                                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                                    KsImage image = ad.getImageList().get(0);
                                    if (image != null && image.isValid()) {
                                        holder.setImageUrl(image.getImageUrl());
                                    }
                                }
                                if (TextUtils.isEmpty(ad.getAppIconUrl())) {
                                    holder.setClickUrl("http://cdn.example/static/logo_256.png");
                                }
                                // ImageWidth becomes 1 for interaction type 1 and 0 otherwise.
                                if (ad.getInteractionType() == 1) {
                                    holder.setImageWidth(1);
                                } else {
                                    holder.setImageWidth(0);
                                }
                                // An ad with material type 1 is added with ImageHeight 1 and type
                                // 9 and then ends the loop, so later ads are never examined; e.g.
                                // material types [2,1,2] yield two holders. Other ads get type 8
                                // and are added below.
                                if (ad.getMaterialType() == 1) {
                                    holder.setImageHeight(1);
                                    navList.add(holder);
                                    holder.setKsAd(ad);
                                    holder.setAdType(9);
                                    break;
                                } else {
                                    holder.setAdType(8);
                                    holder.setImageHeight(0);
                                    holder.setKsAd(ad);
                                }
                                navList.add(holder);
                            }
                            // Empty only when every ad examined before the loop ended was filtered
                            // out.
                            if (navList.size() <= 0) {
                                if (listener != null) {
                                    listener.onADError(102006);
                                }
                                return;
                            }
                            if (listener != null) {
                                listener.onADLoaded(navList);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onADError(102006);
                        }
                    }

                }
            });
        } else {
            // A disabled switch reports 102006 before any SDK call.
            if (listener != null) {
                listener.onADError(102006);
            }
        }
    }
}
