/*
 * Collects a new user's name, email, mobile number and password and checks them on the UI thread.
 * After the user confirms in a dialog, the Register task sends them to the server. The Register
 * button and the keyboard Done action on the confirm-password field run the same ordered checks.
 * Both copy the trimmed text into shared String fields only when Confirm is pressed. Register adds
 * a Firebase token, posts everything to RegisterUser and keeps any returned user name in TinyDB.
 * It then opens VerifyOTPActivity, or shows the server's message or a network error.
 */
package com.lemon.labourlaw.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lemon.labourlaw.Activity.VerifyOTPActivity;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;
import com.lemon.labourlaw.Utils.CustomProgressDialog;
import com.lemon.labourlaw.Utils.JSONParser;
import com.lemon.labourlaw.Utils.TinyDB;

import org.json.JSONObject;
import org.json.JSONStringer;

public class RegisterFragment extends Fragment {

    Button registerButton;
    EditText firstNameField, emailField, mobileField, passwordField, confirmPasswordField;

    CustomProgressDialog progressDialog;
    TinyDB tinyDB;
    /**
     * These fields are set only in the Confirm handlers, just before Register starts, so each task
     * sends the values that were confirmed.
     */
    String firstName, email, contactNo, password, confirmPassword, androidId = "";

    String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppConstant.applyFont(getActivity(), getView().findViewById(R.id.rel), "TitilliumWeb-Bold");

        // Read from Settings.Secure and written to the log; the Register request does not carry
        // it.
        androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("ID", androidId);

        firstNameField = getView().findViewById(R.id.edtFirstName);
        emailField = getView().findViewById(R.id.edtEmailID);
        mobileField = getView().findViewById(R.id.edtMobileNo);
        passwordField = getView().findViewById(R.id.edtPassword);
        confirmPasswordField = getView().findViewById(R.id.edtConfirmPassword);
        registerButton = getView().findViewById(R.id.register);
        progressDialog = new CustomProgressDialog(getActivity());
        tinyDB = new TinyDB(getActivity());

