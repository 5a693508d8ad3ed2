package com.evveza.adreader.ui.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.wxapi.WXEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login by phone and code against the stand-in server, and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    static final String PHONE = "13800138000";

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    /**
     * On the login screen the intent starts: types the phone, asks for a code, types code (null:
     * the one the server sent) and submits.
     */
    public static LoginActivity login(Intent intent, String code) throws InterruptedException {
        return login(intent, PHONE, code);
    }

    public static LoginActivity login(Intent intent, String phone, String code) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        StandIn.settle();
        String sent = StandIn.server().sentCode(phone);
        assertNotNull("the server sent a code", sent);
        ((EditText) login.findViewById(R.id.et_code)).setText(code == null ? sent : code);
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        login.findViewById(R.id.tv_ok).performClick();
        StandIn.settle();
        return login;
    }

    @Test
    public void phoneLoginWithTheServersCodeSavesTheUserAndLogoutClearsIt() throws Exception {
        MainActivity main = StandIn.main();
        String guest = AppPrefs.getUserId();
        LoginActivity login = login(new Intent().putExtra("login_type", 0), null);
        assertTrue(login.isFinishing());
        assertEquals("10001", AppPrefs.getUserId());
        assertEquals(PHONE, ConfigManager.getInstance().getUserInfo().phone);

        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        StandIn.find(manager.getWindow().getDecorView(), "退出登录").performClick();
        StandIn.settle();
        assertTrue(manager.isFinishing());
        assertEquals(guest, AppPrefs.getUserId());
        assertEquals("", ConfigManager.getInstance().getUserInfo().phone);
        assertFalse(main.isFinishing());
    }

    @Test
    public void theCodeAndLoginButtonsWaitForAValidNumber() throws Exception {
        StandIn.main();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("login_type", 0)).setup().get();
        assertFalse(login.findViewById(R.id.tv_get_code).isEnabled());
        assertFalse(login.findViewById(R.id.tv_ok).isEnabled());
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        assertTrue(login.findViewById(R.id.tv_get_code).isEnabled());
    }

    @Test
    public void bindingAPhoneKeepsTheUserAndGivesItThePhone() throws Exception {
        StandIn.main();
        String guest = AppPrefs.getUserId();
        LoginActivity bind = login(new Intent().putExtra("login_type", 1), "13900139000", null);
        assertTrue(bind.isFinishing());
        assertEquals(guest, AppPrefs.getUserId());
        assertEquals("13900139000", StandIn.server().user(guest).get("phone"));
        assertEquals("13900139000", ConfigManager.getInstance().getUserInfo().phone);
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        StandIn.main();
        String guest = AppPrefs.getUserId();
        LoginActivity login = login(new Intent().putExtra("login_type", 0), "000000x");
        assertFalse(login.isFinishing());
        assertEquals(guest, AppPrefs.getUserId());
        assertNotNull(StandIn.find(ShadowToast.getLatestToast().getView(), "验证码错误或已失效"));
    }

    @Test
    public void weChatLoginHandsWeChatsCodeToTheServerForAUser() throws Exception {
        StandIn.main();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("login_type", 0)).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        login.findViewById(R.id.tv_wx_login).performClick();
        // WeChat answers by starting the app's wxapi activity with its code.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        StandIn.settle();
        assertTrue(login.isFinishing());
        String code = StandIn.server().requests("/goway/uc/app/user/login/loginByWechatCode").get(0).get("code");
        assertEquals(code.substring(3), ConfigManager.getInstance().getUserInfo().openid);
    }

    @Test
    public void qqLoginThatTheUserCancelsKeepsTheLoginScreen() throws Exception {
        StandIn.main();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("login_type", 0)).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        login.findViewById(R.id.tv_qq_login).performClick();
        StandIn.settle();
        assertFalse(login.isFinishing());
        assertTrue(StandIn.server().requests("/goway/uc/app/user/login/loginByQQ").isEmpty());
    }
}
