/*
 * Parses a server time text once into epoch milliseconds and a Calendar in the device's time zone,
 * so the month, day and time getters all read the same instant. The static helpers parse and
 * format without an instance. Text that cannot be read gives a timestamp of 0, which the getters
 * then show as the epoch.
 */
package com.app.arche.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's times ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" or unix
 * seconds) and formats times for lists.
 */
public class TimeParser {
    /**
     * Tried in this order, longest first: SimpleDateFormat.parse accepts text that has extra
     * characters after the matched part, so trying a shorter pattern first would silently drop the
     * seconds or the time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Milliseconds since the epoch; 0 when the text could not be read.
     */
    public long timesnamp;
    private final Calendar mCalendar = Calendar.getInstance();

    public static TimeParser create(String text) {
        TimeParser parser = new TimeParser();
        // Both fields are filled here and never change afterwards, so the getters stay consistent
        // with timesnamp.
        parser.timesnamp = parse(text);
        parser.mCalendar.setTimeInMillis(parser.timesnamp);
        return parser;
    }

    private static long parse(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        text = text.trim();
        // All-digit text is taken as unix seconds and scaled to milliseconds, so "90" becomes
        // 90000.
        if (text.matches("\\d+")) return Long.parseLong(text) * 1000;
        for (String pattern : PATTERNS) {
            try {
                // Each call builds its own formatter, because SimpleDateFormat is not thread-safe.
                // Parsing uses the device's default time zone; a ParseException moves on to the
                // next pattern.
                return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    public String getMonthString() {
        return (mCalendar.get(Calendar.MONTH) + 1) + "月";
    }

    public String getDayString() {
        return String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
    }

    public String getTimeString() {
        return format("HH:mm", timesnamp);
    }

    /**
     * "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm"; the text as given when it
     * is not a time.
     */
    public static String formatCustomTime(String text) {
        long time = parse(text);
        // Empty, null or unreadable text is returned unchanged.
        if (time == 0) return text;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) return format("yyyy-MM-dd HH:mm", time);
        // This line is only reached within the same year, so the day of the year alone tells today
        // from other days.
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) return format("MM-dd HH:mm", time);
        return format("HH:mm", time);
    }

    /**
     * "mm:ss" (minutes may pass 59).
     */
    public static String formatSeconds(int seconds) {
        // For example, 125 gives "02:05" and 6000 gives "100:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getFormatTime(int seconds) {
        return formatSeconds(seconds);
    }

    public static String getSimpleDateWithoutYearFormat(int seconds) {
        // Widened to long before multiplying, because seconds near 2,000,000,000 times 1000 would
        // overflow an int.
        return format("MM-dd HH:mm", seconds * 1000L);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
