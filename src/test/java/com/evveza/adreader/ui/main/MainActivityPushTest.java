package com.evveza.adreader.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPageLoaderTest;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push and deep link: a push's route or a link opens what it names; the push click is reported. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPushTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void aPushWithAReadRouteOpensTheReaderAtThatBook() throws Exception {
        MainActivity main = StandIn.main();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        // MainActivity is singleTask: Android hands the running main screen the push's intent.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("t", "read").putExtra("s", "1005:1007"));
        StandIn.settle();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1005", read.getStringExtra("keyBookId"));
        boolean reported = false;
        for (Map<String, String> event : StandIn.server().requests("/api/bus/create")) {
            reported |= "18-1-1".equals(event.get("eventId")) && "click".equals(event.get("action"));
        }
        assertTrue("the push click reached the bi stand-in", reported);
    }

    @Test
    public void aReadRouteToABookOnTheShelfOpensTheRoutesChapter() throws Exception {
        MainActivity main = StandIn.main();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        // The first start put 云海剑歌 (1001) on the shelf at its first chapter (1002).
        assertEquals(1002, BookShelfManager.getInstance().getBook(1001).getChapterIndex());
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("t", "read").putExtra("s", "1001:1004"));
        StandIn.settle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("1001", intent.getStringExtra("keyBookId"));
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        StandIn.settle();
        // While the catalogue loads, the book's detail page may come first: the chapter follows it.
        if (ChapterPageLoaderTest.controller(read).isDetailPage()) {
            ChapterPageLoaderTest.swipe(read, true);
        }
        assertTrue(ChapterPageLoaderTest.text(read), ChapterPageLoaderTest.text(read).startsWith("第三章 云海试炼"));
    }

    @Test
    public void aDeepLinkToAWebPageOpensIt() throws Exception {
        MainActivity main = StandIn.main();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        String page = StandIn.server().baseUrl() + "/h5/benefit";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("evveza://app/web?url=" + Uri.encode(page)));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // A second start: the splash ad (or its wait) before the main screen.
        for (int i = 0; i < 3 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            StandIn.settle();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is singleTask: the running main screen is handed the splash's intent.
        main.onNewIntent(next);
        StandIn.settle();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("web_url"));
    }
}
