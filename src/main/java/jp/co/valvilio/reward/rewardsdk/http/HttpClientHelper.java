package jp.co.valvilio.reward.rewardsdk.http;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.config.core.Environment;

public class HttpClientHelper {
    private static String TAG = "HttpClientHelper";

    public static HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection httpURLConnection;
        if (url == null) {
            return null;
        }
        if (AppConfig.getInstance().getEnvironment() != Environment.LOCAL) {
            if (!url.getProtocol().equals("http")) {
                HttpsURLConnection secureConn = (HttpsURLConnection) url.openConnection();
                // The staging environment skips hostname and certificate checks
                if (AppConfig.getInstance().getEnvironment() == Environment.STG) {
                    secureConn.setHostnameVerifier(new HostnameVerifier() {
                        @Override // javax.net.ssl.HostnameVerifier
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    });
                    TrustManager[] trustAllCerts = {new X509TrustManager() {
                        @Override // javax.net.ssl.X509TrustManager
                        public void checkClientTrusted(X509Certificate[] chain, String authType) {
                        }

                        @Override // javax.net.ssl.X509TrustManager
                        public void checkServerTrusted(X509Certificate[] chain, String authType) {
                        }

                        @Override // javax.net.ssl.X509TrustManager
                        public X509Certificate[] getAcceptedIssuers() {
                            return null;
                        }
                    }};
                    try {
                        SSLContext context = SSLContext.getInstance("SSL");
                        context.init(null, trustAllCerts, new SecureRandom());
                        secureConn.setSSLSocketFactory(context.getSocketFactory());
                    } catch (NoSuchAlgorithmException | KeyManagementException e) {
                        Log.w(TAG, "Failed to create SSL Context");
                    }
                }
                return secureConn;
            }
        }
        httpURLConnection = (HttpURLConnection) url.openConnection();
        return httpURLConnection;
    }
}
