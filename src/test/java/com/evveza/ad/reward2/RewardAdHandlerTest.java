package com.evveza.ad.reward2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evveza.ad.AdSdk;
import com.evveza.ad.activity.AdConfigDefaults;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.reward.RewardAdShowable;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.listener.reward.RewardAdListener;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.bean.chapter.DLChapterResult;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.util.DateUtils;
import com.miui.zeus.mimo.sdk.MimoSdk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A locked chapter's video, as the pay panel asks for it (slot 19, the chapter as extra). */
@RunWith(RobolectricTestRunner.class)
public class RewardAdHandlerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void aLockedChapterIsUnlockedOnlyByAVideoPlayedThrough() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChapterApi chapters = ChapterApi.instance();
        assertEquals(DLChapterResult.CODE_NEED_BUY, chapters.downloadChapter(host, 1001, "", 1006, false, true).code);
        List<String> events = new ArrayList<>();

        watch(host, events);
        StandIn.find(host.findViewById(android.R.id.content), "跳过").performClick();
        StandIn.settle();
        assertEquals("[close false]", events.toString());
        assertEquals(DLChapterResult.CODE_NEED_BUY, chapters.downloadChapter(host, 1001, "", 1006, false, true).code);

        events.clear();
        watch(host, events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        StandIn.find(host.findViewById(android.R.id.content), "关闭").performClick();
        StandIn.settle();
        assertEquals("[reward, close true]", events.toString());
        List<?> notices = StandIn.server().requests("/assemble/app/video/notify");
        String notice = notices.get(notices.size() - 1).toString();
        assertTrue(notice, notice.contains("siteId=19") && notice.contains("1006"));
        assertEquals(DLChapterResult.CODE_CACHED, chapters.downloadChapter(host, 1001, "", 1006, false, true).code);
    }

    @Test
    public void aXiaomiVideoTellsItsCloseWhenTheUserClosesIt() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MimoSdk.init(host);
        AdContentConfig config = AdConfigDefaults.defaultConfig();
        config.cp = "xiaomi";
        config.placeId = "mimo-reward-19";
        config.siteId = 19;
        AdRequest request = new AdRequest.AdRequestBuilder().contentConfig(config).count(1).build();
        List<String> events = new ArrayList<>();
        AdSdk.getAdStartLoader().getSource("xiaomi", "").loadRewardAd(host, request, new RewardAdSource() {
            @Override
            public void bindShowListener(RewardAdShowable ad) {
                ad.show(host, new com.evveza.ad.d.h.reward.RewardAdListener() {
                    @Override public void onReward() { events.add("reward"); }
                    @Override public void onRewardError(int code, String msg) { events.add("error " + code); }
                    @Override public void onClose(BaseAd ad) { events.add("close"); }
                    @Override public void onAdError(int code, String msg) { events.add("error " + code); }
                    @Override public void onClick(BaseAd ad) { }
                    @Override public void onExposed(BaseAd ad) { }
                    @Override public void onDownloadTipsDialogShow() { }
                    @Override public void onDownloadTipsDialogDismiss() { }
                    @Override public void onStartDownload() { }
                });
            }

            @Override
            public void onError(int code, String msg, AdRequest request) {
                events.add("error " + code);
            }
        });
        StandIn.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        StandIn.find(host.findViewById(android.R.id.content), "关闭").performClick();
        assertEquals("[reward, close]", events.toString());
    }

    private static void watch(FragmentActivity host, List<String> events) throws InterruptedException {
        RewardAdHandler handler = new RewardAdHandler(19, 1001, 1006, DateUtils.buildRewardExtra(host, 1001, 1006));
        handler.setSlotConfig(new RewardAdListener() {
            @Override
            public void onReward(Context context, AdRequest adRequest) {
                events.add("reward");
            }

            @Override
            public void onAdClose(boolean rewarded) {
                events.add("close " + rewarded);
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdExposed() {
            }

            @Override
            public void onError(int code, String msg) {
                events.add("error " + code);
            }
        });
        handler.attachActivity(host);
        StandIn.settle();
    }
}
