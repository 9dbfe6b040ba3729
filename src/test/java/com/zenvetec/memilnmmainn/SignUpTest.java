package com.zenvetec.memilnmmainn;

import static com.zenvetec.memilnmmainn.TestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import com.zenvetec.memilnmmainn.storage.ShareprefManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = backend();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void fill(MainActivity a, String name, String number, String password) {
        ((EditText) a.findViewById(R.id.name)).setText(name);
        ((EditText) a.findViewById(R.id.number)).setText(number);
        ((EditText) a.findViewById(R.id.password)).setText(password);
    }

    @Test
    public void goodFormRegistersStoresTokenAndOpensHome() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":true,\"message\":\"ok\",\"token\":\"T1\"}"));
        MainActivity a = start();
        fill(a, " Asha ", "9876543210", "secret");
        a.findViewById(R.id.gologin).performClick();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/registration.php", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"name\":\"Asha\"") && body.contains("\"mobile\":\"9876543210\"")
                && body.contains("\"password\":\"secret\"") && body.contains("\"subdomain\":\"memilnmmainn\""));
        await(a::isFinishing);
        assertEquals("T1", ShareprefManager.getExamData("TOKEN", a));
        assertEquals("9876543210", ShareprefManager.getExamData("USERNAME", a));
        assertTrue(a.getSharedPreferences("kalyan_welcome_new_users", 0).getBoolean("pending_9876543210", false));
        assertEquals(Main_Screen.class.getName(), nextStarted().getComponent().getClassName());
    }
}
