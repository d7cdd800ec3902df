package jp.co.valvilio.reward.rewardsdk.api.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import jp.co.valvilio.reward.rewardsdk.api.js.RakutenRewardSDKJS;
import jp.co.valvilio.reward.rewardsdk.ui.state.LoadingListener;
import jp.co.valvilio.reward.rewardsdk.ui.state.LoadingView;

/**
 * Shows the reward portal ("weburl" extra) in a WebView, covered by a LoadingView until the
 * first page has finished loading. The LoadingView's close button ends the activity.
 */
public class RakutenRewardSDKActivity extends Activity implements LoadingListener {
    private WebView webView;
    private LoadingView loadingView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(this);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before the first loadUrl, since an interface added later only appears on
        // pages loaded after it.
        webView.addJavascriptInterface(new RakutenRewardSDKJS(this), "RakutenRewardSDKJS");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // close() does nothing once the view has been removed, so later pages are fine.
                loadingView.close();
            }
        });
        layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Created before loadUrl below, so onPageFinished always finds it. Added after the WebView
        // so the FrameLayout draws it on top.
        loadingView = new LoadingView(this, this);
        layout.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(layout);

        String url = getIntent().getStringExtra("weburl");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * The LoadingView's close button ends the portal rather than only removing the cover.
     */
    @Override
    public void closeLoading() {
        finish();
    }
}
