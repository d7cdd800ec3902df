package jp.co.valvilio.reward.rewardsdk.ui.ads.api.v2;

/**
 * Ad sizes of the v2 ad API; a full-screen ad is loaded once, a banner is refreshed.
 */
public enum RAdSize {
    BANNER("320x50"),
    FULLSCREEN("fullscreen");

    private final String apiValue;

    RAdSize(String apiValue) {
        this.apiValue = apiValue;
    }

    public String toAPI() {
        return apiValue;
    }
}
