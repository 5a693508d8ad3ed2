package com.evveza.adreader.ui.main.bookclassify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.classify.ClassifyActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragmentTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The classify tab: the stand-in server's categories by channel, each opening its books. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BookClassifyFragmentTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Before
    public void freshInstall() {
        StandIn.freshInstall();
    }

    @Test
    public void theChannelsCategoriesOpenAPageOfTheirOwnBooks() throws Exception {
        MainActivity main = StandIn.main();
        ClassifyActivity category = category(main, "玄幻");
        View tab = main.findViewById(R.id.fragment_container);
        assertNotNull(StandIn.find(tab, "科幻"));
        assertNull("a girls' category", StandIn.find(tab, "古代言情"));

        View page = page(category);
        assertNotNull(StandIn.find(page, "云海剑歌"));
        assertNull("a book of another category", StandIn.find(page, "星海拾荒者"));
        BookStoreFragmentTest.clickable(StandIn.find(page, "云海剑歌")).performClick();
        Intent detail = shadowOf(category).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.toUri(0).contains("1001"));

        StandIn.find(tab.findViewById(R.id.magic_indicator), "女生").performClick();
        StandIn.settle();
        assertNotNull(StandIn.find(tab, "古代言情"));
    }

    @Test
    public void aFilterWithNoMatchShowsTheEmptyView() throws Exception {
        ClassifyActivity category = category(StandIn.main(), "玄幻");
        // The only 玄幻 book is not finished.
        StandIn.find(category.findViewById(R.id.mc_top), "完结").performClick();
        StandIn.settle();
        assertEquals(View.VISIBLE, page(category).findViewById(R.id.view_no_content_layout).getVisibility());
        assertEquals("1", BookStoreFragmentTest.last("/goway/goread/app/classify/search").get("finish"));
    }

    /** The classify tab, then the category named, opened as the tab opens it. */
    static ClassifyActivity category(MainActivity main, String name) throws InterruptedException {
        main.findViewById(R.id.main_tab_3).performClick();
        StandIn.settle();
        BookStoreFragmentTest.clickable(StandIn.find(main.findViewById(R.id.fragment_container), name)).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ClassifyActivity page = Robolectric.buildActivity(ClassifyActivity.class, next).setup().get();
        StandIn.settle();
        return page;
    }

    /** The filter page in front. */
    static View page(ClassifyActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vp_page);
        return activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.vp_page + ":" + pager.getCurrentItem()).getView();
    }
}
