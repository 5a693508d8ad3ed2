package com.evveza.adreader.ui.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookshelf.BookShelfFragmentTest;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.view.dlg.RewardDownloadDialog;
import com.evveza.common.ClickUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

/** Book detail: opened as the app opens it, it shows the stand-in server's book. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    /** The detail page as BookDetailActivity.launch starts it from the screen given. */
    public static BookDetailActivity open(Activity from, int bookId) throws Exception {
        BookDetailActivity.launch(from, bookId, "1-1-1");
        Intent intent = shadowOf(from).getNextStartedActivity();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        StandIn.settle();
        return detail;
    }

    /** A book of the stand-in server's data not on the shelf (the server keeps earlier tests' shelf). */
    private static JsonObject bookNotOnShelf() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/books/books.json")), StandardCharsets.UTF_8);
        for (JsonElement book : JsonParser.parseString(json).getAsJsonArray()) {
            if (!BookShelfManager.getInstance().containsBook(book.getAsJsonObject().get("id").getAsInt())) {
                return book.getAsJsonObject();
            }
        }
        throw new AssertionError("every book is on the shelf");
    }

    @Test
    public void detailShowsTheBookAddsItToTheShelfStartsReadingAndTheShelfShowsIt() throws Exception {
        MainActivity main = StandIn.main();
        JsonObject book = bookNotOnShelf();
        int id = book.get("id").getAsInt();
        BookDetailActivity detail = open(main, id);
        View screen = detail.getWindow().getDecorView();
        assertNotNull("title", StandIn.find(screen, book.get("name").getAsString()));
        assertNotNull("intro", StandIn.find(screen, book.get("intro").getAsString()));
        RecyclerView recommend = detail.findViewById(R.id.recommend_recycler_view);
        assertEquals("recommended books", 3, recommend.getAdapter().getItemCount());

        detail.findViewById(R.id.btn_left).performClick();
        StandIn.settle();
        assertTrue(BookShelfManager.getInstance().containsBook(id));
        assertTrue("the cloud shelf is asked for it", StandIn.server().requests("/goway/uland/app/cloudyShelf/get")
                .stream().anyMatch(r -> String.valueOf(id).equals(r.get("bookId"))));

        detail.findViewById(R.id.btn_right).performClick();
        StandIn.settle();
        Intent read = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(String.valueOf(id), read.getStringExtra("keyBookId"));

        // Back on the shelf tab, which reloads from the local store: the book shows there.
        main.findViewById(R.id.main_tab_1).performClick();
        StandIn.settle();
        main.findViewById(R.id.main_tab_0).performClick();
        StandIn.settle();
        assertNotNull(BookShelfFragmentTest.cell(main, book.get("name").getAsString()));
    }

    @Test
    public void theChapterListOpensAChapterInTheReader() throws Exception {
        BookDetailActivity detail = open(Robolectric.buildActivity(Activity.class).setup().get(), 1002);
        // ClickUtil's last click time is static and the clock starts anew with each test: one
        // click now, so the next, after the page settles again, is no double click.
        ClickUtil.isFastDoubleClick();
        StandIn.settle();
        detail.findViewById(R.id.cl_update_group).performClick();
        StandIn.settle();
        View panel = detail.findViewById(R.id.fragment_book_detail_chapters_root);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(StandIn.find(panel, "已完结 共4章"));
        ListView chapters = (ListView) ((ViewGroup) ((ViewGroup) panel).getChildAt(0)).getChildAt(1);
        assertEquals(4, chapters.getAdapter().getCount());
        chapters.performItemClick(null, 2, 2);
        StandIn.settle();
        Intent read = shadowOf(detail).getNextStartedActivity();
        assertEquals("1002", read.getStringExtra("keyBookId"));
        assertEquals("the reader opens at the chosen chapter", 1005,
                BookShelfManager.getInstance().getBook(1002).getChapterIndex());
    }

    @Test
    public void anUnknownBookShowsTheOffShelfPage() throws Exception {
        BookDetailActivity detail = open(Robolectric.buildActivity(Activity.class).setup().get(), 999);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_error_root).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tips_v).getVisibility());
    }

    @Test
    public void theReadersBookPageOpensTheIntroDialog() throws Exception {
        StandIn.main();
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class,
                new Intent().putExtra(ReadActivity.KEY_BOOK_ID, "1001")).setup().get();
        StandIn.settle();
        View more = read.findViewById(R.id.book_detail).findViewById(R.id.tv_more);
        StandIn.until(more::hasOnClickListeners); // the book's detail, on a busy machine
        more.performClick();
        StandIn.settle();
        DialogFragment intro = (DialogFragment) read.getSupportFragmentManager().findFragmentByTag("tag_book_detail");
        assertTrue(intro instanceof BookIntroDialog);
        assertNotNull(StandIn.find(intro.getView(), "山村少年陆行舟以一把旧木剑叩开青岚山门，在云海之间寻找自己的剑。"));
    }

    @Test
    public void openedOfflineThenRetriedOnlineTheRewardVideoPlays() throws Exception {
        // The page opened offline and retried online still has its reward video for the download.
        MainActivity main = StandIn.main();
        open(main, 1001); // a book page seen before: the reward slot's config is known
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        BookDetailActivity detail = open(main, 1002);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_no_net_layout).getVisibility());
        network.setActiveNetworkInfo(online);
        detail.findViewById(R.id.view_no_net_layout).performClick();
        StandIn.settle();
        detail.findViewById(R.id.btn_center).performClick();
        StandIn.settle();
        DialogFragment reward = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(RewardDownloadDialog.TAG);
        reward.getDialog().findViewById(R.id.tv_reward_tip).performClick();
        StandIn.until(() -> StandIn.find(detail.getWindow().getDecorView(), "跳过") != null);
        assertNotNull("reward video", StandIn.find(detail.getWindow().getDecorView(), "跳过"));
    }

    @Test
    public void withoutTheDownloadConfigTheRewardDialogDoesNotStay() throws Exception {
        // The dialog has no buttons to offer without the app config's offline download part.
        MainActivity main = StandIn.main();
        BookDetailActivity detail = open(main, 1002);
        AppBasicInfo info = ConfigManager.getInstance().getAppBasicInfo();
        AppBasicInfo.OffLineDownloadBean download = info.offLineDownload;
        info.offLineDownload = null;
        try {
            detail.findViewById(R.id.btn_center).performClick();
            StandIn.settle();
        } finally {
            info.offLineDownload = download;
        }
        assertNull(detail.getSupportFragmentManager().findFragmentByTag(RewardDownloadDialog.TAG));
    }
}
