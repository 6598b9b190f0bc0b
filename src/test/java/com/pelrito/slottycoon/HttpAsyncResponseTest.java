package com.pelrito.slottycoon;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.pelrito.slottycoon.LoopbackServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpAsyncResponseTest {

    private final LoopbackServer server = new LoopbackServer();
    private final List<JsonObject> answers = new ArrayList<>();
    private final List<Boolean> onMainThread = new ArrayList<>();

    public HttpAsyncResponseTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void post(String path) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("campaign", "summer sale&more");
        params.put("app", "SlotTycoon");
        new HttpAsyncResponse(response -> {
            onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            answers.add(response);
        }).Post(server.url(path), params);
    }

    @Test
    public void postsTheFormAndHandsTheJsonToTheListenerOnTheMainThread() throws Exception {
        server.answer = request -> "{\"success\":true,\"user\":7}";
        post("/game/build-analytics");

        LoopbackServer.Request request = server.take();
        assertEquals("POST", request.method);
        assertEquals("/game/build-analytics", request.path);
        assertEquals("summer sale&more", request.form.get("campaign"));
        assertEquals("SlotTycoon", request.form.get("app"));

        waitFor(() -> !answers.isEmpty());
        assertEquals(7, answers.get(0).get("user").getAsInt());
        assertEquals(List.of(true), onMainThread);
    }

    @Test
    public void aFailedRequestOrAnAnswerThatIsNoJsonObjectCallsNoListener() throws Exception {
        server.answer = request -> Map.of("/array", "[1, 2]", "/html", "<html>", "/last", "{\"last\":true}").get(request.path);
        post("/missing");
        post("/array");
        post("/html");
        post("/last");

        // requests run one after another: once the last answer is in, the others have been handled
        waitFor(() -> !answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).get("last").getAsBoolean());
    }
}
