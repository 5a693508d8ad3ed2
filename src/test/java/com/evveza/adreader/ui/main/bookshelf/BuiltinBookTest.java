package com.evveza.adreader.ui.main.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The built-in book of a channel's install, on the first start: a class of its own, as the first
 * start of its JVM (the app's static stores remember earlier starts).
 */
@RunWith(RobolectricTestRunner.class)
public class BuiltinBookTest {

    @Test
    public void theInstallsBookLeadsTheShelfAndOpensAtItsChapter() throws Exception {
        // The install hands its book over the clipboard: name<;>bookId<;>chapterId<;>siteId.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "锦书难托<;>1003<;>1005<;>1"));
        MainActivity main = StandIn.main();
        Intent read = shadowOf(main).getNextStartedActivity();
        // The shelf opens the book once the server has answered with the built-in books.
        for (int i = 0; read == null && i < 10; i++) {
            StandIn.settle();
            read = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(1003, BookShelfManager.getInstance().getItem(0).getBookId());
        assertEquals(1005, BookShelfManager.getInstance().getBook(1003).getChapterIndex());
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1003", read.getStringExtra(ReadActivity.KEY_BOOK_ID));
    }
}
