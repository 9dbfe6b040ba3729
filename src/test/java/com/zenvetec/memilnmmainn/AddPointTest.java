/*
 * Robolectric tests of the AddPoint deposit screen against a MockWebServer. Each test opens the
 * screen on a queued deposit_bonus_settings reply. It then checks the limits, quick-amount buttons
 * and bonus text drawn from that reply, how submit validates and routes the amount, the UPI
 * payment callbacks, the add_fund post after a successful payment, and the contact cards. Stored
 * strings are written through ShareprefManager before start, so the screen already finds them when
 * it opens. Replies are queued in the order the screen will ask for them, because MockWebServer
 * answers first in, first out.
 */
package com.zenvetec.memilnmmainn;

import static com.zenvetec.memilnmmainn.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvetec.memilnmmainn.storage.ShareprefManager;

import dev.shreyaspatil.easyupipayment.model.TransactionDetails;
import dev.shreyaspatil.easyupipayment.model.TransactionStatus;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddPointTest {
    /**
     * The settings reply that most tests use: limits from 100 to 5000, six whole quick amounts,
     * slab bonuses of 25 at 500 and 60 at 1000, and the bonus enabled.
     */
    private static final String SLABS = "{\"success\":true,\"deposit_limits\":{\"minimum\":100,\"maximum\":5000},"
            + "\"ui\":{\"quick_amounts\":[100,200,500,1000,2000,5000]},\"enabled\":true,\"mode\":\"slab\",\"min_deposit\":500,"
            + "\"max_bonus\":0,\"slabs\":[{\"amount\":500,\"bonus\":25},{\"amount\":1000,\"bonus\":60}]}";
    /**
     * As a JUnit rule the server starts before each test and shuts down after it, so queued
     * replies never carry over between tests.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    /**
     * Runs before any screen opens, so the screen's calls reach this server. Later assertions
     * expect token T1 and number 9876543210 from signIn.
     */
    @Before
    public void setUp() {
        pointAt(server);
        signIn();
    }

    /**
     * The reply is queued first because the screen asks for settings as soon as setup runs. The
     * path check takes that request, so later takeRequest calls see only add_fund.
     */
    private AddPoint start(String settings) throws Exception {
        server.enqueue(new MockResponse().setBody(settings));
        AddPoint a = Robolectric.buildActivity(AddPoint.class).setup().get();
        assertEquals("/deposit_bonus_settings.php", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        TextView subtitle = a.findViewById(R.id.depositBonusSubtitle);
        // The settings reply arrives asynchronously, so the test waits until the subtitle stops
        // starting with "Checking" before it reads anything built from it.
        await(() -> !subtitle.getText().toString().startsWith("Checking"));
        return a;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void submit(AddPoint a, String amount) {
        ((EditText) a.findViewById(R.id.amount)).setText(amount);
        // performClick calls the listener even on a disabled button, which the limits test relies
        // on.
        a.findViewById(R.id.submit).performClick();
    }

    private void upiAppInstalled() {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "upi.app";
        app.activityInfo.name = "upi.app.Pay";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), app);
    }

    @Test
    public void limitsQuickAmountsAndSlabBonusAreShown() throws Exception {
        AddPoint a = start(SLABS);
        // Both limits come from deposit_limits, each shown with a rupee sign.
        assertEquals("₹100", text(a, R.id.minDepositValue));
        assertEquals("₹5000", text(a, R.id.maxDepositValue));
        assertTrue(a.findViewById(R.id.submit).isEnabled());
        // Quick amount 500 meets the 500 slab, so its button shows the bonus on a second line. 100
        // matches no slab and shows the amount alone.
        assertEquals("₹500\n+₹25 बोनस", text(a, R.id.payment6));
        assertEquals("₹100", text(a, R.id.payment4));
        // 1000 shows its slab's 60. 2000, which is not a listed slab amount, shows "Bonus not
        // available".
        assertEquals("+₹60 बोनस", text(a, R.id.depositBonus1000));
        assertEquals("Bonus not available", text(a, R.id.depositBonus2000));
        // Tapping a quick-amount button fills the amount field with its value; payment1 holds
        // 1000.
        a.findViewById(R.id.payment1).performClick();
        assertEquals("1000", text(a, R.id.amount));
    }

    @Test
    public void percentageBonusIsCappedAndNeedsTheMinimumDeposit() throws Exception {
        // Percent mode: 10% of the deposit, given only from 500 up and capped at 150.
        AddPoint a = start("{\"success\":true,\"deposit_limits\":{\"minimum\":10,\"maximum\":9000},\"enabled\":true,"
                + "\"mode\":\"percent\",\"percentage\":10,\"min_deposit\":500,\"max_bonus\":150}");
        assertEquals("Deposit Bonus / जमा बोनस (10%)", text(a, R.id.depositBonusTitle));
        // payment6 reads ₹200 with no bonus line, 200 being under min_deposit 500.
        assertEquals("₹200", text(a, R.id.payment6));
        // 500 × 10% = 50.
        assertEquals("+₹50 बोनस", text(a, R.id.depositBonus500));
        // 2000 × 10% = 200, capped to max_bonus 150.
        assertEquals("+₹150 बोनस", text(a, R.id.depositBonus2000));
    }

    @Test
    public void quickAmountsThatAreNotWholeNumbersAreIgnoredAndDisabledBonusHidesTheCard() throws Exception {
        // 20.5 is not a whole number and the test expects it to take no button. With the bonus
        // disabled, the whole bonus card is GONE.
        AddPoint a = start("{\"success\":true,\"deposit_limits\":{\"minimum\":10,\"maximum\":9000},"
                + "\"ui\":{\"quick_amounts\":[10,20.5,30,40,50,60]},\"enabled\":false}");
        assertEquals("₹50", text(a, R.id.payment4));
        assertEquals(View.GONE, a.findViewById(R.id.depositBonusCard).getVisibility());
    }

    @Test
    public void submitChecksTheAmountAgainstTheLimits() throws Exception {
        AddPoint a = start(SLABS);
        // The cases are an empty field, one below the minimum and one above the maximum. The
        // doubled spaces are part of the expected toasts.
        String[][] cases = {{"", "Fill points"}, {"99", "Minimum Deposit points  is 100 Rs"},
                {"5001", "Maximum Deposit points  is 5000 Rs"}};
        for (String[] c : cases) {
            submit(a, c[0]);
            assertEquals(c[1], toast());
        }
        // success false leaves no limits, so submit is disabled. A click that still reaches the
        // handler is refused with a toast.
        AddPoint unloaded = start("{\"success\":false}");
        assertFalse(unloaded.findViewById(R.id.submit).isEnabled());
        submit(unloaded, "500");
        assertEquals("Deposit limits unavailable. Reopen this screen.", toast());
    }

    @Test
    public void submitGoesToPointViewThenTheGatewayPage() throws Exception {
        // extra1 set to "1" shows the extra2 view and routes submit to PointView, passing the flag
        // on as "sssss".
        ShareprefManager.setExamData("extra1", "1", context());
        AddPoint a = start(SLABS);
        assertEquals(View.VISIBLE, a.findViewById(R.id.extra2).getVisibility());
        submit(a, "500");
        Intent next = nextStarted();
        assertEquals(PointView.class.getName(), next.getComponent().getClassName());
        assertEquals("500", next.getStringExtra("amount"));
        assertEquals("1", next.getStringExtra("sssss"));

        // With extra1 cleared, a freshly started screen sends the amount and the stored username
        // to WebViewActivityes instead.
        ShareprefManager.setExamData("extra1", "", context());
        submit(start(SLABS), "600");
        next = nextStarted();
        assertEquals(WebViewActivityes.class.getName(), next.getComponent().getClassName());
        assertEquals("600", next.getStringExtra("amount"));
        assertEquals("9876543210", next.getStringExtra("username"));
    }

    @Test
    public void upiPaymentIsUnpaidFromTheStandIn() throws Exception {
        // With a UPI id stored, submit takes the UPI payment path that this test checks.
        ShareprefManager.setExamData("upi", "shop@upi", context());
        AddPoint a = start(SLABS);
        submit(a, "500");
        assertEquals("No UPI app found, please install one to continue", toast());
        upiAppInstalled();
        submit(a, "500");
        // Once an app resolves, the payment still ends in "Failed", because nothing in this test
        // pays.
        assertEquals("Failed", toast());
        // The callbacks are called directly: SUBMITTED gives "Pending | Submitted", and cancelling
        // gives "Cancelled by user".
        a.onTransactionCompleted(new TransactionDetails(TransactionStatus.SUBMITTED));
        assertEquals("Pending | Submitted", toast());
        a.onTransactionCancelled();
        assertEquals("Cancelled by user", toast());
    }

    @Test
    public void paidUpiPaymentPostsAddFundAndShowsTheServerMessage() throws Exception {
        ShareprefManager.setExamData("upi", "shop@upi", context());
        AddPoint a = start(SLABS);
        upiAppInstalled();
        submit(a, "500");
        // Queued before the callback, so the first add_fund post gets HTTP 500. The screen then
        // reports the status code, not a server message.
        server.enqueue(new MockResponse().setResponseCode(500));
        a.onTransactionCompleted(new TransactionDetails(TransactionStatus.SUCCESS));
        await(() -> "Points not added. Server response error (500)".equals(toast()));
        assertEquals("Points not added. Server response error (500)", toast());
        // The failed attempt still posted to add_fund; taking that request here leaves only the
        // next one to check.
        assertEquals("/add_fund.php", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        server.enqueue(new MockResponse().setBody("{\"status\":true,\"message\":\"500 points added\"}"));
        // Test code alone reports a payment as made.
        a.onTransactionCompleted(new TransactionDetails(TransactionStatus.SUCCESS));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/add_fund.php", request.getPath());
        String body = request.getBody().readUtf8();
        // The form body starts with the stored token and mobile, an empty upi_id and remark, the
        // amount, and a transaction id beginning with TID. The rest of the id is not checked.
        assertTrue(body, body.startsWith("token=T1&mobile=9876543210&upi_id=&amount=500&remark=&transaction_id=TID"));
        await(() -> "500 points added".equals(toast()));
        assertEquals("500 points added", toast());
        // A successful add clears the amount field.
        assertEquals("", text(a, R.id.amount));
    }

    @Test
    public void upiAppResultStringIsParsed() throws Exception {
        AddPoint a = start(SLABS);
        // Each result is key=value pairs joined by &. SUCCESS gives success. FAILURE with code ZD,
        // or a Status key with no value, reads as cancelled. FAILURE with U30 reads as failed.
        String[][] cases = {{"txnId=1&responseCode=00&Status=SUCCESS&txnRef=abc", "Transaction successful."},
                {"txnId=&responseCode=ZD&Status=FAILURE&txnRef=", "Payment cancelled by user."},
                {"txnId=1&Status", "Payment cancelled by user."},
                {"txnId=1&responseCode=U30&Status=FAILURE", "Transaction failed.Please try again"}};
        for (String[] c : cases) {
            // Reset for each case, so showedToast sees only that case's toasts.
            ShadowToast.reset();
            a.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("response", c[0]));
            assertTrue(c[0], ShadowToast.showedToast(c[1]));
        }
        // A cancelled result with no data Intent also reports cancellation.
        a.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals("Payment cancelled by user.", toast());
    }

    @Test
    public void contactCardsAndStoredNoticesAndVideo() throws Exception {
        // Stored before start: the contact numbers, two notices, the wallet balance and a video
        // id, all of which the screen reads when it opens.
        ShareprefManager.setExamData("whatsapp", "9000000003", context());
        ShareprefManager.setExamData("call", "9000000004", context());
        ShareprefManager.setExamData("notification1", "<b>Offer</b> today", context());
        ShareprefManager.setExamData("notification123", "Deposits open", context());
        ShareprefManager.setExamData("wallet", "250", context());
        ShareprefManager.setExamData("yvideo", "abc123", context());
        AddPoint a = start(SLABS);
        assertEquals("250", text(a, R.id.pointss));
        // notification1 goes through HTML, so the bold tags disappear, and its container is shown.
        assertEquals("Offer today", text(a, R.id.mtext));
        assertEquals(View.VISIBLE, a.findViewById(R.id.mtextdiv).getVisibility());
        assertEquals("Deposits open", text(a, R.id.mtextt));
        // A stored video id makes the webview visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.webview).getVisibility());

        a.findViewById(R.id.button1).performClick();
        Intent whatsapp = nextStarted();
        // WhatsApp is sent to package com.whatsapp.w4b with a send link whose phone number gets a
        // +91 prefix.
        assertEquals("com.whatsapp.w4b", whatsapp.getPackage());
        assertTrue(whatsapp.getDataString().startsWith("https://api.whatsapp.com/send?phone=+919000000003&text="));

        a.findViewById(R.id.button2).performClick();
        // Without CALL_PHONE the call button first asks for the permission, which Robolectric
        // records as a REQUEST_PERMISSIONS intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.button2).performClick();
        Intent call = nextStarted();
        // After the grant, the same button dials the stored number directly with ACTION_CALL.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000004", call.getDataString());
    }
}
