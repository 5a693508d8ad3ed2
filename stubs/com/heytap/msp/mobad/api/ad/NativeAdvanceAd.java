/* Stand-in for the OPPO (HeyTap) ad SDK's NativeAdvanceAd. loadAd answers on the main thread:
 * onAdFailed when MobAdManager holds no app id or the request no position id, otherwise
 * onAdSuccess with one large-image ad made from the request (title naming OPPO and the position
 * id, image and icon URLs on the stand-in server). bindToView reports onShow (once) and turns
 * clicks on the click views into onClick. It is not the vendor's code. */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAdvanceAd {
    /** Creative type of a large-image ad (13 is video). */
    public static final int CREATIVE_LARGE_IMAGE = 3;
    /** Creative type of a video ad. */
    public static final int CREATIVE_VIDEO = 13;
    /** Error code answered when a media view is bound to an ad that has no video. */
    public static final int ERROR_NOT_VIDEO = 10004;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private final INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        final String appId = MobAdManager.getInstance().getAppId();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId)) {
                    listener.onAdFailed(MobAdManager.ERROR_NO_APP_ID, "oppo: SDK not initialised with an app id");
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    listener.onAdFailed(MobAdManager.ERROR_NO_POS_ID, "oppo: empty position id");
                    return;
                }
                List<INativeAdvanceData> list = new ArrayList<>();
                list.add(new Data(posId));
                listener.onAdSuccess(list);
            }
        });
    }

    private static String server() {
        return System.getProperty("evveza.server", "");
    }

    /** One stand-in native ad made from its position id. */
    private static final class Data implements INativeAdvanceData {
        private final String posId;
        private INativeAdvanceInteractListener interactListener;
        private boolean shown;

        Data(String posId) {
            this.posId = posId;
        }

        @Override
        public String getTitle() {
            return "OPPO ad " + posId;
        }

        @Override
        public String getDesc() {
            return "OPPO native ad for position " + posId;
        }

        @Override
        public String getClickBnText() {
            return "查看详情";
        }

        @Override
        public int getCreativeType() {
            return CREATIVE_LARGE_IMAGE;
        }

        @Override
        public List<INativeAdFile> getIconFiles() {
            return Collections.singletonList(file(server() + "/img/ad.png?net=oppo&slot=" + posId + "&kind=icon"));
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            return Collections.singletonList(file(server() + "/img/ad.png?net=oppo&slot=" + posId));
        }

        @Override
        public void setInteractListener(INativeAdvanceInteractListener listener) {
            this.interactListener = listener;
        }

        @Override
        public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactListener != null) {
                        interactListener.onClick();
                    }
                }
            };
            if (clickViews != null && !clickViews.isEmpty()) {
                for (View v : clickViews) {
                    if (v != null) {
                        v.setOnClickListener(click);
                    }
                }
            } else if (container != null) {
                container.setOnClickListener(click);
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (!shown && interactListener != null) {
                        shown = true;
                        interactListener.onShow();
                    }
                }
            });
        }

        @Override
        public void bindMediaView(Context context, final MediaView mediaView, final INativeAdvanceMediaListener listener) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (getCreativeType() != CREATIVE_VIDEO || mediaView == null) {
                        listener.onVideoPlayError(ERROR_NOT_VIDEO, "oppo: ad " + posId + " has no video");
                        return;
                    }
                    mediaView.showCover(getImgFiles().get(0).getUrl());
                    listener.onVideoPlayStart();
                }
            });
        }

        private static INativeAdFile file(final String url) {
            return new INativeAdFile() {
                @Override
                public String getUrl() {
                    return url;
                }
            };
        }
    }
}
