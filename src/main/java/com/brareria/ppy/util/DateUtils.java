package com.brareria.ppy.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Date formatting, countdown and random helpers.
 */
public class DateUtils {

    /**
     * One shared Random. java.util.Random is safe to call from several threads.
     */
    private static final Random random = new Random();

    /**
     * A random six-digit number, sent as the http-random header.
     */
    public static int getRandom() {
        // nextInt(900000) is 0..899999, so the result is 100000..999999, always six digits.
        return 100000 + random.nextInt(900000);
    }

    /**
     * A random suffix for generated file names, appended after the current millis.
     */
    public static String nameSuffix() {
        return "_" + getRandom();
    }

    /**
     * The current time in the given pattern.
     */
    public static String format(String pattern) {
        return format(new Date(), pattern);
    }

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat on each call, because the class is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Seconds from now until datetime. Each value is either Unix seconds or "yyyy-MM-dd HH:mm:ss".
     * Returns -1 when either value is missing or unreadable, so no countdown is shown.
     */
    public static long getSecondsBetween(String datetime, String now) {
        long end = toSeconds(datetime);
        long start = toSeconds(now);
        if (end < 0 || start < 0) {
            return -1;
        }
        // Negative once datetime has passed.
        return end - start;
    }

    private static long toSeconds(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        // Digits are read as seconds, so a millisecond value would come out 1000 times too large.
        // More than 19 digits makes parseLong throw.
        if (TextUtils.isDigitsOnly(value)) {
            return Long.parseLong(value);
        }
        try {
            // Parsed in the device's default time zone. Locale.US keeps the parser on ASCII
            // digits.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value).getTime() / 1000;
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Seconds as "HH:mm:ss"; hours may exceed 24.
     */
    public static String formatCountdown(int seconds) {
        // Negative values show as 00:00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        // For example, 3725 gives "01:02:05" and 90000 gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
