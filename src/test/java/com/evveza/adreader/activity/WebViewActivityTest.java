package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.personal.PersonalFragment;
import com.evveza.adreader.ui.user.account.LoginActivity;
import com.evveza.adreader.view.webview.CustomWebView;
import com.evveza.adreader.view.webview.WebViewJsBridge;
import com.evveza.adreader.wxapi.WXEntryActivity;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** H5: the VIP page opened from the Mine tab, its bridge calls acted on by the app. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    /** The page's web view: the first CustomWebView under view. */
    public static CustomWebView webView(View view) {
        if (view instanceof CustomWebView) {
            return (CustomWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CustomWebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The VIP page as the Mine tab's VIP card opens it. */
    static WebViewActivity vipPage(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.main_tab_4).performClick();
        StandIn.settle();
        main.getSupportFragmentManager().findFragmentByTag(PersonalFragment.class.getName())
                .getView().findViewById(R.id.vip_bg_v).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        StandIn.settle();
        return page;
    }

    public static WebViewJsBridge bridge(WebViewActivity page) {
        CustomWebView web = webView(page.getWindow().getDecorView());
        return (WebViewJsBridge) shadowOf(web).getJavascriptInterface(CustomWebView.JS_BRIDGE_NAME);
    }

    @Test
    public void theVipPageAddsABookToTheShelfAndItsPaymentAnswersUnpaid() throws Exception {
        WebViewActivity page = vipPage(StandIn.main());
        View screen = page.getWindow().getDecorView();
        assertNotNull("title bar", StandIn.find(screen, "开通会员"));
        assertEquals(StandIn.server().baseUrl() + "/h5/vip?trace=2-1-3", shadowOf(webView(screen)).getLastLoadedUrl());

        // What the page's buttons call (stubs/server/data/h5/vip.html).
        WebViewJsBridge bridge = bridge(page);
        assertFalse(BookShelfManager.getInstance().containsBook(1003));
        bridge.addToBookShelf("{\"siteBookID\": 1003, \"name\": \"锦书难托\"}", 0, "vip");
        StandIn.settle();
        assertTrue(BookShelfManager.getInstance().containsBook(1003));

        bridge.adNewRecharge("1", "vip-30", "vip", "onPaid");
        StandIn.settle();
        List<Map<String, String>> checks = StandIn.server().requests("/api/recharge/checking");
        assertEquals("vip-30", checks.get(checks.size() - 1).get("orderId"));
        assertFalse("unpaid: no VIP", AppPrefs.isVipValid());
        StandIn.find(screen, "\u2039").performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theVipPageOpensABookInTheReaderAndTheLoginScreen() throws Exception {
        MainActivity main = StandIn.main();
        WebViewActivity page = vipPage(main);
        WebViewJsBridge bridge = bridge(page);
        bridge.bookReader("{\"siteBookID\": 1003, \"name\": \"锦书难托\"}", 1004, "vip");
        StandIn.settle();
        Intent read = shadowOf(page).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1003", read.getStringExtra("keyBookId"));

        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        bridge.openUrlByNewWebView(StandIn.server().baseUrl() + "/h5/ucenter/login", "", "vip");
        StandIn.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindWechatBindsWeChatsAccountToTheUser() throws Exception {
        WebViewActivity page = vipPage(StandIn.main());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        bridge(page).bindWechat();
        // WeChat answers by starting the app's wxapi activity with its code.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        StandIn.settle();
        String code = StandIn.server().requests("/goway/uc/app/user/bind/bindWechatByCode").get(0).get("code");
        assertEquals(code.substring(3), StandIn.server().user(AppPrefs.getUserId()).get("wechatId"));
    }
}
