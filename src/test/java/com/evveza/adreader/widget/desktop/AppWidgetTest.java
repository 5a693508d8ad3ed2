package com.evveza.adreader.widget.desktop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.ShortcutActivity;
import com.evveza.adreader.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The desktop widget and the continue-reading shortcut open the book last read, at its chapter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppWidgetTest.ProviderUpdates.class)
public class AppWidgetTest {

    /** The launcher's part: a provider's update reaches each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void afterReadingTheWidgetAndTheShortcutOpenTheBookAtItsChapter() throws Exception {
        MainActivity main = StandIn.main();
        Application app = main.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widget = shadowOf(widgets).createWidget(AppWidget.class, R.layout.app_widget);

        // Read book 1001 on to its second chapter, then leave the reader.
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class,
                new Intent().putExtra(ReadActivity.KEY_BOOK_ID, "1001")).setup();
        StandIn.settle();
        reader.get().onOpenChapter(1003);
        StandIn.settle();
        reader.pause();
        StandIn.settle();

        View view = shadowOf(widgets).getViewFor(widget);
        assertEquals("云海剑歌", ((TextView) view.findViewById(R.id.read_content_tv)).getText().toString());
        view.findViewById(R.id.root).performClick();
        assertRead(shadowOf(app).getNextStartedActivity(), "1003");

        ShortcutInfo shortcut = null;
        for (ShortcutInfo s : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if ("shortcut_read".equals(s.getId())) {
                shortcut = s;
            }
        }
        assertEquals("继续阅读《云海剑歌》", shortcut.getShortLabel().toString());
        assertRead(shortcut.getIntent(), null);
    }

    /** ShortcutActivity, then the main screen it opens, start the reader at the book. */
    private static void assertRead(Intent shortcut, String chapterId) throws Exception {
        assertEquals(ShortcutActivity.class.getName(), shortcut.getComponent().getClassName());
        ShortcutActivity entry = Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get();
        Intent mainIntent = shadowOf(entry).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        StandIn.settle();
        Intent read;
        do {
            read = shadowOf(main).getNextStartedActivity();
        } while (!ReadActivity.class.getName().equals(read.getComponent().getClassName()));
        assertEquals("1001", read.getStringExtra(ReadActivity.KEY_BOOK_ID));
        if (chapterId != null) {
            assertEquals(chapterId, read.getStringExtra(ReadActivity.KEY_CHAPTER_ID));
        }
    }
}
