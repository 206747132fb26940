/*
 * start puts the URL and, when non-empty, a title into an intent. onCreate reads them, sets the
 * title and loads the URL in a WebView with JavaScript and DOM storage turned on.
 */
package miveren.hlibs.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import miveren.hlibs.R;
import miveren.hlibs.android.HCommons;

/**
 * Activity sử dụng web view
 */
public class WebActivity extends HActivity {

    public static void start(String URL, String title, Context context) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(HCommons.URL, URL);
        // An empty title adds no extra, so onCreate reads null and shows an empty title.
        if (!title.equals("")) intent.putExtra(HCommons.TITLE, title);
        context.startActivity(intent);
    }

    public static void start(String URL, Context context) {
        WebActivity.start(URL, "", context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_web_activity);

        WebView webView = findViewById(R.id.webview);
        // Links clicked in the page are loaded in this same WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        String url = getIntent().getStringExtra(HCommons.URL);
        String title = getIntent().getStringExtra(HCommons.TITLE);
        // A missing title gives empty title text rather than the activity's default label.
        if (title != null) setTitle(title);
        else setTitle("");
        webView.loadUrl(url);
    }
}
