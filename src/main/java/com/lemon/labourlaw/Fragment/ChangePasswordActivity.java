/*
 * A Fragment that lets a logged-in user change their password. A click on the button runs
 * checkPassword, which validates the three fields in a fixed order and shows one dialog for the
 * first check that fails. Only when every check passes and the network is up does it start
 * ChangePasswordTask. The task posts the username, read from TinyDB in onActivityCreated, together
 * with the passwords to the ChangePWD endpoint and reads back a Key flag and a Value message. On
 * success it sends the user to LoginRegisterActivity after clearing the TinyDB store. The task
 * reads the strPassword fields that checkPassword fills, so they are set before execute is called.
 */
package com.lemon.labourlaw.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lemon.labourlaw.Activity.LoginRegisterActivity;
import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;
import com.lemon.labourlaw.Utils.CustomProgressDialog;
import com.lemon.labourlaw.Utils.JSONParser;
import com.lemon.labourlaw.Utils.TinyDB;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChangePasswordActivity extends Fragment implements View.OnClickListener{
    //for checking password
    EditText currentPasswordField;
    EditText newPasswordField;
    EditText reNewPasswordField;

    /**
     * Filled by checkPassword and read later by ChangePasswordTask on its background thread.
     */
    private String strPasswordCurrent;
    private String strPasswordNew;
    private String strPasswordReNew;



    Button changePasswordButton;
    String username;
    TinyDB preferences;

    CustomProgressDialog progressDialog;

    /**
     * Checks run outermost first: current, new and re-entered fields non-empty, then match, then
     * strength, then network. For example, an empty current field together with mismatched new
     * fields shows only "Please Enter Current Password."
     */
    private void checkPassword()
    {
        /*-----getting values from editText-----*/
        strPasswordCurrent = currentPasswordField.getText().toString();
        strPasswordNew = newPasswordField.getText().toString();
        strPasswordReNew = reNewPasswordField.getText().toString();

        if(!strPasswordCurrent.equals("")) {
            if (!strPasswordNew.equals("")) {
                if (!strPasswordReNew.equals("")) {
                    // The comparison is exact, so a trailing space in one field counts as a
                    // mismatch.
                    if (strPasswordNew.equals(strPasswordReNew)) {
                        if (!isValidPassword(strPasswordNew)) {
                            AppConstant.showSingleButtonAlertDialog(getActivity(), "Input Field Error", "Password must be 6 to 10 characters with a digit, a small letter, a capital letter and one of @ # $ %.");
                        } else if (AppConstant.isNetworkAvailable(getActivity())) {
                            ChangePasswordTask changePasswordTask = new ChangePasswordTask();
                            changePasswordTask.execute();
                        }else {
                            AppConstant.showNetworkError(getActivity());
                        }

                    } else {
                        AppConstant.showSingleButtonAlertDialog(getActivity(), "Input Match Error", "Password must be same.");
                    }

                } else {
                    AppConstant.showSingleButtonAlertDialog(getActivity(), "Input Field Error", "Please Re-Enter Your New Password.");
                }
            } else {
                AppConstant.showSingleButtonAlertDialog(getActivity(), "Input Field Error", "Please Enter New Password.");
            }
        }else {
            AppConstant.showSingleButtonAlertDialog(getActivity(), "Input Field Error", "Please Enter Current Password.");
        }
    }
    /*------ password valiadtion method  ------*/
    public static boolean isValidPassword(String password) {

        Pattern pattern;

        pattern = Pattern.compile("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{6,10})");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Index 4 marks the fifth drawer item. Unlike the other screens here, no network check
        // gates this setup.
        MainActivity.navigationView.getMenu().getItem(4).setChecked(true);
        ((MainActivity) getActivity()).getSupportActionBar().show();

        ((MainActivity) getActivity()).setActionBarTitle("Change Password");

        /*-----------initialization---------*/
        currentPasswordField = getView().findViewById(R.id.etPasswordCurrent);
        newPasswordField = getView().findViewById(R.id.etPasswordNew);
        reNewPasswordField = getView().findViewById(R.id.etPasswordReNew);
        changePasswordButton = getView().findViewById(R.id.btnChngPassword);

        preferences = new TinyDB(getActivity());
        progressDialog = new CustomProgressDialog(getActivity());
        // The username stored under "username" is read once here, and this is the value the task
        // sends.
        username = preferences.getString("username");

        changePasswordButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnChngPassword){
            checkPassword();
        }

    }


    /**
     * Runs the request off the UI thread. If the request throws before a status is read,
     * responseCode stays 0 and key stays false, which onPostExecute reports as a network error.
     */
    public class ChangePasswordTask extends AsyncTask<Void,Void,Void>{
        private int responseCode;
        private boolean key = false;
        String message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final JSONParser jsonParser = new JSONParser(getActivity());
            try{
                // the passwords travel in the body, where logs of the URL don't record them
                String[] responseResult = jsonParser.sendPostReq(AppConstant.BASE_URL+"ChangePWD", new JSONObject().put("p_username", username).put("p_currPWD", strPasswordCurrent).put("p_newPWD", strPasswordReNew).toString());

                // responseResult[0] holds the HTTP status as text and responseResult[1] holds the
                // body. Key and Value are read only on a 200.
                responseCode = Integer.valueOf(responseResult[0]);
                if(responseCode == 200){
                    JSONObject obj = new JSONObject(responseResult[1]);
                    key = obj.getBoolean("Key");
                    message = obj.getString("Value");
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // There are three outcomes. Key true shows the success dialog. A 200 with Key
                // false shows the server's Value message, which is empty if the body failed to
                // parse. Any other status shows the network error.
                if(key){
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Success")
                            .setMessage(message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the login screen, clears the TinyDB store that held
                                    // the username and finishes the host activity, so the user has
                                    // to sign in again.
                                    Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                                    startActivity(intent);
                                    preferences.clear();
                                    getActivity().finish();
                                }
                            })
                            .setCancelable(true)
                            .show();
                }else if (responseCode == 200) {
                    AppConstant.showSingleButtonAlertDialog(getActivity(),"Error Message",message);
                } else {
                    AppConstant.showNetworkError(getActivity());
                }


            }catch (Exception e){
                // The spinner is dismissed here as well, so an exception while building a dialog
                // does not leave it showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, as in the other screens, so root layout params are not
        // applied from the container.
        View view = inflater.inflate(R.layout.activity_change_password,null);
        return view;
    }
}
