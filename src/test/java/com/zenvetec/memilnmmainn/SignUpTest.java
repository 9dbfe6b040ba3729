/*
 * Robolectric tests of the sign-up screen against a local MockWebServer: field checks, the
 * registration request, what a success stores, how refusals show, the password eye, the code card,
 * the exit dialog and the notification channel. setUp only points the base URL at the server, so
 * each test starts signed out unless it calls signIn itself. Responses are queued before the click
 * that sends the request. await then idles the main looper until callbacks from network threads
 * have landed.
 */
package com.zenvetec.memilnmmainn;

import static com.zenvetec.memilnmmainn.TestSupport.*;
import static org.junit.Assert.*;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import com.zenvetec.memilnmmainn.storage.ShareprefManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * As a rule the server is fresh for each test, so responses queued in one test never answer
     * another.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        // No user is stored here, unlike in the screen tests, so the form shows instead of
        // skipping to home.
        pointAt(server);
    }

    /**
     * setup() runs create, start and resume, so the form's listeners are attached before the test
     * clicks.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * All three fields are set on each call, so a later check never sees values left from an
     * earlier one.
     */
    private void fill(MainActivity a, String name, String number, String password) {
        ((EditText) a.findViewById(R.id.name)).setText(name);
        ((EditText) a.findViewById(R.id.number)).setText(number);
        ((EditText) a.findViewById(R.id.password)).setText(password);
    }

    @Test
    public void goodFormRegistersStoresTokenAndOpensHome() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":true,\"message\":\"ok\",\"token\":\"T1\"}"));
        MainActivity a = start();
        // The padded name checks trimming, since the body must contain "Asha" without spaces.
        fill(a, " Asha ", "9876543210", "secret");
        a.findViewById(R.id.gologin).performClick();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/registration.php", request.getPath());
        String body = request.getBody().readUtf8();
        // The body is matched by substrings, so field order does not matter; on a plain sign-up,
        // otp and fcm_token are expected as empty strings.
        assertTrue(body, body.contains("\"name\":\"Asha\"") && body.contains("\"mobile\":\"9876543210\"")
                && body.contains("\"password\":\"secret\"") && body.contains("\"subdomain\":\"memilnmmainn\"")
                && body.contains("\"otp\":\"\"") && body.contains("\"fcm_token\":\"\""));
        // The screen finishing is the sign that the success callback has run.
        await(a::isFinishing);
        assertEquals("T1", ShareprefManager.getExamData("TOKEN", a));
        assertEquals("9876543210", ShareprefManager.getExamData("USERNAME", a));
        // Success must also set a flag named pending_ plus the mobile number in a separate
        // preferences file.
        assertTrue(a.getSharedPreferences("kalyan_welcome_new_users", 0).getBoolean("pending_9876543210", false));
        assertEquals(Main_Screen.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void checksStopAtTheFirstBadFieldAndSendNothing() {
        MainActivity a = start();
        // The one-letter name is rejected; the password x passes, as the later steps show.
        fill(a, "A", "9876543210", "x");
        a.findViewById(R.id.gologin).performClick();
        assertEquals("Enter valid name", ((EditText) a.findViewById(R.id.name)).getError().toString());
        // Ten digits with a space fail the mobile check, so spaces are not stripped before it.
        fill(a, "Asha", "98765 43210", "x");
        a.findViewById(R.id.gologin).performClick();
        assertEquals("Enter 10 digit mobile number", ((EditText) a.findViewById(R.id.number)).getError().toString());
        // A password made only of spaces counts as empty.
        fill(a, "Asha", "9876543210", "   ");
        a.findViewById(R.id.gologin).performClick();
        assertEquals("Enter password", ((EditText) a.findViewById(R.id.password)).getError().toString());
        // No failed check may send a request.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusalsShowTheServerMessageTheHttpCodeOrTheNetworkError() throws Exception {
        // Three clicks take these in order: a refusal with a message, an HTTP 500 and a connection
        // dropped before any reply.
        server.enqueue(new MockResponse().setBody("{\"status\":false,\"message\":\"Number already registered\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        MainActivity a = start();
        fill(a, "Asha", "9876543210", "secret");
        String[] expected = {"Number already registered", "Server response error (500)", "Registration failed. Check network."};
        for (String message : expected) {
            a.findViewById(R.id.gologin).performClick();
            // Waiting for the exact text keeps the previous toast from ending the wait early.
            await(() -> message.equals(toast()));
            assertEquals(message, toast());
        }
        // The token must still read as empty after all three refusals.
        assertEquals("", ShareprefManager.getExamData("TOKEN", a));
        // The screen stays open after a refusal, so the user can try again.
        assertFalse(a.isFinishing());
    }

    @Test
    public void storedTokenSkipsStraightToHome() {
        // With a stored token the form is expected to finish at once and start home.
        signIn();
        MainActivity a = start();
        assertTrue(a.isFinishing());
        assertEquals(Main_Screen.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void eyeToggleCodeCardLoginLinkAndBackDialog() throws Exception {
        MainActivity a = start();
        // One tap shows the password as plain text and changes the description to offer hiding it.
        a.findViewById(R.id.eyeToggle).performClick();
        assertTrue(((EditText) a.findViewById(R.id.password)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals("Hide password", a.findViewById(R.id.eyeToggle).getContentDescription());

        View card = a.findViewById(R.id.card_login);
        // The card is made visible by hand so that cancel can be seen hiding it.
        card.setVisibility(View.VISIBLE);
        a.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, card.getVisibility());
        ((EditText) a.findViewById(R.id.otp_input_visible)).setText("12");
        // A two-digit code must be rejected locally; had it been sent, the takeRequest below would
        // see 12 rather than 4821.
        a.findViewById(R.id.verfy_btn).performClick();
        assertEquals("Fill Verification Code", toast());
        // The refusal is queued only so the code request gets an answer; the test checks what was
        // sent.
        server.enqueue(new MockResponse().setBody("{\"status\":false,\"message\":\"no\"}"));
        ((EditText) a.findViewById(R.id.otp_input_visible)).setText("4821");
        a.findViewById(R.id.verfy_btn).performClick();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/registration.php", request.getPath());
        // Code verification is expected to reuse the registration endpoint with the entered code
        // in otp.
        assertTrue(request.getBody().readUtf8().contains("\"otp\":\"4821\""));

        // Back must ask for confirmation before leaving; its positive button then finishes the
        // screen.
        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit registration?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(a::isFinishing);
        assertTrue(a.isFinishing());

        // A new activity is built because the previous one is finishing.
        MainActivity b = start();
        b.findViewById(R.id.backlog).performClick();
        assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void firebaseSetUpMakesTheChannelAndLogsTheUnavailableToken() throws Exception {
        MainActivity a = start();
        // Channel memilnmmainn must exist once the screen has been created.
        assertNotNull(a.getSystemService(NotificationManager.class).getNotificationChannel("memilnmmainn"));
        // The first line under the Register tag is expected to report that no push token could be
        // had.
        await(() -> !ShadowLog.getLogsForTag("Register").isEmpty());
        assertEquals("FCM token unavailable", ShadowLog.getLogsForTag("Register").get(0).msg);
    }
}
