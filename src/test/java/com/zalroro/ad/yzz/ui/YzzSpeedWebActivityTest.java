package com.zalroro.ad.yzz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalroro.ad.yzz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** The yzz ad web page, started by intent with key_ad_speed_url, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class YzzSpeedWebActivityTest {

    private StandInServer server;
    private ActivityController<YzzSpeedWebActivity> controller;

    @Before
    public void setUp() {
        server = StandInServer.start(0, Paths.get("stubs/server/data"));
        System.setProperty("evveza.server", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, YzzSpeedWebActivity.class)
                .putExtra("key_ad_speed_url", "https://landing.adserver.example/speed.html");
        controller = Robolectric.buildActivity(YzzSpeedWebActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        System.clearProperty("evveza.server");
        server.stop();
    }

    @Test
    public void loadsThePageAndHandsNonHttpLinksOut() {
        YzzSpeedWebActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.webWebView);
        assertEquals("https://landing.adserver.example/speed.html", shadowOf(web).getLastLoadedUrl());

        // an app that opens weixin:// links
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dl/business/?t=abc"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mm";
        info.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, info);

        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://landing.adserver.example/next.html"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business/?t=abc"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("weixin://dl/business/?t=abc", started.getDataString());
    }

    @Test
    public void aDownloadIsShownSavedAndReported() throws Exception {
        YzzSpeedWebActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.webWebView);
        final String url = "https://dl.adserver.example/img/game.png";
        shadowOf(web).getDownloadListener().onDownloadStart(url, "ua", "game", "application/vnd.android.package-archive", 1000);

        assertEquals("[" + ADActivity.DOWNLOAD_START_TIPS + "]",
                "[" + ((TextView) ShadowToast.getLatestToast().getView()).getText() + "]");
        WalletActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events().contains("apkDownloadFinish");
            }
        });
        assertEquals("[pvuvTaskStartToast, apkDownloadStart, apkDownloadFinish]", events().toString());
        File file = new File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "game.apk");
        assertTrue(file.getPath(), file.length() > 0);
        assertEquals(1, server.requests("/img/game.png").size());
    }

    @Test
    public void aDownloadIsSavedUnderTheNameItsHeaderGives() throws Exception {
        YzzSpeedWebActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.webWebView);
        shadowOf(web).getDownloadListener().onDownloadStart("https://dl.adserver.example/img/game.png", "ua",
                "attachment; filename=\"speed.apk\"", "application/vnd.android.package-archive", 1000);

        WalletActivityTest.waitFor(() -> events().contains("apkDownloadFinish"));
        File file = new File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "speed.apk");
        assertTrue(file.getPath(), file.length() > 0);
    }

    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (Map<String, String> report : server.requests("/sdk/event/create")) {
            names.add(report.get("event"));
        }
        return names;
    }
}
