package com.evveza.ad.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.activity.WebViewActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A native ad through NativeAdHandler: the H5 game's banner asked for by the page's script. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdHandlerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void theGameBannerShowsANativeAdOfItsSlot() throws Exception {
        Intent intent = new Intent().putExtra("web_url", StandIn.server().baseUrl() + "/h5/game").putExtra("web_type", "game");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        StandIn.settle();
        // What the page's script calls.
        WebViewActivityTest.webView(web.getWindow().getDecorView()).getJsBridge().showGameBannerAd("game-banner-1", "portrait", "bottom");
        StandIn.settle();
        ViewGroup banner = ReflectionHelpers.getField(web, "gameBannerPortraitBottomLayout");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue("the stand-in network's ad in the banner", StandIn.texts(banner).contains("stand-in ad for slot"));
        assertEquals("5", StandIn.server().requests("/api/ad/conf/new_list").get(0).get("siteId"));
    }
}
