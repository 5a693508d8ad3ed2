package com.evveza.adreader.service.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.SpeechActivity;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPageLoaderTest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Listening to a book from the reader's menu: the voice package, the listen screen, SpeechService. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeechServiceTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void listeningSpeaksChapterOneInOrderThenChapterTwoAndStopEndsTheService() throws Exception {
        ReadActivity read = ChapterPageLoaderTest.open("1002");
        ChapterPageLoaderTest.swipe(read, true);
        ChapterPageLoaderTest.tap(read);
        read.findViewById(R.id.listen_book_iv).performClick();
        StandIn.settle();
        // No VIP: a video played through buys the listening time.
        StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "看视频免费听20分钟").performClick();
        StandIn.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        StandIn.find(read.findViewById(android.R.id.content), "关闭").performClick();
        Intent listen = null;
        for (int i = 0; i < 10 && listen == null; i++) {
            StandIn.settle(); // the voice package downloaded and unpacked
            listen = shadowOf(read).getNextStartedActivity();
        }
        assertEquals(SpeechActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals(1, StandIn.server().requests("/dl/tts/voice.zip").size());
        SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class, listen).setup().get();
        Intent start = shadowOf(speech.getApplication()).getNextStartedService();
        while (!SpeechService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(speech.getApplication()).getNextStartedService();
        }
        ServiceController<SpeechService> service = Robolectric.buildService(SpeechService.class, start).create().startCommand(0, 1);

        String two = "第二章 面馆";
        for (int i = 0; i < 20 && !String.join("", spoken()).contains(two); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            StandIn.settle();
        }
        List<String> spoken = spoken();
        String chapterOne = new String(Files.readAllBytes(Paths.get("stubs/server/data/books/1002/1003.txt")), StandardCharsets.UTF_8);
        int end = spoken.indexOf("本章完");
        assertTrue("a chapter longer than one utterance: " + spoken, end > 1);
        assertEquals("chapter one's sentences in order", ("第一章 夜班" + chapterOne).replaceAll("\\s", ""),
                String.join("", spoken.subList(0, end)).replaceAll("\\s", ""));
        assertTrue(spoken.get(end + 1), spoken.get(end + 1).startsWith(two));

        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        // The notification's close button.
        NotificationManager nm = (NotificationManager) speech.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(291);
        View panel = n.contentView.apply(speech, new FrameLayout(speech));
        panel.findViewById(R.id.iv_close).performClick();
        StandIn.settle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /** What the TTS stand-in began to speak, in order. */
    private static List<String> spoken() {
        List<String> texts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaiduTtsStandIn")) {
            if (item.msg.startsWith("utterance ") && item.msg.contains(" begins: ")) {
                texts.add(item.msg.substring(item.msg.indexOf(" begins: ") + 9));
            }
        }
        return texts;
    }
}
