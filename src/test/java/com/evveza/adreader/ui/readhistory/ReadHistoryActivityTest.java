package com.evveza.adreader.ui.readhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.model.BookReadHistoryItem;
import com.evveza.adreader.service.readHistory.BookReadHistoryEngine;
import com.evveza.adreader.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The read history, opened from the shelf's cloud shelf entry. */
@RunWith(RobolectricTestRunner.class)
public class ReadHistoryActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    static RecyclerView list(ReadHistoryActivity history) {
        RecyclerView list = history.findViewById(R.id.rl_book_list);
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_book_name)).getText().toString();
    }

    @Test
    public void booksReadAreListedNewestFirstAndADeletedOneLeaves() throws Exception {
        MainActivity main = StandIn.main();
        int first = BookShelfManager.getInstance().getItem(0).getBookId();
        int last = BookShelfManager.getInstance().getItem(1).getBookId();
        // Reading two shelf books: the reader keeps each in the history as it goes.
        BookReadHistoryEngine engine = new BookReadHistoryEngine(main);
        engine.saveItem(new BookReadHistoryItem(BookShelfManager.getInstance().getBook(first)));
        StandIn.settle();
        engine.saveItem(new BookReadHistoryItem(BookShelfManager.getInstance().getBook(last)));

        main.findViewById(R.id.iv_top_yun_bookshelf_text).performClick();
        ReadHistoryActivity history = Robolectric.buildActivity(ReadHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        StandIn.settle();
        RecyclerView list = list(history);
        String lastName = BookShelfManager.getInstance().getBook(last).getBookName();
        String firstName = BookShelfManager.getInstance().getBook(first).getBookName();
        assertEquals(lastName, name(list, 0));
        assertEquals(firstName, name(list, 1));

        list.getChildAt(0).performLongClick();
        history.findViewById(R.id.tv_book_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_download).performClick();
        StandIn.settle();
        list = list(history);
        assertEquals(firstName, name(list, 0));
        assertNull(new BookReadHistoryEngine(main).getHistoryItem(last));
    }
}
