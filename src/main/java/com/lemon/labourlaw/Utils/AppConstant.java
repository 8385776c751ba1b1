/*
 * Gathers the server addresses, read from system properties once when the class loads, and the
 * helpers the screens call around requests: a network check, a one-button alert dialog and a
 * recursive font setter.
 */
package com.lemon.labourlaw.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's settings and small helpers shared by its screens.
 */
public class AppConstant {

    /*---- settings: the web API, the web site and the news feed host; a run points them elsewhere
           with -Dlabourlaw.base_url, -Dlabourlaw.web_url and -Dlabourlaw.news_host ----*/
    public static String BASE_URL = System.getProperty("labourlaw.base_url", "http://localhost:8080/api/");
    public static String WEB_URL = System.getProperty("labourlaw.web_url", "http://localhost:8080/");
    public static String NEWS_HOST = System.getProperty("labourlaw.news_host", "https://news.google.com");

    /*---- sets assets/fonts/NAME.ttf on the view, or on every TextView under a ViewGroup ----*/
    public static void applyFont(Context context, View view, String fontName) {
        // A ViewGroup is walked child by child, so nested layouts are reached. A leaf that is a
        // TextView, including Button and EditText, gets the font, and any other view is left as it
        // is.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(context, group.getChildAt(i), fontName);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf"));
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network or it is not yet connected, for example while
        // still joining one.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showNetworkError(Context context) {
        // Shown by each screen whose network check fails before a request.
        showSingleButtonAlertDialog(context, "No Internet Connection", "Please check your internet connection and try again.");
    }

    public static void showSingleButtonAlertDialog(Context context, String title, String message) {
        // androidx AlertDialog needs an activity context with an AppCompat theme; the OK button
        // only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
