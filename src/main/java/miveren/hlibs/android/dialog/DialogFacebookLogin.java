/*
 * Runs a web login flow in a WebView opened at the fb_login_url extra and returns the URL that
 * signals completion. The view stays hidden except while it shows facebook.com pages. When a
 * finished or requested URL contains a ready marker, that URL is returned as result_data with
 * RESULT_OK. The options menu links to the store page of the openid app.
 */
package miveren.hlibs.android.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import miveren.hlibs.R;
import miveren.hlibs.android.activity.HActivity;

//using inside android
public class DialogFacebookLogin extends HActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_dialog_facebook_login);

        final String url = getIntent().getStringExtra("fb_login_url");

        if (url == null) {
            finish();
        }

        WebView webview = (WebView) findViewById(R.id.webview);

        // Cookies, including third-party ones, are accepted so the session set by the login pages
        // persists between loads.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
        CookieManager.allowFileSchemeCookies();

        CookieManager.getInstance().setAcceptCookie(true);

        webview.getSettings().setSaveFormData(true);

        CookieManager.getInstance().acceptCookie();

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Hidden until a facebook.com page needs the user's input.
        webview.setVisibility(View.GONE);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Two markers end the flow: users.fb_ready when a page finishes loading, and
                // fb.login_ready when navigation is requested; both return the full URL.
                if (url.contains("call=users.fb_ready")) {
                    Intent intent = new Intent();
                    intent.putExtra("result_data", url);

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every navigation is loaded here and true is returned, so the visibility rule is
                // applied before each load.
                if (url.contains("call=fb.login_ready")) {
                    Intent intent = new Intent();
                    intent.putExtra("result_data", url);

                    setResult(RESULT_OK, intent);
                    finish();
                } else if (url.startsWith("https://www.facebook.com/") || url.startsWith("https://m.facebook.com/")) {
                    //do load in WebView
                    view.setVisibility(View.VISIBLE);
                    // 130 is View.FOCUS_DOWN.
                    view.requestFocus(130);
                } else {
                    view.setVisibility(View.GONE);
                }
                view.loadUrl(url);

                return true;
            }
        });

        webview.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item calls setupApps, and the event still goes to the superclass.
        if (item.getItemId() == R.id.mnInstallOpenID) setupApps(null);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hn_social_setup, menu);

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Takes a View so it can also serve as a layout onClick handler; it tries the market scheme
     * first and falls back to the web store page when no app handles it.
     */
    public void setupApps(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=miveren.openid")));

        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=miveren.openid")));
        }
    }
}
