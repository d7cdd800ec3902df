package jp.co.valvilio.reward.rewardsdk.api.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

/**
 * Plain in-app browser for "weburl" that finishes as soon as it navigates to one of the
 * "closeurls" extras (used e.g. to return after sign-in).
 */
public class RakutenRewardBrowserActivity extends Activity {
    private ArrayList<String> closeUrls;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the extra is absent; then no URL closes the activity.
        closeUrls = getIntent().getStringArrayListExtra("closeurls");

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the close URL.
                return finishIfCloseUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Also checked here because a load started by loadUrl does not pass through
                // shouldOverrideUrlLoading, so a close URL reached that way still finishes.
                if (!finishIfCloseUrl(url)) {
                    super.onPageStarted(view, url, favicon);
                }
            }
        });
        setContentView(webView);

        String url = getIntent().getStringExtra("weburl");
        // Without "weburl" the activity shows an empty page.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Finishes the activity and returns true when url is a close URL; otherwise returns false so
     * the WebView keeps loading.
     */
    private boolean finishIfCloseUrl(String url) {
        // The whole URL must be equal; a differing query or trailing slash does not match.
        if (closeUrls != null && closeUrls.contains(url)) {
            finish();
            return true;
        }
        return false;
    }
}
