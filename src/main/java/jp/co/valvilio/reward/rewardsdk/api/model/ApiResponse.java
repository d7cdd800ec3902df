/*
 * Mutable bean whose three fields are set one by one and read back by the code that handles the
 * answer.
 */
package jp.co.valvilio.reward.rewardsdk.api.model;

import java.net.URL;
import java.util.List;

/**
 * A 200 answer of ApiRequestTask: the request URL, its set-cookie values and the body.
 */
public class ApiResponse {
    private List<String> cookies;
    private URL url;
    private String responseBody;

    public List<String> getCookies() {
        return cookies;
    }

    public void setCookies(List<String> cookies) {
        this.cookies = cookies;
    }

    /**
     * Converts on each read. Calling it before setUrl throws a NullPointerException because url is
     * still null.
     */
    public String getUrl() {
        return url.toString();
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
