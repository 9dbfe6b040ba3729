package com.zenvetec.memilnmmainn;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.util.concurrent.ExecutionError;

public class webactivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webactivity);
        KalyanPremiumChrome.install(this);

        Log.d("DebugLog", "Activity started"); // Log to check if the activity is started

        // Initialize the progress bar
        RelativeLayout progressBar = findViewById(R.id.progress);

        // Initialize the WebView
        WebView webView = findViewById(R.id.webVieww);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = webView.getSettings();

        // Enable JavaScript and DOM storage for dynamic content
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode fits the page width to the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Returning false lets the WebView load the URL itself.
                if (!url.startsWith("upi://")) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(
                            webactivity.this.getApplicationContext(),
                            "UPI app not installed",
                            Toast.LENGTH_SHORT
                    ).show();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hide the progress bar when the page has loaded
                progressBar.setVisibility(View.GONE);
                Log.d("DebugLog", "Page loaded successfully: " + url); // Log when the page finishes loading
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle error loading the page
                Toast.makeText(webactivity.this, "Failed to load page. Please try again.", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                Log.e("ErrorLog", "Error loading page: " + description); // Log errors if page fails to load
            }
        });

        // Set up the Web Chrome client to handle JS alerts
        webView.setWebChromeClient(new WebChromeClient() {
            // Page alert() calls become short toasts instead of dialogs.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Toast.makeText(webactivity.this, message, Toast.LENGTH_SHORT).show();
                // Confirming releases the page's pending alert() call. Returning true suppresses
                // the default dialog.
                result.confirm();
                return true;
            }
        });

        // Add JavaScript interface for communication with WebView
        webView.addJavascriptInterface(new JavaScriptInterface(webView, this), "AndroidInterface");

        // Check if the Intent contains the gamename or gamenames parameter and load the appropriate URL
        if (!TextUtils.isEmpty(getIntent().getStringExtra("gamename"))) {
            // A non-empty "gamename" opens the jodi page. Otherwise the pana page is built from
            // "gamenames", even if that extra is absent. Uri.encode escapes the market name for
            // the query string.
            try {
                webView.loadUrl("https://results.example/jodi0b8c.php?market=" + Uri.encode(getIntent().getStringExtra("gamename")));
                Log.d("DebugLog", "Loading URL: " + webView.getUrl()); // Log the URL being loaded
            } catch (ExecutionError e) {
                Log.e("ErrorLog", "Error loading URL: " + e.getMessage()); // Log any error while loading the URL
            }
        } else {
            try {
                webView.loadUrl("https://results.example/pana0b8c.php?market=" + Uri.encode(getIntent().getStringExtra("gamenames")));
                Log.d("DebugLog", "Loading URL: " + webView.getUrl()); // Log the URL being loaded
            } catch (ExecutionError e) {
                Log.e("ErrorLog", "Error loading URL: " + e.getMessage()); // Log any error while loading the URL
            }
        }
    }
}
