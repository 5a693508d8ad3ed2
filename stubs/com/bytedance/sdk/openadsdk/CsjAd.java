/* Stand-in part of the CSJ (Pangle) ad SDK: what every stand-in ad shares (the request it was made
 * from, its media extra info with price and request id, win/loss notices, exposure once its view is
 * on a window). It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

abstract class CsjAd implements TTClientBidding {
    static final int ERROR_NO_APP_ID = 40001;
    static final String MSG_NO_APP_ID = "app id is empty: TTAdSdk.init was not given an app id";
    static final int ERROR_NO_CODE_ID = 40002;
    static final String MSG_NO_CODE_ID = "code id (slot id) is empty";

    /** eCPM in fen. Nothing in a CSJ request carries a price, so it is one fixed number. */
    static final int PRICE = 100;

    static final int INTERACTION_BROWSER = 3;
    static final int INTERACTION_DOWNLOAD = 4;
    static final int IMAGE_MODE_LARGE_IMG = 3;
    static final int IMAGE_MODE_VIDEO = 5;
    static final int IMAGE_MODE_VERTICAL_VIDEO = 15;
    static final int IMAGE_MODE_VERTICAL_IMG = 16;

    /** Image size used when the request gives none. */
    static final int DEFAULT_IMAGE_WIDTH = 640;
    static final int DEFAULT_IMAGE_HEIGHT = 320;

    static final String NETWORK = "穿山甲";

    private static final AtomicLong REQUEST_SEQ = new AtomicLong();

    final Context context;
    final AdSlot slot;
    /** 1-based position of the ad in the answer to its request. */
    final int index;
    final String requestId;
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();

    Double winPrice;
    Double lossPrice;
    String lossReason;
    String winBidder;

    CsjAd(Context context, AdSlot slot, int index) {
        this.context = context;
        this.slot = slot;
        this.index = index;
        this.requestId = "csj_" + slot.getCodeId() + "_" + REQUEST_SEQ.incrementAndGet();
        mediaExtraInfo.put("price", PRICE);
        mediaExtraInfo.put("request_id", requestId);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    @Override
    public void win(Double price) {
        winPrice = price;
    }

    @Override
    public void loss(Double price, String reason, String winBidder) {
        this.lossPrice = price;
        this.lossReason = reason;
        this.winBidder = winBidder;
    }

    String title() {
        return NETWORK + "广告 " + slot.getCodeId() + " #" + index;
    }

    String description() {
        return "来自" + NETWORK + "代码位 " + slot.getCodeId() + " 的第 " + index + " 条广告";
    }

    /** Every second ad of an answer is an app download ad, the others open a landing page. */
    int interactionType() {
        return index % 2 == 0 ? INTERACTION_DOWNLOAD : INTERACTION_BROWSER;
    }

    boolean isDownload() {
        return interactionType() == INTERACTION_DOWNLOAD;
    }

    String buttonText() {
        return isDownload() ? "立即下载" : "查看详情";
    }

    int imageWidth() {
        return slot.getImgAcceptedWidth() > 0 ? slot.getImgAcceptedWidth() : DEFAULT_IMAGE_WIDTH;
    }

    int imageHeight() {
        return slot.getImgAcceptedHeight() > 0 ? slot.getImgAcceptedHeight() : DEFAULT_IMAGE_HEIGHT;
    }

    /** Portrait when the request asks for a taller than wide image (or view), or for VERTICAL. */
    boolean isVertical() {
        if (slot.getImgAcceptedWidth() > 0 && slot.getImgAcceptedHeight() > 0) {
            return slot.getImgAcceptedHeight() > slot.getImgAcceptedWidth();
        }
        if (slot.getExpressViewAcceptedWidth() > 0 && slot.getExpressViewAcceptedHeight() > 0) {
            return slot.getExpressViewAcceptedHeight() > slot.getExpressViewAcceptedWidth();
        }
        return slot.getOrientation() == TTAdConstant.VERTICAL;
    }

    static String imageUrl() {
        return System.getProperty("evveza.server", "") + "/img/ad.png";
    }

    static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    int px(float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Runs report once, on the main thread, as soon as view is on a window. */
    void whenShown(View view, final Runnable report) {
        if (view.isAttachedToWindow()) {
            handler.post(report);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                handler.post(report);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
