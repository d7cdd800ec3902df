/*
 * Writes, reads and expires cookies in the WebView cookie store. Every write goes through
 * setCookie, which flushes at once so the change is persisted. The named helpers build a
 * "name=value; expires=...; secure" string; callers pass the secure flag, except for the ad id
 * cookie, which takes it from isRemoteEnvironment. Reads return the raw cookie string for a URL,
 * which the token check and the separator helper then post-process.
 */
package jp.co.valvilio.reward.rewardsdk.cookie;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.config.core.Environment;
import jp.co.valvilio.reward.rewardsdk.storage.SdkPreferences;
import jp.co.valvilio.reward.rewardsdk.util.DateUtil;

public class CookieHelper {
    public static void saveAdIdCookie(Context context) {
        String adId = SdkPreferences.getAdId(context);
        // Nothing is written when no ad id is stored. The target comes from the "rewardhost"
        // config key, and the expiry is DateUtil.cookieExpiry applied to the current time.
        if (adId != null && !adId.isEmpty()) {
            setRewardAdIdCookie(AppConfig.getInstance().get("rewardhost"), adId, DateUtil.cookieExpiry(new Date()), isRemoteEnvironment());
        }
    }

    private static void setRewardAdIdCookie(String url, String adId, Date date, boolean secure) {
        setCookie(url, String.format("rewardadid=%s; expires=%s; %s", adId, DateUtil.formatCookieDate(date), secure ? "secure" : ""));
    }

    public static void setRewardHeaderCookie(String url, Date date, boolean secure) {
        setCookie(url, String.format("rewardheader=%s; expires=%s; %s", true, DateUtil.formatCookieDate(date), secure ? "secure" : ""));
    }

    public static void flushCookies() {
        // Below API 21 the older CookieSyncManager is used, and its getInstance throws unless
        // createInstance was called first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    public static void setCookie(String url, String cookie) {
        CookieManager.getInstance().setCookie(url, cookie);
        flushCookies();
    }

    // Matches the token against both the names and the values of the cookies for the URL
    public static boolean hasCookieToken(String url, String token) {
        String cookie = getCookie(url);
        if (cookie != null) {
            for (String tokenSet : cookie.split(";")) {
                // Splitting on "=" gives the name and the value as separate pieces. For example, "
                // rpga=x" trims to "rpga=x" and yields "rpga" and "x", so the token can match
                // either.
                for (String keyValue : tokenSet.trim().split("=")) {
                    if (keyValue.equals(token)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    public static boolean hasRpgaCookie(String url) {
        return hasCookieToken(url, "rpga");
    }

    public static void setAppCodeCookie(String url, String appCode, Date date, boolean secure) throws UnsupportedEncodingException {
        setCookie(url, String.format("appCode=%s; expires=%s; %s", URLEncoder.encode(appCode, "UTF-8"), DateUtil.formatCookieDate(date), secure ? "secure" : ""));
    }

    public static String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    // Expires the cookie by setting its date to yesterday
    public static void expireRpgaCookie(String url, boolean secure) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        setCookie(url, String.format("rpga=%s; expires=%s; %s", "", DateUtil.formatCookieDate(calendar.getTime()), secure ? "secure" : ""));
    }

    public static boolean isRemoteEnvironment() {
        return AppConfig.getInstance().getEnvironment() != Environment.LOCAL;
    }

    public static String getCookieWithSeparator(String url) {
        String cookie = getCookie(url);
        // Adds ";" only to non-empty text that does not already end in one. "a=1" becomes "a=1;",
        // while null, an empty string and "a=1;" come back as they were.
        return (cookie == null || cookie.isEmpty() || cookie.endsWith(";")) ? cookie : cookie + ";";
    }
}
