/*
 * Returns a new copy of a DashboardGame list ordered by close time, earliest in the day first, and
 * leaves the input list unmodified. Each close time is turned into minutes since midnight by
 * trying a fixed set of 12-hour and 24-hour formats. A null game, a null or blank time, or text no
 * format fully matches gets Integer.MAX_VALUE and sorts to the end. Collections.sort is stable, so
 * games with equal keys keep their input order.
 */
package com.zenvetec.memilnmmainn.ZENVETECAdapter;

import com.zenvetec.memilnmmainn.model.DashboardGame;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class MarketCloseTimeSorter {

    /**
     * Private constructor, so the class is used only through its static method.
     */
    private MarketCloseTimeSorter() {
    }

    public static List<DashboardGame> byCloseTime(List<DashboardGame> source) {
        // A null source gives an empty list.
        List<DashboardGame> result = source == null ? new ArrayList<>() : new ArrayList<>(source);
        Collections.sort(result, new Comparator<DashboardGame>() {
            @Override
            public int compare(DashboardGame leftGame, DashboardGame rightGame) {
                // A null game is ranked like a missing time, so it sorts last instead of throwing.
                int leftMinutes = minutesSinceMidnight(leftGame == null ? null : leftGame.getClose_time());
                int rightMinutes = minutesSinceMidnight(rightGame == null ? null : rightGame.getClose_time());
                // Integer.compare is used rather than subtraction, because subtracting from
                // MAX_VALUE would overflow and invert the order.
                return Integer.compare(leftMinutes, rightMinutes);
            }
        });
        return result;
    }

    private static int minutesSinceMidnight(String time) {
        if (time == null) {
            return Integer.MAX_VALUE;
        }

        // Collapses whitespace runs and turns dots into colons, so "9.30  pm" becomes "9:30 pm"
        // before matching.
        String cleaned = time.trim().replaceAll("\\s+", " ").replace('.', ':');
        if (cleaned.isEmpty()) {
            return Integer.MAX_VALUE;
        }

        // Tried in order, with seconds variants before shorter ones, and the first pattern that
        // parses the whole string decides the value.
        String[] patterns = {
                "hh:mm:ss a", "h:mm:ss a", "hh:mm a", "h:mm a",
                "hh mm a", "h mm a",
                "HH:mm:ss", "H:mm:ss", "HH:mm", "H:mm",
                "HH mm", "H mm"
        };

        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            // Non-lenient parsing rejects values like "25:00", and UTC keeps daylight-saving
            // shifts out of the hour and minute read back.
            format.setLenient(false);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            ParsePosition position = new ParsePosition(0);
            Date parsed = format.parse(cleaned.toUpperCase(Locale.ENGLISH), position);
            // The parse index must reach the end, so a pattern that matches only a prefix, such as
            // "HH:mm" on "09:30 PM", is skipped. For example "6:45 PM" gives 18*60+45 = 1125.
            if (parsed != null && position.getIndex() == cleaned.length()) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
                calendar.setTime(parsed);
                return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            }
        }

        return Integer.MAX_VALUE;
    }
}
