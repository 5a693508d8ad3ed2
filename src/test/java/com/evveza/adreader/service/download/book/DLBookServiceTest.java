package com.evveza.adreader.service.download.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.bean.chapter.DLChapterResult;
import com.evveza.adreader.download.binder.BookDownloadManager;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.manager.BookShelfHelper;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.bookdetail.BookDetailActivityTest;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.view.dlg.RewardDownloadDialog;

import com.evveza.common.http.HttpEngine;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals("已下载", ((TextView) detail.findViewById(R.id.btn_center)).getText().toString());

        // With the server gone, chapter 2 opens from what was stored (the reader's own source).
        String server = System.getProperty(HttpEngine.SERVER_PROPERTY);
        System.setProperty(HttpEngine.SERVER_PROPERTY, "http://127.0.0.1:9");
        try {
            detail.findViewById(R.id.cl_update_group).performClick();
            StandIn.settle();
            ListView chapters = (ListView) ((ViewGroup) ((ViewGroup) detail.findViewById(
                    R.id.fragment_book_detail_chapters_root)).getChildAt(0)).getChildAt(1);
            chapters.performItemClick(null, 1, 1);
            StandIn.settle();
            Intent read = shadowOf(detail).getNextStartedActivity();
            assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
            assertEquals("1002", read.getStringExtra(ReadActivity.KEY_BOOK_ID));
            assertEquals(1004, BookShelfManager.getInstance().getBook(1002).getChapterIndex());
            assertEquals(DLChapterResult.CODE_CACHED,
                    ChapterApi.instance().downloadChapter(detail, 1002, "长街灯火", 1004, false).code);
            assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/books/1002/1004.txt")), "UTF-8"),
                    new String(Files.readAllBytes(BookShelfHelper.getChapterFile(detail, 1002, 1004).toPath()), "UTF-8"));
        } finally {
            System.setProperty(HttpEngine.SERVER_PROPERTY, server);
        }

        // Mine tab: the cache's size, cleared.
        main.findViewById(R.id.main_tab_4).performClick();
        StandIn.settle();
        TextView size = main.findViewById(R.id.cache_size_tv);
        assertTrue("cache size " + size.getText(), size.getText().toString().endsWith("KB"));
        main.findViewById(R.id.clear_cache_tv).performClick();
        StandIn.settle();
        DialogFragment confirm = null;
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (confirm == null) {
                confirm = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("tag_clear_data");
            }
        }
        confirm.getDialog().findViewById(R.id.ok).performClick();
        StandIn.settle();
        for (int chapter = 1003; chapter <= 1006; chapter++) {
            assertTrue("chapter " + chapter, BookShelfHelper.needsDownload(detail, 1002, chapter));
        }
        assertEquals("已清理", size.getText().toString());
    }

    @Test
    public void aDownloadStopsBeforeAChapterToBuyAndAnUnknownBookFails() throws Exception {
        StandIn.main();
        // The shelf binds the service; the detail page and the reader start downloads through it.
        DLBookService.DownloadBinder downloads = BookDownloadManager.getInstance().getService();
        List<String> told = new ArrayList<>();
        downloads.registerListener(RuntimeEnvironment.getApplication(), 0, new DLBookService.DownloadCallback() {
            @Override
            public void onDownloadChange(int bookId, int chapterSize, int chapterDowned, int taskStatus) {
            }

            @Override
            public void onDownloadResponse(int bookId, int chapterSize, int chapterDowned, int taskStatus, String msg) {
                told.add(bookId + ":" + chapterDowned + ":" + msg);
            }
        });
        downloads.startDownload(1001, "云海剑歌", 5, 20);
        downloads.startDownload(999, "", 0, 20);
        StandIn.settle();
        // 1001's fifth chapter is a VIP chapter: the free four are stored, it is not.
        assertEquals(Arrays.asList("1001:4:已下载免费章节，后续章节需购买后阅读", "999:0:下载失败，请检查网络"), told);
        assertFalse(BookShelfHelper.needsDownload(RuntimeEnvironment.getApplication(), 1001, 1005));
        assertTrue(BookShelfHelper.needsDownload(RuntimeEnvironment.getApplication(), 1001, 1006));
        assertEquals("已下载", downloads.getDownloadText(1001, 5));
        assertEquals("重新下载", downloads.getDownloadText(999, 0));
    }
}
