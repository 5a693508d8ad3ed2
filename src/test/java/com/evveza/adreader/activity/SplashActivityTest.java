package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.view.dlg.PrivacyCancelDlg;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start: Android creates the Application from the manifest, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void firstStartAgreesChoosesGenderAndOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        settle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        find(privacy.getWindow().getDecorView(), "同意").performClick();
        settle();
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.ok).performClick();
        settle();
        splash.findViewById(R.id.chose_sex_boy_img).performClick();
        settle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(StandIn.server().requests("/assemble/app/auth/autoLogin").isEmpty());
        // Android hands bound services their binder; Robolectric needs to be told it.
        DLBookService downloads = Robolectric.buildService(DLBookService.class).create().get();
        shadowOf(splash.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(splash, DLBookService.class), downloads.onBind(new Intent()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        assertFalse(main.isFinishing());
        // What README's start command shows: the screen in front and its texts.
        StringBuilder screen = new StringBuilder();
        texts(main.getWindow().getDecorView(), screen);
        System.out.println("In front: " + main.getClass().getName() + "\nOn screen:" + screen);
        assertTrue(screen.length() > 0);
    }

    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void refusedAgreementKeepsTheSplashWithTheSecondDialog() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        settle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        find(privacy.getWindow().getDecorView(), "不同意").performClick();
        settle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(privacy, second);
        assertTrue(second.isShowing());
        assertFalse(splash.isFinishing());
        assertTrue(second instanceof PrivacyCancelDlg);
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
