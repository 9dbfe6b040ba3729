package com.zenvetec.memilnmmainn;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Whether a market is open now on the Asia/Kolkata clock. Status "0" is closed. Otherwise the
 * window runs from the open to the close time, both ends included; a close time at or before the
 * open time means the window runs past midnight. A time that cannot be read counts as open.
 */
public final class OvernightMarketTimeRule {

    private static final Pattern TIME = Pattern.compile("(?i)^(\\d{1,2})[:\\s](\\d{2})(?:[:\\s]\\d{2})?\\s*(AM|PM)?$");

    private OvernightMarketTimeRule() {
    }

    public static boolean isOpen(String marketStatus, String openTime, String closeTime) {
        if ("0".equals(marketStatus)) {
            return false;
        }
        int open = minutes(openTime);
        int close = minutes(closeTime);
        if (open < 0 || close < 0) {
            return true;
        }
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (close <= open) {
            return current >= open || current <= close;
        }
        return current >= open && current <= close;
    }

    /**
     * Minutes since midnight, or -1 when unreadable: 12- or 24-hour, dots as colons, seconds
     * ignored, so "9.30 PM" gives 1290.
     */
    private static int minutes(String time) {
        Matcher matcher = TIME.matcher(time == null ? "" : time.trim().replace('.', ':'));
        if (!matcher.matches()) {
            return -1;
        }
        int hour = Integer.parseInt(matcher.group(1));
        int minute = Integer.parseInt(matcher.group(2));
        String meridiem = matcher.group(3);
        if (minute > 59 || (meridiem == null ? hour > 23 : hour < 1 || hour > 12)) {
            return -1;
        }
        if (meridiem != null) {
            hour = hour % 12 + (meridiem.equalsIgnoreCase("PM") ? 12 : 0);
        }
        return hour * 60 + minute;
    }
}
