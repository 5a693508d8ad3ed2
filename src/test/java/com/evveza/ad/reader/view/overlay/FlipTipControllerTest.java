package com.evveza.ad.reader.view.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evveza.ad.config2.AdKvStore;
import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPageLoaderTest;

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
        return ChapterPageLoaderTest.controller(read).getCurrentPage().pageIndex;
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
    public void anAdFreePeriodPlacesNoScreenAd() throws Exception {
        ReadActivity read = ChapterPageLoaderTest.openFromStore(1003, 0);
        // what a finished reward video for ad-free reading leaves
        AdKvStore.saveRewardVideoViewTime(System.currentTimeMillis() + 30 * 60 * 1000L);
        for (int i = 0; i < 8; i++) {
            ChapterPageLoaderTest.swipe(read, true);
            assertNotEquals(2, pageType(read));
        }
        assertEquals(View.GONE, read.findViewById(R.id.ad_container).getVisibility());
    }
}
