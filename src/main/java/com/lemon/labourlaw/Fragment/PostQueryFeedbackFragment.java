/*
 * Collects a name, an e-mail and a text and checks them in order on the main thread. Only then
 * does it hand the trimmed values to an AsyncTask through fields. The task builds a JSON body,
 * posts it and reads a Key/Value answer; its onPostExecute shows a success dialog or a snackbar
 * with the server's message. The option icon is hidden and the title set in onActivityCreated
 * through MainActivity's static view and helper.
 */
package com.lemon.labourlaw.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;
import com.lemon.labourlaw.Utils.CustomProgressDialog;
import com.lemon.labourlaw.Utils.JSONParser;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Form for a new query or feedback: name, e-mail and text are posted to PostFeedback; on success
 * the Feedback / Query list shows again.
 */
public class PostQueryFeedbackFragment extends Fragment {
    EditText nameField, emailField, descriptionField;
    Button postButton;
    CustomProgressDialog progressDialog;
    String name, email, description;

    String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity.ivOptionMenu.setVisibility(View.GONE);
        ((MainActivity) getActivity()).getSupportActionBar().show();
        ((MainActivity) getActivity()).setActionBarTitle("Post Query / Feedback");
        // applyFont walks the whole layout under rel, so every TextView, Button and EditText in it
        // gets the bold font.
        AppConstant.applyFont(getActivity(), getView().findViewById(R.id.rel), "TitilliumWeb-Bold");

        /*----------initialization--------*/
        nameField = getView().findViewById(R.id.edtName);
        emailField = getView().findViewById(R.id.edtEmailID);
        descriptionField = getView().findViewById(R.id.edtDescription);
        postButton = getView().findViewById(R.id.btnPost);
        progressDialog = new CustomProgressDialog(getActivity());

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and stop at the first failure, which is shown and
                // focused; the e-mail pattern is tried only once the field is non-empty.
                if (nameField.getText().toString().trim().length() <= 0) {
                    Snackbar.make(getView(), "Please Enter Your Name.", Snackbar.LENGTH_SHORT).show();
                    nameField.requestFocus();
                } else if (emailField.getText().toString().trim().length() <= 0) {
                    Snackbar.make(getView(), "Please Enter Email ID.", Snackbar.LENGTH_SHORT).show();
                    emailField.requestFocus();
                } else if (!emailField.getText().toString().trim().matches(emailPattern)) {
                    Snackbar.make(getView(), "Invalid Email Address.", Snackbar.LENGTH_SHORT).show();
                    emailField.requestFocus();
                } else if (descriptionField.getText().toString().trim().length() <= 0) {
                    Snackbar.make(getView(), "Please Enter Your Query / Feedback.", Snackbar.LENGTH_SHORT).show();
                    descriptionField.requestFocus();
                } else if (AppConstant.isNetworkAvailable(getActivity())) {
                    // The trimmed values go into fields because the task reads them on its
                    // background thread.
                    name = nameField.getText().toString().trim();
                    email = emailField.getText().toString().trim();
                    description = descriptionField.getText().toString().trim();
                    new PostFeedback().execute();
                } else {
                    AppConstant.showNetworkError(getActivity());
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.post_query_feedback_fragment, null);
    }

    /*------ async task that posts the entry ------*/
    private class PostFeedback extends AsyncTask<Void, Void, Void> {
        private int responseCode;
        boolean success;
        String message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JSONParser jsonParser = new JSONParser(getActivity());
                // JSONStringer escapes quotes and control characters, so a description such as She
                // said "hi" still yields valid JSON, ending in "Description":"She said \"hi\"".
                JSONStringer param = new JSONStringer()
                        .object()
                        .key("Name").value(name)
                        .key("EmailId").value(email)
                        .key("Description").value(description)
                        .endObject();
                String[] responseResult = jsonParser.sendPostReq(AppConstant.BASE_URL + "PostFeedback", param.toString());
                // A null result from an unreachable server throws here and is caught below,
                // leaving responseCode 0, so onPostExecute only dismisses the dialog.
                responseCode = Integer.parseInt(responseResult[0]);
                if (responseCode == 200) {
                    JSONObject jsonObject = new JSONObject(responseResult[1]);
                    // Key is compared to "true" ignoring case, and the Value message is kept for
                    // both outcomes.
                    success = jsonObject.getString("Key").equalsIgnoreCase("true");
                    message = jsonObject.getString("Value");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (responseCode == 200) {
                if (success) {
                    AppConstant.showSingleButtonAlertDialog(getActivity(), "Success", message);
                    // The dialog belongs to the activity, so it stays up while popBackStack
                    // removes this fragment and returns to the screen below it on the back stack.
                    getFragmentManager().popBackStack();
                } else {
                    Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }
}
