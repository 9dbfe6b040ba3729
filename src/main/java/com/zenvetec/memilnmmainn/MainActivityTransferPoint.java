/*
 * Shows a list fetched from the server in a RecyclerView. onCreate wires the list and its adapter
 * around the shared dataList, then fetchNotifications posts the stored USERNAME and the subdomain
 * through the WHATSAPP endpoint. A non-empty response list replaces the contents of dataList and
 * the adapter is notified. An empty or missing list keeps the earlier contents and shows a toast
 * instead. The system back button opens Main_Screen with CLEAR_TOP, while the on-screen back
 * button just finishes.
 */
package com.zenvetec.memilnmmainn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.memilnmmainn.ZENVETECAdapter.NotificationssAdapter;
import com.zenvetec.memilnmmainn.api.RetrofitClient;
import com.zenvetec.memilnmmainn.api.api;
import com.zenvetec.memilnmmainn.model.Notificationlist;
import com.zenvetec.memilnmmainn.model.RegistrationResponse;
import com.zenvetec.memilnmmainn.model.TransferSendData;
import com.zenvetec.memilnmmainn.storage.ShareprefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivityTransferPoint extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * The adapter holds this same instance, so it is changed in place and never reassigned; a new
     * list would not reach the adapter.
     */
    List<Notificationlist> dataList = new ArrayList<>();
    NotificationssAdapter adapter;
    RelativeLayout progressBar;
    ImageView backButton;


    @Override
    public void onBackPressed() {
        Intent intent=new Intent(MainActivityTransferPoint.this,Main_Screen.class);
        // CLEAR_TOP removes any activities above an existing Main_Screen, including this one; the
        // method itself does not call finish.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_transfer_point);
        KalyanPremiumChrome.install(this);

        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(v -> finish());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that item changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new NotificationssAdapter(this, dataList);
        recyclerView.setAdapter(adapter);

        fetchNotifications();
    }

    private void fetchNotifications() {
        progressBar.setVisibility(View.VISIBLE);
        // USERNAME was saved at registration as the mobile number.
        String username = ShareprefManager.getExamData("USERNAME", this);
        String subdomain = getString(R.string.subdomain);
        String routeSubdomain = "";

        // The first and last fields are sent empty, and routeSubdomain is the empty string.
        TransferSendData data = new TransferSendData("", username, subdomain, routeSubdomain, "");
        api dataservice = RetrofitClient.getRetrofit().create(api.class);
        Call<RegistrationResponse> call = dataservice.WHATSAPP(data);

        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    List<Notificationlist> notifications = response.body().getList();
                    // Clearing before addAll leaves only the latest response in the list;
                    // notifyDataSetChanged is used because the whole list is replaced.
                    if (notifications != null && !notifications.isEmpty()) {
                        dataList.clear();
                        dataList.addAll(notifications);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(MainActivityTransferPoint.this, "No notifications available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivityTransferPoint.this, "Failed to fetch data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // getMessage() may be null, which would show "Error: null".
                Toast.makeText(MainActivityTransferPoint.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
