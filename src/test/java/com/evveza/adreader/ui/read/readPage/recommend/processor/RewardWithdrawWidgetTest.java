package com.evveza.adreader.ui.read.readPage.recommend.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPageLoaderTest;
import com.evveza.adreader.ui.user.account.LoginActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The chapter end's withdraw strip (read config withdrawCfg): a video played through unlocks its amount. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class RewardWithdrawWidgetTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void aVideoPlayedThroughReadiesTheFirstAmountAndStartsTheCooldown() throws Exception {
        StandIn.main();
        Intent intent = new Intent().putExtra("keyBookId", "1001").putExtra("keyIsTmpBookTrace", "shelf");
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        ReadActivity read = reader.get();
        StandIn.settle();
        ChapterPageLoaderTest.swipe(read, true);
        // Back to the reader (after a call, say), its window shown again as Android does: the
        // chapter being read counts as read today.
        reader.pause().stop();
        read.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.GONE);
        reader.restart().start().resume();
        read.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        StandIn.settle();
        for (int i = 0; i < 20 && ChapterPageLoaderTest.controller(read).getCurrentPage().pageType != 5; i++) {
            ChapterPageLoaderTest.swipe(read, true);
        }
        View strip = read.findViewById(R.id.yyad_reward_withdraw);
        assertNotNull("the chapter end shows the strip", strip);
        assertNotNull(StandIn.find(strip, "0.30元"));

        cell(strip, "看视频提现").performClick();
        StandIn.until(() -> StandIn.find(BookRedPacketProcessorTest.video(read), "跳过") != null);
        StandIn.find(BookRedPacketProcessorTest.video(read), "跳过").performClick();
        StandIn.settle();
        assertNull("closed early: nothing", StandIn.find(strip, "立即提现"));

        cell(strip, "看视频提现").performClick();
        StandIn.until(() -> StandIn.find(BookRedPacketProcessorTest.video(read), "跳过") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        StandIn.find(BookRedPacketProcessorTest.video(read), "关闭").performClick();
        StandIn.settle();
        StandIn.until(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(StandIn.find(strip, "立即提现"));
        String tip = ((TextView) ((ViewGroup) strip).getChildAt(0)).getText().toString();
        assertTrue(tip, tip.startsWith("继续看书，") && tip.endsWith("之后可再次看视频提现"));
        // A guest can't withdraw: the login screen is offered.
        assertEquals("登录账号可领取奖励", ChapterPageLoaderTest.toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(read).getNextStartedActivity().getComponent().getClassName());
    }

    /** The strip's cell whose button reads text (the cell takes the tap). */
    private static View cell(View strip, String text) {
        return (View) StandIn.find(strip, text).getParent();
    }
}
