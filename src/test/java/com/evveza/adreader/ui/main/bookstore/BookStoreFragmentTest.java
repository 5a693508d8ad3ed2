package com.evveza.adreader.ui.main.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.search.SearchPageActivity;
import com.evveza.adreader.util.ReaderAppUtils;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The book store tab: channels from the stand-in server, each page with its own blocks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BookStoreFragmentTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Before
    public void freshInstall() {
        StandIn.freshInstall();
    }

    @Test
    public void storeShowsTheChannelsAndEachChannelItsOwnBooks() throws Exception {
        MainActivity main = store();
        assertEquals(6, titles(main).getChildCount());
        // The user chose "boy": the server selects the boys' channel.
        View page = page(main).getView();
        assertNotNull(StandIn.find(page, "星海拾荒者"));

        titles(main).getChildAt(2).performClick();
        StandIn.settle();
        page = page(main).getView();
        assertNotNull(StandIn.find(page, "锦书难托"));
        assertNull("a boys' book is not in the girls' channel", StandIn.find(page, "星海拾荒者"));
        assertEquals("3", last("/goway/goread/app/bookStore/v4/toggle").get("chanId"));
    }

    @Test
    public void aLinkToAChannelBeforeTheStoreWasOpenedShowsThatChannel() throws Exception {
        MainActivity main = StandIn.main();
        ReaderAppUtils.routeUrl(main, "evveza://tabV2/bookStore/single/chan/3", "", "");
        StandIn.settle();
        View page = page(main).getView();
        assertNotNull("the girls' channel is in front", StandIn.find(page, "锦书难托"));
    }

    @Test
    public void pullToRefreshAsksAgainAndPullingUpLoadsTheNextPages() throws Exception {
        MainActivity main = store();
        titles(main).getChildAt(0).performClick();
        StandIn.settle();
        View refresh = page(main).getView().findViewById(R.id.book_store_refreshLayout);
        int toggles = StandIn.server().requests("/goway/goread/app/bookStore/v4/toggle").size();
        drag(refresh, 300, 1200);
        assertEquals(toggles + 1, StandIn.server().requests("/goway/goread/app/bookStore/v4/toggle").size());
        // At the end of the list a pull up brings the second page, then the recommend pages.
        drag(refresh, 1200, 300);
        assertEquals("2", last("/goway/goread/app/bookStore/v4/toggle").get("page"));
        drag(refresh, 1200, 300);
        assertEquals("105", last("/goway/goread/app/section/v4/recommend/list").get("sectionId"));
    }

    @Test
    public void aBookOpensItsDetailAndTheIconTheSearch() throws Exception {
        MainActivity main = store();
        clickable(StandIn.find(page(main).getView(), "星海拾荒者")).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.toUri(0).contains("1005"));

        main.findViewById(R.id.book_store_search).performClick();
        assertEquals(SearchPageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyChannelShowsTheEmptyView() throws Exception {
        MainActivity main = store();
        titles(main).getChildAt(4).performClick();
        StandIn.settle();
        View page = page(main).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_no_content_layout).getVisibility());
    }

    public static MainActivity store() throws InterruptedException {
        MainActivity main = StandIn.main();
        main.findViewById(R.id.main_tab_1).performClick();
        StandIn.settle();
        return main;
    }

    /** The navigator's row of channel titles. */
    public static ViewGroup titles(MainActivity main) {
        View view = main.findViewById(R.id.magic_indicator);
        while (!(view instanceof android.widget.LinearLayout)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (ViewGroup) view;
    }

    /** The store page in front. */
    public static Fragment page(MainActivity main) {
        Fragment store = main.getSupportFragmentManager().findFragmentByTag(BookStoreFragment.class.getName());
        ViewPager pager = main.findViewById(R.id.book_store_view_pager);
        return store.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.book_store_view_pager + ":" + pager.getCurrentItem());
    }

    /** A finger moved over view from y fromY to y toY. */
    public static void drag(View view, int fromY, int toY) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
        StandIn.settle();
    }

    public static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static Map<String, String> last(String path) {
        List<Map<String, String>> requests = StandIn.server().requests(path);
        return requests.get(requests.size() - 1);
    }
}
