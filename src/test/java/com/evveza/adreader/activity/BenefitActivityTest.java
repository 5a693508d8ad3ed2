package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.personal.PersonalFragment;
import com.evveza.adreader.ui.user.account.LoginActivityTest;
import com.evveza.adreader.view.webview.CustomWebView;
import com.evveza.adreader.view.webview.WebViewJsBridge;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The welfare page: sign-in by video, gold exchanged for VIP. */
@RunWith(RobolectricTestRunner.class)
public class BenefitActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    /** The welfare page as the Mine tab opens it. */
    public static BenefitActivity welfarePage(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.main_tab_4).performClick();
        StandIn.settle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        main.getSupportFragmentManager().findFragmentByTag(PersonalFragment.class.getName())
                .getView().findViewById(R.id.person_user_welfare).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        BenefitActivity page = Robolectric.buildActivity(BenefitActivity.class, intent).setup().get();
        StandIn.settle();
        return page;
    }

    public static WebViewJsBridge bridge(FragmentActivity page) {
        return (WebViewJsBridge) shadowOf(WebViewActivityTest.webView(page.findViewById(android.R.id.content)))
                .getJavascriptInterface(CustomWebView.JS_BRIDGE_NAME);
    }

    @Test
    public void theMineTabOpensTheStandInsBenefitPageWhoseSignInReachesTheBridge() throws Exception {
        BenefitActivity page = welfarePage(StandIn.main());
        String url = shadowOf(WebViewActivityTest.webView(page.findViewById(android.R.id.content))).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StandIn.server().baseUrl() + "/benefit?YYFullScreen=1&trace="));
        // What the web view shows there (stubs/server/data/h5/benefit.html).
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("<h1>福利中心</h1>"));
        assertTrue(html.contains("window." + CustomWebView.JS_BRIDGE_NAME + ".openWelfareSign(10, 20, &quot;1&quot;"));
        bridge(page).openWelfareSign(10, 20, "1", LocalDate.now().toString(), "onSigned()");
        StandIn.settle();
        assertNotNull("the sign-in dialog", dialogText(page, "看视频领取"));
    }

    @Test
    public void goldBuysVipOnceWhileItLasts() throws Exception {
        MainActivity main = StandIn.main();
        // The seed user of this phone has 800 gold (stubs/server/data/user/records.json).
        LoginActivityTest.login(new Intent().putExtra("login_type", 0), "13800138001", null);
        BenefitActivity page = welfarePage(main);
        // What the page's exchange button calls (stubs/server/data/h5/benefit.html).
        bridge(page).showExchangeVipDialog(500, 0, 0, 0, "onExchanged()");
        exchange(page);
        StandIn.until(() -> "兑换成功".equals(toast()));
        assertEquals("兑换成功", toast());

        // 800 less 500: not enough for a second week.
        bridge(page).showExchangeVipDialog(500, 0, 0, 0, "onExchanged()");
        exchange(page);
        StandIn.until(() -> toast().startsWith("兑换失败"));
        assertEquals("兑换失败，原因: 金币不足", toast());
    }

    public static void exchange(FragmentActivity page) throws InterruptedException {
        StandIn.settle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("exchange_vip_dialog");
        StandIn.find(dialog.getDialog().getWindow().getDecorView(), "立即兑换").performClick();
        StandIn.settle();
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void theSignInVideoSignsTheDayOnlyWhenPlayedThrough() throws Exception {
        BenefitActivity page = welfarePage(StandIn.main());
        View screen = page.findViewById(android.R.id.content);
        // What the page's 签到 button calls (stubs/server/data/h5/benefit.html).
        WebViewJsBridge bridge = bridge(page);
        String today = LocalDate.now().toString();

        bridge.openWelfareSign(10, 20, "1", today, "onSigned()");
        watchVideo(page);
        StandIn.until(() -> StandIn.find(screen, "跳过") != null);
        StandIn.find(screen, "跳过").performClick();
        StandIn.settle();
        assertTrue("closed early: no notify", signNotices().isEmpty());
        assertNull(dialogText(page, "恭喜获得30金币"));

        bridge.openWelfareSign(10, 20, "1", today, "onSigned()");
        watchVideo(page);
        StandIn.until(() -> StandIn.find(screen, "跳过") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        StandIn.find(screen, "关闭").performClick();
        StandIn.settle();
        StandIn.until(() -> signNotices().size() == 1 && dialogText(page, "恭喜获得30金币") != null);
        assertEquals(1, signNotices().size());
        assertTrue(signNotices().get(0).get("extra").contains(today));
        assertNotNull("the bonus is shown", dialogText(page, "恭喜获得30金币"));
        dialogText(page, "我知道了").performClick();

        // The day is signed: the server refuses a second video sign-in.
        bridge.openWelfareSign(10, 20, "1", today, "onSigned()");
        watchVideo(page);
        StandIn.until(() -> !toast().isEmpty());
        assertEquals("获取配置失败，请稍后重试", toast());
    }

    @Test
    public void theWelfarePageOpensAnAppLinkThroughTheBridge() throws Exception {
        // The bridge's startAppUseScheme opens the link from the welfare page too, not only from WebViewActivity.
        BenefitActivity page = welfarePage(StandIn.main());
        bridge(page).startAppUseScheme("evveza://tab/bookShelf");
        StandIn.settle();
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("evveza://tab/bookShelf", link.getDataString());
    }

    /** The sign-in dialog's "看视频领取". */
    private static void watchVideo(BenefitActivity page) throws InterruptedException {
        StandIn.settle();
        View watch = dialogText(page, "看视频领取");
        assertNotNull(watch);
        watch.performClick();
        StandIn.settle();
    }

    private static View dialogText(BenefitActivity page, String text) {
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("welfare_sign_dialog");
        return dialog == null || dialog.getDialog() == null ? null : StandIn.find(dialog.getDialog().getWindow().getDecorView(), text);
    }

    private static List<Map<String, String>> signNotices() {
        List<Map<String, String>> notices = StandIn.server().requests("/assemble/app/video/notify");
        notices.removeIf(n -> !"18".equals(n.get("siteId")));
        return notices;
    }
}
