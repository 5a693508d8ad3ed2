package com.zalroro.ad.yzz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.sdk.core.impl.util.SpUtil;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** The yzz wallet, started by intent as Android would, against the stand-in server's wallet routes. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    private StandInServer server;
    private ActivityController<WalletActivity> controller;

    @Before
    public void setUp() {
        server = StandInServer.start(0, Paths.get("stubs/server/data"));
        System.setProperty("evveza.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("evveza.server");
        server.stop();
    }

    private WalletActivity open(int userId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what PageMsgCallback stores when the ad server names the user
        SpUtil.put(app, "key_user_id", userId);
        controller = Robolectric.buildActivity(WalletActivity.class, new Intent(app, WalletActivity.class)).setup();
        final TextView money = controller.get().findViewById(R.id.walletCurrentMoneyTv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return money.getText().length() > 0;
            }
        });
        return controller.get();
    }

    @Test
    public void showsTheBalanceAndAmountsAndAWithdrawShowsTheServersNotice() throws Exception {
        WalletActivity activity = open(10001);
        final TextView money = activity.findViewById(R.id.walletCurrentMoneyTv);
        assertEquals("68.50元", money.getText().toString());
        assertEquals("用户ID：10001", text(activity, R.id.walletUserIdTv));
        assertEquals("50.00元", text(activity, R.id.walletCanGetMoneyTv));
        assertEquals("3.20", text(activity, R.id.walletTodayMoneyTv));
        assertEquals("10元", text(activity, R.id.walletBtn10));
        assertEquals("50元", text(activity, R.id.walletBtn50));
        assertEquals("1-3个工作日内到账", text(activity, R.id.walletGetMoneyDayTv));
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.walletRuleTextLl)).getChildCount());

        activity.findViewById(R.id.walletBtn30).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog notice = ShadowDialog.getLatestDialog();
        String shown = texts(notice.getWindow().getDecorView());
        assertTrue(shown, shown.contains("提现30元申请成功，当前余额38.50元"));
        assertTrue(shown, shown.contains("1-3个工作日内到账"));
        List<Map<String, String>> posted = server.requests("/sdk/wallet/request_withdrawal");
        assertEquals(1, posted.size());
        assertEquals("30", posted.get(0).get("amount"));
        assertEquals("10001", posted.get(0).get("user_id"));

        // closing the notice asks the withdrawal centre again
        notice.dismiss();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return money.getText().toString().equals("38.50元");
            }
        });
        assertEquals("20.00元", text(activity, R.id.walletCanGetMoneyTv));
        // the reload shows the rules once
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.walletRuleTextLl)).getChildCount());
    }

    @Test
    public void anAmountOverTheBalanceIsRefusedWithTheServersNotice() throws Exception {
        WalletActivity activity = open(10002);
        assertEquals("15.00元", text(activity, R.id.walletCurrentMoneyTv));
        assertEquals("20元", text(activity, R.id.walletBtn50));

        activity.findViewById(R.id.walletBtn50).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("[余额不足，当前余额15.00元]", texts(ShadowToast.getLatestToast().getView()));
        assertEquals(null, ShadowDialog.getLatestDialog());
        List<Map<String, String>> posted = server.requests("/sdk/wallet/request_withdrawal");
        assertEquals(1, posted.size());
        assertEquals("20", posted.get(0).get("amount"));
        assertEquals("15.00元", text(activity, R.id.walletCurrentMoneyTv));
    }

    private static String text(WalletActivity activity, int id) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Runs the main looper until the condition holds; the HTTP answers arrive from OkHttp's threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }
}
