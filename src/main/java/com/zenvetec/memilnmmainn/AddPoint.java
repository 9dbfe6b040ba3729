/*
 * Runs the add-points screen. It fills the wallet balance, notices, contact buttons and an
 * optional embedded video from values cached in shared preferences, then lets the user type or tap
 * an amount and submit it. Each time the screen resumes it fetches deposit limits, quick amounts
 * and bonus rules from the server, and submit stays disabled until valid limits arrive. A valid
 * amount takes one of three routes: a separate payment screen when "extra1" is set, a web payment
 * screen when no UPI id is stored, or a UPI payment started through EasyUpiPayment. A successful
 * UPI result posts the amount and the generated transaction id to the ADDFUND endpoint, so
 * transactionId, token and mobile are shared across these steps.
 */
package com.zenvetec.memilnmmainn;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.zenvetec.memilnmmainn.api.RetrofitClient;
import com.zenvetec.memilnmmainn.api.api;
import com.zenvetec.memilnmmainn.model.LoginResponse;
import com.zenvetec.memilnmmainn.storage.ShareprefManager;

import dev.shreyaspatil.easyupipayment.EasyUpiPayment;
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import dev.shreyaspatil.easyupipayment.model.PaymentApp;
import dev.shreyaspatil.easyupipayment.model.TransactionDetails;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives UPI outcomes through the PaymentStatusListener callbacks, which pay() registers on each
 * EasyUpiPayment it builds.
 */
public class AddPoint extends AppCompatActivity implements PaymentStatusListener {

    String TAG = "DEMO_TAG";

    private static final String UPI = "9000000001@ybl";
    EditText amount;
    String token, mobile;

    String transactionId,ORDERID,status,notifications;


String adminupi="9000000002@paytm";

    String transcId;
    @Override
    public void onBackPressed() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing Main_Screen and drops the activities above
        // it, and finish() closes this screen even when no such instance exists.
        Intent intent = new Intent(this, Main_Screen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_point);
        KalyanPremiumChrome.install(this);
        // The embedded player appears only when a "yvideo" value is cached, and that value goes
        // into the embed URL as the video id.
        if(!TextUtils.isEmpty(ShareprefManager.getExamData("yvideo",AddPoint.this))) {
            WebView webv = findViewById(R.id.webview);
            webv.setVisibility(View.VISIBLE);
            // JavaScript is enabled for the iframe player, and the default WebViewClient keeps
            // navigation inside this WebView.
            webv.getSettings().setJavaScriptEnabled(true);
            webv.setWebViewClient(new WebViewClient());
            String videoId = ShareprefManager.getExamData("yvideo", AddPoint.this);

            String youtubelink = "<iframe width='100%' height='100%' src='https://www.youtube.com/embed/" + videoId + "'></iframe>";
            Log.d("aaaaaaaaaa", "" + youtubelink);
            webv.loadData(youtubelink, "text/html", "utf-8");
        }
        TextView sitepoints = findViewById(R.id.pointss);
        // The balance shown is the cached "wallet" value from preferences, not a fresh server
        // figure.
        sitepoints.setText(ShareprefManager.getExamData("wallet", this));
        TextView scrollText = findViewById(R.id.mtextt);
        String aboutus = ShareprefManager.getExamData("notification123", this);
        // An empty or missing notice hides the text view; otherwise the stored HTML is rendered as
        // styled text.
        if(TextUtils.isEmpty(aboutus)) {
            scrollText.setVisibility(View.GONE);
        } else{
            scrollText.setText(Html.fromHtml(aboutus));
        }
        amount = findViewById(R.id.amount);
CardView callButton=findViewById(R.id.button2);
callButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent call = new Intent(Intent.ACTION_CALL);
        call.setData(Uri.parse("tel:" + ShareprefManager.getExamData("call", AddPoint.this)));

