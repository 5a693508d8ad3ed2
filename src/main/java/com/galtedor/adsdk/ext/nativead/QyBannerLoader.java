/*
 * Requests a banner ad through QySdk. load() initialises the SDK with the configured app id,
 * obtains the QyClient and asks a native instance for a banner. The request uses the slot id, a
 * title-above style, the fixed channel 1122 and deep-link support. The banner callback is the
 * anonymous BannerAdListener passed to loadBannerAd. load() itself calls the AdLoadListener only
 * with error 102006, when the switch is off or no client is available.
 */
package com.galtedor.adsdk.ext.nativead;

import android.content.Context;

import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.QyBannerStyle;
import com.mcto.sspsdk.QyClient;
import com.mcto.sspsdk.QyClientInfo;
import com.mcto.sspsdk.QyCustomMade;
import com.mcto.sspsdk.QySdk;
import com.mcto.sspsdk.QySdkConfig;
import com.galtedor.adsdk.ext.config.AdSlotConfig;
import com.galtedor.adsdk.ext.util.AdSdkSwitch;

public class QyBannerLoader {
    private AdSlotConfig config;
    private Context context;
    private AdLoadListener listener;

    public QyBannerLoader() {
    }

    public void load(AdSlotConfig adSlotConfig, final AdLoadListener adLoadListener) {
        this.context = adSlotConfig.getContext();
        this.listener = adLoadListener;
        this.config = adSlotConfig;
        if (AdSdkSwitch.isQyAvailable()) {
            QySdk.init(context.getApplicationContext(),//上下文
                    QySdkConfig.newAdConfig().appId(adSlotConfig.getAppId())//开发者申请的App id
                            .qyCustomMade(new QyCustomMade() {
                            })
                            .build()
            );
            QyClient qyClient = QySdk.getAdClient();
            // A null client is reported as 102006 and ends load() before any request is made.
            if (qyClient == null) {
                if (adLoadListener != null) {
                    adLoadListener.onADError(102006);
                }
                return;
            }

            qyClient.setClientInfo(QyClientInfo.newQyAdsClientInfo().build());
            IQYNative qyNative = qyClient.createAdNative(context);

            // The slot id for the request is read from the config field set just above in load().
            QyBannerStyle qyBannerStyle = QyBannerStyle.QYBANNER_TITLEABOVE;//横幅样式

            QyAdSlot qyAdSlot = QyAdSlot.newQyAdSlot()
                    .codeId(config.getPosId())//广告位id
                    .channelId(1122L)//广告位渠道
                    .bannerStyle(qyBannerStyle)
                    .supportDeeplink(true)
                    .build();

            qyNative.loadBannerAd(
                    qyAdSlot,
                    new IQYNative.BannerAdListener() {
                    }
            );

            return;
        } else {
            if (listener != null) {
                listener.onADError(102006);
            }
        }
    }
}
