/*
 * Shows one month of results for the game named in the "gamename" extra. onCreate fills the month
 * and year spinners, then load posts username, token, subdomain, game, month and year as JSON to
 * main_market_chart.php under the Retrofit base URL, on a background thread. The parsed "results"
 * array returns to the UI thread in showResults, which rebuilds the table through addRow. Any
 * failure shows the error text instead. Each load clears the rows first, so pressing load again
 * replaces the table.
 */
package com.zenvetec.memilnmmainn;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvetec.memilnmmainn.api.RetrofitClient;
import com.zenvetec.memilnmmainn.storage.ShareprefManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainMarketChartActivity extends Activity {
    /**
     * The order matches Calendar.MONTH, which counts from 0, so spinner position + 1 gives the
     * month number.
     */
    private final String[] months = {"January","February","March","April","May","June","July","August","September","October","November","December"};
    private String game;
    private Spinner month, year;
    private TextView message;
    private LinearLayout rows;

    @Override public void onCreate(Bundle state) { super.onCreate(state); setContentView(R.layout.activity_main_market_chart); KalyanPremiumChrome.install(this);
        // The return stops the rest of setup from running without a game name.
        game = getIntent().getStringExtra("gamename"); if (game == null || game.trim().isEmpty()) { finish(); return; }
        ((TextView) findViewById(R.id.chart_title)).setText(game + " Chart");
        findViewById(R.id.chart_back).setOnClickListener(v -> finish());
        month = findViewById(R.id.chart_month); year = findViewById(R.id.chart_year);
        message = findViewById(R.id.chart_message); rows = findViewById(R.id.chart_rows);
        month.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, months));
        // Defaults to the current month in the Asia/Kolkata time zone, not the device's zone.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata")); month.setSelection(now.get(Calendar.MONTH));
        // Current year Y gives Y down to Y-10: eleven entries, newest first.
        ArrayList<String> years = new ArrayList<>(); for (int y = now.get(Calendar.YEAR); y >= now.get(Calendar.YEAR) - 10; y--) years.add(String.valueOf(y));
        year.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, years));
        findViewById(R.id.chart_load).setOnClickListener(v -> load());
        load();
    }

    private void load() {
        // Position 0 (January) becomes month 1; the year is parsed back from the spinner's string.
        final int monthNumber = month.getSelectedItemPosition() + 1; final int yearNumber = Integer.parseInt(year.getSelectedItem().toString());
        message.setText("Loading " + game + " results..."); rows.removeAllViews();
        // Network I/O runs off the main thread; every view update goes back through runOnUiThread.
        new Thread(() -> { HttpURLConnection con = null; try {
            // Retrofit requires its base URL to end in "/", so plain concatenation produces a path
            // under it.
            String base = RetrofitClient.getRetrofit().baseUrl().toString(); con = (HttpURLConnection) new URL(base + "main_market_chart.php").openConnection();
            con.setConnectTimeout(12000); con.setReadTimeout(18000); con.setRequestMethod("POST"); con.setRequestProperty("Content-Type", "application/json; charset=utf-8"); con.setDoOutput(true);
            JSONObject body = new JSONObject(); body.put("username", ShareprefManager.getExamData("USERNAME", this)); body.put("token", ShareprefManager.getExamData("TOKEN", this));
            body.put("subdomain", getString(R.string.subdomain)); body.put("game_name", game); body.put("month", monthNumber); body.put("year", yearNumber);
            try (OutputStream os = con.getOutputStream()) { os.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
            // A non-2xx status reads the error stream, so a JSON message from the server can still
            // be shown.
            InputStream stream = con.getResponseCode() >= 200 && con.getResponseCode() < 300 ? con.getInputStream() : con.getErrorStream();
            // Lines are joined without newlines, which does not matter when parsing JSON.
            StringBuilder raw = new StringBuilder(); try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) { String line; while ((line = reader.readLine()) != null) raw.append(line); }
            // A false or missing status becomes an exception carrying the server's message, and
            // the catch block displays it.
            JSONObject json = new JSONObject(raw.toString()); if (!json.optBoolean("status")) throw new Exception(json.optString("message", "Unable to load chart"));
            // list may be null; showResults handles that case.
            JSONArray list = json.optJSONArray("results"); runOnUiThread(() -> showResults(list));
        } catch (Exception e) { String detail = e.getMessage(); runOnUiThread(() -> message.setText("Chart unavailable: " + (detail == null ? "Please retry" : detail))); }
        finally { if (con != null) con.disconnect(); } }).start();
    }

    private void showResults(JSONArray results) {
        // The header is added first, so it is always child 0 of rows.
        rows.removeAllViews(); addRow("DATE", "OPEN PANNA", "JODI", "CLOSE PANNA", true);
        if (results == null || results.length() == 0) { message.setText("No results found for this month"); return; }
        int count = 0;
        for (int i = 0; i < results.length(); i++) { JSONObject item = results.optJSONObject(i); if (item == null) continue;
            String open = item.optString("open_panna", "XX"), jodi = item.optString("jodi", "XX"), close = item.optString("close_panna", "XX");
            // A day counts when at least one field differs from "XX"; missing fields default to
            // "XX", so they do not count, but the row is still shown.
            if (!"XX".equals(open) || !"XX".equals(jodi) || !"XX".equals(close)) count++;
            addRow(item.optString("date", ""), open, jodi, close, false);
        }
        message.setText(count + " result days • " + game);
    }

    private void addRow(String date, String open, String jodi, String close, boolean header) {
        LinearLayout row = new LinearLayout(this); row.setOrientation(LinearLayout.HORIZONTAL); row.setGravity(Gravity.CENTER_VERTICAL);
        // The header occupies index 0, so the first data row sees a count of 1 and gets the tinted
        // color, the second gets white, and so on.
        row.setBackgroundColor(header ? Color.rgb(225, 6, 0) : (rows.getChildCount() % 2 == 0 ? Color.WHITE : Color.rgb(245, 240, 229)));
        // Column widths are in dp and are converted to pixels per cell.
        String[] values = {date, open, jodi, close}; int[] widths = {94, 105, 68, 105};
        for (int i = 0; i < values.length; i++) { TextView cell = new TextView(this); cell.setLayoutParams(new LinearLayout.LayoutParams(dp(widths[i]), dp(42))); cell.setGravity(Gravity.CENTER);
            cell.setText(values[i]); cell.setTextColor(header ? Color.WHITE : Color.rgb(225, 6, 0)); cell.setTextSize(header ? 11 : 13); cell.setTypeface(null, Typeface.BOLD); row.addView(cell); }
        rows.addView(row);
    }
    /**
     * Rounds to the nearest pixel: 42 dp at density 2.75 gives 115.5 + 0.5 = 116.
     */
    private int dp(int value) { return (int) (value * getResources().getDisplayMetrics().density + .5f); }
}
