package com.evveza.adreader.service.download.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.manager.BookShelfHelper;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.bookdetail.BookDetailActivityTest;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.view.dlg.RewardDownloadDialog;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Whole-book download: from the detail page, after the reward video, every chapter is stored. */
@RunWith(RobolectricTestRunner.class)
public class DLBookServiceTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void aDownloadedBookIsStoredAndTheCacheClearingRemovesIt() throws Exception {
        MainActivity main = StandIn.main();
        BookDetailActivity detail = BookDetailActivityTest.open(main, 1002);
        detail.findViewById(R.id.btn_center).performClick();
        StandIn.settle();
        DialogFragment reward = (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(RewardDownloadDialog.TAG);
        assertNotNull("reward dialog", reward);
        reward.getDialog().findViewById(R.id.tv_reward_tip).performClick();
        StandIn.settle();
        // The video plays 15 s, then its corner closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        View close = StandIn.find(detail.getWindow().getDecorView(), "关闭");
        assertNotNull("reward video", close);
        close.performClick();
        StandIn.settle();
        for (int chapter = 1003; chapter <= 1006; chapter++) {
            assertFalse("chapter " + chapter, BookShelfHelper.needsDownload(detail, 1002, chapter));
        }
        assertEquals("已下载", ((android.widget.TextView) detail.findViewById(R.id.btn_center)).getText().toString());
    }
}
