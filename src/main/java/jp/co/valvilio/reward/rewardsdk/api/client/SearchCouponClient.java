/*
 * Reuses the coupon parsing unchanged and only relabels the list as "search", overriding the
 * "normal" set by the parent constructor.
 */
package jp.co.valvilio.reward.rewardsdk.api.client;

import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdErrorListener;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdResponseListener;

public class SearchCouponClient extends CouponClient {
    public SearchCouponClient(String url, AdResponseListener responseListener, AdErrorListener errorListener) {
        super(url, responseListener, errorListener);
        this.couponList.setType("search");
    }
}
