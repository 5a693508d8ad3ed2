package com.evveza.adreader.ui.listlevelpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragmentTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A store section's "more" opens the list page with the section's books. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ListLevelPageActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Before
    public void freshInstall() {
        StandIn.freshInstall();
    }

    @Test
    public void aStoreSectionsMoreOpensTheListPageWithAllTheSectionsBooks() throws Exception {
        MainActivity main = BookStoreFragmentTest.store();
        // The boys' channel: the header of its section 热血玄幻 (the category 玄幻) and its link.
        View title = StandIn.find(BookStoreFragmentTest.page(main).getView(), "热血玄幻");
        assertNotNull("the section's header", title);
        View more = ((View) title.getParent()).findViewById(R.id.header_with_sub_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ListLevelPageActivity.class.getName(), intent.getComponent().getClassName());

        ListLevelPageActivity list = Robolectric.buildActivity(ListLevelPageActivity.class, intent).setup().get();
        StandIn.settle();
        View screen = list.getWindow().getDecorView();
        assertNotNull(StandIn.find(screen, "云海剑歌"));
        assertNull("a book of another section", StandIn.find(screen, "星海拾荒者"));
        assertNotNull(StandIn.find(screen, "没有更多了"));
        assertEquals("2011", BookStoreFragmentTest.last("/goway/goread/app/section/v4/book/list").get("sectionId"));
    }
}
