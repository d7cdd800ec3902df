package jp.co.valvilio.reward.rewardsdk.ui.ads.layout.deprecated;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;


import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.exception.RewardException;
import jp.co.valvilio.reward.rewardsdk.http.UrlBuilder;
import jp.co.valvilio.reward.rewardsdk.ui.ViewUtils;
import jp.co.valvilio.reward.rewardsdk.ui.ads.AdType;
import jp.co.valvilio.reward.rewardsdk.ui.ads.listener.deprecated.RADViewListener;
import jp.co.valvilio.reward.rewardsdk.util.ThemeUtil;

/**
 * The banner shown when no other ad is: it links to the reward portal.
 */
public class DefaultBannerView extends RADChildView {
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
        RADViewListener viewListener = listener();
        if (viewListener != null) {
            viewListener.impressionLoad(AdType.OTHERS);
        }
    }
}
