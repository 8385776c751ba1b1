/*
 * Shows the detail of one knowledge-sharing item that is handed over as a JSON string. newInstance
 * stores the string in the arguments. onCreateView parses it into a KnowledgeShare with Gson
 * before inflating. onActivityCreated then renders the title and description as HTML and sets the
 * PDF icon to open PDFwebview with the item's reference file. Because parsing happens in
 * onCreateView, knowledgeShare is already set when onActivityCreated reads it.
 */
package com.lemon.labourlaw.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.Activity.PDFwebview;
import com.lemon.labourlaw.Model.KnowledgeShare;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;

import java.lang.reflect.Type;

public class KnowledgeSharingDisplayFragment extends Fragment{
    //KnowledgeShare object to show detail info
    KnowledgeShare knowledgeShare;
    TextView titleTextView;
    TextView descriptionTextView;
    ImageView pdfImageView;

    /**
     * This factory is what puts the "knowledgeShare" argument in place, so the fragment should be
     * created through it for onCreateView to find its JSON.
     */
    public static KnowledgeSharingDisplayFragment newInstance(String knowledgeShare)
    {
        KnowledgeSharingDisplayFragment fragment = new KnowledgeSharingDisplayFragment();
        Bundle args = new Bundle();
        args.putString("knowledgeShare", knowledgeShare);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).getSupportActionBar().show();
        // Only the option icon is hidden and no drawer item is checked, because this screen opens
        // from the list rather than from the drawer.
        MainActivity.ivOptionMenu.setVisibility(View.GONE);

        // Fonts go to the same two views that are looked up again below.
        AppConstant.applyFont(getActivity(),getView().findViewById(R.id.tvTitle),"TitilliumWeb-Bold");
        AppConstant.applyFont(getActivity(),getView().findViewById(R.id.tvDescription),"TitilliumWeb-Regular");

        ((MainActivity) getActivity()).setActionBarTitle("Knowledge Sharing");

        /*----------initialization--------*/
        titleTextView = getView().findViewById(R.id.tvTitle);
        descriptionTextView = getView().findViewById(R.id.tvDescription);
        pdfImageView= getView().findViewById(R.id.imagePDF);

        /*--------setting values--------*/
        titleTextView.setText(Html.fromHtml(knowledgeShare.getTitle()));
        descriptionTextView.setText(Html.fromHtml(knowledgeShare.getDescription()));

        pdfImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PDFwebview.class);
                // The reference file path is passed under the "url" extra.
                intent.putExtra("url", knowledgeShare.getRefFile());
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Gson gson = new Gson();
        // A TypeToken of a non-generic class yields the same Type as KnowledgeShare.class.
        Type type = new TypeToken<KnowledgeShare>(){}.getType();
        knowledgeShare = gson.fromJson(getArguments().getString("knowledgeShare"), type);
        View view = inflater.inflate(R.layout.know_share_display_fragment,null);
        return view;
    }

}
