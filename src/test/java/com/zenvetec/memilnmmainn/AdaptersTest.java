/*
 * Robolectric tests that bind each list adapter to a real RecyclerView, read the rows it lays out
 * and click them. Rows are built from JSON through fromJson, so the models are filled the way Gson
 * fills them from a reply. nextStarted gives the Intent that a click launched, which is checked by
 * class name and extras. The two helpers below find a view in a row by id and read a plain colour
 * background.
 */
package com.zenvetec.memilnmmainn;

import static com.zenvetec.memilnmmainn.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.memilnmmainn.ZENVETECAdapter.GameResult;
import com.zenvetec.memilnmmainn.ZENVETECAdapter.MessageRVAdapter;
import com.zenvetec.memilnmmainn.ZENVETECAdapter.WalletHistoryAdapter;
import com.zenvetec.memilnmmainn.ZENVETECAdapter.WithdrawAdapter;
import com.zenvetec.memilnmmainn.ZENVETECAdapter.timetable;
import com.zenvetec.memilnmmainn.model.DashboardGame;
import com.zenvetec.memilnmmainn.model.MessageModel;
import com.zenvetec.memilnmmainn.model.PaymentResponseData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private static TextView text(RecyclerView list, int position, int id) {
        return row(list, position).findViewById(id);
    }

    /**
     * Casts to ColorDrawable, so it only works on views whose background is a plain colour; any
     * other drawable throws ClassCastException.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void resultLinksOpenTheJodiOrPanaPage() {
        // One market with only a name. The click listener hears the position, the name and a type
        // for each link.
        GameResult adapter = new GameResult(context(), fromJson("[{\"game_name\":\"DEMO\"}]", DashboardGame.class));
        List<String> heard = new ArrayList<>();
        adapter.setOnItemClickListener((position, name, type) -> heard.add(position + name + type));
        RecyclerView list = bind(adapter);
        assertEquals("DEMO", text(list, 0, R.id.gamename).getText().toString());
        // The jodi link starts webactivity with the name under "gamename", while the panel link
        // uses "gamenames".
        text(list, 0, R.id.jodis).performClick();
        Intent jodi = nextStarted();
        assertEquals(webactivity.class.getName(), jodi.getComponent().getClassName());
        assertEquals("DEMO", jodi.getStringExtra("gamename"));
        text(list, 0, R.id.panels).performClick();
        assertEquals("DEMO", nextStarted().getStringExtra("gamenames"));
        // The listener fires on both clicks as well: position 0, the name, then type 1 for jodi
        // and 2 for panel.
        assertEquals(List.of("0DEMO1", "0DEMO2"), heard);
    }

    @Test
    public void chatPicksTheBubbleBySenderAndRendersHtml() {
        // The senders "user" and "User" differ only in case yet land in different bubbles, so the
        // sender match is case-sensitive.
        RecyclerView list = bind(new MessageRVAdapter(new ArrayList<>(fromJson(
                "[{\"sender\":\"user\",\"message\":\"<b>Hi</b> there\"},{\"sender\":\"User\",\"message\":\"a\"}]", MessageModel.class)), context()));
        // The message goes through HTML, so the bold tags vanish from the shown text.
        assertEquals("Hi there", text(list, 0, R.id.idTVUser).getText().toString());
        // A user row has no bot view at all, so the two senders get different row layouts.
        assertNull(row(list, 0).findViewById(R.id.idTVBot));
        assertEquals("a", text(list, 1, R.id.idTVBot).getText().toString());
    }

    @Test
    public void walletRowsReadCreditOrDebitInTheirColours() {
        // The first entry is received, with a date and time; the second is sent, with neither.
        RecyclerView list = bind(new WalletHistoryAdapter(context(), fromJson("[{\"remark\":\"Deposit\",\"date\":\"1-12\",\"time\":\"10:00\","
                + "\"type\":\"received\",\"amount\":\"500\"},{\"remark\":\"Bet\",\"type\":\"sent\",\"amount\":\"200\"}]", PaymentResponseData.class)));
        // Received reads as Credit, with the amount to two decimals: 500 becomes 500.00.
        assertEquals("Credit 500.00", text(list, 0, R.id.amounts).getText().toString());
        // Date and time are joined with " , ".
        assertEquals("1-12 , 10:00", text(list, 0, R.id.date).getText().toString());
        // A credit row's colorrr strip is #E10600.
        assertEquals(Color.parseColor("#E10600"), color(row(list, 0).findViewById(R.id.colorrr)));
        assertEquals("Debit 200.00", text(list, 1, R.id.amounts).getText().toString());
        // A debit row colours its amount text #FF0000.
        assertEquals(Color.parseColor("#FF0000"), text(list, 1, R.id.amount).getCurrentTextColor());
    }

    @Test
    public void withdrawalsShowTheAmountModeAndStatusColour() {
        RecyclerView list = bind(new WithdrawAdapter(context(), fromJson("[{\"amount\":\"250\",\"mode\":\"UPI\",\"status\":\"success\"},"
                + "{\"amount\":\"100\",\"mode\":\"Bank\",\"status\":\"pending\"},{\"amount\":\"50\",\"mode\":\"UPI\",\"status\":\"Success\"}]",
                PaymentResponseData.class)));
        // The amount is shown with a "- " prefix.
        assertEquals("- 250", text(list, 0, R.id.amount).getText().toString());
        assertEquals("Bank", text(list, 1, R.id.type).getText().toString());
        // Strip colour by status: "success" gives #E10600 and "pending" gives #F6D896. "Success"
        // with a capital S gets #EA3333, so status matching is case-sensitive.
        String[] colours = {"#E10600", "#F6D896", "#EA3333"};
        for (int i = 0; i < colours.length; i++) {
            assertEquals(Color.parseColor(colours[i]), color(row(list, i).findViewById(R.id.div)));
        }
    }

    @Test
    public void timetableRowsShowTimesAndClicksGivePositionAndName() {
        // Market A has no times; B has time1 10:00 and time2 11:00.
        timetable adapter = new timetable(context(), fromJson("[{\"game_name\":\"A\"},{\"game_name\":\"B\",\"time1\":\"10:00\",\"time2\":\"11:00\"}]",
                DashboardGame.class));
        List<String> heard = new ArrayList<>();
        adapter.setOnItemClickListener((position, name, first) -> heard.add(position + name));
        RecyclerView list = bind(adapter);
        // The panels view of B's row shows time2.
        assertEquals("11:00", text(list, 1, R.id.panels).getText().toString());
        // Clicking the whole row, not a child view, reports position 1 and name B.
        row(list, 1).performClick();
        assertEquals(List.of("1B"), heard);
    }
}
