/*
 * Handles signup for new users. A form collects name, mobile number, password, email, referral and
 * a four-digit code, and Retrofit posts them along with the Firebase messaging token to the
 * registration endpoint. onStart skips the screen when a TOKEN is already stored. initFirebase
 * runs from onCreate and fills fcmToken asynchronously, so a submit before that finishes sends the
 * empty string. register is reached either from the form button after validation or from the
 * verify button after a length check, and the submitting flag blocks overlapping requests. On
 * success the token and number are saved and Main_Screen replaces the whole task.
 */
package com.zenvetec.memilnmmainn;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenvetec.memilnmmainn.api.RetrofitClient;
import com.zenvetec.memilnmmainn.api.api;
import com.zenvetec.memilnmmainn.model.RegistrationResponse;
import com.zenvetec.memilnmmainn.model.Registration_SendData;
import com.zenvetec.memilnmmainn.storage.ShareprefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private EditText name, number, password, refer, email, otp;
    private RelativeLayout progress, cardLogin;
    /**
     * Replaced only when getToken succeeds; register reads whatever value is current at the moment
     * of submit.
     */
    private String fcmToken = "";
    private boolean showPassword = false;
    /**
     * True from the moment a request is enqueued until either callback runs; both callbacks reset
     * it so the user can retry.
     */
    private boolean submitting = false;

    @Override
    protected void onStart() {
        super.onStart();
        // If already logged in, go straight to the app instead of signup
        if (!TextUtils.isEmpty(ShareprefManager.getExamData("TOKEN", this))) {
            Intent i = new Intent(this, Main_Screen.class);
            // CLEAR_TASK combined with NEW_TASK empties the back stack, so pressing back in
            // Main_Screen cannot return to this signup form.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.rgb(225, 6, 0));
        getWindow().setNavigationBarColor(Color.rgb(225, 6, 0));
        // ADJUST_RESIZE shrinks the layout while the keyboard is open, so the lower form fields
        // stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_main);
        KalyanPremiumChrome.install(this);

        name   = findViewById(R.id.name);
        number = findViewById(R.id.number);
        password = findViewById(R.id.password);
        refer  = findViewById(R.id.refer);
        email  = findViewById(R.id.email);
        otp    = findViewById(R.id.otp_input_visible);
        progress = findViewById(R.id.progress);
        cardLogin = findViewById(R.id.card_login);

        // Prefill number if passed in the intent
        if (getIntent().hasExtra("number")) {
            number.setText(getIntent().getStringExtra("number"));
        }

        findViewById(R.id.backlog).setOnClickListener(v -> openLogin());
        // Only this button runs the name, number and password checks; the verify button below
        // skips them.
        findViewById(R.id.gologin).setOnClickListener(v -> validateAndRegister());

        ImageView eyeToggle = findViewById(R.id.eyeToggle);
        eyeToggle.setOnClickListener(v -> {
            showPassword = !showPassword;
            password.setTransformationMethod(showPassword ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            eyeToggle.setImageResource(showPassword ? R.drawable.ml_ic_eye : R.drawable.ml_ic_eye_off);
            eyeToggle.setContentDescription(showPassword ? "Hide password" : "Show password");
            // Moves the cursor back to the end of the text after the transformation change.
            password.setSelection(password.length());
        });

        // Hides the verification panel; onBackPressed does the same when the panel is showing.
        findViewById(R.id.cancel).setOnClickListener(v -> cardLogin.setVisibility(View.GONE));

        findViewById(R.id.verfy_btn).setOnClickListener(v -> {
            // Only the trimmed length is checked, so any four characters pass, for example "ab12".
            if (otp.getText().toString().trim().length() != 4) {
                Toast.makeText(this, "Fill Verification Code", Toast.LENGTH_SHORT).show();
            } else {
                // Calls register directly, so the name, number and password fields are not
                // validated on this path.
                register();
            }
        });

        initFirebase();
    }

    private void initFirebase() {
        // Initializes Firebase only when no FirebaseApp exists yet for this context.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
        // Notification channels exist only from API 26; creating a channel with an id that already
        // exists only updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel(
                    "memilnmmainn", "MilanDay Notifications",
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm != null) {
                nm.createNotificationChannel(ch);
            }
        }
        FirebaseMessaging.getInstance().subscribeToTopic("memilnmmainn");
        // The token arrives asynchronously; on failure fcmToken stays empty and the problem is
        // only logged.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                fcmToken = task.getResult();
            } else {
                Log.w("Register", "FCM token unavailable", task.getException());
            }
        });
    }

    private void validateAndRegister() {
        String userName = name.getText().toString().trim();
        String mobileNumber = number.getText().toString().trim();
        // The password is not trimmed, so it is sent exactly as typed; the emptiness check below
        // trims it, so "   " is rejected while " abc " is accepted with its spaces.
        String userPassword = password.getText().toString();
        // A trimmed name must have at least two characters; "A" fails.
        if (userName.length() < 2) {
            name.setError("Enter valid name");
            name.requestFocus();
            return;
        }
        // matches() tests the whole string, so "9876543210" passes while "+919876543210" or a
        // nine-digit value fails.
        if (!mobileNumber.matches("[0-9]{10}")) {
            number.setError("Enter 10 digit mobile number");
            number.requestFocus();
            return;
        }
        if (userPassword.trim().isEmpty()) {
            password.setError("Enter password");
            password.requestFocus();
            return;
        }
        // Email, referral and code are not checked on this path.
        register();
    }

    private void register() {
        // Extra taps while a request is in flight are ignored.
        if (submitting) {
            return;
        }
        submitting = true;
        progress.setVisibility(View.VISIBLE);
        // The argument order must match the Registration_SendData constructor; the subdomain comes
        // from a string resource.
        Registration_SendData data = new Registration_SendData(
                name.getText().toString().trim(),
                number.getText().toString().trim(),
                email.getText().toString().trim(),
                refer.getText().toString().trim(),
                password.getText().toString(),
                getString(R.string.subdomain),
                otp.getText().toString().trim(),
                fcmToken
        );
        api dataservice = RetrofitClient.getRetrofit().create(api.class);
        Call<RegistrationResponse> call = dataservice.REGISTRATION_RESPONSE_CALL(data);
        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                // Reset before branching so that a rejected registration can be submitted again.
                submitting = false;
                progress.setVisibility(View.GONE);
                RegistrationResponse registrationResponse = response.body();
                // All three conditions must hold: an HTTP 2xx response, a parsed body, and a
                // status flag of true.
                if (response.isSuccessful() && registrationResponse != null && registrationResponse.isStatus()) {
                    ShareprefManager.setExamData("TOKEN", registrationResponse.getToken(), MainActivity.this);
                    // USERNAME is the mobile number, read again from the field when the response
                    // arrives; other screens send it back to the server.
                    ShareprefManager.setExamData("USERNAME", number.getText().toString().trim(), MainActivity.this);
                    // Stores a flag keyed by number in a separate preferences file, for example
                    // pending_9876543210 = true.
                    getSharedPreferences("kalyan_welcome_new_users", MODE_PRIVATE)
                            .edit()
                            .putBoolean("pending_" + number.getText().toString().trim(), true)
                            .apply();

                    Toast.makeText(MainActivity.this, "Successfully Registered!", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(MainActivity.this, Main_Screen.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                } else {
                    // A missing body gives a message with the HTTP code, for example "Server
                    // response error (500)"; otherwise the server's message is shown, or a generic
                    // text if that message is null.
                    String message = registrationResponse == null
                            ? "Server response error (" + response.code() + ")"
                            : registrationResponse.getMessage();
                    Toast.makeText(MainActivity.this, message == null ? "Registration failed" : message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                // Runs on network or conversion errors; the flag is reset so the user can try
                // again.
                submitting = false;
                progress.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, "Registration failed. Check network.", Toast.LENGTH_LONG).show();
                Log.e("Register", "Registration request failed", t);
            }
        });
    }

    private void openLogin() {
        startActivity(new Intent(this, Login.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the verification panel if it is open; otherwise a dialog asks for
        // confirmation, and only Exit finishes the activity.
        if (cardLogin.getVisibility() == View.VISIBLE) {
            cardLogin.setVisibility(View.GONE);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("Exit registration?")
                    .setPositiveButton("Exit", (d, w) -> finish())
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }
}
