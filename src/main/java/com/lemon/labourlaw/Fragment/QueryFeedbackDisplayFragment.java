/*
 * Receives one entry as a JSON string in its arguments and rebuilds it with Gson in onCreateView.
 * onActivityCreated, which runs later so the entry is already parsed, fills the title, the name
 * and the e-mail texts and sets up the answer list. The name is read as HTML, so markup such as
 * <b>Asha</b> shows as bold text.
 */
package com.lemon.labourlaw.Fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.Adapter.CommentAdapter;
import com.lemon.labourlaw.Model.QueryFeedback;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;

import java.lang.reflect.Type;

/**
 * Shows one feedback or query entry and lists its answers.
 */
public class QueryFeedbackDisplayFragment extends Fragment {
    //QueryFeedback object to show detail info
    QueryFeedback queryFeedback;

    /**
     * The string is expected in Gson's field-name form of QueryFeedback, such as
     * {"feedbackName":"Asha","comments":[...]}, not in the server's Name/Answers keys.
     */
    public static QueryFeedbackDisplayFragment newInstance(String queryFeedback) {
        QueryFeedbackDisplayFragment fragment = new QueryFeedbackDisplayFragment();
        Bundle args = new Bundle();
        args.putString("queryFeedback", queryFeedback);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).getSupportActionBar().show();
        MainActivity.ivOptionMenu.setVisibility(View.GONE);

        AppConstant.applyFont(getActivity(), getView().findViewById(R.id.tvTitle), "TitilliumWeb-Bold");
        AppConstant.applyFont(getActivity(), getView().findViewById(R.id.tvName), "TitilliumWeb-Regular");
        AppConstant.applyFont(getActivity(), getView().findViewById(R.id.tvEmail), "TitilliumWeb-Regular");

        ((MainActivity) getActivity()).setActionBarTitle("Feedback / Query");

        /*--------setting values--------*/
        ((TextView) getView().findViewById(R.id.tvTitle)).setText(queryFeedback.getFeedbackDescription());
        ((TextView) getView().findViewById(R.id.tvName)).setText(Html.fromHtml(queryFeedback.getFeedbackName()));
        ((TextView) getView().findViewById(R.id.tvEmail)).setText(queryFeedback.getFeedbackEmailId());
        ListView answerList = getView().findViewById(R.id.listAnswers);
        // The adapter is given the entry's comments list as it was parsed, one row source per
        // answer.
        answerList.setAdapter(new CommentAdapter(getActivity(), queryFeedback.getComments()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Type type = new TypeToken<QueryFeedback>() {}.getType();
        // Plain Gson with no registered deserializer fills the fields by their names, so
        // QueryFeedback.deserialize is not used here.
        queryFeedback = new Gson().fromJson(getArguments().getString("queryFeedback"), type);
        return inflater.inflate(R.layout.query_feedback_display_fragment, null);
    }
}
