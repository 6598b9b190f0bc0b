package com.pelrito.slottycoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;

import static com.pelrito.slottycoon.LoopbackServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String REGISTER = "https://m.gameportal.example/mv2/register?btag=summer";

    private final LoopbackServer server = new LoopbackServer();
    private volatile boolean available = true;
    private LoginActivity activity;

    public LoginActivityTest() throws Exception {
    }

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.preferences), Context.MODE_PRIVATE).edit()
                .putString("Analytics", server.url("/game"))
                .putString("RegistrationAPI", server.url("/bridge/registration.asmx"))
                .commit();
        server.answer = request -> request.path.endsWith("/IsLoginNameAvailable")
                ? "{\"Available\":" + available + "}"
                : "{\"success\":true}";
        Settings.getInstance().Initialize(app);
        Analytics.Initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        GoogleSignIn.signIn(null);
        server.close();
    }

    private void start() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private HTML5WebView webView() {
        ViewGroup layout = activity.findViewById(R.id.loginLayout);
        return (HTML5WebView) layout.getChildAt(layout.getChildCount() - 1);
    }

    private void visit(String url) {
        shadowOf(webView()).getWebViewClient().doUpdateVisitedHistory(webView(), url, false);
    }

    //The page's answer to the script that the web view evaluated last
    private String answerScript(String value) {
        ShadowWebView page = shadowOf(webView());
        String script = page.getLastEvaluatedJavascript();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        return script;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private static boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals(event));
    }

    private LoopbackServer.Request usernameCheck(String name) throws InterruptedException {
        EditText login = view(R.id.Login_Field);
        login.setText(name);
        login.getOnFocusChangeListener().onFocusChange(login, false);
        answerScript("\"abc123\"");
        LoopbackServer.Request request;
        do
            request = server.take();
        while (!request.path.endsWith("/IsLoginNameAvailable"));
        return request;
    }

    @Test
    public void visitedPagesAreRouted() throws Exception {
        start();
        visit("https://m.gameportal.example/offer/mobile/p7?x=1");
        assertEquals("https://m.gameportal.example/mv2/register?x=1", shadowOf(webView()).getLastLoadedUrl());

        visit("https://m.gameportal.example/#externalRegistrationComplete");
        assertTrue(Settings.getInstance().isRegistered());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(webView()).getLastEvaluatedJavascript().contains(new JsonPrimitive("//div[@name='browseGamesBtn']").toString()));

        visit("https://m.gameportal.example/offer/mobile/p7?x=1");
        assertEquals("https://m.gameportal.example/#login", shadowOf(webView()).getLastLoadedUrl());

        assertEquals(View.INVISIBLE, webView().getVisibility());
        visit("https://m.gameportal.example/#games");
        assertEquals(View.VISIBLE, webView().getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void theRegisterPageShowsTheFormWithTheJackpotCountdown() {
        start();
        assertEquals(View.GONE, view(R.id.register_card).getVisibility());
        visit(REGISTER);

        assertEquals(View.VISIBLE, view(R.id.register_card).getVisibility());
        assertEquals(View.GONE, view(R.id.big_logo).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) view(R.id.register_label)).getText().toString().matches("Next Jackpot in [45]:\\d\\d minutes"));
    }

    @Test
    public void anUnavailableUsernameIsRefused() throws Exception {
        available = false;
        start();
        visit(REGISTER);

        LoopbackServer.Request check = usernameCheck("player1");
        assertEquals("abc123", check.form.get("sessionid"));
        assertEquals("player1", check.form.get("loginName"));
        waitFor(() -> "Username Not Available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Color.RED, ((EditText) view(R.id.Login_Field)).getCurrentTextColor());
    }

    @Test
    public void registerChecksTheFormThenFillsAndSubmitsThePortalForm() throws Exception {
        start();
        visit(REGISTER);
        usernameCheck("player1");
        waitFor(() -> logged("Username_Filled_In"));

        view(R.id.Register_Button).performClick();
        assertEquals("Please Fill In Your Email", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, ((EditText) view(R.id.Email_Field)).getCurrentTextColor());

        ((EditText) view(R.id.Email_Field)).setText("pat@example.com");
        ((EditText) view(R.id.Name_Field)).setText("Pat O'Brien");
        ((EditText) view(R.id.Password_Field)).setText("secret1");
        ((EditText) view(R.id.Phone_Field)).setText("5551234567");
        ((RadioButton) view(R.id.radio_male)).setChecked(true);
        HTML5WebView firstPage = webView();
        submit("\"Login name already taken.\"");

        assertEquals("Login Name is already taken, please choose another", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.register_card).getVisibility());
        assertNotSame(firstPage, webView());
        assertEquals("https://games.example/bingo", shadowOf(webView()).getLastLoadedUrl());

        submit("null");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("https://m.gameportal.example/#games", shadowOf(webView()).getLastLoadedUrl());
    }

    //Clicks Register and answers the page's scripts, the portal's dialog with the given text
    private void submit(String dialog) {
        view(R.id.Register_Button).performClick();
        assertEquals(View.GONE, view(R.id.register_card).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        String tag = ((TextView) view(R.id.register_tag)).getText().toString();

        String clicks = answerScript("3");
        assertTrue(clicks.contains("terms-and-conditions") && clicks.contains("privacy-policy"));
        assertTrue(clicks.contains(new JsonPrimitive("(//input[@type=\"radio\"])[1]").toString()));

        String fill = answerScript("null");
        for (String field : new String[]{"update(\"email\",\"pat@example.com\")", "update(\"firstName\",\"Pat\")",
                "update(\"lastName\",\"O'Brien\")", "update(\"loginName\",\"player1\")", "update(\"mobile\",\"5551234567\")"})
            assertTrue(field, fill.contains(field));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(tag, ((TextView) view(R.id.register_tag)).getText().toString());
        assertTrue(Arrays.asList(activity.tags).contains(((TextView) view(R.id.register_tag)).getText().toString()));

        assertTrue(answerScript("1").contains("\"//button\""));
        //The portal's dialog is read 5 seconds after the click, without holding up the main thread
        assertTrue(shadowOf(webView()).getLastEvaluatedJavascript().contains("\"//button\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(answerScript(dialog).contains("dialog"));
    }

    @Test
    public void theLoginButtonOpensThePortalsLogin() {
        start();
        visit(REGISTER);
        view(R.id.login_button).performClick();

        assertEquals(View.GONE, view(R.id.register_card).getVisibility());
        assertEquals("https://m.gameportal.example/#login", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void thePhoneHintFillsThePhoneNumberWithoutItsCountryCode() {
        start();
        visit(REGISTER);
        EditText phone = view(R.id.Phone_Field);
        assertTrue(phone.requestFocus());
        assertEquals(1336, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        shadowOf(activity).callOnActivityResult(1336, Activity.RESULT_OK, new Intent().putExtra(Credential.EXTRA_KEY, new Credential("+15551234567")));
        assertEquals("5551234567", phone.getText().toString());

        shadowOf(activity).callOnActivityResult(1336, Activity.RESULT_OK, new Intent().putExtra(Credential.EXTRA_KEY, new Credential("+447700900123")));
        assertEquals("ERROR processing Phone Number.", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, phone.getCurrentTextColor());
    }

    @Test
    public void aSignedInGoogleAccountFillsEmailAndName() {
        GoogleSignIn.signIn(new GoogleSignInAccount("pat@example.com", "Pat Smith"));
        start();

        assertEquals("pat@example.com", ((EditText) view(R.id.Email_Field)).getText().toString());
        assertEquals("Pat Smith", ((EditText) view(R.id.Name_Field)).getText().toString());
        assertEquals("Pat Smith", ((EditText) view(R.id.Login_Field)).getText().toString());
        assertEquals(View.GONE, view(R.id.Email_Field).getVisibility());
    }

    @Test
    public void backGoesBackInTheWebViewElseAsksBeforeExiting() {
        start();
        visit("https://m.gameportal.example/#login");
        shadowOf(webView()).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        webView().loadUrl(REGISTER);
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you wish to exit Total Slots?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
