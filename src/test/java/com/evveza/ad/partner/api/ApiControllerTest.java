package com.evveza.ad.partner.api;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evveza.ad.feed.NativeAdHandler;
import com.evveza.ad.listener.container.ContainerAdListener;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.ReaderAppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feed slots served by server-to-server partners, through the feed holder. */
@RunWith(RobolectricTestRunner.class)
public class ApiControllerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void aBillowSlotShowsThePartnersAdAndAKdxfNoAdFails() throws Exception {
        // the main screen, where the app reads the user agent the partners are sent
        ReaderAppUtils.putDefaultBoolean("user_agreement", true);
        AppPrefs.saveSexTypeName("boy");
        Application app = RuntimeEnvironment.getApplication();
        // the device's OAID as the app keeps it (nothing here obtains one: no OAID SDK)
        AppPrefs.saveOaid("0b7a1e2c-oaid-70");
        DLBookService downloads = Robolectric.buildService(DLBookService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DLBookService.class), downloads.onBind(new Intent()));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();
        FrameLayout container = new FrameLayout(activity);
        List<String> events = new ArrayList<>();
        load(activity, 70, container, events);
        load(activity, 71, new FrameLayout(activity), events);
        StandIn.settle();
        String shown = texts(container);
        assertTrue(shown, shown.contains("一分钟学会的记账本"));
        boolean exposed = false;
        for (Map<String, String> n : StandIn.server().partnerNotices()) {
            exposed |= "julang".equals(n.get("cp")) && "imp".equals(n.get("kind"));
        }
        assertTrue(exposed);
        assertTrue(events.toString(), events.contains("71 error"));
    }

    private static String texts(android.view.View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static void load(Activity activity, int slot, ViewGroup container, List<String> events) {
        NativeAdHandler handler = new NativeAdHandler(slot, 690, 388);
        handler.setSlotConfig(new ContainerAdListener() {
            @Override
            public ViewGroup getContainer() {
                return container;
            }

            @Override
            public void onAdClose() {
                events.add(slot + " close");
            }

            @Override
            public void onAdExposed() {
                events.add(slot + " exposed");
            }

            @Override
            public void onAdClick() {
                events.add(slot + " click");
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        handler.attachActivity(activity);
    }
}
