package com.evveza.adreader.ui.main.rankList.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragmentTest;
import com.evveza.adreader.ui.main.rankList.adapter.RankListAdapter;
import com.evveza.adreader.ui.main.rankList.newversion.pop.model.PopItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rank tab: ranks and their books in the order the stand-in server computes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BookRankListFragment2Test {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Before
    public void freshInstall() {
        StandIn.freshInstall();
    }

    @Test
    public void rankTabListsTheRanksBooksInOrderAndAnotherRankReorders() throws Exception {
        MainActivity main = rankTab();
        // The boys' channel: readers first.
        assertEquals(Arrays.asList("云海剑歌", "长街灯火", "雾港疑案", "星海拾荒者"), names(main));
        StandIn.find(main.findViewById(R.id.magic_indicator), "好评榜").performClick();
        StandIn.settle();
        assertEquals(Arrays.asList("云海剑歌", "雾港疑案", "长街灯火", "星海拾荒者"), names(main));

        BookStoreFragmentTest.clickable(StandIn.find(page(main).getView(), "雾港疑案")).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.toUri(0).contains("1004"));
    }

    @Test
    public void thePopupSwitchesToTheGirlsBooks() throws Exception {
        MainActivity main = rankTab();
        screen(main, "女生");
        assertEquals(Arrays.asList("锦书难托", "长街灯火", "雾港疑案"), names(main));
        assertEquals("girl", BookStoreFragmentTest.last("/goway/goread/app/rank/v4/searchBook").get("labelName"));
    }

    @Test
    public void thePanelKeepsOneCategoryAndOneWithoutBooksShowsTheEmptyView() throws Exception {
        MainActivity main = rankTab();
        StandIn.find(main.findViewById(R.id.magic_indicator), "完结榜").performClick();
        StandIn.settle();
        View page = page(main).getView();
        panel(page, "悬疑");
        assertEquals(Arrays.asList("雾港疑案"), names(main));
        boolean asked = false;
        for (Map<String, String> request : StandIn.server().requests("/goway/goread/app/rank/v4/searchBook")) {
            asked |= "3".equals(request.get("rankId")) && "悬疑".equals(request.get("labelName"));
        }
        assertTrue("the finished books' rank asked for with the category", asked);

        // No finished book is a 玄幻 one.
        panel(page, "玄幻");
        assertEquals(new ArrayList<String>(), names(main));
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_no_content_layout).getVisibility());
    }

    @Test
    public void aListWithoutBooksYetTakesTheEmptyViewAndTheFooter() {
        // As when a pull up is answered with an empty page before the first page came.
        RankListAdapter adapter = new RankListAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.appendBooks(new ArrayList<>());
        adapter.setShowFoot(true);
        adapter.setShowEmpty(true);
        assertEquals(0, adapter.getItemCount());
    }

    static MainActivity rankTab() throws InterruptedException {
        MainActivity main = StandIn.main();
        main.findViewById(R.id.main_tab_2).performClick();
        StandIn.settle();
        return main;
    }

    /** Opens the screening pop-up over the list and picks the channel named. */
    static void screen(MainActivity main, String channel) throws InterruptedException {
        BookStoreFragmentTest.clickable(page(main).getView().findViewById(R.id.item_rank_screening_tv)).performClick();
        StandIn.settle();
        ListView list = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (channel.equals(String.valueOf(((PopItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        StandIn.settle();
    }

    /** Opens the screening panel of the page, picks the label named and confirms. */
    static void panel(View page, String label) throws InterruptedException {
        BookStoreFragmentTest.clickable(page.findViewById(R.id.item_rank_screening_tv)).performClick();
        StandIn.settle();
        BookStoreFragmentTest.clickable(StandIn.find(page.findViewById(R.id.item_rank_label_recyc), label)).performClick();
        page.findViewById(R.id.item_rank_confirm).performClick();
        StandIn.settle();
    }

    /** The rank page in front. */
    static Fragment page(MainActivity main) {
        Fragment rank = main.getSupportFragmentManager().findFragmentByTag(BookRankListFragment2.class.getName());
        ViewPager pager = main.findViewById(R.id.book_rank_list_new_view_pager);
        return rank.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.book_rank_list_new_view_pager + ":" + pager.getCurrentItem());
    }

    /** The book names the page lists, top down. */
    static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        ViewGroup list = page(main).getView().findViewById(R.id.book_rank_list_item_recyc);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_book_name_tv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
