package com.evveza.adreader.logic.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.fragment.upgrade.UpgradeForPrimaryFragment;
import com.evveza.adreader.fragment.upgrade.UpgradeProgressFragment;
import com.evveza.adreader.service.download.apk.DownloadService;
import com.evveza.adreader.ui.main.MainActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * App update: the Mine tab's check finds the server's newer version, and upgrading downloads it;
 * at that version there is nothing to offer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void aNewerVersionShowsTheUpgradeDialogAndDownloadsThePackage() throws Exception {
        MainActivity main = StandIn.main();
        DialogFragment dialog = upgradeDialog(main);
        assertNotNull("upgrade dialog", dialog);
        assertNotNull(StandIn.find(dialog.getDialog().getWindow().getDecorView(), "发现新版本 3.2.0"));

        // A user who allows installs from the app.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        dialog.getDialog().findViewById(R.id.btn_upgrade).performClick();
        StandIn.settle();
        // The start also started DownloadService, to take up unfinished downloads.
        Intent start;
        do {
            start = shadowOf(main.getApplication()).getNextStartedService();
        } while (!start.hasExtra("apk_url"));
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        File apk = DownloadService.targetFile(main, start.getStringExtra("apk_url"), "update_3.2.0.apk");
        // External files outlive a test here; the device has no earlier download.
        apk.delete();
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 5 && !apk.exists(); i++) {
            StandIn.settle();
        }
        StandIn.settle();
        assertEquals(1, StandIn.server().requests("/dl/apk/reader-3.2.0.apk").size());
        assertTrue("package saved", apk.length() > 0);
        Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void comingBackFromAllowingInstallsStartsTheDownload() throws Exception {
        MainActivity main = StandIn.main();
        // The package manager's answer outlives a test here.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(false);
        DialogFragment dialog = upgradeDialog(main);
        // Installs from the app are not allowed yet: 升级 sends the user to allow them.
        dialog.getDialog().findViewById(R.id.btn_upgrade).performClick();
        StandIn.settle();
        Intent settings;
        do {
            settings = shadowOf(main).getNextStartedActivity();
        } while (!Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(settings.getAction()));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(UpgradeProgressFragment.TAG_UPGRADE_PROGRESS));

        // Android recreates the main screen meanwhile (a turn, a theme change) and hands the new one the result.
        main = StandIn.mainStart.recreate().get();
        StandIn.settle();
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        StandIn.settle();
        assertNotNull("progress shown", main.getSupportFragmentManager()
                .findFragmentByTag(UpgradeProgressFragment.TAG_UPGRADE_PROGRESS));
        Intent start;
        do {
            start = shadowOf(main.getApplication()).getNextStartedService();
        } while (!start.hasExtra("apk_url"));
        assertEquals(StandIn.server().baseUrl() + "/dl/apk/reader-3.2.0.apk", start.getStringExtra("apk_url"));
    }

    @Test
    public void atTheNewestVersionTheCheckSaysSoAndShowsNoDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionName = "3.2.0";
        installed.versionCode = 320;
        MainActivity main = StandIn.main();
        main.findViewById(R.id.main_tab_4).performClick();
        StandIn.settle();
        main.findViewById(R.id.person_cell_update).performClick();
        StandIn.settle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(UpgradeForPrimaryFragment.TAG_UPGRADE));
        assertEquals("已是最新版本", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** Mine → 版本更新: the upgrade dialog the check shows. */
    private static DialogFragment upgradeDialog(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.main_tab_4).performClick();
        StandIn.settle();
        main.findViewById(R.id.person_cell_update).performClick();
        StandIn.settle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(UpgradeForPrimaryFragment.TAG_UPGRADE);
    }
}
