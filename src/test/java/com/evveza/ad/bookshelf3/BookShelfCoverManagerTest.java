package com.evveza.ad.bookshelf3;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookshelf.BookShelfFragment;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfAdViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfAdViewHolderListStyle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shelf's ad cell (slot 3 of the stand-in server's ad config) among the books. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfCoverManagerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    /** The ad container (by id) of the shelf's ad cell whose holder is of the type, or null. */
    static ViewGroup adCell(MainActivity main, Class<?> holder, int container) {
        BookShelfFragment shelf = (BookShelfFragment) main.getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getName());
        RecyclerView list = shelf.getView().findViewById(R.id.book_shelf_recyclerview);
        list.measure(1080, 8000);
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (holder.isInstance(list.getChildViewHolder(child))) {
                return child.findViewById(container);
            }
        }
        return null;
    }

    @Test
    public void theShelfShowsTheAdAsACoverThenAsARow() throws Exception {
        MainActivity main = StandIn.main();
        ViewGroup cover = adCell(main, BookShelfAdViewHolder.class, R.id.ad_book_cover_container);
        assertNotNull(cover);
        assertTrue(cover.getChildCount() > 0);
        assertTrue(StandIn.server().requests("/api/ad/conf/new_list").stream().anyMatch(r -> "3".equals(r.get("siteId"))));

        // The more menu switches the shelf to its list style.
        main.findViewById(R.id.top_bar_r_more).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.menu_pop_bs_style).performClick();
        StandIn.settle();
        ViewGroup row = adCell(main, BookShelfAdViewHolderListStyle.class, R.id.ad_book_list_container_ll);
        assertNotNull(row);
        // the list-style manager's row template, with the network's title
        TextView title = row.findViewById(com.evveza.ad.R.id.ad_mix_book_shelf_list_style_title);
        assertNotNull(title);
        assertTrue(title.getText().toString(), title.getText().toString().contains("csj-shelf-3a"));
    }
}
