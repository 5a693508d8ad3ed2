package com.evveza.adreader.ui.read.readPage.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.activity.WebViewActivityTest;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.manager.BookShelfStore;
import com.evveza.adreader.ui.read.readPage.MarkView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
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

    /**
     * Each test starts as a new process would: no shelf or reading settings held in memory. The
     * stand-in server keeps each user's reading progress, so each test reads a book of its own.
     */
    @Before
    public void freshProcess() throws Exception {
        for (Object[] f : new Object[][]{{BookShelfManager.class, "instance", null},
                {BookShelfStore.class, "instance", null}, {ReadSettingManager.getInstance(), "settingInfo", null}}) {
            Class<?> c = f[0] instanceof Class ? (Class<?>) f[0] : f[0].getClass();
            java.lang.reflect.Field field = c.getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(f[0] instanceof Class ? null : f[0], null);
        }
    }

    /** The main screen first (it puts the built-in books on the shelf), then the shelf's intent. */
    public static ReadActivity open(String bookId) throws Exception {
        StandIn.main();
        Intent intent = new Intent().putExtra("keyBookId", bookId).putExtra("keyIsTmpBookTrace", "shelf");
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        StandIn.settle();
        return read;
    }

    public static AbstractReaderController controller(ReadActivity read) throws Exception {
        java.lang.reflect.Field f = PageView.class.getDeclaredField("controller");
        f.setAccessible(true);
        return (AbstractReaderController) f.get(read.findViewById(R.id.read_view));
    }

    /** The lines the current page draws, joined; an ad page draws none. */
    public static String text(ReadActivity read) throws Exception {
        StringBuilder b = new StringBuilder();
        Page page = controller(read).getCurrentPage();
        for (TextLine l : page.lines == null ? new ArrayList<TextLine>() : page.lines) {
            b.append(l.text);
        }
        return b.toString();
    }

    static String chapterText(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/data/books", path)), StandardCharsets.UTF_8)
                .replaceAll("\\s", "");
    }

    /** A finger drawn across the page, right to left for the next page. */
    public static void swipe(ReadActivity read, boolean next) throws Exception {
        View v = read.findViewById(R.id.read_view);
        float y = v.getHeight() / 2f;
        float from = next ? v.getWidth() * 0.9f : v.getWidth() * 0.1f;
        float to = next ? v.getWidth() * 0.1f : v.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to, y, 0));
        // Frames: each draw lets the turn animation move on, as the display would.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            v.computeScroll();
        }
        StandIn.settle();
    }

    @Test
    public void aBookOpensOnItsDetailPageThenPagesThroughChapterOneIntoChapterTwoAndBack() throws Exception {
        ReadActivity read = open("1001");
        StandIn.until(() -> read.findViewById(R.id.book_detail).getVisibility() == View.VISIBLE); // on a busy machine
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
        if (controller(read).getCurrentPage().pageType == 2) {
            swipe(read, false); // a screen ad page placed between the chapters
        }
        assertEquals(0, controller(read).getCurrentPage().chapterIndex);
        assertTrue(chapterOne.endsWith(text(read)));
    }

    @Test
    public void theCatalogueJumpsToAChapterAndABookmarkIsListedThenRemoved() throws Exception {
        ReadActivity read = open("1002");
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
        assertEquals("the server's catalogue", 4, chapters.getAdapter().getCount());
        chapters.performItemClick(null, 2, 2);
        StandIn.settle();
        assertTrue(text(read).startsWith("第三章 雨夜"));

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

    @Test
    public void fontSizeBackgroundAndNightModeChangeThePages() throws Exception {
        ReadActivity read = open("1004");
        swipe(read, true);
        AbstractReaderController reader = controller(read);
        TxtEngine engine = (TxtEngine) field(reader, "textEngine");
        int pages = ((List<?>) field(reader, "currentPages")).size();
        tap(read);
        read.findViewById(R.id.option).performClick();
        TextView size = read.findViewById(R.id.font_size);
        int before = Integer.parseInt(size.getText().toString());
        for (int i = 0; i < 4; i++) {
            read.findViewById(R.id.font_size_add).performClick();
            StandIn.settle();
        }
        assertEquals(String.valueOf(before + 4), size.getText().toString());
        assertTrue("larger type takes more pages", ((List<?>) field(reader, "currentPages")).size() > pages);
        assertEquals("still in chapter one", 1005, reader.getCurrentPage().chapterIndex);

        int paper = engine.getBgColor();
        read.findViewById(R.id.skin1).performClick();
        StandIn.settle();
        assertTrue(engine.getBgColor() != paper);
        assertEquals(1, ReadSettingManager.getInstance().getReadSettingInfo().getSkin());
        int green = engine.getBgColor();
        read.findViewById(R.id.night).performClick();
        StandIn.settle();
        assertTrue(ReadSettingManager.getInstance().getReadSettingInfo().isNight());
        assertTrue(engine.getBgColor() != green);
        assertEquals(View.VISIBLE, read.findViewById(R.id.webview_mask).getVisibility());
    }

    @Test
    public void onTheDarkSkinTheCatalogueShowsEveryChapterTitle() throws Exception {
        ReadActivity read = open("1002");
        tap(read);
        read.findViewById(R.id.option).performClick();
        read.findViewById(R.id.skin5).performClick();
        StandIn.settle();
        assertEquals(5, ReadSettingManager.getInstance().getReadSettingInfo().getSkin());
        // Chapters read, so the catalogue marks them cached, and one more as the current one.
        jump(read, 0);
        jump(read, 1);
        jump(read, 3);
        tap(read);
        read.findViewById(R.id.chapter).performClick();
        StandIn.settle();
        ListView chapters = read.findViewById(R.id.lv_chapter_list);
        int background = ((ColorDrawable) chapters.getBackground()).getColor();
        for (int i = 0; i < chapters.getAdapter().getCount(); i++) {
            TextView title = chapters.getAdapter().getView(i, null, chapters).findViewById(R.id.title);
            assertNotEquals(title.getText() + " on the list's background", background, title.getCurrentTextColor());
        }
    }

    /**
     * A book not on the shelf, opened as the store and links open it: fetched onto the shelf,
     * then the reader (at chapterId when one is given).
     */
    public static ReadActivity openFromStore(int bookId, int chapterId) throws Exception {
        MainActivity main = StandIn.main();
        ReaderAppUtils.openBookReader(main, false, bookId, chapterId, "store");
        StandIn.settle();
        Intent reader = null;
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            if (String.valueOf(bookId).equals(i.getStringExtra("keyBookId"))) {
                reader = i;
            }
        }
        assertNotNull("the reader started for " + bookId, reader);
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, reader).setup().get();
        StandIn.settle();
        return read;
    }

    public static void jump(ReadActivity read, int position) throws Exception {
        tap(read);
        read.findViewById(R.id.chapter).performClick();
        StandIn.settle();
        ((ListView) read.findViewById(R.id.lv_chapter_list)).performItemClick(null, position, position);
        StandIn.settle();
    }

    @Test
    public void aLockedChapterShowsItsPriceAndItsRechargeIsAnsweredUnpaid() throws Exception {
        ReadActivity read = openFromStore(1003, 0);
        jump(read, 3);
        assertEquals(4, controller(read).getCurrentPage().pageType);
        assertEquals("第四章 一别两宽", text(read));
        View paying = read.findViewById(R.id.chapter_paying);
        assertEquals(View.VISIBLE, paying.getVisibility());
        // 5 coins a thousand words, at least 5: the server's price; no coins yet
        assertNotNull(StandIn.find(paying, "价格: 5阅币"));
        assertNotNull(StandIn.find(paying, "余额: 0阅币"));
        assertTrue(StandIn.server().requests("/userCenter/v310/downloadChapter").stream()
                .anyMatch(r -> "1007".equals(r.get("chapterId"))));

        StandIn.find(paying, "充值订阅本章").performClick();
        StandIn.settle();
        Intent recharge = shadowOf(read).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), recharge.getComponent().getClassName());
        assertTrue(recharge.getStringExtra("web_url").startsWith(StandIn.server().baseUrl() + "/h5/recharge?"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, recharge).setup().get();
        StandIn.settle();
        // What the web view shows there (stubs/server/data/h5/recharge.html): its recharge calls the bridge.
        String html;
        try (InputStream in = new URL(shadowOf(WebViewActivityTest.webView(page.getWindow().getDecorView())).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("window.android.adNewRecharge(&quot;1&quot;, &quot;recharge-600&quot;, &quot;recharge&quot;"));
        WebViewActivityTest.bridge(page).adNewRecharge("1", "recharge-600", "recharge", "onPaid");
        StandIn.settle();
        List<Map<String, String>> checks = StandIn.server().requests("/api/recharge/checking");
        assertEquals("recharge-600", checks.get(checks.size() - 1).get("orderId"));
        page.finish();
        StandIn.settle();
        assertEquals("unpaid: still locked", View.VISIBLE, paying.getVisibility());
        assertNotNull(StandIn.find(paying, "余额: 0阅币"));
    }

    @Test
    public void turningPastTheLastPageOfTheBookOpensTheEndOfBookRecommendation() throws Exception {
        ReadActivity read = openFromStore(1005, 0);
        jump(read, 2);
        assertTrue(text(read).startsWith("第三章 归途"));
        for (int i = 0; i < 10 && controller(read).getCurrentPage().pageType != 5; i++) {
            swipe(read, true);
        }
        assertTrue(text(read).endsWith("它一直都在。”"));
        shadowOf(read).clearNextStartedActivities();
        swipe(read, true);
        Intent end = shadowOf(read).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("recommend_end_page", end.getStringExtra("web_type"));
    }

    @Test
    public void leavingOffersBooksToAddToTheShelf() throws Exception {
        ReadActivity read = openFromStore(1003, 0);
        read.onBackPressed();
        StandIn.settle();
        View quit = read.getSupportFragmentManager().findFragmentByTag("read_new_quit_tag").getView();
        assertNotNull(StandIn.find(quit, "确定退出阅读吗？"));
        TextView title = quit.findViewById(R.id.item_quit_title);
        // The holder as a card whose book was added leaves it, bound again to a book not on the shelf.
        RecyclerView cards = (RecyclerView) quit.findViewById(R.id.item_quit_btn).getParent().getParent();
        RecyclerView.ViewHolder card = cards.findViewHolderForAdapterPosition(0);
        TextView button = card.itemView.findViewById(R.id.item_quit_btn);
        button.setText("去阅读");
        cards.getAdapter().bindViewHolder(card, 0);
        assertEquals("加入书架", button.getText().toString());
        List<Integer> shelf = BookShelfManager.getInstance().getBookIds();
        button.performClick();
        StandIn.settle();
        List<Integer> added = BookShelfManager.getInstance().getBookIds();
        added.removeAll(shelf);
        assertEquals(1, added.size());
        assertEquals(title.getText().toString(), BookShelfManager.getInstance().getBook(added.get(0)).getBookName());
        assertNotNull(StandIn.find(quit, "去阅读"));
        StandIn.find(quit, "退出阅读").performClick();
        assertTrue(read.isFinishing());
    }

    @Test
    public void aChapterTheServerDoesNotHaveTellsTheDataFailed() throws Exception {
        ReadActivity read = openFromStore(1005, 1099);
        assertEquals("获取数据失败", toast());
        assertTrue(StandIn.server().requests("/userCenter/v310/downloadChapter").stream()
                .anyMatch(r -> "1099".equals(r.get("chapterId"))));
    }

    public static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    public static void tap(ReadActivity read) throws Exception {
        View v = read.findViewById(R.id.read_view);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        StandIn.settle();
    }
}

