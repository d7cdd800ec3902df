package jp.co.valvilio.reward.rewardsdk.api.client;

import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdErrorListener;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdErrorListener2;

public class SearchCouponClient extends CouponClient {
    public SearchCouponClient(String url, AdErrorListener2 adErrorListener2, AdErrorListener adErrorListener) {
        super(url, adErrorListener2, adErrorListener);
        this.couponList.setType("search");
    }
}
