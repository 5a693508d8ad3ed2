/* Stand-in for the JD ad SDK's JADNative: loads one ad's material made from the slot (an empty slot
 * id answers onLoadFailure); registerNativeView reports exposure, clicks on the click views, close on
 * the creative (skip) views and, for a splash slot, counts down its skip time to onClose. It is not
 * the vendor's code. */
package com.jd.ad.sdk.nativead;

import standin.ads.AdViews;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JADNative {
    static final int ERROR_EMPTY_SLOT_ID = 7001;
    static final int AD_TYPE_SPLASH = 1;

    private final JADSlot slot;
    private final Handler main = AdViews.mainHandler();
    private List<JADMaterialData> dataList;
    private boolean exposed;
    private boolean closed;
    private int countdown;

    public JADNative(JADSlot slot) {
        this.slot = slot;
    }

    public void loadAd(final JADNativeLoadListener listener) {
        if (listener == null) return;
        final String slotId = slot == null ? null : slot.getSlotID();
        if (TextUtils.isEmpty(slotId)) {
            main.post(() -> listener.onLoadFailure(ERROR_EMPTY_SLOT_ID, "JD: slot id is empty"));
            return;
        }
        main.post(() -> {
            List<JADMaterialData> list = new ArrayList<>();
            list.add(material(slotId));
            dataList = list;
            listener.onLoadSuccess();
        });
    }

    /** Null until a load has succeeded. */
    public List<JADMaterialData> getDataList() {
        return dataList;
    }

    public void registerNativeView(Activity activity, ViewGroup adView, List<View> clickViews,
                                   List<View> creativeViews, final JADNativeSplashInteractionListener listener) {
        if (listener == null || adView == null) return;
        if (clickViews != null) {
            for (View v : clickViews) {
                if (v != null) v.setOnClickListener(listener::onClick);
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                if (v != null) v.setOnClickListener(clicked -> close(listener, clicked));
            }
        }
        main.post(() -> {
            if (!exposed) {
                exposed = true;
                listener.onExposure();
            }
        });
        if (slot.getAdType() == AD_TYPE_SPLASH) {
            countdown = slot.getSkipTime() > 0 ? slot.getSkipTime() : (int) (AdViews.SPLASH_MILLIS / 1000L);
            main.post(() -> listener.onCountdown(countdown));
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (closed) return;
                    countdown--;
                    if (countdown <= 0) {
                        close(listener, null);
                    } else {
                        listener.onCountdown(countdown);
                        main.postDelayed(this, 1000L);
                    }
                }
            }, 1000L);
        }
    }

    private void close(JADNativeSplashInteractionListener listener, View view) {
        if (closed) return;
        closed = true;
        listener.onClose(view);
    }

    private static JADMaterialData material(final String slotId) {
        return new JADMaterialData() {
            @Override
            public String getTitle() {
                return "JD ad " + slotId;
            }

            @Override
            public String getDescription() {
                return "JD ad for slot " + slotId;
            }

            @Override
            public List<String> getImageUrls() {
                return new ArrayList<>(Collections.singletonList(AdViews.imageUrl()));
            }
        };
    }
}
