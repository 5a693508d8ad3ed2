package com.evveza.adreader.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push: a push's route opens what it names, and its click is reported. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPushTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void aPushWithAReadRouteOpensTheReaderAtThatBook() throws Exception {
        MainActivity main = StandIn.main();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        // MainActivity is singleTask: Android hands the running main screen the push's intent.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("t", "read").putExtra("s", "1005:1007"));
        StandIn.settle();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1005", read.getStringExtra("keyBookId"));
        boolean reported = false;
        for (Map<String, String> event : StandIn.server().requests("/api/bus/create")) {
            reported |= "18-1-1".equals(event.get("eventId")) && "click".equals(event.get("action"));
        }
        assertTrue("the push click reached the bi stand-in", reported);
    }
}
