package com.evveza.ad.reader.view.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPageLoaderTest;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Screen ads between the read pages: placed every few turns from the slots the server configures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlipTipControllerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Before
    public void freshProcess() throws Exception {
        new ChapterPageLoaderTest().freshProcess();
    }

    private static int pageType(ReadActivity read) throws Exception {
        return ChapterPageLoaderTest.controller(read).getCurrentPage().pageType;
    }

    @Test
    public void turningPagesBringsAScreenAdPageThatTheNextTurnPasses() throws Exception {
        ReadActivity read = ChapterPageLoaderTest.openFromStore(1003, 0);
        int turns = 0;
        while (pageType(read) != 2 && turns < 8) {
            ChapterPageLoaderTest.swipe(read, true);
            turns++;
        }
        assertEquals("an ad page within the default interval of 4 text pages", 2, pageType(read));
        View screen = read.findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, screen.getVisibility());
        assertTrue(((android.view.ViewGroup) read.findViewById(R.id.ad_container_page)).getChildCount() > 0);
        assertNotNull(StandIn.find(screen, "查看详情"));

        ChapterPageLoaderTest.swipe(read, true);
        assertNotEquals(2, pageType(read));
        assertEquals(View.GONE, screen.getVisibility());
    }

    @Test
    public void closingTheScreenAdOffersAVideoWhoseRewardIsAnAdFreePeriod() throws Exception {
        ReadActivity read = ChapterPageLoaderTest.openFromStore(1003, 0);
        for (int turns = 0; pageType(read) != 2 && turns < 8; turns++) {
            ChapterPageLoaderTest.swipe(read, true);
        }
        View screen = read.findViewById(R.id.ad_container);
        screen.findViewById(com.evveza.ad.R.id.yyad_about_cover_ad_close).performClick();
        StandIn.settle();
        // the server's block config leaves ad-free VIP off: the cover offers slot 14's video for
        // its interval (30 min)
        View cover = screen.findViewById(com.evveza.ad.R.id.ad_mix_screen_high_light_cover_view);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(View.GONE, cover.findViewById(com.evveza.ad.R.id.tv_rm_ad_dlg_vip).getVisibility());
        StandIn.find(cover, "看视频免30分钟广告").performClick();
        StandIn.settle();
        View video = (View) StandIn.find(read.findViewById(android.R.id.content), "跳过").getParent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        StandIn.find(video, "关闭").performClick();
        StandIn.settle();

        for (int i = 0; i < 8; i++) {
            ChapterPageLoaderTest.swipe(read, true);
            assertNotEquals(2, pageType(read));
        }
        assertEquals(View.GONE, screen.getVisibility());
    }
}
