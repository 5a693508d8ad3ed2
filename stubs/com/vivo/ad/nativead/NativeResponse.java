/* Stand-in for the vivo ad SDK's NativeResponse: one self-rendered native ad made from the request
 * (title and description naming vivo and the position id, image and icon URLs on the stand-in
 * server). registerView reports onAdShow on the main thread and turns clicks on the container or
 * the click view into onClick. It is not the vendor's code. */
package com.vivo.ad.nativead;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class NativeResponse {
    /** Material mode of a large-image ad (video ads use 4 and 5). */
    public static final int MATERIAL_LARGE_IMAGE = 2;
    /** Ad type of a web-page ad (2 marks an app download). */
    public static final int AD_TYPE_WEBSITE = 1;
    /** APP status of an ad that installs nothing (0 install, 1 open). */
    public static final int APP_STATUS_NONE = 2;

    private final String positionId;
    private final int index;
    private final int price;
    private final NativeAdListener listener;
    private boolean exposed;
    private int winPrice = -1;
    private int lossReason = -1;
    private int lossWinPrice = -1;

    public NativeResponse(String positionId, int index, int price, NativeAdListener listener) {
        this.positionId = positionId;
        this.index = index;
        this.price = price;
        this.listener = listener;
    }

    public String getTitle() {
        return "vivo ad " + positionId + " #" + (index + 1);
    }

    public String getDesc() {
        return "vivo native ad for position " + positionId;
    }

    public String getIconUrl() {
        return server() + "/img/ad.png?net=vivo&slot=" + positionId + "&kind=icon";
    }

    public List<String> getImgUrl() {
        List<String> list = new ArrayList<>();
        list.add(server() + "/img/ad.png?net=vivo&slot=" + positionId + "&i=" + index);
        return list;
    }

    public int getAPPStatus() {
        return APP_STATUS_NONE;
    }

    public int getMaterialMode() {
        return MATERIAL_LARGE_IMAGE;
    }

    public int getAdType() {
        return AD_TYPE_WEBSITE;
    }

    /** The ad's price (eCPM, cents). */
    public int getPrice() {
        return price;
    }

    public void sendWinNotification(int price) {
        this.winPrice = price;
    }

    public void sendLossNotification(int reason, int winPrice) {
        this.lossReason = reason;
        this.lossWinPrice = winPrice;
    }

    public void registerView(VivoNativeAdContainer container, View clickView) {
        registerView(container, clickView, null);
    }

    public void registerView(VivoNativeAdContainer container, View clickView, NativeVideoView videoView) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(NativeResponse.this);
                }
            }
        };
        if (container != null) {
            container.setOnClickListener(click);
        }
        if (clickView != null) {
            clickView.setOnClickListener(click);
        }
        if (videoView != null) {
            videoView.bind(null, getImgUrl().get(0));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!exposed && listener != null) {
                    exposed = true;
                    listener.onAdShow(NativeResponse.this);
                }
            }
        });
    }

    private static String server() {
        return System.getProperty("evveza.server", "");
    }
}
