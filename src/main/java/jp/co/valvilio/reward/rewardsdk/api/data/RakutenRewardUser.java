/*
 * Mutable holder of a member's sign-in and anonymous flags, point balance and unclaimed count. The
 * API clients build a new one for each answer and swap it in as RakutenReward's user. Fields stay
 * false or 0 until they are set.
 */
package jp.co.valvilio.reward.rewardsdk.api.data;

/**
 * The reward member, as the member info and action APIs report it.
 */
public class RakutenRewardUser {
    private boolean signin;
    private boolean anonymous;
    private int point;
    private int unclaimed;

    public boolean isSignin() {
        return signin;
    }

    public void setSignin(boolean signin) {
        this.signin = signin;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getUnclaimed() {
        return unclaimed;
    }

    public void setUnclaimed(int unclaimed) {
        this.unclaimed = unclaimed;
    }
}
