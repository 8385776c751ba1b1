package com.lemon.labourlaw.Fragment;

import static org.junit.Assert.assertEquals;

import com.lemon.labourlaw.Model.RssFeedModel;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsParseTest {

    @Test
    public void channelFieldsAndItemsWithoutDescriptionAreNotItems() throws Exception {
        String feed = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><generator>g</generator>"
                + "<title>Channel</title><link>http://channel</link><description>Channel feed</description>"
                + "<item><title>A</title><link>http://a</link><pubDate>Mon, 14 Dec 2026 09:30:00 GMT</pubDate><description>da</description></item>"
                + "<item><title>No description</title><link>http://none</link></item>"
                + "<item><title>B</title><link>http://b</link><pubDate>Tue, 15 Dec 2026 11:00:00 GMT</pubDate><description>db</description></item>"
                + "</channel></rss>";
        NewsUpdatesFragment fragment = new NewsUpdatesFragment();
        fragment.fetchedItems = new ArrayList<>();
        List<RssFeedModel> items = fragment.parseFeed(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, items.size());
        assertEquals("A", items.get(0).title);
        assertEquals("http://a", items.get(0).link);
        assertEquals("Mon, 14 Dec 2026 09:30:00", items.get(0).datePublished);
        assertEquals("B", items.get(1).title);
        assertEquals("db", items.get(1).description);
        assertEquals(1, items.get(1).compareTo(items.get(0)));
    }
}
