package com.evveza.adreader.ui.read.readPage.recommend.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPageLoaderTest;
import com.evveza.adreader.ui.read.readPage.recommend.view.RewardTipDialog;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The chapter end's red packet (read config bookRedPacketCfg): taken once, then its video's coins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class BookRedPacketProcessorTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void theRedPacketIsTakenOnceAndItsVideoGivesCoinsOnlyWhenPlayedThrough() throws Exception {
        ReadActivity read = ChapterPageLoaderTest.open("1001");
        for (int i = 0; i < 20 && ChapterPageLoaderTest.controller(read).getCurrentPage().pageType != 5; i++) {
            ChapterPageLoaderTest.swipe(read, true);
        }
        View packet = read.findViewById(R.id.book_red_packet);
        assertNotNull("the chapter end shows the red packet", packet);
        assertNotNull(StandIn.find(packet, "50金币"));
        packet.performClick();
        StandIn.until(() -> ShadowDialog.getLatestDialog() instanceof RewardTipDialog);
        assertEquals(1, StandIn.server().requests("/app/redPacket/finishRedPacketTask").size());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(StandIn.find(tip.getWindow().getDecorView(), "+50金币"));

        tip.findViewById(R.id.btn_container).performClick();
        StandIn.until(() -> StandIn.find(video(read), "跳过") != null);
        StandIn.find(video(read), "跳过").performClick();
        StandIn.settle();
        assertEquals("视频观看失败", ChapterPageLoaderTest.toast());
        assertTrue("closed early: the offer stays", tip.isShowing());

        tip.findViewById(R.id.btn_container).performClick();
        StandIn.until(() -> StandIn.find(video(read), "跳过") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        StandIn.find(video(read), "关闭").performClick();
        StandIn.settle();
        StandIn.until(() -> StandIn.server().requests("/assemble/app/video/notify").stream().anyMatch(n -> "44".equals(n.get("siteId"))));
        assertEquals("观看成功，+50金币", ChapterPageLoaderTest.toast());
        assertFalse(tip.isShowing());
        assertTrue(StandIn.server().requests("/assemble/app/video/notify").stream().anyMatch(n -> "44".equals(n.get("siteId"))));

        // Taken: a second tap in this chapter asks for nothing.
        packet.performClick();
        StandIn.settle();
        assertEquals(1, StandIn.server().requests("/app/redPacket/finishRedPacketTask").size());
    }

    /** The reward video: the view the ad SDK put last over the reader. */
    static View video(ReadActivity read) {
        ViewGroup content = read.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }
}
