package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPageLoaderTest;
import com.evveza.adreader.ui.user.account.LoginActivityTest;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The reader's own gold exchange offer (read config coinVip). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class ReadActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void tenMinutesReadWithGoldEnoughOfferTheExchangeWhichGrantsVip() throws Exception {
        StandIn.main();
        // The seed user of this phone has 800 gold, more than coinVip's 500.
        LoginActivityTest.login(new Intent().putExtra("login_type", 0), "13800138001", null);
        Intent intent = new Intent().putExtra("keyBookId", "1001").putExtra("keyIsTmpBookTrace", "shelf");
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        StandIn.settle();
        // Reading: a page turn every 30 s keeps the read timer going (it stops 45 s after the last).
        DialogFragment offer = null;
        for (int i = 0; offer == null && i < 30; i++) {
            ChapterPageLoaderTest.swipe(read, i % 2 == 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            offer = (DialogFragment) read.getSupportFragmentManager().findFragmentByTag("read_gold_vip_tag");
        }
        assertNotNull("the exchange is offered after coinVip's readTime", offer);
        offer.getDialog().findViewById(R.id.read_award_btn_confirm).performClick();
        StandIn.settle();
        Intent benefit = shadowOf(read).getNextStartedActivity();
        while (benefit != null && !String.valueOf(benefit.getStringExtra("web_url")).contains("GoldVip=1")) {
            benefit = shadowOf(read).getNextStartedActivity();
        }
        assertNotNull("the benefit page opens for the exchange", benefit);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, benefit).setup().get();
        StandIn.settle();
        BenefitActivityTest.bridge(page).showExchangeVipDialog(500, 0, 0, 0, "onExchanged()");
        BenefitActivityTest.exchange(page);
        assertEquals("兑换成功", BenefitActivityTest.toast());
        assertTrue("the server's VIP info carries the exchanged days", AppPrefs.isVipValid());
    }
}
