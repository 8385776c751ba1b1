/*
 * Shows the feedback and query entries fetched from the server inside the main activity, or a
 * no-record message when there are none. onActivityCreated sets up the action bar, the list, the
 * add button and pull-to-refresh, then starts a GetQueryFeedback task, and every pull starts
 * another one. Each task posts to the getfeedback endpoint off the UI thread and leaves
 * feedbackList, success and responseCode behind. Its onPostExecute then runs on the UI thread and
 * either swaps a new adapter into recyclerView or shows noRecordView. The spinner is switched on
 * before the first load, and each task switches it off.
 */
package com.lemon.labourlaw.Fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.Adapter.QueryFeedbackAdapter;
import com.lemon.labourlaw.Model.QueryFeedback;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;
import com.lemon.labourlaw.Utils.DividerItemDecoration;
import com.lemon.labourlaw.Utils.JSONParser;
import com.melnykov.fab.FloatingActionButton;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryFeedbackFragment extends Fragment {

    /**
     * Bound in onActivityCreated and read by GetQueryFeedback.onPostExecute. They stay null when
     * there is no connection at start, and in that case no task is ever started.
     */
    private RecyclerView recyclerView;
    QueryFeedbackAdapter feedbackAdapter;
    List<QueryFeedback> feedbackList;
    TextView noRecordView;

    SwipeRefreshLayout swipeRefresh;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a connection, no view is bound and no request is made; only the network error is
        // shown. No refresh listener is set in this case, so a pull cannot retry.
        if (AppConstant.isNetworkAvailable(getActivity())) {

            // Marks the navigation drawer's menu item at index 3 as checked and hides the
            // activity's option-menu icon while this screen is shown.
            MainActivity.navigationView.getMenu().getItem(3).setChecked(true);
            MainActivity.ivOptionMenu.setVisibility(View.GONE);
            ((MainActivity) getActivity()).getSupportActionBar().show();
            ((MainActivity) getActivity()).setActionBarTitle("Feedback / Query");

            recyclerView = getView().findViewById(R.id.recycler_view);
            noRecordView = getView().findViewById(R.id.tvNoRecord);

            AppConstant.applyFont(getActivity(), getView().findViewById(R.id.tvNoRecord), "TitilliumWeb-Bold");

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.list_divider));

            FloatingActionButton fabButton = getView().findViewById(R.id.fab);
            fabButton.setVisibility(View.VISIBLE);
            // Ties the button to the list's scrolling through the FAB library.
            fabButton.attachToRecyclerView(recyclerView);
            fabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).changeFragment(new PostQueryFeedbackFragment());
                }
            });

            swipeRefresh = getView().findViewById(R.id.swiperefresh);
            swipeRefresh.setColorSchemeColors(Color.parseColor("#0000FF"), Color.parseColor("#DAA520"),
                    Color.parseColor("#8B0000"), Color.parseColor("#006400"));
            // The spinner is set by hand because the first load below is not started by a pull
            // gesture.
            swipeRefresh.setRefreshing(true);
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A fresh task is built for each pull, since an AsyncTask instance can
                            // run only once. If pulls overlap, each finishing task replaces
                            // feedbackList and the adapter in turn.
                            new GetQueryFeedback().execute();
                        }
                    }
            );
            new GetQueryFeedback().execute();

        } else {
            AppConstant.showNetworkError(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the home_fragment layout, which must contain recycler_view, tvNoRecord, fab and
        // swiperefresh, because onActivityCreated looks them up.
        View view = inflater.inflate(R.layout.home_fragment, null);
        return view;
    }

    /**
     * Runs one fetch. doInBackground sets responseCode and success, and onPostExecute reads them
     * on the UI thread.
     */
    private class GetQueryFeedback extends AsyncTask<Void, Void, Void> {
        /**
         * Starts false, so any path that misses the success branch counts as no records, including
         * an exception.
         */
        boolean success = false;
        private int responseCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                JSONParser jParser = new JSONParser(getActivity());
                String[] res = jParser.sendPostReq(AppConstant.BASE_URL + "getfeedback");
                // If the request or this parse throws, the catch leaves responseCode at 0, and
                // onPostExecute then only stops the spinner.
                responseCode = Integer.parseInt(res[0]);

                if (responseCode == 200) {
                    if (res[1] != null) {

                        JSONObject jObject = new JSONObject(res[1]);

                        if (jObject.has("Key")) {

                            // Compared ignoring case, so "TRUE" also counts. Any other value, or a
                            // missing Key, leads to the no-record view.
                            if (jObject.getString("Key").equalsIgnoreCase("true")) {

                                JSONArray jsonArray = jObject.getJSONArray("Feedback");

                                GsonBuilder gsonBuilder = new GsonBuilder();
                                // Registers a QueryFeedback instance with Gson as the type adapter
                                // for that class, so Gson converts each entry through it.
                                gsonBuilder.registerTypeAdapter(QueryFeedback.class, new QueryFeedback());
                                Gson gson = gsonBuilder.create();

                                // Example: {"Key":"true","Feedback":[]} yields an empty list with
                                // success true, so the empty list is shown rather than the
                                // no-record text. If the Feedback array is missing, getJSONArray
                                // throws before this line and success stays false.
                                feedbackList = gson.fromJson(jsonArray.toString(), new TypeToken<List<QueryFeedback>>() {}.getType());

                                success = true;
                            } else {
                                success = false;
                            }
                        } else {
                            success = false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            // Only a 200 changes the views. Any other code, including 0 after an exception, leaves
            // the previous list or message on screen.
            if (responseCode == 200) {

                if (success) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noRecordView.setVisibility(View.GONE);

                    // A new adapter is made on each success, so rows from an earlier fetch are
                    // replaced.
                    feedbackAdapter = new QueryFeedbackAdapter(getActivity(), feedbackList);

                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(feedbackAdapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noRecordView.setVisibility(View.VISIBLE);
                }
            }
            // Runs on every outcome, so the spinner always stops. The Handler is created on the UI
            // thread where onPostExecute runs, so the delayed call runs there after 300 ms.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 300);
        }
    }
}
