/*
 * Shows a sign-in screen that takes an email address, a ten-digit mobile number or the word admin,
 * plus a password. It posts them with the device's Firebase instance token to the server's
 * Authenticate endpoint. onActivityCreated starts fetching the token into deviceToken and attaches
 * the same validation chain to both the login button and the keyboard's Done action. Each valid
 * submission fills the shared username and password fields and then starts a Login task, which
 * reads them on a background thread. On success the task stores a login flag in TinyDB and
 * replaces the task stack with MainActivity.
 */
package com.lemon.labourlaw.Fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;
import com.lemon.labourlaw.Utils.CustomProgressDialog;
import com.lemon.labourlaw.Utils.JSONParser;
import com.lemon.labourlaw.Utils.TinyDB;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class LoginFragment extends Fragment {
    EditText mobileEmailInput, passwordInput;
    Button loginButton;
    TinyDB tinyDb;
    String username, password;
    CustomProgressDialog progressDialog;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    /**
     * Accepts digits only, of any count including none, so "98765" matches here and is rejected
     * later by the ten-character length check.
     */
    String  mobileNumberPattern = "^[0-9]*$";
    /**
     * Starts empty and is filled only when the instance-id callback below fires, so a login sent
     * before that carries the initial value as DeviceID.
     */
    String deviceToken="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the layout's root layout parameters are not resolved against
        // the container.
        return inflater.inflate(R.layout.login_fragment, null);

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hands the root layout to AppConstant.applyFont with the font name to use.
        AppConstant.applyFont(getActivity(), getView().findViewById(R.id.rel), "TitilliumWeb-Bold");
        mobileEmailInput = getView().findViewById(R.id.edtMobileEmail);
        passwordInput = getView().findViewById(R.id.edtPassword);
        tinyDb = new TinyDB(getActivity());
        progressDialog = new CustomProgressDialog(getActivity());
        // Subscribes this install to the "laborlaw" FCM topic, independently of whether login
        // later succeeds.
        FirebaseMessaging.getInstance().subscribeToTopic("laborlaw");
        // The listener is bound to the activity, so Play services drops it when the activity stops
        // and the callback may then never run.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                // Saves the token for the Login task, then logs it and also places it on the
                // system clipboard.
                deviceToken = instanceIdResult.getToken();
                Log.e("Token",deviceToken);
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label",deviceToken);
                clipboard.setPrimaryClip(clip);
            }
        });
        TextView tvTermCondition = getView().findViewById(R.id.tvTermCondition);
        tvTermCondition.setClickable(true);
        tvTermCondition.setMovementMethod(LinkMovementMethod.getInstance());
        // The anchor points at the Terms page under AppConstant.WEB_URL; LinkMovementMethod above
        // is what makes the link respond to taps.
        String text = "<a href=" + AppConstant.WEB_URL + "Home/TermsCondition" + ">Terms and Conditions.</a>";
        tvTermCondition.setText(Html.fromHtml("By signing in I agree to the <font color='#38457C'>" +text +"</font>" ));
        loginButton= getView().findViewById(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checks run in a fixed order: empty identifier, empty password, the literal
                // admin, all digits, email pattern, else an error. For example "9876543210" passes
                // the digit test and the length test and logs in, while "abc" fails every test and
                // shows the email error.
                if (mobileEmailInput.getText().length() <= 0) {
                    Snackbar.make(getView(), "Please Enter Email ID.", Snackbar.LENGTH_SHORT).show();

                    mobileEmailInput.requestFocus();
                }

                else if (passwordInput.getText().length() <= 0) {
                    Snackbar.make(getView(), "Please Enter Password.", Snackbar.LENGTH_SHORT).show();

                    passwordInput.requestFocus();
                } else if (mobileEmailInput.getText().toString().trim().equalsIgnoreCase("admin")) {
                    if (AppConstant.isNetworkAvailable(getActivity())) {
                        // Sends this fixed value as the username in place of the word typed.
                        username = "0123456789";
                        password = passwordInput.getText().toString().trim();
                        // Login reads username and password from the fields just set, so they must
                        // be assigned before execute.
                        new Login().execute();
                    } else
                        AppConstant.showNetworkError(getActivity());
                } else if (mobileEmailInput.getText().toString().trim().matches(mobileNumberPattern)) {
                    if (mobileEmailInput.getText().length() != 10) {
                        Snackbar.make(getView(), "Please Enter Valid Mobile No.", Snackbar.LENGTH_SHORT).show();
                        mobileEmailInput.requestFocus();
                    } else if (AppConstant.isNetworkAvailable(getActivity())) {
                        username = mobileEmailInput.getText().toString().trim();
                        password = passwordInput.getText().toString().trim();
                        new Login().execute();
                    } else
                        AppConstant.showNetworkError(getActivity());
                } else if (mobileEmailInput.getText().toString().trim().matches(emailPattern)) {
                    if (AppConstant.isNetworkAvailable(getActivity())) {
                        username = mobileEmailInput.getText().toString().trim();
                        password = passwordInput.getText().toString().trim();
                        new Login().execute();
                    } else
                        AppConstant.showNetworkError(getActivity());
                } else {
                    Snackbar.make(getView(), "Please Enter Valid Email Address.", Snackbar.LENGTH_SHORT).show();
                    mobileEmailInput.requestFocus();
                }
            }
        });
        // Repeats the button's validation chain for the keyboard's Done key, so a change to one
        // chain has to be made in the other.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Any other editor action, such as Next, is ignored here.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mobileEmailInput.getText().length() <= 0) {
                        Snackbar.make(getView(), "Please Enter Email ID.", Snackbar.LENGTH_SHORT).show();

                        mobileEmailInput.requestFocus();
                    }

                    else if (passwordInput.getText().length() <= 0) {
                        Snackbar.make(getView(), "Please Enter Password.", Snackbar.LENGTH_SHORT).show();

                        passwordInput.requestFocus();
                    } else if (mobileEmailInput.getText().toString().trim().equalsIgnoreCase("admin")) {
                        if (AppConstant.isNetworkAvailable(getActivity())) {
                            username = "0123456789";
                            password = passwordInput.getText().toString().trim();
                            new Login().execute();
                        } else
                            AppConstant.showNetworkError(getActivity());
                    } else if (mobileEmailInput.getText().toString().trim().matches(mobileNumberPattern)) {
                        if (mobileEmailInput.getText().length() != 10) {
                            Snackbar.make(getView(), "Please Enter Valid Mobile No.", Snackbar.LENGTH_SHORT).show();
                            mobileEmailInput.requestFocus();
                        } else if (AppConstant.isNetworkAvailable(getActivity())) {
                            username = mobileEmailInput.getText().toString().trim();
                            password = passwordInput.getText().toString().trim();
                            new Login().execute();
                        } else
                            AppConstant.showNetworkError(getActivity());
                    } else if (mobileEmailInput.getText().toString().trim().matches(emailPattern)) {
                        if (AppConstant.isNetworkAvailable(getActivity())) {
                            username = mobileEmailInput.getText().toString().trim();
                            password = passwordInput.getText().toString().trim();
                            new Login().execute();
                        } else
                            AppConstant.showNetworkError(getActivity());
                    } else {
                        Snackbar.make(getView(), "Please Enter Valid Email Address.", Snackbar.LENGTH_SHORT).show();
                        mobileEmailInput.requestFocus();
                    }
                }
                // Always false, so the event is not consumed and the keyboard's default handling
                // for the action still runs.
                return handled;
            }
        });

    }

    /**
     * Runs the authentication request off the main thread and reports the outcome on it, with the
     * progress dialog shown for the duration.
     */
    private class Login extends AsyncTask<Void, Void, Void> {
        /**
         * Stays 0 unless a status code is parsed, and onPostExecute treats anything other than 200
         * as a network error.
         */
        private int responseCode;
        String[] loginData;
        boolean loggedIn;
        String errorMessage;
        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                JSONParser jParser = new JSONParser(getActivity());
                // the credentials travel in the body, where logs of the URL don't record them
                loginData = jParser.sendPostReq(AppConstant.BASE_URL + "Authenticate", new JSONObject().put("username", username).put("password", password).put("DeviceID", deviceToken).toString());
                if (loginData != null) {
                    // A non-numeric status throws NumberFormatException, which the catch below
                    // absorbs and which leaves responseCode at 0.
                    responseCode = Integer.parseInt(loginData[0]);
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        if (loginData[1] != null) {
                            JSONObject jsonObject = new JSONObject(loginData[1]);
                            Log.e("Response", jsonObject.toString());
                            // Success requires a Key field whose text is "true" in any case.
                            // Value2, when it is not the literal text "null", is saved as the
                            // username for other screens.
                            if (jsonObject.has("Key") && jsonObject.getString("Key").equalsIgnoreCase("true")) {
                                loggedIn = true;
                                if (!jsonObject.getString("Value2").equalsIgnoreCase("null")) {
                                    tinyDb.putString("username", jsonObject.getString("Value2"));
                                }

                            } else {
                                loggedIn = false;
                                // On a rejected login the server's Value text becomes the Snackbar
                                // message.
                                errorMessage = jsonObject.getString("Value").trim();
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // Every failure inside the try lands here, and fields not yet assigned keep their
                // defaults for onPostExecute.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (responseCode == HttpURLConnection.HTTP_OK) {

                if (loggedIn) {

                    // Stores the flag as the string "true" in TinyDB, not as a boolean.
                    tinyDb.putString("isLogin", "true");
                    Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from MainActivity
                    // does not return to this login screen.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainIntent);
                    getActivity().finish();
                } else
                    Snackbar.make(getView(), errorMessage, Snackbar.LENGTH_SHORT).show();
            } else
                AppConstant.showNetworkError(getActivity());

            // Runs after every branch, so the dialog shown in onPreExecute is always closed.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }

}
