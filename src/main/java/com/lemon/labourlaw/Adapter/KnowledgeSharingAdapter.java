/*
 * Lists KnowledgeShare entries in a RecyclerView, showing each title and offering two actions per
 * row. onCreateViewHolder inflates the row and applies the bold font to the title once per view,
 * and onBindViewHolder sets the title and attaches fresh click listeners on each bind. Tapping the
 * row turns the entry into a JSON string with Gson and asks MainActivity to show
 * KnowledgeSharingDisplayFragment built from it. Tapping the PDF icon starts PDFwebview with the
 * entry's reference file.
 */
package com.lemon.labourlaw.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.Activity.PDFwebview;
import com.lemon.labourlaw.Fragment.KnowledgeSharingDisplayFragment;
import com.lemon.labourlaw.Model.KnowledgeShare;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;

import java.lang.reflect.Type;
import java.util.List;

public class KnowledgeSharingAdapter extends RecyclerView.Adapter<KnowledgeSharingAdapter.MyViewHolder> {
    Context context;

    /**
     * Looks up the title, PDF icon and row container once per inflated view, so binding does no
     * further findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        ImageView pdfImage;
        RelativeLayout rowLayout;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            pdfImage    =view.findViewById(R.id.imagePDF);
            rowLayout=view.findViewById(R.id.rel);
        }
    }
    private List<KnowledgeShare> knowledgeShareList;

    public KnowledgeSharingAdapter(Context context,List<KnowledgeShare> knowledgeShareList) {
        this.context = context;
        this.knowledgeShareList = knowledgeShareList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout parameters resolve, and attachToRoot is false
        // because RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.knowledge_share_row, parent, false);
        AppConstant.applyFont(context,itemView.findViewById(R.id.tvTitle),"TitilliumWeb-Bold");


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so both anonymous listeners capture this entry; listeners are replaced on each
        // bind, so a recycled row acts on its current item.
        final KnowledgeShare knowledgeShare = knowledgeShareList.get(position);

        holder.tvTitle.setText(knowledgeShare.getTitle());
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row tap casts the context to MainActivity, so the adapter must be created
                // with a MainActivity context or the tap throws ClassCastException.
                JsonElement jsonData;
                Gson gson=new Gson();
                // The TypeToken gives Gson the declared type, and the tree is flattened to a JSON
                // object string for the fragment's factory method.
                Type type = new TypeToken<KnowledgeShare>() {}.getType();
                jsonData=gson.toJsonTree(knowledgeShare,type);
                ((MainActivity)context).changeFragment(KnowledgeSharingDisplayFragment.newInstance(jsonData.getAsJsonObject().toString()));
            }
        });

        holder.pdfImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PDFwebview.class);
                // The reference file value is passed unchanged under the extra key "url".
                intent.putExtra("url", knowledgeShare.getRefFile());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return knowledgeShareList.size();
    }
}
