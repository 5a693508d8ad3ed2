package com.evveza.ad.partner.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evveza.ad.R;
import com.evveza.ad.activity.AdWebActivity;
import com.evveza.ad.feed.NativeAdHandler;
import com.evveza.ad.listener.container.ContainerAdListener;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.manager.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Feed slots served by server-to-server partners, through the feed holder. */
@RunWith(RobolectricTestRunner.class)
public class ApiControllerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void aBillowSlotShowsThePartnersAdAKdxfNoAdFailsAndAPddJumpAdOpensItsPage() throws Exception {
        // the device's OAID as the app keeps it (nothing here obtains one: no OAID SDK)
        AppPrefs.saveOaid("0b7a1e2c-oaid-70");
        // the main screen, where the app reads the user agent the partners are sent (the start
        // takes pdd's second-price ratio from the app's config)
        Activity activity = StandIn.main();
        FrameLayout container = new FrameLayout(activity);
        FrameLayout pdd = new FrameLayout(activity);
        List<String> events = new ArrayList<>();
        load(activity, 70, container, events);
        load(activity, 71, new FrameLayout(activity), events);
        load(activity, 72, pdd, events);
        for (int i = 0; i < 10 && events.size() < 3; i++) {
            StandIn.settle();
        }
        String shown = texts(container);
        assertTrue(shown, shown.contains("一分钟学会的记账本"));
        boolean exposed = false;
        for (Map<String, String> n : StandIn.server().partnerNotices()) {
            exposed |= "julang".equals(n.get("cp")) && "imp".equals(n.get("kind"));
        }
        assertTrue(exposed);
        // a click: the partner's click tracker, and for an app ad the download dialog
        StandIn.clickable(container).performClick();
        StandIn.settle();
        String dialog = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // (Billow's answer names no developer)
        assertTrue(dialog, dialog.contains("轻松记账") && dialog.contains("3.4.1") && dialog.contains("隐私协议") && dialog.contains("权限详情"));
        boolean clicked = false;
        for (Map<String, String> n : StandIn.server().partnerNotices()) {
            clicked |= "julang".equals(n.get("cp")) && "click".equals(n.get("kind"));
        }
        assertTrue(clicked);
        assertTrue(events.toString(), events.contains("71 error"));
        // a jump ad's click opens its landing page in the app's ad web page
        StandIn.clickable(pdd).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), next.getComponent().getClassName());
        AdWebActivity web = Robolectric.buildActivity(AdWebActivity.class, next).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.yyad_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StandIn.server().baseUrl() + "/partner/landing?"));
    }

    /** All texts under view, those of views not shown too (the download dialog's details). */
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
                events.add(slot + " error");
            }
        });
        handler.attachActivity(activity);
    }
}
