/*
 * Mutable bean whose fields keep Java defaults until set, so a fresh instance reads as
 * unsuccessful, type 0, with null size, URL and params.
 */
package jp.co.valvilio.reward.rewardsdk.model.ad.response;

import java.util.Map;

/**
 * Answer of the ad info v2 API: the web ad's type, size, page URL and its parameters.
 */
public class AdInfoV2 {
    private boolean success;
    private int typeId;
    private String size;
    private String url;
    private Map<String, String> params;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Stores the caller's map itself, and getParams returns that same object, so later changes to
     * it show here.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
