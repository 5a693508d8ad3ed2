package com.evveza.adreader.ui.main.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.ad.popup.EnterPopManager;
import com.evveza.adreader.R;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.user.account.LoginActivityTest;
import com.evveza.adreader.util.SignInDialogHelper;
import com.evveza.adreader.view.dlg.RecommendBookDialog;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The bookshelf tab, the first tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    static BookShelfFragment shelf(MainActivity main) {
        return (BookShelfFragment) main.getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getName());
    }

    /** The shelf's book cell (not the recommend section's) that shows the name, or null. */
    public static View cell(MainActivity main, String name) {
        RecyclerView list = shelf(main).getView().findViewById(R.id.book_shelf_recyclerview);
        list.measure(1080, 8000);
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildViewHolder(child) instanceof BookViewHolder && StandIn.find(child, name) != null) {
                return child;
            }
        }
        return null;
    }

    static String name(int index) {
        return BookShelfManager.getInstance().getItem(index).getBookName();
    }

    /** A second start of the app, a new process: the first one's enter and sign-in pops are not remembered. */
    static MainActivity secondStart() throws Exception {
        EnterPopManager.instance = null;
        SignInDialogHelper.signInDialogShown = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        StandIn.settle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        StandIn.settle();
        return main;
    }

    @Test
    public void shelfShowsServerBooksAndARemovedOneStaysGone() throws Exception {
        MainActivity main = StandIn.main();
        // The first start's books (the built-in count of shelf.json), each shown by its cell.
        assertEquals(3, BookShelfManager.getInstance().getBookIds().size());
        assertFalse(StandIn.server().requests("/goway/goread/app/shelf/getBookList").isEmpty());
        String gone = name(0);
        String kept = name(1);
        assertNotNull(cell(main, gone));
        assertNotNull(cell(main, kept));
        assertNotNull(cell(main, name(2)));

        cell(main, gone).performLongClick();
        StandIn.settle();
        main.findViewById(R.id.edit_menu_delete).performClick();
        StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        StandIn.settle();
        assertNull(cell(main, gone));

        // Away to the store tab and back: the shelf reloads from the local store and the server.
        main.findViewById(R.id.main_tab_1).performClick();
        StandIn.settle();
        main.findViewById(R.id.main_tab_0).performClick();
        StandIn.settle();
        assertNull(cell(main, gone));
        assertNotNull(cell(main, kept));
        assertEquals(2, BookShelfManager.getInstance().getBookIds().size());

        // All the rest removed: the empty state shows.
        cell(main, kept).performLongClick();
        main.findViewById(R.id.edit_menu_chose).performClick();
        main.findViewById(R.id.edit_menu_delete).performClick();
        StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        StandIn.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_books).getVisibility());
    }

    @Test
    public void removingABookKeepsItOffTheShelfAtTheNextStart() throws Exception {
        // JUnit's default order (by the names' hashes) runs it last of this class: its second start
        // shows the day's pops that aSecondStartsRecommendDialogPutsItsBookOnTheShelf counts on.
        MainActivity main = StandIn.main();
        String gone = name(0);
        cell(main, gone).performLongClick();
        StandIn.settle();
        main.findViewById(R.id.edit_menu_delete).performClick();
        StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        StandIn.settle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the first start opened
        }

        main = secondStart();
        StandIn.settle();
        assertNull(cell(main, gone));
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
            assertFalse("no reader opens", ReadActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void tappingABookOpensItInTheReader() throws Exception {
        MainActivity main = StandIn.main();
        int bookId = BookShelfManager.getInstance().getItem(1).getBookId();
        cell(main, name(1)).performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // ReadActivity reads the book id as text.
        assertEquals(String.valueOf(bookId), read.getStringExtra(ReadActivity.KEY_BOOK_ID));

        // The reader records the open (12-1-1) on the bi stand-in, with the book and the cell's trace.
        Robolectric.buildActivity(ReadActivity.class, read).setup();
        StandIn.settle();
        boolean recorded = false;
        for (Map<String, String> event : StandIn.server().requests("/api/bus/create")) {
            if ("12-1-1".equals(event.get("eventId")) && "show".equals(event.get("action"))) {
                JsonObject params = JsonParser.parseString(event.get("params")).getAsJsonObject();
                recorded |= params.get("id").getAsInt() == bookId
                        && read.getStringExtra(ReadActivity.KEY_BOOK_TRACE).equals(params.get("trace").getAsString());
            }
        }
        assertTrue("the book's open reached the bi stand-in", recorded);
    }

    @Test
    public void aSecondStartsRecommendDialogPutsItsBookOnTheShelf() throws Exception {
        // A new user's cash raffle goes before the recommend dialog: today's is taken already.
        AppPrefs.recordRaffleClickTime();
        StandIn.main();
        MainActivity main = secondStart();
        // The stand-in server has a newer version: its notice comes first, and the recommend
        // dialog waits 1.5 s after it; then a tab shows it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        StandIn.settle();
        Thread.sleep(1500);
        main.findViewById(R.id.main_tab_1).performClick();
        StandIn.settle();
        RecommendBookDialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof RecommendBookDialog && shown.isShowing()) {
                dialog = (RecommendBookDialog) shown;
            }
        }
        assertNotNull(dialog);
        List<Integer> before = BookShelfManager.getInstance().getBookIds();
        StandIn.find(dialog.getWindow().getDecorView(), "加入书架").performClick();
        StandIn.settle();
        List<Integer> after = BookShelfManager.getInstance().getBookIds();
        assertEquals(before.size() + 1, after.size());
        main.findViewById(R.id.main_tab_0).performClick();
        StandIn.settle();
        assertNotNull(cell(main, BookShelfManager.getInstance().getBook(after.get(0)).getBookName()));
    }

    @Test
    public void aBoundUsersNextStartTakesTheCloudShelfWhenChosen() throws Exception {
        StandIn.main();
        // The seed user of this phone keeps 锦书难托 (at chapter 1005) and 长街灯火 on the cloud shelf.
        LoginActivityTest.login(new Intent().putExtra("login_type", 0), null);
        secondStart();
        // The shelf asks the server for the cloud shelf as it shows, then which shelf to keep.
        Dialog sync = null;
        for (int i = 0; sync == null && i < 10; i++, StandIn.settle()) {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && StandIn.find(shown.getWindow().getDecorView(), "使用云书架") != null) {
                    sync = shown;
                }
            }
        }
        assertNotNull(sync);
        StandIn.find(sync.getWindow().getDecorView(), "使用云书架").performClick();
        StandIn.settle();
        List<Integer> ids = BookShelfManager.getInstance().getBookIds();
        assertTrue(ids.containsAll(Arrays.asList(1003, 1002)));
        assertFalse("the device's own shelf is replaced", ids.contains(1001));
        assertEquals(1005, BookShelfManager.getInstance().getBook(1003).getChapterIndex());
    }

    @Test
    public void aPhoneLoginUploadsEveryShelfBookPastTheReceivedOne() throws Exception {
        // The second start puts the shelf recommend's book on top, skipped by the upload: the built-in ones still go up.
        StandIn.main();
        secondStart();
        assertEquals(Arrays.asList(1005, 1001, 1002, 1004), BookShelfManager.getInstance().getBookIds());
        // A new phone: the server gives it to this device's user, who so logs in again.
        LoginActivityTest.login(new Intent().putExtra("login_type", 0), "13900139000", null);
        String save = "/goway/uland/app/cloudyShelf/save";
        StandIn.until(() -> StandIn.server().requests(save).size() >= 3);
        Set<String> saved = new HashSet<>();
        for (Map<String, String> request : StandIn.server().requests(save)) {
            saved.add(request.get("bookId"));
        }
        assertEquals(new HashSet<>(Arrays.asList("1001", "1002", "1004")), saved);
    }
}
