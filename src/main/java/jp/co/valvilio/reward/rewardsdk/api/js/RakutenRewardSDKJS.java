package jp.co.valvilio.reward.rewardsdk.api.js;

import android.content.Context;

/**
 * Object the SDK's web views register as the "RakutenRewardSDKJS" JavaScript interface. It has
 * no methods yet; the context is kept for the ones pages will call.
 */
public class RakutenRewardSDKJS {
    /**
     * Kept as given; the SDK activity passes itself here.
     */
    private final Context context;

    public RakutenRewardSDKJS(Context context) {
        this.context = context;
    }
}
