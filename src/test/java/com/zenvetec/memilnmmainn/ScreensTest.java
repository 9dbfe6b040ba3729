/*
 * Robolectric tests drive the app's screens against a local MockWebServer: the home screen's
 * navigation, the notifications list, the monthly market chart and the result web page. Before
 * each test, setUp points the app's base URL at the server and stores a signed-in user, so each
 * request a screen sends takes the next response queued on the server. The tests then use await to
 * idle the main looper until callbacks from network threads have reached the views. Started
 * intents and toasts are read back through Robolectric shadows.
 */
package com.zenvetec.memilnmmainn;

import static com.zenvetec.memilnmmainn.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * As a JUnit rule the server starts before each test and shuts down after it, so queued
     * responses never carry over from one test to the next.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        // This is set before any activity is built, so the requests the screens send go to this
        // server.
        pointAt(server);
        // Stores username 9876543210 and token T1, the exact values the request-body assertions
        // below expect.
        signIn();
    }

    @Test
    public void homeOpensAddPointsAndNotificationsWhoseBackActionsReturnHome() {
        // setup() runs the activity through create, start and resume, so its click listeners are
        // attached before the clicks below.
        Main_Screen home = Robolectric.buildActivity(Main_Screen.class).setup().get();
        home.findViewById(R.id.add_points).performClick();
        // nextStarted pops the oldest recorded start, so each assertion consumes one start and
        // must follow the order of the clicks.
        assertEquals(AddPoint.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.notifications).performClick();
        assertEquals(MainActivityTransferPoint.class.getName(), nextStarted().getComponent().getClassName());

        // Each screen is built fresh rather than reached through the intents above, because
        // Robolectric records started intents without launching them.
        AddPoint add = Robolectric.buildActivity(AddPoint.class).setup().get();
        add.findViewById(R.id.back).performClick();
        assertEquals(Main_Screen.class.getName(), nextStarted().getComponent().getClassName());
        MainActivityTransferPoint notes = Robolectric.buildActivity(MainActivityTransferPoint.class).setup().get();
        // Back press here is expected to start home explicitly, while the back button below is
        // expected only to finish the screen.
        notes.onBackPressed();
        assertEquals(Main_Screen.class.getName(), nextStarted().getComponent().getClassName());
        notes.findViewById(R.id.back).performClick();
        assertTrue(notes.isFinishing());
    }

    @Test
    public void notificationsArePostedForTheUserAndListed() throws Exception {
        // Two items are sent, the second with only a title, so a sparse item still counts as a
        // row; only the first row's message is read.
        server.enqueue(new MockResponse().setBody("{\"status\":true,\"list\":[{\"title\":\"Holiday\",\"message\":\"Closed today\",\"date\":\"2026-12-25\"},{\"title\":\"B\"}]}"));
        MainActivityTransferPoint a = Robolectric.buildActivity(MainActivityTransferPoint.class).setup().get();
        // takeRequest waits up to five seconds and returns null on timeout, so a screen that never
        // calls the server fails at getPath.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/notifications.php", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("9876543210", body.getString("username"));
        assertEquals("memilnmmainn", body.getString("subdomain"));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The adapter count is polled because the response reaches the list from a network thread.
        await(() -> list.getAdapter().getItemCount() == 2);
        // Measuring and laying out the list creates its view holders; without this, row() would
        // find no holder for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Closed today", ((TextView) row(list, 0).findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void notificationsEmptyHttpErrorAndNetworkErrorEachToast() throws Exception {
        // Three activities are built in turn, and each takes the next queued response: an empty
        // list, an HTTP 404, then a connection dropped before any reply.
        server.enqueue(new MockResponse().setBody("{\"status\":true,\"list\":[]}"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        // Each message is compared as a prefix, so any text after it, such as whatever follows
        // "Error: ", is allowed.
        String[] expected = {"No notifications available", "Failed to fetch data", "Error: "};
        for (String message : expected) {
            Robolectric.buildActivity(MainActivityTransferPoint.class).setup();
            // Waiting for this prefix, not for any toast, keeps the previous round's toast from
            // ending the wait.
            await(() -> toast() != null && toast().startsWith(message));
            assertTrue(toast(), toast().startsWith(message));
        }
    }

    @Test
    public void chartPostsTheMonthAndShowsARowADay() throws Exception {
        // Three days are sent: a full result, a day whose values are all XX, and a day with only a
        // jodi. The expected "2 result days" leaves out the XX day, while chart_rows must hold
        // four children.
        server.enqueue(new MockResponse().setBody("{\"status\":true,\"results\":["
                + "{\"date\":\"2026-01-01\",\"open_panna\":\"123\",\"jodi\":\"61\",\"close_panna\":\"470\"},"
                + "{\"date\":\"2026-01-02\",\"open_panna\":\"XX\",\"jodi\":\"XX\",\"close_panna\":\"XX\"},"
                + "{\"date\":\"2026-01-03\",\"jodi\":\"44\"}]}"));
        // This second response answers the reload triggered through the spinner and button further
        // down.
        server.enqueue(new MockResponse().setBody("{\"status\":false,\"message\":\"No chart for DEMO\"}"));
        MainMarketChartActivity a = Robolectric.buildActivity(MainMarketChartActivity.class,
                new Intent(context(), MainMarketChartActivity.class).putExtra("gamename", "DEMO")).setup().get();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/main_market_chart.php", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        // Month and year are taken in India Standard Time, so near a month boundary the expected
        // values follow that zone, not the machine's; Calendar.MONTH is zero-based, hence the +1.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("DEMO", body.getString("game_name"));
        assertEquals(now.get(Calendar.MONTH) + 1, body.getInt("month"));
        assertEquals(now.get(Calendar.YEAR), body.getInt("year"));
        assertEquals("T1", body.getString("token"));
        TextView message = a.findViewById(R.id.chart_message);
        await(() -> message.getText().toString().contains("result days"));
        assertEquals("2 result days • DEMO", message.getText().toString());
        assertEquals(4, ((LinearLayout) a.findViewById(R.id.chart_rows)).getChildCount());

        ((Spinner) a.findViewById(R.id.chart_month)).setSelection(0);
        // Spinner position 0 must be sent as month 1 on the reload.
        a.findViewById(R.id.chart_load).performClick();
        assertEquals(1, new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8()).getInt("month"));
        // When the status is false, the server's message is expected after "Chart unavailable: ".
        await(() -> message.getText().toString().startsWith("Chart unavailable"));
        assertEquals("Chart unavailable: No chart for DEMO", message.getText().toString());
    }

    @Test
    public void chartWithoutAGameNameCloses() {
        // No gamename extra is given, so the activity is expected to finish itself during setup.
        assertTrue(Robolectric.buildActivity(MainMarketChartActivity.class).setup().get().isFinishing());
    }

    /**
     * Opens the result screen with the market under the given extra key and returns its WebView,
     * whose shadow records the last URL loaded.
     */
    private WebView web(String extra, String market) {
        webactivity a = Robolectric.buildActivity(webactivity.class,
                new Intent(context(), webactivity.class).putExtra(extra, market)).setup().get();
        return a.findViewById(R.id.webVieww);
    }

    @Test
    public void resultPageLoadsJodiOrPanaForTheMarket() {
        // The key gamename selects the jodi page and gamenames the pana page; the space in the
        // market name must arrive encoded as %20.
        assertEquals("https://results.example/jodi0b8c.php?market=DEMO%20NIGHT", shadowOf(web("gamename", "DEMO NIGHT")).getLastLoadedUrl());
        assertEquals("https://results.example/pana0b8c.php?market=DEMO", shadowOf(web("gamenames", "DEMO")).getLastLoadedUrl());
    }

    @Test
    public void resultPageHandsUpiLinksToAnAppAndAlertsToToasts() throws Exception {
        WebView view = web("gamename", "DEMO");
        ShadowWebView page = shadowOf(view);
        String upi = "upi://pay?pa=a@b&am=10";
        // A minimal request lets the client callback be called directly without loading a page;
        // its URL is the upi link, and the rest describes a top-frame GET with a gesture.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(upi); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // With checkActivities on, startActivity throws for intents no activity resolves, so the
        // first attempt takes the no-app path.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        // The link must be consumed, returning true, even when no app can open it.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, request));
        assertEquals("UPI app not installed", toast());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "upi.app";
        app.activityInfo.name = "upi.app.Pay";
        // Registering a handler for ACTION_VIEW on this URI makes the same call start an activity,
        // whose data must be the unchanged link.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(upi)), app);
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, request));
        assertEquals(upi, nextStarted().getDataString());

        // A no-op receiver is enough for the JsResult; true means the alert was handled, here by
        // showing its text as a toast.
        assertTrue(page.getWebChromeClient().onJsAlert(view, "", "Result updated", new JsResult(r -> { })));
        assertEquals("Result updated", toast());
    }
}
