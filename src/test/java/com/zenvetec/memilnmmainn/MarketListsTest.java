/*
 * Robolectric tests of the two market list adapters, the close-time sorter and
 * OvernightMarketTimeRule. Times are built relative to the current Asia/Kolkata clock with at(),
 * so a market can be made open or closed at whatever hour the tests run. GReferal and
 * StarlineReferal are bound to a RecyclerView and their rows clicked, and each check reads the
 * text, the toast, the listener call or the Intent that follows. The adapters' third constructor
 * argument, "1" or "2", decides which game screen opens and with which extras.
 */
package com.zenvetec.memilnmmainn;

import static com.zenvetec.memilnmmainn.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.memilnmmainn.ZENVETECAdapter.GReferal;
import com.zenvetec.memilnmmainn.ZENVETECAdapter.MarketCloseTimeSorter;
import com.zenvetec.memilnmmainn.ZENVETECAdapter.StarlineReferal;
import com.zenvetec.memilnmmainn.model.DashboardGame;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketListsTest {

    /** The Asia/Kolkata time this many minutes from now, in the given pattern. */
    private static String at(int minutes, String pattern) {
        // Locale.ENGLISH keeps the "a" marker as AM or PM, which the time rule's pattern accepts.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // The L suffix makes the product a long, so the offset in milliseconds cannot overflow
        // int.
        return format.format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /** An open market (running now) and a closed one (status "0", no close time, so sorted last). */
    private static List<DashboardGame> markets() {
        // Night opened an hour ago and closes in an hour. Near midnight the window wraps, for
        // example at 23:30 it opens at 22:30 and closes at 00:30, and the overnight rule still
        // counts it open.
        return fromJson("[{\"game_name\":\"Night\",\"market_status\":\"1\",\"open_time\":\"" + at(-60, "HH:mm")
                + "\",\"close_time\":\"" + at(60, "HH:mm") + "\",\"result\":\"123\",\"prev_result\":\"45\"},"
                + "{\"game_name\":\"Dawn\",\"market_status\":\"0\",\"open_time\":\"00:00\"}]", DashboardGame.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void marketRowsAreSortedAndPlayFollowsOpenOrClosed() {
        List<DashboardGame> games = markets();
        // The list is handed in closed-first, yet the open Night row comes out at position 0, so
        // the adapter reorders it.
        RecyclerView list = bind(new GReferal(context(), List.of(games.get(1), games.get(0)), "1"));
        View open = row(list, 0), closed = row(list, 1);
        // Names are upper-cased, and the closed row says "Closed" both on the play button and as
        // its availability.
        assertEquals("DAWN", text(closed, R.id.gamename1));
        assertEquals("Closed", text(closed, R.id.play_text));
        assertEquals("Closed", text(closed, R.id.availble));
        assertEquals("NIGHT", text(open, R.id.gamename1));
        // The open row shows prev_result 45 as the open result and ** for close, not its result
        // 123.
        assertEquals("45", text(open, R.id.result_open));
        assertEquals("**", text(open, R.id.result_close));
        assertEquals("Open", text(open, R.id.availble));
        assertEquals("Play ▶", text(open, R.id.play_text));

        // A closed market only shows a toast; nextStarted returns null because nothing was
        // launched.
        closed.findViewById(R.id.play).performClick();
        assertEquals("Market is closed", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        open.findViewById(R.id.play).performClick();
        Intent game = nextStarted();
        assertEquals(GameStage.class.getName(), game.getComponent().getClassName());
        assertEquals("Night", game.getStringExtra("gamename"));
        // GameStage gets the name in its original case, the gali_desawar category, the close time
        // and the para value given to the adapter.
        assertEquals("gali_desawar", game.getStringExtra("market_category"));
        assertEquals(games.get(0).getClose_time(), game.getStringExtra("closetime"));
        assertEquals("1", game.getStringExtra("para"));
        open.findViewById(R.id.chart).performClick();
        Intent chart = nextStarted();
        assertEquals(MainMarketChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("Night", chart.getStringExtra("gamename"));

        // With "2", the play button opens NewGameFinal instead, with game "1" and disabled
        // "enable".
        row(bind(new GReferal(context(), markets(), "2")), 0).findViewById(R.id.play).performClick();
        game = nextStarted();
        assertEquals(NewGameFinal.class.getName(), game.getComponent().getClassName());
        assertEquals("1", game.getStringExtra("game"));
        assertEquals("enable", game.getStringExtra("disabled"));
    }

    @Test
    public void starlineRowsShowTheResultAndAClosedPlayCallsTheListenerAndVibrates() {
        StarlineReferal adapter = new StarlineReferal(context(), markets(), "2");
        List<String> heard = new ArrayList<>();
        adapter.setOnItemClickListener(heard::add);
        RecyclerView list = bind(adapter);
        View open = row(list, 0), closed = row(list, 1);
        // Starline rows put the result field, 123, in result_open and use the running or
        // closed-for-today wording.
        assertEquals("123", text(open, R.id.result_open));
        assertEquals("Market is Running", text(open, R.id.availble));
        assertEquals("Close For Today", text(closed, R.id.availble));

        // A closed play hands the name in its original case to the listener and vibrates for 100
        // ms, but starts nothing.
        closed.findViewById(R.id.play).performClick();
        assertEquals(List.of("Dawn"), heard);
        assertEquals(100, shadowOf((Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertNull(nextStarted());
        open.findViewById(R.id.play).performClick();
        assertEquals(NewGameFinal.class.getName(), nextStarted().getComponent().getClassName());
        open.findViewById(R.id.chart).performClick();
        assertEquals(MainMarketChartActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With "1", the game screen gets para "1".
        row(bind(new StarlineReferal(context(), markets(), "1")), 0).findViewById(R.id.play).performClick();
        assertEquals("1", nextStarted().getStringExtra("para"));
    }

    @Test
    public void closeTimesSortIn12And24HourFormsWithUnreadableLast() {
        // Close times in minutes: a at 9.30 PM is 1290, c at 21:05 is 1265, d at 10:00 am is 600
        // and f at 09:15:30 is 555. b has no close time, and e's 25:00 is out of range.
        List<DashboardGame> games = fromJson("[{\"game_name\":\"a\",\"close_time\":\"9.30 PM\"},{\"game_name\":\"b\"},"
                + "{\"game_name\":\"c\",\"close_time\":\"21:05\"},{\"game_name\":\"d\",\"close_time\":\"10:00 am\"},"
                + "{\"game_name\":\"e\",\"close_time\":\"25:00\"},{\"game_name\":\"f\",\"close_time\":\"09:15:30\"}]", DashboardGame.class);
        StringBuilder order = new StringBuilder();
        for (DashboardGame game : MarketCloseTimeSorter.byCloseTime(games)) {
            order.append(game.getGame_name());
        }
        // Ascending order gives f d c a, and the unreadable b and e follow in their input order.
        assertEquals("fdcabe", order.toString());
        // byCloseTime leaves the input list unchanged and returns the order separately.
        assertEquals("a", games.get(0).getGame_name());
    }

    @Test
    public void overnightRuleWindows() {
        // Status 0 closes the market even inside its window.
        assertFalse(OvernightMarketTimeRule.isOpen("0", at(-60, "HH:mm"), at(60, "HH:mm")));
        // The opening minute itself counts, since both ends are included.
        assertTrue(OvernightMarketTimeRule.isOpen("1", at(0, "HH:mm"), at(60, "HH:mm")));
        // A window starting in an hour, written in dotted 12-hour form, so the market is closed
        // now.
        assertFalse(OvernightMarketTimeRule.isOpen("1", at(60, "h.mm a"), at(120, "h.mm a")));
        // Close before open: the window runs past midnight, open except between close and open.
        assertTrue(OvernightMarketTimeRule.isOpen("1", at(60, "hh:mm:ss a"), at(30, "HH:mm:ss")));
        // Close before open, with now between the two: closed.
        assertFalse(OvernightMarketTimeRule.isOpen("1", at(30, "HH:mm"), at(-30, "HH:mm")));
        // Equal open and close fall into the close <= open branch, whose two tests together cover
        // every minute, so the market is open all day.
        assertTrue(OvernightMarketTimeRule.isOpen("1", at(60, "HH:mm"), at(60, "HH:mm")));
        // An unreadable open time counts as open, whatever the close time.
        assertTrue(OvernightMarketTimeRule.isOpen("1", "soon", at(-30, "HH:mm")));
        // 13 is outside 1 to 12 when PM is given, so the close time is unreadable and the market
        // counts as open.
        assertTrue(OvernightMarketTimeRule.isOpen("1", at(30, "HH:mm"), "13:00 PM"));
    }
}
