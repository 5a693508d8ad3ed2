package com.evveza.adreader.ui.clearcache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.ShortcutActivity;
import com.evveza.adreader.manager.BookShelfHelper;
import com.evveza.adreader.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher's "clear cache" shortcut: asked and confirmed, the stored chapters are gone. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void theClearCacheShortcutRemovesTheStoredChapters() throws Exception {
        MainActivity main = StandIn.main();
        Application app = main.getApplication();
        // Reading stores the chapter read.
        Robolectric.buildActivity(ReadActivity.class, new Intent().putExtra(ReadActivity.KEY_BOOK_ID, "1001")).setup();
        for (int i = 0; i < 20 && BookShelfHelper.needsDownload(app, 1001, 1002); i++) {
            StandIn.settle();
        }
        assertFalse(BookShelfHelper.needsDownload(app, 1001, 1002));

        Intent shortcut = null;
        for (ShortcutInfo s : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if ("清理缓存".contentEquals(s.getShortLabel())) {
                shortcut = s.getIntent();
            }
        }
        ShortcutActivity entry = Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(entry).getNextStartedActivity())
                .setup().get();
        StandIn.settle();
        Intent clear;
        do {
            clear = shadowOf(home).getNextStartedActivity();
        } while (!ClearCacheActivity.class.getName().equals(clear.getComponent().getClassName()));
        ClearCacheActivity page = Robolectric.buildActivity(ClearCacheActivity.class, clear).setup().get();
        StandIn.settle();
        DialogFragment ask = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("tag_clear_data");
        ask.getDialog().findViewById(R.id.ok).performClick();
        StandIn.settle();
        assertTrue(BookShelfHelper.needsDownload(app, 1001, 1002));
        String told = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        assertTrue(told, told.startsWith("已清理缓存") && told.endsWith("B"));
        assertTrue(page.isFinishing());
    }
}
