/*
 * Converts dates to and from text for three uses: a cookie expiry one year ahead written in the
 * HTTP cookie form in GMT, and a local "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" form for stored
 * session times and server dates. Every method builds a new SimpleDateFormat on each call, so no
 * formatter instance is shared between threads; SimpleDateFormat itself is not thread-safe.
 */
package jp.co.valvilio.reward.rewardsdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of the cookies, the stored session time and the server's dates.
 */
public class DateUtil {
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * SDK cookies live for one year from the given date.
     */
    public static Date cookieExpiry(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, 1);
        return calendar.getTime();
    }

    public static String formatCookieDate(Date date) {
        // Locale.US keeps the day and month names in English on any device locale, and the GMT
        // zone makes the clock time agree with the literal 'GMT' suffix.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    public static String formatDateTime(Date date) {
        // No zone is set, so formatting and the parsing below use the device's default time zone.
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(date);
    }

    public static Date parseDateTime(String value) throws ParseException {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).parse(value);
    }

    public static Date parseDate(String value) throws ParseException {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(value);
    }
}
