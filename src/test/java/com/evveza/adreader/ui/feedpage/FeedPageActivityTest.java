package com.evveza.adreader.ui.feedpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragmentTest;
import com.evveza.adreader.ui.main.bookstore.model.FeedModule;

import com.google.gson.Gson;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The feed page: a feed channel's modules from the stand-in server, more on a pull up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FeedPageActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void feedPageShowsTheChannelsFeedAndLoadsTheNextModule() throws Exception {
        Intent intent = new Intent().putExtra("key_channel_id", "5").putExtra("key_trace", "");
        FeedPageActivity page = Robolectric.buildActivity(FeedPageActivity.class, intent).setup().get();
        StandIn.settle();
        assertNotNull(StandIn.find(page.getWindow().getDecorView(), "热门推荐"));
        assertNotNull(StandIn.find(page.getWindow().getDecorView(), "云海剑歌"));
        BookStoreFragmentTest.drag(page.findViewById(R.id.activity_feed_page_refreshLayout), 1200, 300);
        Map<String, String> next = BookStoreFragmentTest.last("/goway/goread/app/feed/getFeedModuleInfo");
        assertEquals("2", next.get("page"));
        // The first module is done: the server hands on the next one.
        assertNotNull(StandIn.find(page.getWindow().getDecorView(), "新书抢先"));
    }

    @Test
    public void aModuleWithoutATitleStillShowsItsItems() throws Exception {
        Intent intent = new Intent().putExtra("key_channel_id", "5").putExtra("key_trace", "");
        FeedPageActivity page = Robolectric.buildActivity(FeedPageActivity.class, intent).setup().get();
        StandIn.settle();
        FeedModule module = new Gson().fromJson("{\"id\":501,\"style\":2,\"page\":2,\"items\":["
                + "{\"id\":1003,\"style\":1,\"title\":\"锦书难托\"},"
                + "{\"id\":1004,\"style\":2,\"title\":\"雾港疑案\"}]}", FeedModule.class);
        page.showFeedData(module, false);
        StandIn.settle();
        assertNotNull(StandIn.find(page.getWindow().getDecorView(), "锦书难托"));
        assertNotNull(StandIn.find(page.getWindow().getDecorView(), "雾港疑案"));
    }
}
