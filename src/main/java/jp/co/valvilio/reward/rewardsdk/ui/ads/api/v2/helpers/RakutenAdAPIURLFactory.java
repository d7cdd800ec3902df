package jp.co.valvilio.reward.rewardsdk.ui.ads.api.v2.helpers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import jp.co.valvilio.reward.rewardsdk.api.RakutenReward;
import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.exception.RewardException;
import jp.co.valvilio.reward.rewardsdk.http.UrlBuilder;

/**
 * URLs of the v2 ad API and of the ad page; null values are left out, the others are encoded.
 */
public class RakutenAdAPIURLFactory {

    public static String getAdInfoURL(String appCode, String adSize, String locationId, String adId,
                                      String latitude, String longitude) throws RewardException {
        UrlBuilder builder = apiHost().addPathSegment(AppConfig.getInstance().get("rewardsdkadsdkinfov2"));
        addQuery(builder, "appcode", appCode);
        addQuery(builder, "size", adSize);
        addQuery(builder, "locationId", locationId);
        addQuery(builder, "adId", adId);
        addQuery(builder, "latitude", latitude);
        addQuery(builder, "longitude", longitude);
        return builder.build();
    }

    public static String getAdLoadUrl(String baseUrl, String appCode, String adId, String locationId,
                                      boolean signedIn, String searchWord, Map<String, String> params)
            throws RewardException {
        UrlBuilder builder = new UrlBuilder().setHost(baseUrl);
        addQuery(builder, "appcode", appCode);
        addQuery(builder, "adId", adId);
        addQuery(builder, "locationId", locationId);
        addQuery(builder, "signin", String.valueOf(signedIn));
        addQuery(builder, "keyword", searchWord);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                addQuery(builder, param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }

    public static String getClickAPIURL(String appCode) throws RewardException {
        return trackingUrl("rewardsdkadsdkclick", appCode);
    }

    public static String getImpressionAPIURL(String appCode) throws RewardException {
        return trackingUrl("rewardsdkadsdkimpression", appCode);
    }

    private static String trackingUrl(String pathKey, String appCode) throws RewardException {
        return apiHost().addPathSegment(AppConfig.getInstance().get(pathKey))
                .addPathSegment(encode(appCode))
                .addPathSegment(RakutenReward.getInstance().getVersion())
                .addPathSegment(AppConfig.getInstance().get("rewardadsdkplatform"))
                .build();
    }

    private static UrlBuilder apiHost() {
        return new UrlBuilder().setHost(AppConfig.getInstance().get("rewardadapihost"))
                .setPort(AppConfig.getInstance().get("rewardadapiport"));
    }

    private static void addQuery(UrlBuilder builder, String key, String value) throws RewardException {
        if (value != null && !value.isEmpty()) {
            builder.addQueryParam(key, encode(value));
        }
    }

    private static String encode(String value) throws RewardException {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException | NullPointerException e) {
            throw new RewardException("URL value is wrong");
        }
    }
}
