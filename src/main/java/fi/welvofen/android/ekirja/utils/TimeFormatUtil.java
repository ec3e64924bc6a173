/*
 * Converts epoch timestamps, feed date strings and millisecond durations into display strings.
 * Three SimpleDateFormat instances are created on first use, kept in static fields and reused on
 * every later call. Durations are split into hours, minutes and seconds with integer division and
 * modulo.
 */
package fi.welvofen.android.ekirja.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

    private static SimpleDateFormat COMMON_DATE_FORMAT;
    private static SimpleDateFormat ElisaNewsFeedTimeFormat;
    private static SimpleDateFormat NewsFeedTimeFormatShort;

    private TimeFormatUtil() {

    }

    /**
     * The timestamp is in seconds and is multiplied by 1000 to get milliseconds; the result is
     * formatted in the device's default time zone. Locale.US keeps the digits Western regardless
     * of the device locale.
     */
    public static String parseTimestamp(final long timestamp) {
        return getCommonDateFormat().format(timestamp * 1000);
    }

    private static SimpleDateFormat getCommonDateFormat() {
        if (COMMON_DATE_FORMAT == null) {
            COMMON_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        }

        return COMMON_DATE_FORMAT;
    }

    /**
     * Hours are not wrapped at 24. For example, 3723000 ms gives "01:02:03" and 90000000 ms gives
     * "25:00:00".
     */
    public static String formatTimeWithHours(final long millis) {
        final long second = (millis / 1000) % 60;
        final long minute = (millis / (1000 * 60)) % 60;
        final long hour = millis / (1000 * 60 * 60);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Returns epoch milliseconds, and a ParseException from the format passes through to the
     * caller.
     */
    public static long parseNewsFeedEntryTime(final String timeString) throws ParseException {
        return parseNewsFeedEntry(timeString).getTime();
    }

    /**
     * The pattern expects English weekday and month abbreviations, a time written as six digits
     * with no separators, and a numeric zone offset. Locale.ENGLISH lets those names parse on any
     * device locale.
     */
    private static Date parseNewsFeedEntry(final String timeString) throws ParseException {
        if (ElisaNewsFeedTimeFormat == null) {
            ElisaNewsFeedTimeFormat = new SimpleDateFormat("EEE, dd MMM yyyy HHmmss Z", Locale.ENGLISH);
        }

        return ElisaNewsFeedTimeFormat.parse(timeString);
    }

    /**
     * Empty or null input throws IllegalArgumentException before any parsing. The output format
     * takes Locale.getDefault() the first time it is built and keeps that locale for all later
     * calls.
     */
    public static String getTimeByLocale(final String time) throws ParseException {
        if (TextUtils.isEmpty(time)) {
            throw new IllegalArgumentException("Raw time can not be null or empty.");
        }

        if (NewsFeedTimeFormatShort == null) {
            NewsFeedTimeFormatShort = new SimpleDateFormat("EEE, d.M.yyyy", Locale.getDefault());
        }

        return NewsFeedTimeFormatShort.format(parseNewsFeedEntry(time));
    }

    /**
     * Hours are dropped: 125000 ms gives "2.05", and so does 3725000 ms (1 h 2 min 5 s).
     */
    public static String formatTimeForSnoozeTimer(final int time) {
        final int second = (time / 1000) % 60;
        final int minute = (time / (1000 * 60)) % 60;
        return String.format(Locale.getDefault(), "%d.%02d", minute, second);
    }

    /**
     * For example, 3725000 ms gives "1.02.05"; only minutes and seconds are zero-padded.
     */
    public static CharSequence formatTimeCompact(final int time) {
        final int second = (time / 1000) % 60;
        final int minute = (time / (1000 * 60)) % 60;
        final int hour = time / (1000 * 60 * 60);

        return String.format(Locale.getDefault(), "%d.%02d.%02d", hour, minute, second);
    }

    /**
     * Each unit appears only when it is non-zero, except that a zero minute is written when hours
     * are present. For example, 65000 gives "1 min 5 s" and 3605000 gives "1 h  0 min 5 s", with a
     * doubled space. Seconds are always appended.
     */
    public static String formatTimeVerbose(final int time) {
        final StringBuilder formattedTime = new StringBuilder();

        final int second = (time / 1000) % 60;
        final int minute = (time / (1000 * 60)) % 60;
        final int hour = time / (1000 * 60 * 60);

        if (time == 0) {
            return "0 s";
        }

        if (hour > 0) {
            formattedTime.append(hour).append(" h ");
        }

        if (minute > 0) {
            formattedTime.append(minute).append(" min ");
        } else if (hour > 0) {
            formattedTime.append(" 0 min ");
        }

        formattedTime.append(second).append(" s");

        return formattedTime.toString();
    }
}
