package com.evveza.ad.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evveza.ad.config2.AdKvStore;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.ReaderAppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The pop on leaving the reader (slot 57), as the reader's config (one a day) allows it. */
@RunWith(RobolectricTestRunner.class)
public class ExitPopManagerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void leavingTheReaderShowsOneInterstitialADay() throws Exception {
        AdKvStore.saveDailyCount("key_enter_pop_exposed_count", 1);
        AdKvStore.saveDailyCount("key_exit_pop_exposed_count", 0);
        MainActivity main = StandIn.main();
        View content = main.findViewById(android.R.id.content);
        assertEquals("the day's enter pop is spent", 0, EnterPopManagerTest.interstitials(content));

        readAndLeave(main, 1003);
        assertEquals(1, EnterPopManagerTest.interstitials(content));
        StandIn.find(content, "关闭").performClick();
        StandIn.settle();
        assertEquals(0, EnterPopManagerTest.interstitials(content));

        readAndLeave(main, 1004);
        assertEquals("the day's one exit pop is spent", 0, EnterPopManagerTest.interstitials(content));
    }

    /** The reader opened from the main screen and left with back, in Android's order of calls. */
    private static void readAndLeave(MainActivity main, int bookId) throws Exception {
        ReaderAppUtils.openBookReader(main, false, bookId, 0, "store");
        StandIn.settle();
        Intent reader = null;
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            if (String.valueOf(bookId).equals(i.getStringExtra("keyBookId"))) {
                reader = i;
            }
        }
        StandIn.mainStart.pause();
        ActivityController<ReadActivity> read = Robolectric.buildActivity(ReadActivity.class, reader).setup();
        StandIn.mainStart.stop();
        StandIn.settle();
        read.get().finish();
        read.pause();
        StandIn.mainStart.restart().resume();
        read.stop().destroy();
        StandIn.settle();
    }
}
