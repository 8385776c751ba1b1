/*
 * Opens the address passed as the "url" intent extra inside this screen.
 */
package com.lemon.labourlaw.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.lemon.labourlaw.R;

/**
 * Shows the reference file named by the "url" extra in a WebView.
 */
public class PDFwebview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_webview);
        WebView webView = findViewById(R.id.webView);
        // With a WebViewClient set, links followed from the page load in this WebView rather than
        // in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
