/*
 * Creates, caches and hands out one provider object per ad network name, and initializes several
 * third-party ad SDKs. updateAdSourceIds filters a site's ad list and records each network's
 * distinct touch levels from high to low, kept separately for feed (kind 15) and splash (kind 5).
 * getSource builds each provider lazily and runs its init only on creation. The notify methods
 * reach only providers that getSource has already built.
 */
package com.evveza.ad.source;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.huawei.openalliance.ad.inter.HiAd;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qumeng.advlib.api.AiClkAdManager;
import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinCustomController;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.listener.InitializationListener;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.config.AdSiteConfig;
import com.evveza.ad.partner.api.ApiController;
import com.evveza.ad.baidu.BaiduAdProvider;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.csj.CsjAdProvider;
import com.evveza.ad.fallback.FallbackAdLoader;
import com.evveza.ad.provider.gdt.GdtAdProvider;
import com.evveza.ad.heytap.HeytapAdProvider;
import com.evveza.ad.huawei.HuaweiAdProvider;
import com.evveza.ad.klevin.KlevinAdLoader;
import com.evveza.ad.kuaishou.KsAdProvider;
import com.evveza.ad.k.galtedor.GalteDorAdProvider;
import com.evveza.ad.mt.adapter.MtAdProvider;
import com.evveza.ad.qumeng.QumengAdProvider;
import com.evveza.ad.provider.AdProvider;
import com.evveza.ad.provider2.AdServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdSourceManager {

    /**
     * Each provider field stays null until getSource first sees its network name, then holds the
     * one shared instance.
     */
    private CsjAdProvider toutiaoSource = null;
    private GdtAdProvider gdtSource = null;
    private BaiduAdProvider baiduSource = null;
    private KsAdProvider kuaishouSource = null;
    private KlevinAdLoader youkeyingSource = null;
    private QumengAdProvider qttSource = null;// 趣头条
    private FallbackAdLoader bdnrSource = null; // 百度内容联盟
    private MtAdProvider pexinSource = null;
    private GalteDorAdProvider galtedorSource = null;
    private AdProvider vivoSource = null;
    private HeytapAdProvider oppoSource = null;
    private AdServiceImpl xiaomiSource = null;
    private HuaweiAdProvider huaweiSource = null;

    private ApiController partnerApi = null;

    /**
     * Both maps go from network name to its distinct touch levels sorted high to low;
     * updateAdSourceIds refills the first for kindId 15 and the second for kindId 5.
     */
    public HashMap<String, List<Integer>> feedSourceIds = new HashMap<>();
    public HashMap<String, List<Integer>> splashSourceIds = new HashMap<>();

    public void updateAdSourceIds(int kindId, AdSiteConfig config, boolean needFilterCsj) {
        // A null config or an empty ad list returns early and leaves both stored maps as they
        // were.
        if (config == null) return;
        List<AdContentConfig> list = config.getAllAds();
        if (list.size() <= 0) return;
        // Iterator.remove drops entries from the list getAllAds returned: those with either switch
        // at 0, every splash or adSplash style for any kindId, and, for kind 15 with
        // needFilterCsj, toutiao entries whose bannerType is 1.
        for (Iterator<AdContentConfig> it = list.iterator(); it.hasNext(); ) {
            AdContentConfig c = it.next();
            if (c.flipSwitch == 0 || c.flipSwitchV == 0)
                it.remove();
            else {
                if (!"splash".equals(c.style) && !"adSplash".equals(c.style)) {
                    if (kindId == 15 && needFilterCsj && "toutiao".equals(c.cp) && 1 == c.bannerType) {
                        it.remove();
                    }
                } else
                    it.remove();
            }
        }

        // Groups touch levels by network without duplicates; for example, entries toutiao 2,
        // toutiao 5, toutiao 2 and baidu 1 give toutiao [2, 5] and baidu [1].
        Map<String, List<Integer>> mapIds = new HashMap<>();
        for (AdContentConfig c : list) {
            String cp = c.cp;
            List<Integer> ids = mapIds.get(cp);
            if (ids == null) {
                ids = new ArrayList<>();
            }
            // A new list is stored only together with its first level, so a network appears in the
            // map only with a non-empty list.
            if (!ids.contains(c.touchLevel)) {
                ids.add(c.touchLevel);
                mapIds.put(cp, ids);
            }
        }

        // 每个渠道的等级按从高到低排序
        Iterator iter = mapIds.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            List<Integer> ids = (List<Integer>) entry.getValue();
            // Float.compare with its arguments swapped sorts in descending order, turning toutiao
            // [2, 5] into [5, 2].
            Collections.sort(ids, (a, b) -> Float.compare(b, a));
        }

        // clear then putAll keeps the same map objects; any other kindId builds the map and
        // discards it.
        if (kindId == 15) {
            feedSourceIds.clear();
            feedSourceIds.putAll(mapIds);
        } else if (kindId == 5) {
            splashSourceIds.clear();
            splashSourceIds.putAll(mapIds);
        }
    }

    // 获取广告SDK
    public synchronized AbstractAdProvider getSource(String cp, String appId) {
        // synchronized ensures two threads asking for the same network build and init only one
        // instance; because init runs only on creation, a later appId for an already built
        // provider is ignored. A null or unknown name falls through every check and returns null.
        if ("toutiao".equals(cp)) {
            if (toutiaoSource == null) {
                toutiaoSource = new CsjAdProvider();
                toutiaoSource.init(appId);
            }
            return toutiaoSource;
        }

        if ("guangdiantong".equals(cp)) {
            if (gdtSource == null) {
                gdtSource = new GdtAdProvider();
                gdtSource.init(appId);
            }
            // Unlike the others, the GDT provider syncs user data on every call, not just on
            // creation.
            gdtSource.syncUserData();
            return gdtSource;
        }

        if ("baidu".equals(cp)) {
            if (baiduSource == null) {
                baiduSource = new BaiduAdProvider();
                baiduSource.init(appId);
            }
            return baiduSource;
        }

        if ("kuaishou".equals(cp)) {
            if (kuaishouSource == null) {
                kuaishouSource = new KsAdProvider();
                kuaishouSource.init(appId);
            }
            return kuaishouSource;
        }

        // For xiaomi, vivo, youkeying, oppo, galtedor, qtt and the partner names, appId is never
        // used.
        if ("xiaomi".equals(cp)) {
            if (xiaomiSource == null) {
                xiaomiSource = new AdServiceImpl();
            }
            return xiaomiSource;
        }
        if ("huawei".equals(cp)) {
            if (huaweiSource == null) {
                huaweiSource = new HuaweiAdProvider();
                huaweiSource.init(appId);
            }
            return huaweiSource;
        }
        if ("vivo".equals(cp)) {
            if (vivoSource == null) {
                vivoSource = new AdProvider();
            }
            return vivoSource;
        }

        if ("youkeying".equals(cp)) {
            if (youkeyingSource == null) {
                youkeyingSource = new KlevinAdLoader();
            }
            return youkeyingSource;
        }

        if ("oppo".equals(cp)) {
            if (oppoSource == null) {
                oppoSource = new HeytapAdProvider();
            }
            return oppoSource;
        }

        if ("galtedor".equals(cp)) {
            if (galtedorSource == null) {
                galtedorSource = new GalteDorAdProvider();
            }
            return galtedorSource;
        }

        if ("qtt".equals(cp)) {
            if (qttSource == null) {
                qttSource = new QumengAdProvider();
            }
            return qttSource;
        }

        if ("pexin".equals(cp)) {
            if (pexinSource == null) {
                pexinSource = new MtAdProvider();
                pexinSource.init(appId);
            }
            return pexinSource;
        }

        // All five partner names share one ApiController instance.
        if ("pdd".equals(cp) || "julang".equals(cp)
                || "kdxf".equals(cp) || "evveza".equals(cp)
                || "yj".equals(cp)) {
            if (partnerApi == null) {
                partnerApi = new ApiController();
            }
            return partnerApi;
        }

        if ("BDNR".equals(cp)) { // 百度内容联盟
            if (bdnrSource == null) {
                bdnrSource = new FallbackAdLoader();
                bdnrSource.init(appId);
            }
            return bdnrSource;
        }
        return null;
    }

    /**
     * Runs each SDK's start-up in sequence on the application context; only the vivo call is
     * wrapped in try, so an exception from a later step stops the remaining ones.
     */
    public void initSdks(Application application) {
        Context context = application.getApplicationContext();

        try {
            // vivo starts with an empty id and callbacks that do nothing, so its result is not
            // observed here.
            VivoAdManager.getInstance().init(application, "", new VInitCallback() {
                @Override
                public void suceess() {
                }

                @Override
                public void failed(@NonNull VivoAdError error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        //针对广点通多进程处理
        MultiProcessFlag.setMultiProcess(true);

        // Building the CSJ provider here fixes the app id it keeps, since later getSource calls
        // for toutiao reuse this instance.
        getSource("toutiao", "YOUR_TOUTIAO_APP_ID");

        // 小米广告
        MimoSdk.init(context);

        // 华为init
        HiAd.getInstance(context).initLog(false, 6);

        com.galtedor.adsdk.a_2.b(context);

        AiClkAdManager.getInstance().init(context, "2.0.0");

        // The pexin provider is created and initialized with a null app id.
        getSource("pexin", null);

    }

    /**
     * Starts the Klevin SDK with an empty app id and a controller whose overrides all return the
     * superclass defaults, then the OPPO SDK; a Klevin failure is caught and printed so the OPPO
     * start still runs.
     */
    public void initKlevinAndMob(Context context) {
        try {
            KlevinManager.init(context, new KlevinConfig.Builder()
                    .appId("")
                    .directDownloadNetworkType(0)
                    .debugMode(false)
                    .customController(new KlevinCustomController() {
                        @Override
                        public String getDevImei() {
                            return super.getDevImei();
                        }

                        @Override
                        public String getDevOaid() {
                            return super.getDevOaid();
                        }

                        @Override
                        public boolean isCanUseLocation() {
                            return super.isCanUseLocation();
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return super.isCanUsePhoneState();
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            return super.isCanUseWifiState();
                        }

                        @Override
                        public Location getLocation() {
                            return super.getLocation();
                        }
                    })
                    .build(), new InitializationListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int i, String s) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化OPPO广告SDK
        InitParams params = new InitParams.Builder().setDebug(false).build();
        // Unlike the Klevin start, this call is outside try, so its exceptions reach the caller.
        MobAdManager.getInstance().init(context, "YOUR_OPPO_APP_ID", params);
    }

    /**
     * Only the CSJ and GDT providers already built by getSource receive the activity; unbuilt ones
     * are skipped.
     */
    public void notifySourcesActivity(Activity activity) {
        if (toutiaoSource != null) toutiaoSource.showSplashWithClickEye(activity);
        if (gdtSource != null) gdtSource.showSplash(activity);
    }

    /**
     * Passes the activity and size to the Baidu provider only if getSource has built it.
     */
    public void notifyBaiduSize(Activity activity, int width, int height) {
        if (baiduSource != null) baiduSource.registerEnterTransition(activity, width, height);
    }
}
