package com.zenvetec.memilnmmainn.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. Its base URL is the system property "api.base.url" (ending in "/"),
 * by default the backend stand-in of stubs/ on this machine.
 */
public class RetrofitClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        String baseUrl = System.getProperty("api.base.url", "http://localhost:8080/");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            Handler main = new Handler(Looper.getMainLooper());
            // Callbacks reach the main thread, as Retrofit does by itself on a device.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(main::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
