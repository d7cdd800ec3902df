package jp.co.valvilio.reward.rewardsdk.ui.ads.api.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import jp.co.valvilio.reward.rewardsdk.ui.ViewUtils;

/**
 * A 320x50 web ad banner, placed from a layout (attribute locationId) or from code.
 */
public class RakutenAdBannerView extends RakutenAdCommonView {

    public RakutenAdBannerView(Context context) {
        super(context);
        initView();
    }

    public RakutenAdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RakutenAdBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        adSize = RAdSize.BANNER.toAPI();
        webView = new WebView(getContext());
        webView.setLayoutParams(new LayoutParams(ViewUtils.dpToPx(getResources(), 320),
                ViewUtils.dpToPx(getResources(), 50)));
        configureWebView(getContext());
        addView(webView);
    }
}
