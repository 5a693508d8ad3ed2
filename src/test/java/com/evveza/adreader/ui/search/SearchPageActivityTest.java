package com.evveza.adreader.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search: a keyword typed and searched lists the stand-in server's matching books. */
@RunWith(RobolectricTestRunner.class)
public class SearchPageActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void searchingAKeywordListsTheMatchingBooks() throws Exception {
        Intent intent = new Intent().putExtra("search_key_board", "").putExtra("search_key_trace", "30");
        SearchPageActivity page = Robolectric.buildActivity(SearchPageActivity.class, intent).setup().get();
        StandIn.settle();
        RecyclerView hot = page.findViewById(R.id.hot_search_rv);
        assertTrue("hot words from the server", hot.getAdapter().getItemCount() > 0);


        ((EditText) page.findViewById(R.id.search_et)).setText("云海");
        page.findViewById(R.id.search_tv).performClick();
        StandIn.settle();
        RecyclerView results = page.findViewById(R.id.result_rv);
        results.measure(1080, 1920);
        results.layout(0, 0, 1080, 1920);
        assertEquals(1, results.getAdapter().getItemCount());
        TextView name = results.getChildAt(0).findViewById(R.id.result_name_tv);
        assertTrue(name.getText().toString().contains("云海"));
        assertEquals(1, StandIn.server().requests("/goway/goread/app/search/getBookByKeyword").size());
        assertTrue("history holds the last query",
                SPUtils.getInstance().getString("search_history_key").contains("云海"));
    }

    @Test
    public void typingSuggestsBooksAndASuggestionOpensItsDetailPage() throws Exception {
        SearchPageActivity page = open();
        ((EditText) page.findViewById(R.id.search_et)).setText("星海");
        StandIn.settle();
        RecyclerView suggestions = laidOut(page.findViewById(R.id.associate_rv));
        assertEquals(1, suggestions.getAdapter().getItemCount());
        suggestions.getChildAt(0).performClick();
        assertDetailOf(page, 1005);
        assertTrue("the book is kept in the history",
                SPUtils.getInstance().getString("search_history_key").contains("星海拾荒者"));
    }

    @Test
    public void aResultOpensItsBookAndTheHistoryIsCleared() throws Exception {
        SearchPageActivity page = open();
        ((EditText) page.findViewById(R.id.search_et)).setText("长街");
        page.findViewById(R.id.search_tv).performClick();
        StandIn.settle();
        laidOut(page.findViewById(R.id.result_rv)).getChildAt(0).performClick();
        assertDetailOf(page, 1002);

        page.findViewById(R.id.history_delete_iv).performClick();
        assertEquals("", SPUtils.getInstance().getString("search_history_key"));
        assertEquals(View.GONE, page.findViewById(R.id.search_history_rv).getVisibility());
    }

    private static SearchPageActivity open() throws InterruptedException {
        Intent intent = new Intent().putExtra("search_key_board", "").putExtra("search_key_trace", "30");
        SearchPageActivity page = Robolectric.buildActivity(SearchPageActivity.class, intent).setup().get();
        StandIn.settle();
        return page;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void assertDetailOf(SearchPageActivity page, int bookId) {
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra(BookDetailActivity.EXTRA_BOOK_INFO).contains("=" + bookId + "&"));
    }
}
