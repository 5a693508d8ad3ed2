/*
 * Loads native ads through JADNative and turns the first requested entries of its data list into
 * NativeAdHolder objects for an AdLoadListener. load() initialises through the shared AdSdkManager
 * and builds a JADSlot whose image size is 16:9, derived from the configured width. It keeps the
 * JADNative in a field so the success callback can read its data list. onLoadSuccess caps the
 * count, filters by keywords and reports the holders. Empty or filtered-out results and a disabled
 * switch report 102006, while onLoadFailure passes the SDK's code through.
 */
package com.galtedor.adsdk.ext.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeLoadListener;
import com.galtedor.adsdk.ext.AdSdkManager;
import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.util.AdSdkSwitch;

import java.util.ArrayList;
import java.util.List;

public class JdNativeLoader {
    /**
     * Both fields are overwritten by each load() and read by the callbacks when they fire, so a
     * second load() before the first answers makes the first response use the new listener and
     * JADNative.
     */
    private AdLoadListener listener;
    private JADNative jdNative;

    private static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue / scale + 0.5f);
    }

    public JdNativeLoader() {
    }

    public void load(AdSlotConfig adSlotConfig, final AdLoadListener adLoadListener) {
        final Context context = adSlotConfig.getContext();
        this.listener = adLoadListener;
        if (AdSdkSwitch.isJdAvailable()) {
            AdSdkManager.getInstance().init(adSlotConfig);
            String msg = "jd width: " + adSlotConfig.getWidth();
            msg = "jd height: " + adSlotConfig.getHeight();
            // Only the configured width is used; the height is derived as width*9/16 in integer
            // math, e.g. 640 gives 360.
            int w = adSlotConfig.getWidth();
            int h = (int) (w * 9 / 16); // 16:9
            // A zero width, or a width of 1 whose derived height rounds to 0, falls back to a size
            // computed from 1280 by 720.
            if (w == 0 || h == 0) {
                w = dpToPx(context, 1280);
                h = dpToPx(context, 720);
            }
            msg = "jd width: " + w;
            msg = "jd height: " + h;
            JADSlot adSlot = new JADSlot.Builder()
                    .setSlotID(adSlotConfig.getPosId())
                    .setImageSize(w, h)
                    .setAdType(2)
                    .build();
            jdNative = new JADNative(adSlot);
            jdNative.loadAd(new JADNativeLoadListener() {

                @Override
                public void onLoadSuccess() {
                    // Fails with 102006 unless the data list exists, is non-empty and its first
                    // entry is non-null.
                    if (jdNative == null
                            || jdNative.getDataList() == null
                            || jdNative.getDataList().isEmpty()
                            || jdNative.getDataList().get(0) == null) {
                        if (listener != null) {
                            listener.onADError(102006);
                        }
                        return;
                    }
                    List<NativeAdHolder> navList = new ArrayList<>();
                    String size = "getjd 3, size: " + adSlotConfig.getAdCount();
                    // The number of holders built is getAdCount(), raised to 1 when it is 0 and
                    // lowered to the returned list size; e.g. a count of 3 with 2 returned items
                    // builds 2, and a count of 0 builds 1.
                    int rqSize = adSlotConfig.getAdCount();
                    if (rqSize == 0) {
                        rqSize = 1;
                    }
                    if (jdNative.getDataList().size() < rqSize) {
                        rqSize = jdNative.getDataList().size();
                    }
                    size = "getjd 3, size: " + jdNative.getDataList().size();

                    for (int i = 0; i < rqSize; i++) {
                        JADMaterialData adItem = jdNative.getDataList().get(i);
                        NativeAdHolder holder = new NativeAdHolder(context);
                        holder.setPermissionText(adSlotConfig.getPermissionText());
                        holder.setAdTitle(adItem.getTitle());
                        // An empty title is replaced by a fixed default before filtering, so
                        // filter words are matched against that default too.
                        if (TextUtils.isEmpty(adItem.getTitle())) {
                            holder.setAdTitle("赞助商");
                        }
                        holder.setPrivacyUrl(adItem.getDescription());
                        // Comma-separated keyword filter: a match in the title or in the
                        // description held in PrivacyUrl skips the item.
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
                        // Every holder gets the same fixed logo URL as ClickUrl; ImageUrl is set
                        // only when the item has at least one image URL.
                        holder.setClickUrl("http://cdn.example/static/jd_logo_256.png");
                        if (adItem.getImageUrls() != null && !adItem.getImageUrls().isEmpty()) {
                            holder.setImageUrl(adItem.getImageUrls().get(0));
                        }
                        holder.setImageWidth(0);
                        holder.setAdType(12);
                        holder.setImageHeight(0);
                        holder.setPosId("查看详情");
                        // Each holder is bound to the whole JADNative object, not to its
                        // individual JADMaterialData item.
                        holder.setJdAd(jdNative);
                        navList.add(holder);
                    }
                    // Empty when every item was filtered out, or when a negative ad count left the
                    // loop with no iterations.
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

                /**
                 * 请求失败
                 *
                 * @param errorCode
                 * @param msg
                 */
                @Override
                public void onLoadFailure(int errorCode, String msg) {
                    String error = "kbg error code: " + errorCode + ", error: " + msg;
                    if (listener != null) {
                        listener.onADError(errorCode);
                    }
                }
            });
        } else {
            // A disabled switch reports 102006 synchronously, before any SDK call.
            if (listener != null) {
                listener.onADError(102006);
            }
        }
    }
}
