package jp.co.valvilio.reward.rewardsdk.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.config.core.Environment;

public class HttpClientHelper {
    public static HttpURLConnection openConnection(URL url) throws IOException {
        if (url == null) {
            return null;
        }
        if (AppConfig.getInstance().getEnvironment() != Environment.LOCAL) {
            if (!url.getProtocol().equals("http")) {
                return (HttpsURLConnection) url.openConnection();
            }
        }
        return (HttpURLConnection) url.openConnection();
    }
}