        TextView textView = getView().findViewById(R.id.tvTermCondition);
        textView.setClickable(true);
        // LinkMovementMethod makes the anchor in the text below respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String url = AppConstant.WEB_URL + "Home/TermsCondition";
        // Html.fromHtml turns the font and anchor tags into coloured, linked text that points at
        // the terms page under WEB_URL.
        textView.setText(Html.fromHtml("By registering I agree to the <font color='#38457C'><a href=" + url + ">" + "Terms and Conditions." + "</a></font>"));

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form counts as started when any of the four main fields has text; the
                // confirm field is not looked at here. A form with all four empty gets only the
                // general prompt at the end.
                if (firstNameField.getText().length() > 0 || emailField.getText().length() > 0 ||
                        mobileField.getText().length() > 0 || passwordField.getText().length() > 0) {

                    // The checks run in this fixed order and stop at the first failure. Each
                    // failure shows one Snackbar and moves focus to the field to correct.
                    if (firstNameField.getText().length() <= 0) {
                        Snackbar.make(getView(), "Please Enter Your Name.", Snackbar.LENGTH_SHORT).show();
                        firstNameField.requestFocus();
                    } else if (firstNameField.getText().length() > 0 && firstNameField.getText().subSequence(0, 1).toString().equalsIgnoreCase(" ")) {
                        Snackbar.make(getView(), "Space is not Allowed.", Snackbar.LENGTH_SHORT).show();
                        firstNameField.requestFocus();
                    } else if (emailField.getText().length() <= 0) {
                        Snackbar.make(getView(), "Please Enter Email ID.", Snackbar.LENGTH_SHORT).show();
                        emailField.requestFocus();
                    } else if (!emailField.getText().toString().trim().matches(emailPattern)) {
                        Snackbar.make(getView(), "Invalid Email Address.", Snackbar.LENGTH_SHORT).show();
                        emailField.requestFocus();
                    } else if (mobileField.getText().length() <= 0) {
                        Snackbar.make(getView(), "Please Enter Mobile No.", Snackbar.LENGTH_SHORT).show();
                        mobileField.requestFocus();
                    } else if (mobileField.getText().length() != 10) {
                        Snackbar.make(getView(), "Please Enter Valid Mobile No.", Snackbar.LENGTH_SHORT).show();
                        mobileField.requestFocus();
                    } else if (passwordField.getText().length() <= 0) {
                        Snackbar.make(getView(), "Please Enter Password.", Snackbar.LENGTH_SHORT).show();
                        passwordField.requestFocus();
                    } else if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                        Snackbar.make(getView(), "Password is not Match.", Snackbar.LENGTH_SHORT).show();
                        passwordField.requestFocus();
                    } else {

                        // The connection is checked once here, before the dialog; Register does
                        // not check it again.
                        if (AppConstant.isNetworkAvailable(getActivity())) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Confirm")
                                    .setMessage("Please Confirm your Mobile Number and Email ID.")
                                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            firstName = firstNameField.getText().toString().trim();
                                            email = emailField.getText().toString().trim();
                                            contactNo = mobileField.getText().toString().trim();
                                            password = passwordField.getText().toString().trim();
                                            confirmPassword = confirmPasswordField.getText().toString().trim();

                                            // Started only from Confirm; Edit just closes the
                                            // dialog and leaves the form as it is.
                                            new Register().execute();

                                        }
                                    })
                                    .setNegativeButton("Edit", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
                        } else {
                            AppConstant.showNetworkError(getActivity());
                        }
                    }
                } else {
                    Snackbar.make(getView(), "Please enter all required fields", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // The keyboard Done key on the last field runs the same checks as the button, but without
        // the any-field-filled guard. So an empty form reports the missing name instead of the
        // general prompt.
        confirmPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (firstNameField.getText().length() <= 0) {
                        Snackbar.make(getView(), "Please Enter Your Name.", Snackbar.LENGTH_SHORT).show();
                        firstNameField.requestFocus();
                    } else if (firstNameField.getText().length() > 0 && firstNameField.getText().subSequence(0, 1).toString().equalsIgnoreCase(" ")) {
                        Snackbar.make(getView(), "Space is not Allowed.", Snackbar.LENGTH_SHORT).show();
                        firstNameField.requestFocus();
                    } else if (emailField.getText().length() <= 0) {
                        Snackbar.make(getView(), "Please Enter Email ID.", Snackbar.LENGTH_SHORT).show();
                        emailField.requestFocus();
                    } else if (!emailField.getText().toString().trim().matches(emailPattern)) {
                        Snackbar.make(getView(), "Invalid Email Address.", Snackbar.LENGTH_SHORT).show();
                        emailField.requestFocus();
                    } else if (mobileField.getText().length() <= 0) {
                        Snackbar.make(getView(), "Please Enter Mobile No.", Snackbar.LENGTH_SHORT).show();
                        mobileField.requestFocus();
                    } else if (mobileField.getText().length() != 10) {
                        Snackbar.make(getView(), "Please Enter Valid Mobile No.", Snackbar.LENGTH_SHORT).show();
                        mobileField.requestFocus();
                    } else if (passwordField.getText().length() <= 0) {
                        Snackbar.make(getView(), "Please Enter Password.", Snackbar.LENGTH_SHORT).show();
                        passwordField.requestFocus();
                    } else if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                        Snackbar.make(getView(), "Password is not Match.", Snackbar.LENGTH_SHORT).show();
                        passwordField.requestFocus();
                    } else {

                        if (AppConstant.isNetworkAvailable(getActivity())) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Confirm")
                                    .setMessage("Please Confirm your Mobile Number and Email ID.")
                                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            firstName = firstNameField.getText().toString().trim();
                                            email = emailField.getText().toString().trim();
                                            contactNo = mobileField.getText().toString().trim();
                                            password = passwordField.getText().toString().trim();
                                            confirmPassword = confirmPasswordField.getText().toString().trim();

                                            new Register().execute();

                                        }
                                    })
                                    .setNegativeButton("Edit", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
                        } else {
                            AppConstant.showNetworkError(getActivity());
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's own Done
                // handling still runs after the checks.
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // register_fragment must contain every view id looked up in onActivityCreated.
        View view = inflater.inflate(R.layout.register_fragment, null);
        return view;
    }

    /**
     * Sends the collected fields to RegisterUser while a progress dialog is shown. The dialog is
     * dismissed on every outcome in onPostExecute, unless the screen is already gone.
     */
    private class Register extends AsyncTask<Void, Void, Void> {
        /**
         * Stays false when the code is not 200, when the body is null, or when something throws
         * before the Key check.
         */
        boolean success;
        String errorMessage, deviceId;
        private int responseCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // The token is read on the UI thread before the request starts. The "" prefix in the
            // log turns a null token into printable text.
            deviceId = FirebaseInstanceId.getInstance().getToken();
            Log.e("deviceId", "" + deviceId);
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                JSONParser jParser = new JSONParser(getActivity());
                // Six keys are sent, including the confirmation copy of the password and the
                // Firebase token under DeviceId.
                JSONStringer param = new JSONStringer()
                        .object()
                        .key("ConfirmPassword").value(confirmPassword)
                        .key("ContactNo").value(contactNo)
                        .key("Email").value(email)
                        .key("FirstName").value(firstName)
                        .key("Password").value(password)
                        .key("DeviceId").value(deviceId)
                        .endObject();

                String[] res = jParser.sendPostReq(AppConstant.BASE_URL + "RegisterUser", param.toString());
                Log.e("url", "" + res);
                // res[0] is the status code; if parsing it throws, the code stays 0 and
                // onPostExecute shows the network error.
                responseCode = Integer.parseInt(res[0]);
                if (responseCode == 200) {
                    if (res[1] != null) {

                        JSONObject jObject = new JSONObject(res[1]);
                        Log.e("Register ======> ", "" + jObject);

                        // The match ignores case. Example: {"Key":"True","Value2":"ann"} counts as
                        // success, and {"Key":"false","Value":" Taken "} sets errorMessage to
                        // "Taken".
                        if (jObject.has("Key") && jObject.getString("Key").equalsIgnoreCase("true")) {

                            // Set before Value2 is read. If a response lacks Value2, getString
                            // throws and the catch swallows it, success stays true, and
                            // onPostExecute still opens OTP verification without storing a name.
                            success = true;

                            // getString returns a JSON null as the text "null", so this check
                            // keeps that text from being stored as the username.
                            if (!jObject.getString("Value2").equalsIgnoreCase("null")) {
                                tinyDB.putString("username", jObject.getString("Value2"));
                            }
                        } else {
                            success = false;
                            errorMessage = jObject.getString("Value").trim();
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
            // the screen was left or recreated while the request ran; its dialog went with it
            if (!isAdded()) {
                return;
            }

            // On a non-200 result the network error is shown and the progress dialog closes.
            if (responseCode == 200) {
                // Success starts VerifyOTPActivity, and this fragment is left in place.
                if (success) {
                    Intent intent = new Intent(getActivity(), VerifyOTPActivity.class);
                    startActivity(intent);
                } else {
                    // Shows the trimmed Value text the server sent with a refused registration.
                    Snackbar.make(getView(), errorMessage, Snackbar.LENGTH_SHORT).show();
                }
            } else {
                AppConstant.showNetworkError(getActivity());
            }
            progressDialog.dismiss();
        }
    }
}
