package com.evveza.adreader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.NewUserRaffleActivity;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.view.dlg.RaffleDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The new user's cash raffle, opened from the H5 page (NewUserRaffleActivity): the wheel shows, a
 * draw spins it onto the prize the server drew.
 */
@RunWith(RobolectricTestRunner.class)
public class RaffleDialogManagerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void aNewUserDrawsAndSeesThePrize() throws Exception {
        // The manager and the day's show time outlive a test in this JVM: start from fresh ones.
        Field manager = RaffleDialogManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        ReaderAppUtils.putDefaultLong("raffle_show_time", 0L);
        int draws = StandIn.server().requests("/goway/act/app/cashRaffle/draw").size();
        // The seed user of the stand-in server logs in: the app asks for its info, raffle state and all.
        UserSaveInfo user = new UserSaveInfo();
        user.setUserId("10001");
        user.setToken("seed-token-girl");
        AppPrefs.saveUserInfo(user);
        StandIn.settle();
        Robolectric.buildActivity(NewUserRaffleActivity.class).setup();
        StandIn.settle();
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertTrue(wheel instanceof RaffleDialog);
        StandIn.find(wheel.getWindow().getDecorView(), "立即抽奖").performClick();
        StandIn.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        StandIn.settle();
        assertEquals(draws + 1, StandIn.server().requests("/goway/act/app/cashRaffle/draw").size());
        String result = StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(result, result.matches("(?s).*恭喜获得\\s+(\\S*现金|88金币|谢谢参与)\\s+剩余抽奖次数：6.*"));
    }
}
