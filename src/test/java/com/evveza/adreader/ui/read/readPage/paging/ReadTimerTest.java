package com.evveza.adreader.ui.read.readPage.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.StandIn;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.bean.task.ReadTaskConf;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reader's reading timer: a span of reading (with a page turn) records one timer entry. */
@RunWith(RobolectricTestRunner.class)
public class ReadTimerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void readingTheTimersSpanRecordsOneEntry() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReadTimer timer = new ReadTimer(host, new Listener());
        loadTaskConfig(host, timer);
        int records = StandIn.server().requests("/goway/act/app/task/addTimerRcd").size();
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        timer.start(); // a page turn keeps the timer going
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
        StandIn.settle();
        assertEquals(records + 1, StandIn.server().requests("/goway/act/app/task/addTimerRcd").size());
        for (int i = 0; i < 10 && !timer.rewardGranted; i++) {
            StandIn.settle(); // the server's answer, on a busy machine
        }
        assertTrue(timer.rewardGranted);
    }

    @Test
    public void aSessionPastMidnightEarnsAgainAfterTheDaysLastReward() throws Exception {
        // The day's rewards all taken, reading goes on past midnight: the new day's rewards come.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Listener listener = new Listener();
            ReadTimer timer = new ReadTimer(host, listener);
            loadTaskConfig(host, timer);
            for (int i = 0; i < 10 && !listener.finished; i++) {
                timer.start(); // a page turn a minute
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
                StandIn.settle();
            }
            assertTrue(listener.finished);
            int records = StandIn.server().requests("/goway/act/app/task/addTimerRcd").size();
            // Midnight passes, for app and server alike: the clock's zone moves 26 hours east.
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
            timer.start();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            StandIn.settle();
            assertEquals(records + 1, StandIn.server().requests("/goway/act/app/task/addTimerRcd").size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** As ReadActivity.loadReadTaskConfig: the reader's task config from the server. */
    private static void loadTaskConfig(FragmentActivity host, ReadTimer timer) throws InterruptedException {
        ReadApi.instance().getUserReadTaskConfig(host, 1001, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                timer.applyConfig(((UserReadCfg) ReaderAppUtils.convertObject(response.getData(),
                        UserReadCfg.class)).getTaskTimer());
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        StandIn.settle();
    }

    private static class Listener implements ReadTimer.ReadTimerListener {
        boolean finished;

        @Override
        public int bookId() {
            return 1001;
        }

        @Override
        public int chapterId() {
            return 1002;
        }

        @Override
        public boolean isUserBind() {
            return true;
        }

        @Override
        public void onConfigLoaded(ReadTaskConf readTaskConf) {
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onTick(int progress, int coins, int interval) {
        }

        @Override
        public void onTickForReadTask(int interval) {
        }
    }
}
