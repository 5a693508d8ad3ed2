package com.evveza.ad.reader.view.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evveza.ad.config2.AdKvStore;
import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPageLoaderTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The banner under the read page: loaded from the slot the stand-in server configures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerControllerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Before
    public void freshProcess() throws Exception {
        new ChapterPageLoaderTest().freshProcess();
    }

    private static int bannerConfigRequests() {
        return (int) StandIn.server().requests("/api/ad/conf/new_list").stream()
                .filter(r -> "5".equals(r.get("siteId"))).count();
    }

    /** The ad's title, as the stand-in SDKs make it: network and slot. */
    private static String adTitle(View v) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains("stand-in ad for slot")) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = adTitle(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void readingShowsABannerFromTheConfiguredSlotUnderThePage() throws Exception {
        ReadActivity read = ChapterPageLoaderTest.open("1004");
        ChapterPageLoaderTest.swipe(read, true);
        ChapterPageLoaderTest.swipe(read, true);
        View banner = read.findViewById(R.id.ad_container_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        String title = adTitle(banner);
        assertNotNull("an ad view in the banner", title);
        assertTrue(title, title.endsWith("slot csj-banner-5a") || title.endsWith("slot 7702000005"));
        assertEquals(View.VISIBLE, read.findViewById(R.id.iv_close).getVisibility());
    }

    @Test
    public void theBannersCloseOffersTheRewardVideo() throws Exception {
        ReadActivity read = ChapterPageLoaderTest.open("1004");
        ChapterPageLoaderTest.swipe(read, true);
        ChapterPageLoaderTest.swipe(read, true);
        read.findViewById(R.id.iv_close).performClick();
        StandIn.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the remove-ads pop-up", popup);
        assertTrue(popup.isShowing());
        String screen = StandIn.texts(popup.getContentView());
        assertTrue(screen, screen.contains("看视频免"));
    }

    @Test
    public void anAdFreePeriodShowsNoBanner() throws Exception {
        int before = bannerConfigRequests();
        ReadActivity read = ChapterPageLoaderTest.open("1004");
        // what a finished reward video for ad-free reading leaves
        AdKvStore.saveRewardVideoViewTime(System.currentTimeMillis() + 30 * 60 * 1000L);
        ChapterPageLoaderTest.swipe(read, true);
        ChapterPageLoaderTest.swipe(read, true);
        assertEquals(View.GONE, read.findViewById(R.id.ad_container_banner).getVisibility());
        assertEquals(null, adTitle(read.findViewById(R.id.view_banner)));
        assertEquals(before, bannerConfigRequests());
    }
}
