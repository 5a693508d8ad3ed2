package com.evveza.adreader.ui.main.bookclassify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.classify.ClassifyActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragmentTest;

import java.util.function.Function;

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
    public void aTagsPageListsOnlyTheBooksWithThatTag() throws Exception {
        MainActivity main = StandIn.main();
        View space = page(tag(main, "太空"));
        assertNotNull(StandIn.find(space, "星海拾荒者"));
        assertNull("a book without the tag", StandIn.find(space, "云海剑歌"));

        View mystery = page(tag(main, "悬疑"));
        assertNotNull(StandIn.find(mystery, "雾港疑案"));
        assertNull("a book without the tag", StandIn.find(mystery, "星海拾荒者"));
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
        return open(main, tab -> StandIn.find(tab, name));
    }

    /** The classify tab, then the tag named in its tag list (a theme shows some tags too). */
    static ClassifyActivity tag(MainActivity main, String name) throws InterruptedException {
        return open(main, tab -> tagTitle(tab, name));
    }

    /** The classify tab, then the item that find picks out of the tab, opened as the tab opens it. */
    static ClassifyActivity open(MainActivity main, Function<View, View> find) throws InterruptedException {
        main.findViewById(R.id.main_tab_3).performClick();
        StandIn.settle();
        BookStoreFragmentTest.clickable(find.apply(main.findViewById(R.id.fragment_container))).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ClassifyActivity page = Robolectric.buildActivity(ClassifyActivity.class, next).setup().get();
        StandIn.settle();
        return page;
    }

    /** The TextView of the tag named in the tab's tag list (ClassifyTagHolder), or null. */
    static View tagTitle(View view, String name) {
        if (view.getId() == R.id.classify_content_tag_left_title && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tagTitle(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The filter page in front. */
    static View page(ClassifyActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vp_page);
        return activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.vp_page + ":" + pager.getCurrentItem()).getView();
    }
}
