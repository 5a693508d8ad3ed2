package com.evveza.ad.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evveza.ad.AdSdk;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.adreader.StandIn;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.qq.e.comm.managers.GDTADManager;
import com.qumeng.advlib.api.AiClkAdManager;
import com.heytap.msp.mobad.api.MobAdManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After the app starts, the ad layer hands a provider for each network the ad config names. */
@RunWith(RobolectricTestRunner.class)
public class AdSourceManagerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void eachNetworkNameYieldsItsProviderInitialisedWithTheConfiguredAppId() {
        AdSourceManager sources = AdSdk.getAdStartLoader();
        String[] names = {"toutiao", "guangdiantong", "baidu", "kuaishou", "xiaomi", "huawei", "vivo",
                "youkeying", "oppo", "galtedor", "qtt", "pexin", "pdd", "julang", "kdxf", "evveza", "yj", "BDNR"};
        for (String name : names) {
            AbstractAdProvider provider = sources.getSource(name, "app-" + name);
            assertNotNull(name, provider);
            assertSame(name + " is created once", provider, sources.getSource(name, "other"));
        }
        assertSame(sources.getSource("pdd", ""), sources.getSource("yj", ""));
        // the app id handed over reaches the network SDK stand-in
        assertTrue(TTAdSdk.isInitSuccess());
        assertEquals("app-guangdiantong", GDTADManager.getInstance().getAppId());
    }

    @Test
    public void theNetworkSdksStartOnceThePrivacyTermsAreAgreed() throws Exception {
        StandIn.main();
        // loadAds: Klevin and OPPO; initSdks: vivo, CSJ, Xiaomi, Huawei, galtedor, Qumeng, pexin
        assertFalse(MobAdManager.getInstance().getAppId().isEmpty());
        assertTrue(TTAdSdk.isInitSuccess());
        assertTrue(MimoSdk.isInitialised());
        assertNotNull(AiClkAdManager.getInstance().createAdRequest());
    }
}
