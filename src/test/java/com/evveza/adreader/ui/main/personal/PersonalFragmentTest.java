package com.evveza.adreader.ui.main.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.user.account.LoginActivity;
import com.evveza.adreader.ui.user.account.LoginActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        main.findViewById(R.id.main_tab_4).performClick();
        StandIn.settle();
        View mine = main.getSupportFragmentManager().findFragmentByTag(PersonalFragment.class.getName()).getView();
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
}
