package com.evveza.ad.popup;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.ad.config2.AdKvStore;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pop on entering the app (slot 51), as the server's pop config (one a day) allows it. */
@RunWith(RobolectricTestRunner.class)
public class EnterPopManagerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void enteringShowsOneInterstitialADay() throws Exception {
        AdKvStore.saveDailyCount("key_enter_pop_exposed_count", 0);
        int asked = StandIn.server().requests("/app/pop/getCfg").size();
        MainActivity main = StandIn.main();
        View content = main.findViewById(android.R.id.content);
        assertEquals(1, interstitials(content));
        StandIn.find(content, "关闭").performClick();
        StandIn.settle();
        assertEquals(asked + 1, StandIn.server().requests("/app/pop/getCfg").size());

        View again = StandIn.main().findViewById(android.R.id.content);
        assertEquals("the day's one pop is spent", 0, interstitials(again));
        assertEquals(asked + 2, StandIn.server().requests("/app/pop/getCfg").size());
    }

    static int interstitials(View v) {
        int n = v instanceof TextView && ((TextView) v).getText().toString().contains("插屏广告 ") ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += interstitials(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }
}
