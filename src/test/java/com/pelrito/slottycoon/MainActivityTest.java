package com.pelrito.slottycoon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static com.pelrito.slottycoon.LoopbackServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final LoopbackServer server = new LoopbackServer();
    private final Context app = RuntimeEnvironment.getApplication();
    private final Settings settings = Settings.getInstance();

    public MainActivityTest() throws Exception {
    }

    @Before
    public void setUp() {
        app.getSharedPreferences(app.getString(R.string.preferences), Context.MODE_PRIVATE)
                .edit().putString("Analytics", server.url("/game/build-analytics")).commit();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void answerCompliance(boolean success, String update) {
        server.answer = request -> request.path.endsWith("build-analytics")
                ? String.format("{\"success\":%s,\"game-page\":\"https://m.gameportal.example/offer/mobile/p7?btag=summer\","
                + "\"campaign\":\"summer\",\"path\":\"%s\",\"user\":42,\"ip\":\"127.0.0.1\"}", success, server.url("/game"))
                : update;
    }

    private MainActivity start(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    //Starts without a campaign set up and answers with MainActivity's web view
    private WebView startGamePage(String update) throws InterruptedException {
        answerCompliance(false, update);
        MainActivity main = start("slottycoon://open?ref=summer");
        ViewGroup layout = main.findViewById(R.id.mainLayout);
        waitFor(() -> layout.getChildCount() > 0);
        return (WebView) layout.getChildAt(0);
    }

    @Test
    public void aCampaignLinkIsRegisteredAndHandedToLoginActivity() throws Exception {
        answerCompliance(true, "{}");
        MainActivity main = start("slottycoon://open?ref=summer");

        LoopbackServer.Request compliance = server.take();
        assertEquals("/game/build-analytics", compliance.path);
        assertEquals("summer", compliance.form.get("campaign"));
        assertEquals("SlotTycoon", compliance.form.get("app"));

        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("https://m.gameportal.example/offer/mobile/p7?btag=summer", settings.Path());
        assertEquals("summer", settings.ReferenceID());
        assertEquals(server.url("/game"), settings.Analytics());
        assertEquals(42, (int) settings.UserID());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.mainLayout)).getChildCount());
    }

    @Test
    public void withoutACampaignTheGamePageOpensLandscape() throws Exception {
        WebView webView = startGamePage("{}");

        assertEquals("https://games.example/bingo", webView.getUrl());
        MainActivity main = (MainActivity) webView.getContext();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(server.url("/game"), settings.Analytics());
    }

    @Test
    public void aVisitedPageIsReportedAndItsNotificationActedOn() throws Exception {
        WebView webView = startGamePage("{\"success\":true,\"Notify\":\"register\"}");
        server.take();

        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, "https://games.example/bingo#lobby", false);

        LoopbackServer.Request update = server.take();
        assertEquals("/game/update/42", update.path);
        assertEquals("42", update.form.get("id"));
        assertEquals(settings.AppOpens().toString(), update.form.get("open_number"));
        assertEquals("https://games.example/bingo#lobby", update.form.get("path"));
        waitFor(settings::isRegistered);
    }

    @Test
    public void backGoesBackInTheWebViewElseAsksBeforeExiting() throws Exception {
        WebView webView = startGamePage("{}");
        MainActivity main = (MainActivity) webView.getContext();
        shadowOf(webView).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(webView).setCanGoBack(false);
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you wish to exit Total Slots?", shadowOf(exit).getMessage().toString());
        assertFalse(main.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void waitForDeepLinkEndsOnceAReferenceIsStored() throws Exception {
        settings.Initialize(app);
        settings.ReferenceID("summer");
        long started = System.currentTimeMillis();
        boolean[] done = {false};

        new WaitForDeepLink(result -> done[0] = true).execute(10);

        waitFor(() -> done[0]);
        assertTrue(System.currentTimeMillis() - started < 5000);
    }

    @Test
    public void notificationsAreActedOnOnceEach() throws Exception {
        settings.Initialize(app);
        Analytics.Initialize(RuntimeEnvironment.getApplication());
        NotificationResponse notifications = new NotificationResponse();
        String[] answers = {
                "{\"success\":true,\"Notify\":\"Register\"}",
                "{\"success\":true,\"Notify\":\"purchase\"}",
                "{\"success\":true,\"Notify\":\"achievement\",\"Value\":\"Big Win\"}",
                "{\"success\":true,\"Notify\":\"tutorial\"}",
                "{\"success\":true,\"Notify\":\"Level10\",\"Value\":\"reached\"}",
        };
        for (int round = 0; round < 2; round++)
            for (String answer : answers)
                notifications.onTaskCompleted(JsonParser.parseString(answer).getAsJsonObject());

        assertTrue(settings.isRegistered());
        for (String event : new String[]{"isRegistered", "Purchased", "Achievement Bundle[{name=Big Win}]", "Tutorial", "Level10 Bundle[{value=reached}]"})
            assertEquals(event, 1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(log -> log.msg.equals(event)).count());

        JsonObject pixel = new JsonObject();
        pixel.addProperty("success", false);
        pixel.addProperty("pixel", server.url("/pixel.gif"));
        notifications.onTaskCompleted(pixel);
        LoopbackServer.Request request = server.take();
        assertEquals("GET", request.method);
        assertEquals("/pixel.gif", request.path);
    }
}
