package com.zenvetec.memilnmmainn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvetec.memilnmmainn.storage.ShareprefManager;

import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the backend on this machine, waiting for callbacks, binding adapters. */
public final class TestSupport {

    /** Points the app's base-URL setting at the test's backend. */
    public static void pointAt(MockWebServer server) {
        System.setProperty("api.base.url", server.url("/").toString());
    }

    /** Stores what sign-up stores, as for a returning user. */
    public static void signIn() {
        ShareprefManager.setExamData("USERNAME", "9876543210", context());
        ShareprefManager.setExamData("TOKEN", "T1", context());
    }

    /** Runs the main looper until done holds, as the callbacks arrive from other threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static <T> List<T> fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    /** Binds the adapter in a laid-out RecyclerView, as a screen would, and returns it. */
    public static RecyclerView bind(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(context());
        list.setLayoutManager(new LinearLayoutManager(context()));
        list.setAdapter(adapter);
        FrameLayout parent = new FrameLayout(context());
        parent.addView(list, new FrameLayout.LayoutParams(1080, 4000));
        parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1080, 4000);
        return list;
    }

    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
