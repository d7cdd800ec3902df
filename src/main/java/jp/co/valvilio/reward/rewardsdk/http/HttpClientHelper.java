/*
 * Opens an HTTP connection for a URL and returns null for a null URL; a URL whose connection is
 * not an HttpURLConnection fails the cast.
 */
package jp.co.valvilio.reward.rewardsdk.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientHelper {
    public static HttpURLConnection openConnection(URL url) throws IOException {
        if (url == null) {
            return null;
        }
        return (HttpURLConnection) url.openConnection();
    }
}
