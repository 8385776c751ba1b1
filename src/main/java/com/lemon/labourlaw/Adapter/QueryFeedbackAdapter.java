/*
 * Lists QueryFeedback entries in a RecyclerView, showing each feedback's description, sender name
 * and email address. onCreateViewHolder inflates the row and applies fonts once per view, and
 * onBindViewHolder fills the texts and attaches a row click listener on every bind. A row tap
 * turns the entry into a JSON string with Gson and asks MainActivity to show
 * QueryFeedbackDisplayFragment built from it. The context given to the constructor must therefore
 * be a MainActivity.
 */
package com.lemon.labourlaw.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.Fragment.QueryFeedbackDisplayFragment;
import com.lemon.labourlaw.Model.QueryFeedback;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;

import java.lang.reflect.Type;
import java.util.List;

public class QueryFeedbackAdapter extends RecyclerView.Adapter<QueryFeedbackAdapter.QueryFeedbackViewHolder> {
    Context context;

    /**
     * Caches the three text views and the row container once per inflated view so binding avoids
     * repeated lookups.
     */
    public class QueryFeedbackViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvName;
        public TextView tvEmail;
        RelativeLayout rowLayout;

        public QueryFeedbackViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvName = view.findViewById(R.id.tvName);
            tvEmail = view.findViewById(R.id.tvEmail);
            rowLayout=view.findViewById(R.id.rel);

        }
    }
    private List<QueryFeedback> queryFeedbackList;

    public QueryFeedbackAdapter(Context context,List<QueryFeedback> queryFeedbackList) {
        this.context = context;
        this.queryFeedbackList = queryFeedbackList;
    }

    @Override
    public QueryFeedbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout parameters; attachToRoot is false because RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.query_feedback_row, parent, false);
        AppConstant.applyFont(context,itemView.findViewById(R.id.tvTitle),"TitilliumWeb-Bold");
        AppConstant.applyFont(context,itemView.findViewById(R.id.tvDescription),"TitilliumWeb-Regular");


        return new QueryFeedbackViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(QueryFeedbackViewHolder holder, int position) {
        // Final so the click listener captures this entry; a fresh listener on each bind keeps
        // recycled rows pointing at their current item.
        final QueryFeedback queryFeedback = queryFeedbackList.get(position);

        // The tvTitle view shows the feedback description, not a separate title.
        holder.tvTitle.setText(queryFeedback.getFeedbackDescription());

        // The name is parsed as HTML, so entities and markup render as text: "&amp;" shows as "&".
        holder.tvName.setText(Html.fromHtml(queryFeedback.getFeedbackName()));
        // The email is set as plain text, unlike the name above, which is parsed as HTML.
        holder.tvEmail.setText(queryFeedback.getFeedbackEmailId());


        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonElement jsonData;
                Gson gson=new Gson();
                // The TypeToken gives Gson the declared type to serialise.
                Type type = new TypeToken<QueryFeedback>() {}.getType();

                // The tree is turned into a JSON object string because the fragment factory takes
                // a String.
                jsonData=gson.toJsonTree(queryFeedback,type);

                ((MainActivity)context).changeFragment(QueryFeedbackDisplayFragment.newInstance(jsonData.getAsJsonObject().toString()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return queryFeedbackList.size();
    }
}
