package com.evveza.adreader.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;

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
}
