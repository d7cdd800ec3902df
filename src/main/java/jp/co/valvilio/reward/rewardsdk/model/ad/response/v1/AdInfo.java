package jp.co.valvilio.reward.rewardsdk.model.ad.response.v1;

import java.util.Map;

/**
 * Answer of the ad info API: the current ad of a location and whether its type is enabled.
 */
public class AdInfo {
    /**
     * Unset fields keep Java defaults: false, 0 and null.
     */
    private boolean success;
    /**
     * Until it is set, enabled is false, so an answer without it reads as a disabled type.
     */
    private boolean enabled;
    private int adType;
    private String adName;
    private String url;
    private Map<String, String> params;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    /**
     * Where the ad's content (the coupon list) is fetched.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
