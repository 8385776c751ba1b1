/*
 * Loads news for a fixed list of labour-law topics by requesting one RSS search feed per topic
 * from AppConstant.NEWS_HOST. It merges all items, sorts them in reverse natural order and shows
 * them in a RecyclerView, where tapping an item opens its link in a browser. onActivityCreated
 * builds the list, swipe-to-refresh and popup menu only when a network is available, and each of
 * these triggers starts a new FetchFeedTask. The task resets fetchedItems, walks tag using the
 * field tagIndex and passes each response to parseFeed. parseFeed appends to fetchedItems and
 * returns that same list, so feedItems ends up referring to the merged list.
 */
package com.lemon.labourlaw.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.Adapter.NewsUpdatesAdapter;
import com.lemon.labourlaw.Model.RssFeedModel;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;
import com.lemon.labourlaw.Utils.CustomProgressDialog;
import com.lemon.labourlaw.Utils.CustomTypeFaceSpan;
import com.lemon.labourlaw.Utils.DividerItemDecoration;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsUpdatesFragment extends Fragment{
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    List<RssFeedModel> feedItems,fetchedItems;
    NewsUpdatesAdapter adapter;
    CustomProgressDialog progressDialog;
    String feedUrl="";
    /**
     * Each of these 15 entries becomes one search query prefixed with "India ", so every fetch
     * makes 15 requests in turn.
     */
    private String[] tag = new String[]{"ESIC","EPF","TDS on Salary","Minimum wages","Labour Laws", "Bonus","Gratuity","Wages Payment", "Professional Tax", "Provident Fund","Employee State Insurance","Labour Welfare Fund","Maternity Benefit","Factories Act","Shops and Establishment Act"};
    /**
     * Set by the popup menu before each fetch started from it, and read by FetchFeedTask when
     * building each URL.
     */
    boolean indiaEdition=true;
    private String urlLink ="";
    /**
     * A field rather than a loop local; doInBackground resets it to 0 at the start of each fetch.
     */
    int tagIndex=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, null);
    }

    /**
     * Wraps the title in a SpannableString carrying a CustomTypeFaceSpan over its whole length;
     * the font is loaded from assets again on every call.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TitilliumWeb-Bold.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypeFaceSpan("" , font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a network nothing below is set up, including the progress dialog and the
        // RecyclerView that FetchFeedTask uses.
        if (AppConstant.isNetworkAvailable(getActivity())) {
            // Reaches into static views on MainActivity to check the first drawer entry and hide
            // the option button.
            MainActivity.navigationView.getMenu().getItem(0).setChecked(true);
            MainActivity.ivOptionMenu.setVisibility(View.GONE);

            progressDialog = new CustomProgressDialog(getContext());
            // Replaces the main thread's StrictMode policy with one that permits all operations.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            ((MainActivity) getActivity()).getSupportActionBar().show();
            ((MainActivity) getActivity()).setActionBarTitle("News Updates");
            recyclerView = getView().findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.list_divider));
            swipeRefreshLayout =  getView().findViewById(R.id.swiperefresh);
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#0000FF"), Color.parseColor("#DAA520"), Color.parseColor("#8B0000"),Color.parseColor("#006400"));

            // Shows the refresh spinner for the first load; onPostExecute turns it off.
            swipeRefreshLayout.setRefreshing(true);
            // Starts empty so feedItems is not null before the first fetch assigns it.
            feedItems = new ArrayList<>();

            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Uses the thread-pool executor, so the task does not queue behind
                            // other AsyncTasks on the default serial executor.
                            new FetchFeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                        }
                    }
            );
            new FetchFeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

            MainActivity.ivOptionMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds a new popup on every tap and restyles each of its items with the bold
                    // font before showing it.
                    PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                    popupMenu.getMenuInflater().inflate(R.menu.main, popupMenu.getMenu());
                    Menu menu = popupMenu.getMenu();
                    for (int i=0; i<menu.size(); i++) {
                        MenuItem item = menu.getItem(i);
                        applyFontToMenuItem(item);
                    }
                    popupMenu.show();
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {

                                // Both editions clear the list spinner state the same way: show
                                // the spinner, set the edition flag, then start a fresh fetch that
                                // reads it.
                                case R.id.web:
                                    swipeRefreshLayout.setRefreshing(true);
                                    indiaEdition = false;
                                    new FetchFeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                                    break;

                                case R.id.india:
                                    swipeRefreshLayout.setRefreshing(true);
                                    indiaEdition = true;
                                    new FetchFeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                                   break;

                                default:
                                    // Returning false leaves unrecognised items to other handlers.
                                    return false;
                            }
                            return true;
                        }
                    });
                }
            });
        }else
            AppConstant.showNetworkError(getActivity());
    }

    /**
     * Walks the pull-parser events and collects title, link, description, pubDate and
     * media:content values. A record is emitted as soon as title, link and description are all
     * set, and only if the parser is inside an item; the collected fields are then cleared. A
     * channel's own title, link and description before the first item therefore fill the fields
     * and are discarded. Only a pubDate or image seen before that point is part of the record.
     */
    public List<RssFeedModel> parseFeed(InputStream inputStream) throws XmlPullParserException,
            IOException {
        String title = null;
        String link = null;
        String description = null;
        String pubDate = null;
        String imgUrl = null;
        Date date = null;
        boolean isItem = false;

        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // With namespace processing off, element names keep their prefix, which is why the
            // image test below compares against the literal "media:content".
            xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xmlPullParser.setInput(inputStream, null);

            // Moves to the root element so the loop starts inside the document.
            xmlPullParser.nextTag();
            while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
                int eventType = xmlPullParser.getEventType();
                String name = xmlPullParser.getName();
                // Text and other events without a name are skipped.
                if (name == null)
                    continue;
                // Leaving an item clears the flag, and every other end tag is ignored.
                if (eventType == XmlPullParser.END_TAG) {
                    if (name.equalsIgnoreCase("item")) {
                        isItem = false;
                    }
                    continue;
                }

                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("item")) {
                        isItem = true;
                        continue;
                    }
                }

                Log.d("MyXmlParser", "Parsing name ==> " + name);
                // read while the parser still stands on the start tag; next() moves past it
                String urlAttribute = xmlPullParser.getAttributeValue("", "url");
                String result = "";
                // Reads the element's text if it comes directly after the start tag, then moves to
                // the end tag; an empty or nested element leaves result as "".
                if (xmlPullParser.next() == XmlPullParser.TEXT) {
                    result = xmlPullParser.getText();
                    xmlPullParser.nextTag();
                }

                if (name.equalsIgnoreCase("title")) {
                    title = result;
                } else if (name.equalsIgnoreCase("link")) {
                    link = result;
                } else if (name.equalsIgnoreCase("description")) {
                    description = result;
                } else if (name.equalsIgnoreCase("pubDate")) {
                    // Removes "GMT" before parsing. SimpleDateFormat.parse stops once the pattern
                    // is matched, so the leftover trailing space does no harm.
                    String currentDate = result.replace("GMT","");
                    // the feed's day and month names are English, whatever the device's language
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
                    try {
                         date = sdf.parse(currentDate);

                        // Re-formats the parsed date for display in the device's default locale,
                        // while the Date itself is passed to the model separately.
                        SimpleDateFormat sdf1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss");
                        pubDate=sdf1.format(date);
                    } catch (ParseException e1) {
                        // On a parse failure, pubDate and date keep whatever they held, which is
                        // null after the last reset.
                        e1.printStackTrace();
                    }
                } else if (name.equalsIgnoreCase("media:content")) {
                    imgUrl = urlAttribute;
                }

                if (title != null && link != null && description != null ) {

                    if (isItem) {
                        // Argument order is description, title, image URL, display date, link,
                        // Date.
                        RssFeedModel item = new RssFeedModel(description, title, imgUrl, pubDate, link, date);
                        fetchedItems.add(item);
                    }

                    title = null;
                    link = null;
                    description = null;
                    pubDate = null;
                    date=null;
                    imgUrl = null;
                    isItem = false;
                }
            }

            // Returns the shared list that FetchFeedTask created, not a new one, so every tag's
            // items accumulate in it.
            return fetchedItems;
        } finally {
            // Closes the stream on every exit, including parser exceptions that propagate to the
            // caller.
            inputStream.close();
        }
    }

    /**
     * Fetches and parses every topic feed on a worker thread, then rebuilds the adapter on the
     * main thread.
     */
    private class FetchFeedTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean success = true;
            // A fresh list per fetch, so a refresh replaces the previous results instead of adding
            // to them.
            fetchedItems = new ArrayList<>();
            tagIndex=0;
            while(tagIndex < tag.length) {
                // a tag that fails is logged and the others still load
                try {
                    if(indiaEdition){
                        feedUrl = AppConstant.NEWS_HOST + "/news/rss/search/section/q/India%20" + tag[tagIndex] + "/India%20" + tag[tagIndex] + "?hl=en-IN&gl=IN&ned=in";
                    }else{
                        feedUrl = AppConstant.NEWS_HOST + "/news/rss/search/section/q/India%20"+tag[tagIndex]+"/India%20"+tag[tagIndex]+"?hl=en-IN&gl=IN&ned=in";
                    }
                    urlLink = feedUrl;
                    if (!urlLink.startsWith("http://") && !urlLink.startsWith("https://"))
                        urlLink = "http://" + urlLink;
                    URL url = new URL(urlLink);
                    // Blocks this worker thread until the response stream opens; parseFeed then
                    // closes it.
                    InputStream inputStream = url.openConnection().getInputStream();
                    feedItems = parseFeed(inputStream);
                } catch (IOException e) {
                    Log.e("TAG", "Error", e);
                    // A single failed topic turns success false, so the network error appears even
                    // when the other topics filled the list.
                    success = false;
                } catch (XmlPullParserException e) {
                    Log.e("TAG", "Error", e);
                    success = false;
                }
                tagIndex++;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Reverses RssFeedModel's natural ordering.
            Collections.sort(feedItems, Collections.<RssFeedModel>reverseOrder());
            // A new adapter is built on every fetch. Its click callback looks up the position in
            // feedItems, which must be the list the adapter shows.
            adapter = new NewsUpdatesAdapter(getActivity(), feedItems, new NewsUpdatesAdapter.Onclick() {
                @Override
                public void onitem(int pos) {
                    // Hands the item's link to whatever app handles ACTION_VIEW for that URI.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(feedItems.get(pos).link));
                    startActivity(browserIntent);
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            // The list is shown first, and the error is reported only afterwards.
            if (!success) {
                AppConstant.showNetworkError(getActivity());
            }
            // Closes the dialog shown in onPreExecute after every fetch, whether it succeeded or
            // not.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
    }

}
