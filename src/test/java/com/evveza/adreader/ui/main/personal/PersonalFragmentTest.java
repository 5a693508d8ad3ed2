package com.evveza.adreader.ui.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.BenefitActivity;
import com.evveza.adreader.activity.BenefitActivityTest;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.activity.WebViewActivityTest;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragmentTest;
import com.evveza.adreader.ui.readhistory.ReadHistoryActivity;
import com.evveza.adreader.ui.user.account.AccountActivity;
import com.evveza.adreader.ui.user.account.AccountManagerActivity;
import com.evveza.adreader.ui.user.account.LoginActivity;
import com.evveza.adreader.ui.user.account.LoginActivityTest;
import com.evveza.adreader.wxapi.WXEntryActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Mine tab: the user from the stand-in server, before and after a login from the tab. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void showsTheGuestThenTheLoggedInUsersNameAndCoins() throws Exception {
        MainActivity main = StandIn.main();
        View mine = mineTab(main);
        TextView name = mine.findViewById(R.id.person_login_u_name);
        assertEquals("游客" + AppPrefs.getUserId(), name.getText().toString());
        View gotoLogin = mine.findViewById(R.id.person_goto_login_tv);
        assertEquals(View.VISIBLE, gotoLogin.getVisibility());

        gotoLogin.performClick();
        StandIn.settle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivityTest.login(login, null);
        // The seed user of that phone: coins received 660 less 500 exchanged for VIP.
        assertEquals("书友10001", name.getText().toString());
        assertEquals("160", ((TextView) mine.findViewById(R.id.person_user_gold)).getText().toString());
        assertEquals(View.GONE, gotoLogin.getVisibility());
    }

    @Test
    public void aWeChatSignInShowsTheUserNotAGuest() throws Exception {
        MainActivity main = StandIn.main();
        View mine = mineTab(main);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        mine.findViewById(R.id.person_goto_login_tv).performClick();
        StandIn.settle();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        login.findViewById(R.id.tv_wx_login).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        StandIn.settle();
        assertEquals("书友" + AppPrefs.getUserId(), ((TextView) mine.findViewById(R.id.person_login_u_name)).getText().toString());
    }

    @Test
    public void myAccountOffersVipWhenItExpiredAndShowsTheExpiryOfACurrentOne() throws Exception {
        MainActivity main = StandIn.main();
        // The seed user of this phone bought its VIP days in 2024.
        LoginActivityTest.login(new Intent().putExtra("login_type", 0), null);
        View account = myAccount(main);
        assertNotNull(StandIn.find(account, "未开通会员"));
        assertNotNull(StandIn.find(account, "开通会员  〉"));

        // The seed user of this phone exchanges 500 of its 800 gold for 7 days on the welfare page.
        LoginActivityTest.login(new Intent().putExtra("login_type", 0), "13800138001", null);
        BenefitActivity welfare = BenefitActivityTest.welfarePage(main);
        BenefitActivityTest.bridge(welfare).showExchangeVipDialog(500, 0, 0, 0, "onExchanged()");
        BenefitActivityTest.exchange(welfare);
        account = myAccount(main);
        assertTrue(StandIn.texts(account), StandIn.texts(account).contains("会员有效期至 " + LocalDate.now().plusDays(7)));
        assertNotNull(StandIn.find(account, "续费会员  〉"));
    }

    /** 我的账户 as the Mine tab's account card opens it, the tab shown anew. */
    private static View myAccount(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.main_tab_1).performClick();
        View mine = mineTab(main);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        mine.findViewById(R.id.account_bg_v).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AccountActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    static View mineTab(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.main_tab_4).performClick();
        StandIn.settle();
        return main.getSupportFragmentManager().findFragmentByTag(PersonalFragment.class.getName()).getView();
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        MainActivity main = StandIn.main();
        View mine = mineTab(main);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        int[] entries = {R.id.account_bg_v, R.id.person_user_account, R.id.person_cell_about,
                R.id.person_user_history, R.id.person_user_welfare};
        Class<?>[] screens = {AccountActivity.class, AccountManagerActivity.class, WebViewActivity.class,
                ReadHistoryActivity.class, BenefitActivity.class};
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            StandIn.settle();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void theCloudShelfEntryOpensThePageOfTheUsersCloudShelf() throws Exception {
        MainActivity main = StandIn.main();
        LoginActivityTest.login(new Intent().putExtra("login_type", 0), null);
        View mine = mineTab(main);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        BookStoreFragmentTest.clickable(StandIn.find(mine, "云书架")).performClick();
        StandIn.settle();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StandIn.settle();
        // The page the web view loads (stubs/server/data/h5/history.html) lists the cloud shelf of the bridge's user.
        String html;
        try (InputStream in = new URL(shadowOf(WebViewActivityTest.webView(page.getWindow().getDecorView())).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("/goway/uland/app/cloudyShelf/query?userId=\" + encodeURIComponent(window.android.getUserId())"));
    }

    @Test
    public void clearingTheCacheShowsItCleared() throws Exception {
        MainActivity main = StandIn.main();
        View mine = mineTab(main);
        mine.findViewById(R.id.clear_cache_tv).performClick();
        StandIn.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        StandIn.settle();
        assertEquals("已清理", ((TextView) mine.findViewById(R.id.cache_size_tv)).getText().toString());
        assertFalse(mine.findViewById(R.id.clear_cache_tv).isEnabled());
    }
}
