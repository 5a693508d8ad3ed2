package com.evveza.adreader.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.view.dlg.PrivacyCancelDlg;
import com.umeng.commonsdk.UMConfigure;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: Android creates the Application from the manifest, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void firstStartAgreesChoosesGenderAndOpensMain() throws Exception {
        MainActivity main = StandIn.main();
        assertFalse(StandIn.server().requests("/assemble/app/auth/autoLogin").isEmpty());
        assertFalse(main.isFinishing());
        // the terms agreed, Umeng (analytics, push) is started
        assertTrue(UMConfigure.getInitStatus());
        // What README's start command shows: the screen in front and its texts.
        String screen = StandIn.texts(main.getWindow().getDecorView());
        System.out.println("In front: " + main.getClass().getName() + "\nOn screen:" + screen);
        assertTrue(screen.length() > 0);
    }

    @Test
    public void refusedAgreementKeepsTheSplashWithTheSecondDialog() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        StandIn.settle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        StandIn.find(privacy.getWindow().getDecorView(), "不同意").performClick();
        StandIn.settle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(privacy, second);
        assertTrue(second.isShowing());
        assertFalse(splash.isFinishing());
        assertTrue(second instanceof PrivacyCancelDlg);
    }


    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }
}
