/*
 * Calls NewsUpdatesFragment.parseFeed directly on a fixed RSS string, without attaching the
 * fragment, to check which elements become items and what fields they get. The feed holds
 * channel-level fields and three items, one of which has no description. The tests expect only the
 * two described items, with the media:content url as the image and the date without its zone
 * suffix. The second test repeats the parse under a German locale to check that the English dates
 * still parse and order the same way.
 */
package com.lemon.labourlaw.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lemon.labourlaw.Model.RssFeedModel;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NewsParseTest {
    /**
     * The channel's own title, link and description come before any item and must not produce an
     * item or leak into one.
     */
    static final String FEED = "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><generator>g</generator>"
            + "<title>Channel</title><link>http://channel</link><description>Channel feed</description>"
            + "<item><title>A</title><link>http://a</link><pubDate>Mon, 14 Dec 2026 09:30:00 GMT</pubDate>"
            + "<media:content url=\"http://a/image.jpg\" medium=\"image\"><media:credit>AP</media:credit></media:content><description>da</description></item>"
            + "<item><title>No description</title><link>http://none</link></item>"
            + "<item><title>B</title><link>http://b</link><pubDate>Tue, 15 Dec 2026 11:00:00 GMT</pubDate><description>db</description></item>"
            + "</channel></rss>";

    static List<RssFeedModel> parse() throws Exception {
        NewsUpdatesFragment fragment = new NewsUpdatesFragment();
        // The fragment is created without being attached, so fetchedItems is given an empty list
        // here before parseFeed runs.
        fragment.fetchedItems = new ArrayList<>();
        return fragment.parseFeed(new ByteArrayInputStream(FEED.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void channelFieldsAndItemsWithoutDescriptionAreNotItems() throws Exception {
        List<RssFeedModel> items = parse();
        assertEquals(2, items.size());
        assertEquals("A", items.get(0).title);
        assertEquals("http://a", items.get(0).link);
        assertEquals("http://a/image.jpg", items.get(0).url);
        assertEquals("Mon, 14 Dec 2026 09:30:00", items.get(0).datePublished);
        assertEquals("B", items.get(1).title);
        assertEquals("db", items.get(1).description);
        // B's pubDate is later than A's, and compareTo must return exactly 1 for that order, not
        // merely a positive number.
        assertEquals(1, items.get(1).compareTo(items.get(0)));
    }

    @Test
    @Config(qualifiers = "de")
    public void theFeedsEnglishDatesParseOnADeviceInAnotherLanguage() throws Exception {
        List<RssFeedModel> items = parse();
        assertNotNull(items.get(0).datePublished);
        assertEquals(1, items.get(1).compareTo(items.get(0)));
    }
}
