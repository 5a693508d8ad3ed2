package com.evveza.adreader.ui.listlevelpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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
    public void theListPageShowsAllTheSectionsBooksToTheEnd() throws Exception {
        MainActivity main = BookStoreFragmentTest.store();
        // What a store section's "more" does: the list page of section 1031 (主编力荐).
        ListLevelPageActivity.launch(main, 1031, "主编力荐", "", "");
        Intent intent = shadowOf(main).getNextStartedActivity();

        ListLevelPageActivity list = Robolectric.buildActivity(ListLevelPageActivity.class, intent).setup().get();
        StandIn.settle();
        View screen = list.getWindow().getDecorView();
        for (String book : new String[]{"云海剑歌", "锦书难托", "雾港疑案"}) {
            assertNotNull(book, StandIn.find(screen, book));
        }
        assertNotNull(StandIn.find(screen, "没有更多了"));
        assertEquals("1031", BookStoreFragmentTest.last("/goway/goread/app/section/v4/book/list").get("sectionId"));
    }
}
