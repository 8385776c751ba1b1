/*
 * Drives the news screen that MainActivity opens at sign-in. The first test expects four items
 * from the default data, newest first, and opens one as a browser intent. It then refreshes twice,
 * once through the SwipeRefreshLayout listener and once through the option icon's Web Edition
 * popup item, each time waiting for a new adapter. The second test serves its own feed from a
 * local HttpServer that fails one search path, and expects the other results still listed, the
 * spinner stopped and the no-network dialog shown. popupList and find locate the popup's ListView
 * by searching the newest window's view tree.
 */
package com.lemon.labourlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.Utils.AppConstant;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * h1000dp gives a tall screen, so all four rows are laid out as RecyclerView children and
 * getChildCount can reach 4.
 */
@Config(qualifiers = "h1000dp")
public class NewsTest extends AppTestBase {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for a newly fetched list of the four items that the stand-in holds for the tags. */
    static RecyclerView.Adapter<?> loaded(RecyclerView list, RecyclerView.Adapter<?> before) throws InterruptedException {
        // The row count is 4 before and after a refresh, so only a different adapter instance
        // shows that a fresh fetch has completed.
        waitFor(() -> list.getAdapter() != before && list.getChildCount() == 4);
        return list.getAdapter();
    }

    @Test
    public void feedIsListedNewestFirstAndOpensInTheBrowser() throws Exception {
        MainActivity main = signedInMain();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Passing null as the previous adapter accepts the first adapter that is set.
        RecyclerView.Adapter<?> first = loaded(list, null);
        String[] titles = {"EPF interest rate announced for India's workers", "ESIC widens coverage to more districts in India",
                "TDS on Salary: what changes in India this year", "Gratuity ceiling raised in India"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(list.getChildAt(i), R.id.tvTitle));
        }
        // The shown date keeps the feed's pubDate but drops its zone suffix.
        assertEquals("Tue, 15 Dec 2026 11:00:00", text(list.getChildAt(0), R.id.tvDateTime));

        list.getChildAt(2).findViewById(R.id.rel).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent carries the tapped item's link as its data.
        assertEquals("http://localhost/news/tds-salary", browser.getDataString());

        // pull to refresh
        // (the gesture's end runs through the spinner's view animation, which only drawing plays)
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // setAccessible is needed because mListener is a private field of the library class;
        // calling onRefresh on it runs the app's refresh code directly.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swiperefresh))).onRefresh();
        RecyclerView.Adapter<?> second = loaded(list, first);

        // the option icon's popup: the web edition
        MainActivity.ivOptionMenu.performClick();
        waitFor(() -> popupList() != null);
        ListView popup = popupList();
        assertEquals("Web Edition", popup.getAdapter().getItem(0).toString());
        // Clicking position 0 picks Web Edition, which must load the list yet again.
        popup.performItemClick(null, 0, 0);
        loaded(list, second);
    }

    @Test
    public void aSearchThatFailsLeavesTheOtherTagsListedAndSaysSo() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress to
        // build NEWS_HOST.
        HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        feed.createContext("/", ex -> {
            // The request path carries the search words, and each response holds one item titled
            // with that path, so each successful search contributes one item.
            String words = ex.getRequestURI().getPath();
            byte[] rss = ("<rss><channel><generator>g</generator><item><title>" + words + "</title><link>http://localhost/news</link><pubDate>Mon, 14 Dec 2026 09:30:00 GMT</pubDate>"
                    + "<description>d</description></item></channel></rss>").getBytes(StandardCharsets.UTF_8);
            // Only the path ending with the words checked here gets status 500; every other search
            // gets 200.
            ex.sendResponseHeaders(words.endsWith("India ESIC") ? 500 : 200, rss.length);
            ex.getResponseBody().write(rss);
            ex.close();
        });
        feed.start();
        AppConstant.NEWS_HOST = "http://localhost:" + feed.getAddress().getPort();
        try {
            MainActivity main = signedInMain();
            RecyclerView list = main.findViewById(R.id.recycler_view);
            waitFor(() -> list.getAdapter() != null);
            // 14 items are expected from the searches that still succeed, with the failed one
            // simply missing.
            assertEquals(14, list.getAdapter().getItemCount());
            assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swiperefresh)).isRefreshing());
            assertEquals(NavigationTest.NO_NETWORK, dialogMessage());
        } finally {
            // Stopping the server in finally releases its port and thread even when an assertion
            // above fails, and a delay of 0 stops it at once.
            feed.stop(0);
        }
    }

    static ListView popupList() {
        // The newest root view is last in getViewRootNames, and that is where the popup window is
        // looked for.
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        View root = WindowManagerGlobal.getInstance().getRootView(roots[roots.length - 1]);
        // getRootView can return null, which makes waitFor keep polling.
        return root == null ? null : find(root, ListView.class);
    }

    /**
     * Searches depth-first, in child order, and returns the first view that is an instance of the
     * type, or null when there is none.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
