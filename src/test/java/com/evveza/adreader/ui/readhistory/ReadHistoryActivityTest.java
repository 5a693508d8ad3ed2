package com.evveza.adreader.ui.readhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.model.BookReadHistoryItem;
import com.evveza.adreader.service.readHistory.BookReadHistoryEngine;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.readhistory.cloudy.CloudyBookShelfFragment;
import com.evveza.adreader.ui.user.account.LoginActivityTest;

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

    /** The first list under root: the browse history's, or the cloud shelf's under its page. */
    static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.rl_book_list);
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
        RecyclerView list = list(history.getWindow().getDecorView());
        String lastName = BookShelfManager.getInstance().getBook(last).getBookName();
        String firstName = BookShelfManager.getInstance().getBook(first).getBookName();
        assertEquals(lastName, name(list, 0));
        assertEquals(firstName, name(list, 1));

        list.getChildAt(0).performLongClick();
        history.findViewById(R.id.tv_book_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_download).performClick();
        StandIn.settle();
        list = list(history.getWindow().getDecorView());
        assertEquals(firstName, name(list, 0));
        assertNull(new BookReadHistoryEngine(main).getHistoryItem(last));
    }

    @Test
    public void theCloudShelfListsTheUsersBooksToPullOpenAndDelete() throws Exception {
        MainActivity main = StandIn.main();
        // The seed user of this phone keeps 锦书难托 and, newest second, 长街灯火 on the cloud shelf;
        // 长街灯火 is on this device's shelf too.
        LoginActivityTest.login(new Intent().putExtra("login_type", 0), null);
        main.findViewById(R.id.iv_top_yun_bookshelf_text).performClick();
        ReadHistoryActivity history = Robolectric.buildActivity(ReadHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        StandIn.settle();
        ((ViewPager) history.findViewById(R.id.vp_page)).setCurrentItem(1);
        StandIn.settle();
        View page = null;
        for (Fragment shown : history.getSupportFragmentManager().getFragments()) {
            page = shown instanceof CloudyBookShelfFragment ? shown.getView() : page;
        }
        RecyclerView list = list(page);
        assertEquals("锦书难托", name(list, 0));
        assertEquals("长街灯火", name(list, 1));

        list.getChildAt(0).findViewById(R.id.button).performClick();
        StandIn.settle();
        assertEquals("pulled at its cloud chapter", 1005, BookShelfManager.getInstance().getBook(1003).getChapterIndex());
        assertEquals("去阅读", ((TextView) list(page).getChildAt(0).findViewById(R.id.button)).getText().toString());

        list(page).getChildAt(1).performClick();
        assertEquals("1002", shadowOf(history).getNextStartedActivity().getStringExtra(ReadActivity.KEY_BOOK_ID));
        StandIn.settle();

        list(page).getChildAt(1).performLongClick();
        page.findViewById(R.id.tv_book_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_download).performClick();
        StandIn.settle();
        assertEquals(1, list(page).getChildCount());
        assertEquals("1002", StandIn.server().requests("/goway/uland/app/cloudyShelf/delete").get(0).get("bookIds"));
    }
}
