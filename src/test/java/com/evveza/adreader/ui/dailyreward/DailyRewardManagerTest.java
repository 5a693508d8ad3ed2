package com.evveza.adreader.ui.dailyreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import com.evveza.ad.config2.AdKvStore;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reader's daily reward sheet: its video grants the ad-free minutes only on the reward. */
@RunWith(RobolectricTestRunner.class)
public class DailyRewardManagerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void theSheetsVideoGrantsOnlyWhenPlayedThrough() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DailyRewardConfig config = new DailyRewardConfig();
        config.interval = "0";
        config.freeTime = "30";
        config.popTimes = 2;
        DailyRewardManager manager = new DailyRewardManager();
        manager.setConfig(config);
        int[] rewarded = {0};
        int notices = StandIn.server().requests("/assemble/app/video/notify").size();
        manager.checkAndShow(host, 60, false, false, false, () -> rewarded[0]++);
        StandIn.settle();
        DailyRewardDialogFragment sheet = (DailyRewardDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("daily_reward_sheet_fragment");
        assertNotNull(sheet);
        sheet.getView().findViewById(R.id.daily_reward_confirm).performClick();
        StandIn.settle();
        View close = StandIn.find(host.findViewById(android.R.id.content), "跳过");
        assertNotNull("the video shows", close);
        close.performClick();
        StandIn.settle();
        assertEquals("closed early: nothing", 0, rewarded[0]);
        assertEquals(notices, StandIn.server().requests("/assemble/app/video/notify").size());

        sheet.getView().findViewById(R.id.daily_reward_confirm).performClick();
        StandIn.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        StandIn.find(host.findViewById(android.R.id.content), "关闭").performClick();
        StandIn.settle();
        assertEquals("played through: the reward", 1, rewarded[0]);
        assertEquals(notices + 1, StandIn.server().requests("/assemble/app/video/notify").size());
        assertTrue(AdKvStore.getRewardVideoViewTime() > System.currentTimeMillis() + 29 * 60_000L);
    }
}
