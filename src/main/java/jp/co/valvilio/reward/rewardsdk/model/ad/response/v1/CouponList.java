package jp.co.valvilio.reward.rewardsdk.model.ad.response.v1;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupons of one coupon API answer; the type is "normal" or "search".
 */
public class CouponList {
    private String type;
    private final List<Coupon> coupons = new ArrayList<>();

    public void setType(String type) {
        this.type = type;
    }

    public void addCoupon(Coupon coupon) {
        coupons.add(coupon);
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }
}
