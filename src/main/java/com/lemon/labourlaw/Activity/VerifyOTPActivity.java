/*
 * Posts the typed one-time code, together with the username that registration stored in TinyDB, to
 * the VerifyOTP endpoint. The click handler checks the field and the network, keeps the code in a
 * field and starts an AsyncTask. The task makes the request off the main thread. Its
 * onPostExecute, back on the main thread, either marks the user signed in and opens MainActivity
 * on a fresh task, or shows the server's message.
 */
package com.lemon.labourlaw.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;
import com.lemon.labourlaw.Utils.CustomProgressDialog;
import com.lemon.labourlaw.Utils.JSONParser;
import com.lemon.labourlaw.Utils.TinyDB;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Checks the code that the server sent at registration; a right code signs the user in.
 */
public class VerifyOTPActivity extends AppCompatActivity {
    EditText otpField;
    Button verifyButton;
    TinyDB tinyDB;
    CustomProgressDialog progressDialog;
    String otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        AppConstant.applyFont(this, findViewById(R.id.rel), "TitilliumWeb-Bold");

        /*-----------initialization---------*/
        otpField = findViewById(R.id.edtOTP);
        verifyButton = findViewById(R.id.btnVerify);
        tinyDB = new TinyDB(this);
        progressDialog = new CustomProgressDialog(this);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A field of only spaces counts as empty after trim.
                if (otpField.getText().toString().trim().length() <= 0) {
                    Snackbar.make(view, "Please Enter OTP.", Snackbar.LENGTH_SHORT).show();
                    otpField.requestFocus();
                } else if (AppConstant.isNetworkAvailable(VerifyOTPActivity.this)) {
                    // Kept in a field because the task reads it on its background thread, not from
                    // the view.
                    otp = otpField.getText().toString().trim();
                    new VerifyOTP().execute();
                } else {
                    AppConstant.showNetworkError(VerifyOTPActivity.this);
                }
            }
        });
    }

    /*------ posts the code with the username stored at registration ------*/
    private class VerifyOTP extends AsyncTask<Void, Void, Void> {
        private int responseCode;
        boolean verified;
        String message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JSONParser jsonParser = new JSONParser(VerifyOTPActivity.this);
                // Both values go URL-encoded in the query string and the POST has no body;
                // username 9876543210 and code 123456 give
                // ...VerifyOTP?p_username=9876543210&p_OTP=123456.
                String[] responseResult = jsonParser.sendPostReq(AppConstant.BASE_URL + "VerifyOTP?p_username=" + URLEncoder.encode(tinyDB.getString("username"), "UTF-8") + "&p_OTP=" + URLEncoder.encode(otp, "UTF-8"));
                // When the server can't be reached, sendPostReq returns null, this indexing
                // throws, the catch below takes it and responseCode stays 0.
                responseCode = Integer.parseInt(responseResult[0]);
                if (responseCode == 200) {
                    JSONObject jsonObject = new JSONObject(responseResult[1]);
                    verified = jsonObject.getString("Key").equalsIgnoreCase("true");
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
            // Any code other than 200, including 0 from a failed request, only closes the progress
            // dialog.
            if (responseCode == 200) {
                if (verified) {
                    // Written before MainActivity starts, so the next launch of
                    // LoginRegisterActivity goes straight on.
                    tinyDB.putString("isLogin", "true");
                    Intent mainIntent = new Intent(VerifyOTPActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK drops this screen and the login screen beneath it,
                    // so Back from MainActivity leaves the app.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainIntent);
                    finish();
                } else {
                    Snackbar.make(verifyButton, message, Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }
}
