package jp.co.valvilio.reward.rewardsdk.ui.ads.layout.deprecated;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.exception.RewardException;
import jp.co.valvilio.reward.rewardsdk.http.UrlBuilder;
import jp.co.valvilio.reward.rewardsdk.ui.ViewUtils;
import jp.co.valvilio.reward.rewardsdk.ui.ads.AdType;
import jp.co.valvilio.reward.rewardsdk.ui.ads.listener.deprecated.RADViewListener;
import jp.co.valvilio.reward.rewardsdk.ui.base.AdViewBase;
import jp.co.valvilio.reward.rewardsdk.util.ThemeUtil;

/**
 * The banner shown when no other ad is: it links to the reward portal.
 */
public class DefaultBannerView extends AdViewBase {
    private boolean show;
    private WeakReference<RADViewListener> listener;
    private Banner current;

    /**
     * The banner on show and the link that a tap opens.
     */
    public static class Banner {
        private final String linkUrl;

        Banner(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }

    public DefaultBannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(ThemeUtil.getThemeColor());
        TextView label = ViewUtils.createTextView(context, Color.WHITE);
        label.setText(AppConfig.getInstance().get("rewardloadingtitle"));
        addView(label);
    }

    public void setShow(boolean show) {
        this.show = show;
        setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isShow() {
        return show;
    }

    public void setListener(WeakReference<RADViewListener> listener) {
        this.listener = listener;
    }

    public Banner getCurrent() {
        return current;
    }

    public void load() {
        try {
            current = new Banner(new UrlBuilder()
                    .setHost(AppConfig.getInstance().get("rewardhost"))
                    .setPort(AppConfig.getInstance().get("rewardapiport"))
                    .addPathSegment(AppConfig.getInstance().get("rewardhome"))
                    .build());
        } catch (RewardException e) {
            Log.w("DefaultBannerView", "Portal URL is wrong");
            return;
        }
        RADViewListener viewListener = listener == null ? null : listener.get();
        if (viewListener != null) {
            viewListener.impressionLoad(AdType.OTHERS);
        }
    }
}
