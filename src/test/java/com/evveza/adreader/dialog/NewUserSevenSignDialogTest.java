package com.evveza.adreader.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new user's 7-day sign-in (app info cash7SignIn): offered once a day, its button opens the page. */
@RunWith(RobolectricTestRunner.class)
public class NewUserSevenSignDialogTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void theStoreTabOffersTheSevenDaySignInOnceADay() throws Exception {
        MainActivity main = StandIn.main();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        main.findViewById(R.id.main_tab_1).performClick();
        StandIn.settle();
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("cash7SignIn");
        assertNotNull("a new user is offered the 7-day sign-in", dialog);
        View view = dialog.getView();
        assertNotNull(StandIn.find(view, "连续签到7天得3元"));
        assertNotNull(StandIn.find(view, "3"));

        StandIn.find(view, "去签到").performClick();
        StandIn.settle();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(StandIn.server().baseUrl() + "/h5/benefit", page.getStringExtra("web_url"));

        view.findViewById(R.id.dialog_new_user_seven_sign_x).performClick();
        StandIn.settle();
        main.findViewById(R.id.main_tab_2).performClick();
        StandIn.settle();
        assertNull("once a day", main.getSupportFragmentManager().findFragmentByTag("cash7SignIn"));
    }
}
