/*
 * Assembles a URL string from a host, an optional port, path segments and query parameters set
 * through chained calls. The build method needs a host and throws RewardException without one.
 */
package jp.co.valvilio.reward.rewardsdk.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.valvilio.reward.rewardsdk.exception.RewardException;

public class UrlBuilder {
    private String host;
    private String port;
    private List<String> pathSegments = new ArrayList<>();
    /**
     * Because this is a map, adding a key twice keeps only the last value, and parameters come out
     * in HashMap iteration order rather than the order they were added.
     */
    private Map<String, String> queryParams = new HashMap<>();

    public UrlBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    public UrlBuilder setPort(String port) {
        this.port = port;
        return this;
    }

    public UrlBuilder addPathSegment(String pathSegment) {
        this.pathSegments.add(pathSegment);
        return this;
    }

    public UrlBuilder addQueryParam(String key, String value) {
        this.queryParams.put(key, value);
        return this;
    }

    public String build() throws RewardException {
        if (this.host != null) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(this.host);
            if (!(this.port == null || "".equals(this.port))) {
                urlBuilder.append(":").append(this.port);
            }
            if (!this.pathSegments.isEmpty()) {
                for (String pathSegment : this.pathSegments) {
                    urlBuilder.append("/").append(pathSegment);
                }
            }
            if (!this.queryParams.isEmpty()) {
                urlBuilder.append("?");
                for (Map.Entry<String, String> entry : this.queryParams.entrySet()) {
                    urlBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
                // Drop the trailing "&"
                urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            }
            return urlBuilder.toString();
        }
        throw new RewardException("URL is null");
    }
}