        // ACTION_CALL needs CALL_PHONE. Without it this tap only asks for the permission under
        // request code 1 and places no call, so the user must tap again after granting it.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(call);
        } else {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);

        }
    }
});
        CardView whatsappButton =findViewById(R.id.button1);
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent sendIntent = new Intent("android.intent.action.VIEW");
                    // The stored number gets a +91 prefix, and the greeting with the cached name
                    // and number is URL-encoded as UTF-8, which is why the checked
                    // UnsupportedEncodingException is caught.
                    String url = "https://api.whatsapp.com/send?phone=+91"+ShareprefManager.getExamData("whatsapp",AddPoint.this) +"&text=" + URLEncoder.encode("Hello, " +
                            "\nMy Name is " + ShareprefManager.getExamData("name",AddPoint.this) +
                            "\n My Number is " + ShareprefManager.getExamData("usercall",AddPoint.this), "UTF-8");
                    sendIntent.setData(Uri.parse(url));
                    // Targets the standard messaging package when it is installed and otherwise
                    // the business package.
                    if (isAppInstalled("com.whatsapp",getPackageManager())){
                        sendIntent.setPackage("com.whatsapp");
                        startActivity(sendIntent);
                    }else {
                        sendIntent.setPackage("com.whatsapp.w4b");
                        startActivity(sendIntent);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });


        for(int i = 0; i < quickIds.length; i++) {
            // The loop index is copied into an effectively final local for the lambda.
            // quickAmounts is read at click time, so values replaced later by applyQuickAmounts
            // take effect without re-binding.
            int idx = i;
            findViewById(quickIds[i]).setOnClickListener(v -> amount.setText(String.valueOf(quickAmounts[idx])));
        }
