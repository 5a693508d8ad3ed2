package com.evveza.adreader.ui.read.readPage.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.download.binder.BookShelfManager;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A locked chapter in the reader: its pay panel's video opens it, but only when played through. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayingViewTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void aLockedChapterOpensAfterItsVideoIsPlayedThrough() throws Exception {
        StandIn.main();
        BookShelfManager.getInstance().getBook(1001).setChapterIndex(1006);
        Intent intent = new Intent().putExtra("keyBookId", "1001").putExtra("keyIsTmpBookTrace", "shelf");
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        StandIn.settle();
        PayingView pay = read.findViewById(R.id.chapter_paying);
        assertEquals(View.VISIBLE, pay.getVisibility());
        View content = read.findViewById(android.R.id.content);

        pay.findViewById(R.id.ll_paying_video).performClick();
        StandIn.settle();
        StandIn.find(content, "跳过").performClick();
        StandIn.settle();
        assertEquals("closed early: still locked", View.VISIBLE, pay.getVisibility());

        pay.findViewById(R.id.ll_paying_video).performClick();
        StandIn.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        StandIn.find(content, "关闭").performClick();
        StandIn.settle();
        List<?> notices = StandIn.server().requests("/assemble/app/video/notify");
        assertTrue(notices.get(notices.size() - 1).toString().contains("siteId=19"));
        assertEquals("played through: the chapter opens", View.GONE, pay.getVisibility());
        assertTrue(ChapterPageLoaderTest.text(read), ChapterPageLoaderTest.text(read).startsWith("第五章 下山"));
    }
}
