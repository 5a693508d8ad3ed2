package com.evveza.adreader.ui.read.readPage.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.ui.read.readPage.MarkView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Reading a book: ReadActivity opened as the shelf opens it, its pages laid out and turned by the
 * reader's controller against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterPageLoaderTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    /** The main screen first (it puts the built-in books on the shelf), then the shelf's intent. */
    static ReadActivity open(String bookId) throws Exception {
        StandIn.main();
        Intent intent = new Intent().putExtra("keyBookId", bookId).putExtra("keyIsTmpBookTrace", "shelf");
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        StandIn.settle();
        return read;
    }

    static AbstractReaderController controller(ReadActivity read) throws Exception {
        java.lang.reflect.Field f = PageView.class.getDeclaredField("controller");
        f.setAccessible(true);
        return (AbstractReaderController) f.get(read.findViewById(R.id.read_view));
    }

    /** The lines the current page draws, joined. */
    static String text(ReadActivity read) throws Exception {
        StringBuilder b = new StringBuilder();
        for (TextLine l : controller(read).getCurrentPage().lines) {
            b.append(l.text);
        }
        return b.toString();
    }

    static String chapterText(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/data/books", path)), StandardCharsets.UTF_8)
                .replaceAll("\\s", "");
    }

    /** A finger drawn across the page, right to left for the next page. */
    static void swipe(ReadActivity read, boolean next) throws Exception {
        View v = read.findViewById(R.id.read_view);
        float y = v.getHeight() / 2f;
        float from = next ? v.getWidth() * 0.9f : v.getWidth() * 0.1f;
        float to = next ? v.getWidth() * 0.1f : v.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, y, 0));
        StandIn.settle();
    }

    @Test
    public void aBookOpensOnItsDetailPageThenPagesThroughChapterOneIntoChapterTwoAndBack() throws Exception {
        ReadActivity read = open("1001");
        assertEquals(View.VISIBLE, read.findViewById(R.id.book_detail).getVisibility());
        assertNotNull(StandIn.find(read.findViewById(R.id.book_detail), "云海剑歌"));

        swipe(read, true);
        String first = text(read);
        assertTrue(first, first.startsWith("第一章 山门外的少年青岚山下有个叫石头村的地方"));
        String chapterOne = chapterText("1001/1002.txt");
        StringBuilder seen = new StringBuilder(first.substring("第一章 山门外的少年".length()));
        int pages = 1;
        while (controller(read).getCurrentPage().chapterIndex != 1003 && pages < 20) {
            swipe(read, true);
            if (controller(read).getCurrentPage().chapterIndex != 1003) {
                seen.append(text(read));
                pages++;
            }
        }
        assertTrue("chapter one takes several pages: " + pages, pages > 2);
        assertEquals("the pages hold chapter one's text in order", chapterOne, seen.toString());
        assertTrue(text(read).startsWith("第二章 木剑掌门没有给陆行舟真剑"));
        assertTrue(StandIn.server().requests("/userCenter/v310/downloadChapter").stream()
                .anyMatch(r -> "1003".equals(r.get("chapterId"))));

        swipe(read, false);
        assertEquals(0, controller(read).getCurrentPage().chapterIndex);
        assertTrue(chapterOne.endsWith(text(read)));
    }

    @Test
    public void theCatalogueJumpsToAChapterAndABookmarkIsListedThenRemoved() throws Exception {
        ReadActivity read = open("1001");
        swipe(read, true);
        String marked = text(read);
        tap(read);
        read.findViewById(R.id.book_mark).performClick();
        StandIn.settle();
        assertTrue(controller(read).isBookmarked());
        assertEquals("书签已添加", toast());

        tap(read);
        read.findViewById(R.id.chapter).performClick();
        StandIn.settle();
        ListView chapters = read.findViewById(R.id.lv_chapter_list);
        assertEquals("the server's catalogue", 5, chapters.getAdapter().getCount());
        chapters.performItemClick(null, 2, 2);
        StandIn.settle();
        assertTrue(text(read).startsWith("第三章 云海试炼"));

        tap(read);
        read.findViewById(R.id.chapter).performClick();
        read.findViewById(R.id.mark_tab).performClick();
        StandIn.settle();
        ViewPager pager = read.findViewById(R.id.chapter_view_pager);
        ListView marks = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof MarkView) {
                marks = (ListView) ((ViewGroup) pager.getChildAt(i)).getChildAt(2);
            }
        }
        assertEquals(1, marks.getAdapter().getCount());
        marks.performItemClick(null, 0, 0);
        StandIn.settle();
        assertEquals(marked, text(read));
        tap(read);
        read.findViewById(R.id.book_mark).performClick();
        StandIn.settle();
        assertFalse(controller(read).isBookmarked());
        assertEquals(0, marks.getAdapter().getCount());
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    static void tap(ReadActivity read) throws Exception {
        View v = read.findViewById(R.id.read_view);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        StandIn.settle();
    }
}
