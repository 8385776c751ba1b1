/*
 * Binds RSS feed items to RecyclerView rows showing publication date, title, category and an image
 * loaded with Picasso. Rows are inflated and given their fonts once in onCreateViewHolder, then
 * filled on every bind. Clicks are not handled here. Each row forwards its adapter position to the
 * Onclick callback supplied by the caller, which decides what to do with the tapped item.
 */
package com.lemon.labourlaw.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lemon.labourlaw.Model.RssFeedModel;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsUpdatesAdapter extends RecyclerView.Adapter<NewsUpdatesAdapter.MyViewHolder> {
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvSite;
        public TextView tvDateTime;
        public ImageView imgNews;
        RelativeLayout rowLayout;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvSite = view.findViewById(R.id.tvSite);
            tvDateTime=view.findViewById(R.id.tvDateTime);
            imgNews=view.findViewById(R.id.imgNews);
            rowLayout=view.findViewById(R.id.rel);

        }
    }
    private List<RssFeedModel> newsUpdatesList;
    /**
     * Supplied at construction and called without a null check, so it must be non-null whenever
     * rows can be tapped.
     */
    Onclick clickListener;

    public NewsUpdatesAdapter(Context context,List<RssFeedModel> newsUpdatesList,Onclick clickListener) {
        this.context = context;
        this.newsUpdatesList = newsUpdatesList;
        this.clickListener=clickListener;
    }

    /**
     * Single-method callback that receives the index of the tapped row within newsUpdatesList.
     */
    public interface Onclick{
        void onitem(int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_updates_row, parent, false);
        AppConstant.applyFont(context,itemView.findViewById(R.id.tvTitle),"TitilliumWeb-Bold");
        AppConstant.applyFont(context,itemView.findViewById(R.id.tvDateTime),"TitilliumWeb-Regular");


        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final RssFeedModel feed = newsUpdatesList.get(position);
        // Removes every "GMT" occurrence, so "10:00:00 GMT" shows as "10:00:00 " with a trailing
        // space; datePublished must be non-null or binding throws.
        holder.tvDateTime.setText(feed.datePublished.replace("GMT", ""));
        holder.tvTitle.setText(feed.title);
        // The Category field is shown in the tvSite view.
        holder.tvSite.setText(feed.Category);
        final String regex = "src\\s*=\\s*[\"\"']?([^'\"\" >]+?)[ '\"\"][^>]*?";
        final Pattern p = Pattern.compile(regex);
        final Matcher m = p.matcher(feed.description);
        // Loads feed.url resized to fit the ImageView, with ic_news shown while loading. Tagging
        // with the context lets all requests from that context be paused or cancelled together,
        // and into() on a recycled ImageView replaces its earlier request.
        Picasso.with(context)
                .load(feed.url)
                .fit()
                .placeholder(R.drawable.ic_news)
                .tag(context)
                .into(holder.imgNews);

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("clickurl", "" + feed.link);
                // Passes the position captured when this row was bound, not one looked up at click
                // time.
                clickListener.onitem(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return newsUpdatesList.size();
    }
}