LinearLayout extra3=findViewById(R.id.extra3),extra2=findViewById(R.id.extra2);
       // The same "extra1" flag that shows extra2 instead of extra3 also sends submit to
       // PointView.
       if(!TextUtils.isEmpty(ShareprefManager.getExamData("extra1",this))) {
           extra2.setVisibility(View.VISIBLE);
           extra3.setVisibility(View.GONE);
       }

        // The token and username are read once here and reused by the web payment route and by the
        // ADDFUND call after a UPI success.
        token = ShareprefManager.getExamData("TOKEN",this);
        mobile = ShareprefManager.getExamData("USERNAME",this);


        RelativeLayout backbtn=findViewById(R.id.back);
        if(!TextUtils.isEmpty(ShareprefManager.getExamData("notification1",this))) {
            CardView cardd=findViewById(R.id.mtextdiv);
            cardd.setVisibility(View.VISIBLE);
            TextView scrollText2 = findViewById(R.id.mtext);
            scrollText2.setText(Html.fromHtml("" + ShareprefManager.getExamData("notification1",  AddPoint.this)));

        }
        // Unlike the system back key, this does not call finish(). If Main_Screen is already in
        // the task, CLEAR_TOP still removes everything above it, this screen included.
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddPoint.this, Main_Screen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        // Captured once at creation, so the route chosen on submit follows the "upi" value present
        // when the screen opened, while pay() reads the preference again for the payee.
        String paymethod = ShareprefManager.getExamData("upi", AddPoint.this);
        Log.d("aaaaaaaaa",""+paymethod);

        AppCompatButton submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checks run in order: empty field, limits loaded, integer parse, minimum,
                // maximum, then routing. With limits 100 to 10000, "50" gets the minimum message,
                // "20000" gets the maximum one, and any text that does not parse as an int also
                // gets the maximum message.
                if (amount.getText().toString().isEmpty()) {
                    Toast.makeText(AddPoint.this, "Fill points", Toast.LENGTH_SHORT).show();
                } else {
                    String payment;


                    if(!depositLimitsReady) {
                        Toast.makeText(AddPoint.this, "Deposit limits unavailable. Reopen this screen.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int points;
                    try {
                        points = Integer.parseInt(amount.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(AddPoint.this, "Maximum Deposit points  is " + maxDeposit + " Rs", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (points < minDeposit) {
                        Toast.makeText(AddPoint.this, "Minimum Deposit points  is " + minDeposit + " Rs", Toast.LENGTH_SHORT).show();
                    } else if (points > maxDeposit) {
                        Toast.makeText(AddPoint.this, "Maximum Deposit points  is " + maxDeposit + " Rs", Toast.LENGTH_SHORT).show();
                    } else if(!TextUtils.isEmpty(ShareprefManager.getExamData("extra1",AddPoint.this))){
                        RadioButton pay5=findViewById(R.id.payy2);
                        if(pay5.isChecked()){
                            payment="2";
                        }
                        else {
                             payment="1";
                        }
                     Intent intent=new Intent(AddPoint.this,PointView.class);
                        intent.putExtra("amount",amount.getText().toString());
                        intent.putExtra("sssss",payment);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else if(TextUtils.isEmpty(paymethod)){
                        Intent intent=new Intent(AddPoint.this, WebViewActivityes.class);
                        intent.putExtra("amount",amount.getText().toString());
                        intent.putExtra("username",mobile);
                        startActivity(intent);
                    }else{
                        pay();
                    }
                }
            }
        });


    }
    public void pay(){
        // Multiplication binds before concatenation, so with millisecond 5 and generated id
        // 12345678901 the result is "TID1080000" followed by "12345678901".
        transactionId="TID"+Calendar.getInstance().get(Calendar.MILLISECOND) * 216000+generateID();
        // The amount already passed integer validation, so appending ".00" gives a two-decimal
        // value, for example "500" becomes "500.00".
        final EasyUpiPayment.Builder upiBuilder = new EasyUpiPayment.Builder(this)
                .with(PaymentApp.ALL)
                .setPayeeVpa(ShareprefManager.getExamData("upi", AddPoint.this))
                .setPayeeName(getResources().getString(R.string.app_name))
                .setPayeeMerchantCode("001")
                .setTransactionId(transactionId)
                .setTransactionRefId(transactionId)
                .setDescription(transactionId)
                .setAmount(amount.getText().toString() + ".00");

        try {
            Uri upiUri = new Uri.Builder()
                    .scheme("upi").authority("pay")
                    .build();

            Intent upiIntent = new Intent(Intent.ACTION_VIEW);
            upiIntent.setData(upiUri);

            if (upiIntent.resolveActivity(getPackageManager()) != null) {
                // build() validates the builder fields. Any exception it throws is caught below
                // and its message shown as a toast.
                easyUpiPayment = upiBuilder.build();
                easyUpiPayment.setPaymentStatusListener(AddPoint.this);
                easyUpiPayment.startPayment();
            } else {
                Toast.makeText(AddPoint.this,
                        "No UPI app found, please install one to continue",
                        Toast.LENGTH_SHORT).show();
            }


        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AddPoint.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onTransactionCompleted(TransactionDetails transactionDetails) {
        // Only SUCCESS, FAILURE and SUBMITTED are handled; any other status does nothing.
        switch (transactionDetails.getTransactionStatus()) {
            case SUCCESS:
                onTransactionSuccess();
                break;
            case FAILURE:
                onTransactionFailed();
                break;
            case SUBMITTED:
                onTransactionSubmitted();
                break;
        }
    }
    @Override
    public void onTransactionCancelled() {
        toast("Cancelled by user");
    }

    EasyUpiPayment easyUpiPayment=null;
    private void onTransactionSuccess() {

        api service = RetrofitClient.getRetrofit().create(api.class);
        // The two empty strings fill parameters that this screen does not supply. The amount is
        // read from the field at callback time, not at the moment the payment started.
        Call<LoginResponse> call = service.ADDFUND(
                token,
                mobile,
                "",
                amount.getText().toString(),
                "",
                transactionId
                );
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Any parsed body shows the server's message whatever its status flag, then clears
                // the field. A non-2xx response or empty body leaves the amount in place and shows
                // the HTTP code.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isStatus()) {
                        Toast.makeText(AddPoint.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddPoint.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    output = "NULL";
                    amount.setText("");
                } else {
                    Toast.makeText(AddPoint.this, "Points not added. Server response error (" + response.code() + ")", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Toast.makeText(AddPoint.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void onTransactionSubmitted() {
        toast("Pending | Submitted");
    }

    private void onTransactionFailed() {
        toast("Failed");
    }
    /**
     * Holds the latest settings request so a newer load or onDestroy can cancel it, and so
     * callbacks can tell whether they belong to it.
     */
    private Call<Map<String, Object>> settingsCall;
    /**
     * These stay at 0 until a valid server response sets them; submit is guarded by
     * depositLimitsReady rather than by these values.
     */
    private int minDeposit, maxDeposit;
    private boolean depositLimitsReady = false;
    /**
     * Paired with quickIds by index, so payment4 starts at 50 and payment1 at 500. The array is
     * final and always six long; applyQuickAmounts overwrites its contents in place.
     */
    private final int[] quickAmounts = {50, 100, 200, 500, 1000, 2000};
    private final int[] quickIds = {
            R.id.payment4, R.id.payment5, R.id.payment6,
            R.id.payment1, R.id.payment2, R.id.payment3
    };

    /**
     * The first digit is drawn from 1 to 9 so the result always has eleven digits and no leading
     * zero is lost in parsing. The largest value, 99999999999, fits in a long.
     */
    public long generateID() {
        Random rand = new Random();
        char c[] = new char[11];
        c[0] = (char) ('1' + rand.nextInt(9));
        for (int i = 1; i < 11; i++) {
            c[i] = (char) ('0' + rand.nextInt(10));
        }
        return Long.parseLong(new String(c));
    }

    private void toast(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }

    String output = "NULL";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                if (RESULT_OK == resultCode || (resultCode == 11)) {
                    if (data != null) {
                        String trxt = data.getStringExtra("response");
                        Log.e("UPI", "onActivityResult: " + trxt);
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add(trxt);
                        upiPaymentDataOperation(dataList);
                    } else {
                        Toast.makeText(AddPoint.this, "bye", Toast.LENGTH_SHORT).show();
                        Log.e("UPI", "onActivityResult: " + "Return data is null");
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add("nothing");
                        upiPaymentDataOperation(dataList);
                    }
                } else {
                    Toast.makeText(AddPoint.this, "hi", Toast.LENGTH_SHORT).show();
                    Log.e("UPI", "onActivityResult: " + "Return data is null"); //when user simply back without payment
                    ArrayList<String> dataList = new ArrayList<>();
                    dataList.add("nothing");
                    upiPaymentDataOperation(dataList);
                }
                break;
        }
    }
    String txnref="";
    /**
     * Parses a UPI response string of key=value pairs joined by '&'. For example
     * "txnId=a&responseCode=00&Status=SUCCESS&txnRef=R1" yields status "success" and txnref "r1".
     */
    private void upiPaymentDataOperation(ArrayList<String> data) {
        // Without a network connection the response is not parsed at all, and only the
        // connectivity message is shown.
        if (isConnectionAvailable(AddPoint.this)) {
            String str = data.get(0);
            Log.e("UPIPAY", "upiPaymentDataOperation: " + str);
            // A null response is replaced by "discard", which has no '=' and so is reported as a
            // cancellation like "nothing".
            if (str == null) str = "discard";
            String paymentCancel = "";
            String status = "";
            String approvalRefNo = "";
            String[] response = str.split("&");
            // This exact string, with responseCode ZD and empty ids, is reported as a user
            // cancellation without any parsing.
            if (str.equals("txnId=&responseCode=ZD&Status=FAILURE&txnRef=")) {
                Toast.makeText(AddPoint.this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < response.length; i++) {
                    String[] equalStr = response[i].split("=");
                    String[] resultstatus = response[0].split("=");


                    // A piece with no value after '=' marks the payment as cancelled, unless a
                    // success status is also found; success is checked first below.
                    if (equalStr.length >= 2) {
                        String resultstatus1 = String.valueOf(resultstatus[1]);
                        // Keys are compared case-insensitively, and the status value is lowercased
                        // so the later comparison with "success" ignores case.
                        if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                            status = equalStr[1].toLowerCase();
                        }
                         if (equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                            txnref = equalStr[1].toLowerCase();

                    }
                    else  if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase()) || equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                            // The approval reference keeps its original case and is only written
                            // to the log.
                            approvalRefNo = equalStr[1];
                        }
                    } else {
                        paymentCancel = "Payment cancelled by user.";
                    }
                }
            }

            // Success wins over cancellation, and everything else, including a missing status, is
            // reported as a failure.
            if (status.equals("success")) {
                Toast.makeText(AddPoint.this, "Transaction successful.", Toast.LENGTH_SHORT).show();
                Log.e("UPI", "payment successfull: " + approvalRefNo);
            } else if ("Payment cancelled by user.".equals(paymentCancel)) {
                Toast.makeText(AddPoint.this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show();
                Log.e("UPI", "Cancelled by user: " + approvalRefNo);
            } else {
                Toast.makeText(AddPoint.this, "Transaction failed.Please try again", Toast.LENGTH_SHORT).show();
                Log.e("UPI", "failed payment: " + approvalRefNo);
            }
        } else {
            Log.e("UPI", "Internet issue: ");
            Toast.makeText(AddPoint.this, "Internet connection is not available. Please check and try again", Toast.LENGTH_SHORT).show();
        }
    }
    public static boolean isConnectionAvailable(Context context) {
        // Returns true only when the manager exists and the active network reports connected,
        // connecting-or-connected and available; a null manager or no active network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected() && netInfo.isConnectedOrConnecting() && netInfo.isAvailable()) {
                return true;
            }
        }
        return false;


    }

    @Override
    public void onDestroy() {
        // Cancelling the pending settings request here keeps its callback from touching views
        // after the screen is gone; the callback also checks isDestroyed().
        if (settingsCall != null) settingsCall.cancel();
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is mapped to
     * false.
     */
    public boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            return true;
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads limits and bonus rules every time the screen returns to the foreground, for
        // example after coming back from a payment app.
        loadDepositBonusSettings();
    }

    @SuppressWarnings("unchecked")
    private void applyQuickAmounts(Object ui) {
        if (!(ui instanceof Map)) return;
        Object o = ((Map<String, Object>) ui).get("quick_amounts");
        if (!(o instanceof List)) return;
        List<?> list = (List<?>) o;
        if (list.size() != quickAmounts.length) return;

        int[] parsed = new int[quickAmounts.length];
        for (int i = 0; i < parsed.length; i++) {
            double n = bonusNum(list.get(i));
            if (n <= 0 || n > Integer.MAX_VALUE || n != Math.floor(n)) return;
            parsed[i] = (int) n;
        }

        System.arraycopy(parsed, 0, quickAmounts, 0, parsed.length);
    }

    @SuppressWarnings("unchecked")
    private void loadDepositBonusSettings() {
        // Resets the ready flag and disables submit before the request, so a stale earlier result
        // never allows a deposit while new limits load.
        depositLimitsReady = false;
        findViewById(R.id.submit).setEnabled(false);
        TextView minDepositView = findViewById(R.id.minDepositValue);
        TextView maxDepositView = findViewById(R.id.maxDepositValue);
        minDepositView.setText("—");
        maxDepositView.setText("—");

        View card = findViewById(R.id.depositBonusCard);
        TextView title = findViewById(R.id.depositBonusTitle);
        TextView subtitle = findViewById(R.id.depositBonusSubtitle);

        int[] bonusIds = {R.id.depositBonus500, R.id.depositBonus1000, R.id.depositBonus2000};

        title.setText("Bonus details / बोनस की जानकारी");

        subtitle.setText("Checking latest offer...");

        // Labels the quick buttons with the current amounts at once; bonus suffixes are added only
        // after a response arrives.
        for (int i = 0; i < quickIds.length; i++) {
            TextView tv = findViewById(quickIds[i]);
            if (tv != null) tv.setText("₹" + quickAmounts[i]);
        }

        // Cancels any earlier request so only the newest load can apply its result.
        if (settingsCall != null) settingsCall.cancel();
        settingsCall = RetrofitClient.getRetrofit()
                .create(api.class)
                .getDepositBonusSettings();
        settingsCall.enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> resp) {
                // The identity check drops responses from superseded requests, and the lifecycle
                // checks keep a closing screen from being updated.
                if (call != settingsCall || call.isCanceled() || isFinishing() || isDestroyed()) return;

                Map<String, Object> body = resp.body();
                // "success" must be a real Boolean true; a string "true" counts as failure.
                if (!resp.isSuccessful() || body == null || !Boolean.TRUE.equals(body.get("success"))) {
                    subtitle.setText("Bonus information unavailable / जानकारी उपलब्ध नहीं");
                    return;
                }

                Object limitsObj = body.get("deposit_limits");
                if (limitsObj instanceof Map) {
                    Map<String, Object> limits = (Map<String, Object>) limitsObj;
                    double incomingMin = bonusNum(limits.get("minimum"));
                    double incomingMax = bonusNum(limits.get("maximum"));

                    // Both limits must arrive as JSON numbers, not strings, be whole, with minimum
                    // at least 0, maximum above 0, maximum not below minimum and within int range.
                    // For example 100 and 50000 are accepted, 100.5 is not. On rejection submit
                    // stays disabled and a toast follows below.
                    if (incomingMin >= 0
                            && incomingMax > 0
                            && incomingMax >= incomingMin
                            && incomingMax <= Integer.MAX_VALUE
                            && incomingMin == Math.floor(incomingMin)
                            && incomingMax == Math.floor(incomingMax)
                            && limits.get("minimum") instanceof Number
                            && limits.get("maximum") instanceof Number) {
                        minDeposit = (int) incomingMin;
                        maxDeposit = (int) incomingMax;
                        minDepositView.setText("₹" + minDeposit);
                        maxDepositView.setText("₹" + maxDeposit);
                        depositLimitsReady = true;
                        findViewById(R.id.submit).setEnabled(true);
                    }
                }

                // Applied before the labels are built so the bonus shown matches the amounts now
                // on the buttons.
                applyQuickAmounts(body.get("ui"));

                boolean enabled = Boolean.TRUE.equals(body.get("enabled"));
                // String.valueOf turns a missing mode into "null", which falls back to percentage
                // mode.
                String bonusMode = String.valueOf(body.get("mode"));
                double percentage = bonusNum(body.get("percentage"));
                double minDepositRule = bonusNum(body.get("min_deposit"));
                double maxBonusRule = bonusNum(body.get("max_bonus"));

                // Slab amounts are truncated to int keys, a missing amount becomes key 0, and a
                // later slab with the same amount replaces the earlier one.
                Map<Integer, Double> slabs = new HashMap<>();
                Object slabsObj = body.get("slabs");
                if (slabsObj instanceof List) {
                    for (Object slabObj : (List<Object>) slabsObj) {
                        if (slabObj instanceof Map) {
                            Map<String, Object> slab = (Map<String, Object>) slabObj;
                            int amount = (int) bonusNum(slab.get("amount"));
                            double bonus = bonusNum(slab.get("bonus"));
                            slabs.put(amount, bonus);
                        }
                    }
                }

                if (!enabled) {
                    card.setVisibility(View.GONE);
                } else {
                    card.setVisibility(View.VISIBLE);
                    title.setText("slab".equals(bonusMode)
                            ? "Amount-wise Bonus / राशि अनुसार बोनस"
                            : "Deposit Bonus / जमा बोनस (" + bonusFmt(percentage) + "%)");
                    subtitle.setText("Bonus credited after successful verified payment / सफल भुगतान के बाद बोनस");
                }

                // For example, with percentage mode at 5% and no cap, a 500 button reads "₹500"
                // with "+₹25 बोनस" on a second line; a zero bonus leaves just the amount.
                for (int i = 0; i < quickIds.length; i++) {
                    int b = bonusCompute(enabled, bonusMode, quickAmounts[i], minDepositRule, percentage, maxBonusRule, slabs);
                    TextView tv = findViewById(quickIds[i]);
                    if (tv != null) tv.setText("₹" + quickAmounts[i] + (b > 0 ? "\n+₹" + b + " बोनस" : ""));
                }

                if (!depositLimitsReady) {
                    Toast.makeText(AddPoint.this, "Deposit limits unavailable", Toast.LENGTH_SHORT).show();
                }

                // The preview rows always show 500, 1000 and 2000, whatever the quick amounts are.
                int[] previewAmounts = {500, 1000, 2000};
                for (int i = 0; i < bonusIds.length; i++) {
                    TextView tv = findViewById(bonusIds[i]);
                    if (tv != null) {
                        int previewBonus = bonusCompute(enabled, bonusMode, previewAmounts[i], minDepositRule, percentage, maxBonusRule, slabs);
                        tv.setText(previewBonus > 0 ? "+₹" + previewBonus + " बोनस" : "Bonus not available");
                    }
                }
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                // A network failure keeps submit disabled because depositLimitsReady was cleared
                // before the request.
                if (call != settingsCall || call.isCanceled() || isFinishing() || isDestroyed()) return;
                subtitle.setText("Bonus information unavailable / जानकारी उपलब्ध नहीं");
                Toast.makeText(AddPoint.this, "Deposit limits unavailable. Reopen this screen.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Numbers convert directly, and other values are parsed from their string form. A null becomes
     * "null", fails to parse and yields 0.0, as does any non-numeric text.
     */
    private static double bonusNum(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try { return Double.parseDouble(String.valueOf(v)); }
        catch (Exception e) { return 0.0; }
    }

    /**
     * Whole values print without decimals and others with two, so 5.0 gives "5" and 2.5 gives
     * "2.50".
     */
    private static String bonusFmt(double v) {
        if (v == Math.floor(v)) return String.valueOf((int) v);
        return String.format(Locale.US, "%.2f", v);
    }

    /**
     * Returns 0 when the bonus is disabled or the amount is below minAmount. Slab mode pays only
     * on an exact amount match, so 1500 gets nothing when the only slab is 1000. Percentage mode
     * computes amount times pct over 100.
     */
    private static int bonusCompute(boolean enabled, String mode, int amount, double minAmount,
                                     double pct, double maxBonus, Map<Integer, Double> slabs) {
        if (!enabled || amount < minAmount) return 0;
        double amt = 0.0;
        if ("slab".equals(mode)) {
            if (slabs.containsKey(amount)) amt = slabs.get(amount);
        } else {
            amt = amount * pct / 100.0;
        }
        // A maxBonus of zero or less means no cap. For example 1000 at 5% gives 50, and a cap of
        // 30 lowers it to 30.
        if (maxBonus > 0) amt = Math.min(maxBonus, amt);
        // Flooring drops fractions, so 333 at 3% gives 9.99 and then 9, and any negative result
        // becomes 0.
        return Math.max(0, (int) Math.floor(amt));
    }
}
