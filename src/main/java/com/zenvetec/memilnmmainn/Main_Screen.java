/*
 * Home screen that gives its window the app's red bars, then wires two buttons that each start
 * another screen. Neither screen is started for a result.
 */
package com.zenvetec.memilnmmainn;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen, reached after sign-up. It opens Add Points and Notifications.
 */
public class Main_Screen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        // Runs after setContentView, the order that KalyanPremiumChrome asks for.
        KalyanPremiumChrome.install(this);

        findViewById(R.id.add_points).setOnClickListener(v -> startActivity(new Intent(this, AddPoint.class)));
        findViewById(R.id.notifications).setOnClickListener(v -> startActivity(new Intent(this, MainActivityTransferPoint.class)));
    }
}
