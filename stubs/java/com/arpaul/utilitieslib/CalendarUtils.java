// Stand-in for utilitieslib's CalendarUtils (not served by any registry): formats and converts
// dates with SimpleDateFormat.
package com.arpaul.utilitieslib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarUtils {

    /**
     * The current time in pattern.
     */
    public static String getDateinPattern(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /**
     * Rewrites date from pattern from into pattern to; "" when date does not match from.
     */
    public static String getDateinPattern(String date, String from, String to) {
        try {
            Date parsed = new SimpleDateFormat(from, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(to, Locale.ENGLISH).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /**
     * Reads date (in pattern) as a time in zone fromTz and writes it, in the same pattern, as the
     * time in zone toTz; "" when date does not match pattern.
     */
    public static String getTimeInTimeZone(String date, String pattern, String fromTz, String toTz) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.ENGLISH);
            in.setTimeZone(TimeZone.getTimeZone(fromTz));
            Date parsed = in.parse(date);
            SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.ENGLISH);
            out.setTimeZone(TimeZone.getTimeZone(toTz));
            return out.format(parsed);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }
}
