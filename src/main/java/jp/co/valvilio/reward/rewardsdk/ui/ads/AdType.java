/*
 * Ad kinds and their integer codes, which the ad info response and the tracking posts use; from
 * maps 0, 1 and 2 to their constants and every other code to OTHERS.
 */
package jp.co.valvilio.reward.rewardsdk.ui.ads;

public  enum AdType {
    DFP(0),
    COUPON(1),
    SEARCHCOUPON(2),
    DFPWEB(3),
    OTHERS(99);

    private int code;
    private AdType(int code) {
        this.code = code;
    }
    public static AdType from(int code) {
        AdType result = OTHERS;
        switch(code) {
            case 0:
                result = DFP;
                break;
            case 1:
                result = COUPON;
                break;
            case 2:
                result = SEARCHCOUPON;
                break;
            default:
                result = OTHERS;
                break;
        }

        return result;
    }

    public int toInt() {
        return code;
    }
}
