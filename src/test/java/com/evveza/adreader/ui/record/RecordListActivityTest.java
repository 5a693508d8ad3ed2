package com.evveza.adreader.ui.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.user.account.LoginActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The record lists of the logged-in user, from the stand-in server's records. */
@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    static RecordListActivity open(Intent intent) throws InterruptedException {
        RecordListActivity page = Robolectric.buildActivity(RecordListActivity.class, intent).setup().get();
        StandIn.settle();
        RecyclerView list = page.findViewById(R.id.rc_record);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return page;
    }

    static RecyclerView list(RecordListActivity page) {
        return page.findViewById(R.id.rc_record);
    }

    @Test
    public void eachRecordTypeListsTheUsersEntriesAndABookItsChapters() throws Exception {
        StandIn.main();
        LoginActivityTest.login(new Intent().putExtra("login_type", 0), null);
        // VIP purchases, coins received, books bought in, withdrawals of the seed user.
        int[] rows = {2, 4, 3, -1, 2};
        for (int type : new int[] {0, 1, 2, 4}) {
            assertEquals("type " + type, rows[type], list(open(new Intent().putExtra("key_type", type))).getAdapter().getItemCount());
        }
        RecordListActivity books = open(new Intent().putExtra("key_type", 2));
        View newest = list(books).getChildAt(0);
        assertEquals("锦书难托", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
        newest.performClick();
        Intent chapters = shadowOf(books).getNextStartedActivity();
        assertEquals(1003, chapters.getIntExtra("key_book_id", 0));
        assertEquals(1, list(open(chapters)).getAdapter().getItemCount());
    }

    @Test
    public void aUserWithoutRecordsSeesTheEmptyView() throws Exception {
        StandIn.main();
        RecordListActivity page = Robolectric.buildActivity(RecordListActivity.class, new Intent().putExtra("key_type", 0)).setup().get();
        StandIn.settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_no_content_layout).getVisibility());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.rc_record)).getAdapter().getItemCount());
    }
}
