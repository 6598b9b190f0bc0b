package com.pelrito.slottycoon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;

public class LoginActivity extends Activity implements GoogleApiClient.ConnectionCallbacks {
    private GoogleApiClient googleApiClient;
    private HTML5WebView webView;
    private EditText EmailField;
    private EditText NameField;
    private EditText LoginField;
    private EditText PasswordField;
    private RadioButton maleButton;
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private boolean userClicked = true;
    private boolean canRegister = false;
    private boolean shownTicket = false;
    private boolean loginClicked = false;
    private long startTime = 0;
    private TimerTask countdown;
    int pointer = 0;
    final String[] tags = new String[]{"PACKING BAG",
            "PURCHASING TICKET",
            "DRIVING TO AIRPORT",
            "WALKING TO SECURITY",
            "PUTTING BAG ON X-RAY",
            "WALKING THROUGH METAL DETECTOR",
            "METAL DETECTOR ALARMS",
            "PUTTING KEYS IN X-RAY TRAY",
            "WALKING THROUGH METAL DETECTOR AGAIN",
            "GETTING DIRTY LOOKS FROM TSA AGENT",
            "WALKING TO Total Slots GATEWAY",
            "BOARDING JET",
            "TAXIING TO RUNWAY",
            "HEARING BORING SAFETY TALK",
            "TAKING OFF",
            "EATING PEANUTS",
            "GETTING ANNOYED BY SOMEONE KICKING SEAT",
            "PUTTING SEATS IN UPRIGHT POSITION",
            "LANDING",
            "TAXIING TO TERMINAL",
            "GOING THROUGH CUSTOMS",
            "EXITING AIRPORT"
    };
    boolean CanRun = true;
    private ProgressBar loading;
    private LinearLayout ticket;
    private boolean showForm = false;
    private static final int RC_SIGN_IN = 9001;
    private Button loginNowButton;
    private TextView RegisterText;
    final Handler timer = new Handler();
    private FrameLayout mLoginLayout;
    private TextView registerTag;
    private EditText PhoneNumberField;

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Analytics.LogEvent("LoginActivity_Created");
        Analytics.SetFireStoreProperty("LoginActivity", "Created");

        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        LoadElements();

        // Configure games sign-in to also request the user's email address and profile.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(new Scope("profile"))
                .requestEmail()
                .requestProfile()
                .build();

        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .addApi(Auth.CREDENTIALS_API)
                .addOnConnectionFailedListener((ConnectionResult connectionResult) ->
                        System.out.println("onConnectionFailed  = " + connectionResult)
                )
                .addConnectionCallbacks(this)
                .build();

        googleApiClient.connect();

        loginNowButton.setOnClickListener(view -> {
            loginClicked = true;
            ticket.setVisibility(View.GONE);
            mLoginLayout.removeView(webView);
            webView.destroy();
            BuildWebView("https://m.gameportal.example/#login", LoginActivity.this);
        });

        BuildWebView(Settings.getInstance().Path(), LoginActivity.this);
    }

    private static final int RESOLVE_HINT = 1336;

    private void requestHint() throws IntentSender.SendIntentException {
        Analytics.LogEvent("Requesting_Hint");
        Analytics.SetFireStoreProperty("Requesting Hint", "true");
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build())
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                googleApiClient, hintRequest);
        startIntentSenderForResult(intent.getIntentSender(),
                RESOLVE_HINT, null, 0, 0, 0);

    }

    private void BuildFromAccount(@NonNull GoogleSignInAccount acct) {
        Analytics.LogEvent("Building_Account");
        Analytics.SetFireStoreProperty("Building", "Account");


        PlayersClient playersClient = Games.getPlayersClient(LoginActivity.this, acct);
        Task<Player> currentPlayer = playersClient.getCurrentPlayer();

        currentPlayer.addOnCompleteListener(task -> {
            Analytics.SetFireStoreProperty("Google Sign In Player Found?", task.isSuccessful());

            if (task.isSuccessful()) {
                Player player = task.getResult();
                LoginField.requestFocus();
                LoginField.setText(player.getDisplayName());
                LoginField.clearFocus();
            }
        });

        Analytics.SetFireStoreProperty("Google Sign In Setting Email", acct.getEmail());
        EmailField.setText(acct.getEmail());
        EmailField.setVisibility(View.GONE);
        Analytics.SetFireStoreProperty("Google Sign In Setting Name", acct.getDisplayName());
        NameField.setText(acct.getDisplayName());
        NameField.setVisibility(View.GONE);

        if (showForm)
            ShowRegistrationForm();

        showForm = true;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Analytics.LogEvent("LoginActivity_onConnected");
        Analytics.SetFireStoreProperty("LoginActivity", "onConnected");

        Auth.GoogleSignInApi.silentSignIn(googleApiClient).setResultCallback(result -> {
            Analytics.LogEvent("LoginActivity_ResultCallback");
            Analytics.SetFireStoreProperty("LoginActivity", "ResultCallback");

            if (result.isSuccess()) {
                Analytics.LogEvent("Connected_To_Google");
                Analytics.SetFireStoreProperty("Connected To", "Google");

                BuildFromAccount(result.getSignInAccount());
                return;

            } else if (result.getStatus().hasResolution()) {
                try {
                    Analytics.LogEvent("Not_Connected_Trying_Resolution");
                    Analytics.SetFireStoreProperty("Not Connected", "Trying Resolution");

                    result.getStatus().startResolutionForResult(LoginActivity.this, RC_SIGN_IN);
                    return;
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();

                    Analytics.SetFireStoreProperty("Error", "Google Sign in Resolution");
                }
            } else {
                Analytics.SetFireStoreProperty("Error", "No Resolution for Google Sign in");
            }
            int code = result.getStatus().getStatusCode();
            Analytics.LogEvent("Error_Cant_Connect_to_Google");
            Analytics.SetFireStoreProperty(String.format(Locale.US, "Error code %d", code), result.getStatus().getStatusMessage());

            GoogleApiAvailability g = GoogleApiAvailability.getInstance();
            Dialog connectionErrorDialog = g.getErrorDialog(LoginActivity.this,
                    code,
                    code);
            if (connectionErrorDialog != null)
                connectionErrorDialog.show();
            if (showForm)
                ShowRegistrationForm();

            showForm = true;
        });
    }

    private void LoadElements() {
        Analytics.LogEvent("LoginActivity_LoadElements");
        Analytics.SetFireStoreProperty("LoginActivity", "LoadElements");

        if (PasswordField == null)
            PasswordField = findViewById(R.id.Password_Field);
        if (PhoneNumberField == null)
            PhoneNumberField = findViewById(R.id.Phone_Field);

        if (loginNowButton == null)
            loginNowButton = findViewById(R.id.login_button);

        if (RegisterText == null)
            RegisterText = findViewById(R.id.register_label);
        if (mLoginLayout == null)
            mLoginLayout = findViewById(R.id.loginLayout);
        if (EmailField == null)
            EmailField = findViewById(R.id.Email_Field);
        if (LoginField == null)
            LoginField = findViewById(R.id.Login_Field);
        if (NameField == null)
            NameField = findViewById(R.id.Name_Field);
        if (maleButton == null)
            maleButton = findViewById(R.id.radio_male);
        if (loading == null)
            loading = findViewById(R.id.LoginProgress);
        if (registerTag == null)
            registerTag = findViewById(R.id.register_tag);
    }

    private void BackToTicket() {
        Analytics.LogEvent("LoginActivity_BackToTicket");
        Analytics.SetFireStoreProperty("LoginActivity", "BackToTicket");


        ticket.setVisibility(View.VISIBLE);
        mLoginLayout.setBackground(getDrawable(R.color.slottycoon));
        loading.setVisibility(View.GONE);
        registerTag.setVisibility(View.GONE);


        loginClicked = false;
        CanRun = false;
        pointer = 0;

        mLoginLayout.removeView(webView);
        webView.destroy();
        BuildWebView(Settings.getInstance().Path(), this);
    }

    private void ShowRegistrationForm() {
        Analytics.LogEvent("LoginActivity_ShowRegistrationForm");
        Analytics.SetFireStoreProperty("LoginActivity", "ShowRegistrationForm");


        shownTicket = true;
        mLoginLayout.setBackground(getDrawable(R.color.slottycoon));
        loginClicked = false;

        ticket = findViewById(R.id.register_card);
        final ImageView bigLogo = findViewById(R.id.big_logo);

        bigLogo.setVisibility(View.GONE);
        ticket.setVisibility(View.VISIBLE);

        Button registerButton = findViewById(R.id.Register_Button);

        EmailField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                Analytics.LogEvent("LoginActivity_Email_Focused");
                Analytics.SetFireStoreProperty("LoginActivity", "Email Focused");

                EmailField.setTextColor(getColor(R.color.slottycoon));
            } else {

                Analytics.LogEvent("LoginActivity_Email_Blurred");
                Analytics.SetFireStoreProperty("LoginActivity", "Email Blurred");


                if (!loginClicked) {
                    String email = EmailField.getText().toString();
                    String emailPattern = "^[\\w-+]+(\\.[\\w]+)*@[\\w-]+(\\.[\\w]+)*(\\.[a-z]{2,})$";

                    if (!email.matches(emailPattern)) {
                        Toast.makeText(this, "Please Enter a Valid Email Address", Toast.LENGTH_LONG).show();

                        Analytics.SetFireStoreProperty("Form: Email Error", "Invalid Email");
                        EmailField.setTextColor(Color.RED);
                    } else {
                        Analytics.LogEvent("Email_Filled_In");
                    }
                }
            }
        });

        NameField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                Analytics.LogEvent("LoginActivity_Name_Focused");
                Analytics.SetFireStoreProperty("LoginActivity", "Name Focused");


                NameField.setTextColor(getColor(R.color.slottycoon));
            } else {
                Analytics.LogEvent("LoginActivity_Name_Blurred");
                Analytics.SetFireStoreProperty("LoginActivity", "Name Blurred");

                if (!loginClicked) {
                    String name = NameField.getText().toString();

                    String[] names = name.split(" ");

                    if (names.length < 2) {
                        Toast.makeText(this, "Please Enter a First and Last Name", Toast.LENGTH_LONG).show();

                        Analytics.SetFireStoreProperty("Form: Name Error", "Only One Name");

                        NameField.setTextColor(Color.RED);
                    } else if (names[0].length() < 2) {
                        Toast.makeText(this, "First Name has to be at least 2 characters long", Toast.LENGTH_LONG).show();

                        Analytics.SetFireStoreProperty("Form: Name Error", "First Name Too Short");

                        NameField.setTextColor(Color.RED);
                    } else if (names[1].length() < 2) {
                        Toast.makeText(this, "Last Name has to be at least 2 characters long", Toast.LENGTH_LONG).show();

                        Analytics.SetFireStoreProperty("Form: Name Error", "Last Name Too Short");

                        NameField.setTextColor(Color.RED);

                    } else
                        Analytics.LogEvent("Name_Filled_In");
                }
            }
        });

        Analytics.SetFireStoreProperty("Setting Username Focus Function", true);

        LoginField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                Analytics.LogEvent("LoginActivity_Login_Focused");
                Analytics.SetFireStoreProperty("LoginActivity", "Login Focused");

                LoginField.setTextColor(getColor(R.color.slottycoon));
                canRegister = false;
            } else {

                Analytics.LogEvent("LoginActivity_Login_Blurred");
                Analytics.SetFireStoreProperty("LoginActivity", "Login Blurred");


                if (!loginClicked) {
                    String username = LoginField.getText().toString();

                    if (username.length() < 6) {
                        Toast.makeText(this, "Username must be at least 2 characters", Toast.LENGTH_LONG).show();

                        Analytics.SetFireStoreProperty("Form: Username Error", "Too Short");

                        LoginField.setTextColor(Color.RED);
                        canRegister = false;
                    } else if (webView != null) {
                        webView.GetSessionID(sessionid -> {
                            Map<String, String> params = new HashMap<>();
                            params.put("sessionid", sessionid.replaceAll("\"", ""));
                            params.put("loginName", username);


                            try {
                                new HttpAsyncResponse((JsonObject result) -> {
                                    if (!result.get("Available").getAsBoolean()) {
                                        Toast.makeText(this, "Username Not Available", Toast.LENGTH_LONG).show();

                                        Analytics.SetFireStoreProperty("Form: Username Error", "Unavailable");

                                        LoginField.setTextColor(Color.RED);
                                        canRegister = false;

                                    } else {
                                        Analytics.LogEvent("Username_Filled_In");
                                        canRegister = true;
                                    }
                                }).Post(Settings.getInstance().RegistrationAPI() + "/IsLoginNameAvailable", params);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
            }
        });

        Analytics.SetFireStoreProperty("Setting Password Focus Function", true);

        PasswordField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                Analytics.LogEvent("LoginActivity_Password_Focused");
                Analytics.SetFireStoreProperty("LoginActivity", "Password Focused");

                PasswordField.setTextColor(getColor(R.color.slottycoon));
            } else {
                Analytics.LogEvent("LoginActivity_Password_Blurred");
                Analytics.SetFireStoreProperty("LoginActivity", "Password Blurred");

                if (!loginClicked) {
                    String password = PasswordField.getText().toString();

                    if (password.length() < 6) {
                        Toast.makeText(this, "Password must be at least 6 characters", Toast.LENGTH_LONG).show();

                        Analytics.SetFireStoreProperty("Form: Password Error", "Less than six Characters");

                        PasswordField.setTextColor(Color.RED);
                    } else
                        Analytics.LogEvent("Password_Filled_In");
                }
            }
        });

        PhoneNumberField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                Analytics.LogEvent("LoginActivity_Phone_Focused");
                Analytics.SetFireStoreProperty("LoginActivity", "Phone Focused");

                PhoneNumberField.setTextColor(getColor(R.color.slottycoon));

                if (userClicked)
                    try {
                        requestHint();
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
            } else {
                // Left empty: let the phone hint picker show again on the next focus
                if (PhoneNumberField.getText().length() < 1) {
                    userClicked = true;
                    return;
                }

                Analytics.LogEvent("LoginActivity_Phone_Blurred");
                Analytics.SetFireStoreProperty("LoginActivity", "Phone Blurred");

                if ((PhoneNumberField.getText().length() < 9) ||
                        (PhoneNumberField.getText().length() > 10)) {
                    Toast.makeText(this, "Please enter a proper phone number", Toast.LENGTH_LONG).show();

                    Analytics.SetFireStoreProperty("Form: Phone Error", "Phone Number not 9 or 10 digits");

                    PhoneNumberField.setTextColor(Color.RED);
                }

            }
        });

        Analytics.SetFireStoreProperty("Setting Register Button Click Function", true);

        registerButton.setOnClickListener(view -> {
            if (!canRegister) {
                Toast.makeText(this, "Username Not Available", Toast.LENGTH_LONG).show();
                return;
            }
            Analytics.LogEvent("LoginActivity_Submit_Clicked");
            Analytics.SetFireStoreProperty("LoginActivity", "Submit Clicked");

            String fullname = NameField.getText().toString().trim();
            String[] names = fullname.split("\\s+");
            if (EmailField.getText().toString().isEmpty())
            {
                Toast.makeText(this, "Please Fill In Your Email", Toast.LENGTH_LONG).show();

                Analytics.SetFireStoreProperty("Form: Email Error", "No Email");

                EmailField.setTextColor(Color.RED);
                return;
            }
            if (NameField.getText().toString().isEmpty())
            {
                Toast.makeText(this, "Please Fill in Your Name", Toast.LENGTH_LONG).show();

                Analytics.SetFireStoreProperty("Form: Name Error", "No Name");

                NameField.setTextColor(Color.RED);
                return;
            }
            if (names.length < 2)
            {
                Toast.makeText(this, "Please Provide a First and Last name", Toast.LENGTH_LONG).show();

                Analytics.SetFireStoreProperty("Form: Name Error", "No Last Name");

                NameField.setTextColor(Color.RED);
                return;
            }
            if (names[0].length() < 2) {
                Toast.makeText(this, "First Name must be at least 2 characters in length", Toast.LENGTH_LONG).show();

                Analytics.SetFireStoreProperty("Form: Name Error", "First Name Too Short");

                NameField.setTextColor(Color.RED);
                return;
            }

            if (names[names.length - 1].length() < 2) {
                Toast.makeText(this, "Last Name must be at least 2 characters in length", Toast.LENGTH_LONG).show();

                Analytics.SetFireStoreProperty("Form: Name Error", "Last Name Too Short");

                NameField.setTextColor(Color.RED);
                return;
            }

            if (LoginField.getText().toString().isEmpty())
            {
                Toast.makeText(this, "Please Fill in Your Desired Username", Toast.LENGTH_LONG).show();

                Analytics.SetFireStoreProperty("Form: Username Error", "No Username");

                LoginField.setTextColor(Color.RED);
                return;
            }
            if (PasswordField.getText().toString().isEmpty())
            {
                Toast.makeText(this, "Please Fill in a Password", Toast.LENGTH_LONG).show();

                Analytics.SetFireStoreProperty("Form: Password Error", "No Password");

                PasswordField.setTextColor(Color.RED);
                return;
            }
            if (PasswordField.getText().length() < 6)
            {
                Toast.makeText(this, "Password must be at least 6 characters", Toast.LENGTH_LONG).show();

                Analytics.SetFireStoreProperty("Form: Password Error", "Password Too Short");

                PasswordField.setTextColor(Color.RED);
                return;
            }
            if ((PhoneNumberField.getText().length() < 9) ||
                    (PhoneNumberField.getText().length() > 10))
            {
                Toast.makeText(this, "Please enter a proper phone number", Toast.LENGTH_LONG).show();

                Analytics.SetFireStoreProperty("Form: Phone Error", "Phone Number not 9 or 10 digits");

                PhoneNumberField.setTextColor(Color.RED);
                return;
            }
            Analytics.LogEvent("LoginActivity_Submit_No_Errors");
            Analytics.SetFireStoreProperty("LoginActivity", "Submit No Errors");


            hideKeyboard();
            hideKeyboardFrom(EmailField);
            hideKeyboardFrom(NameField);
            hideKeyboardFrom(LoginField);
            hideKeyboardFrom(PasswordField);
            hideKeyboardFrom(PhoneNumberField);

            Analytics.SetFireStoreProperty("Keyboard", "Hidden");
            ticket.setVisibility(View.GONE);
            bigLogo.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            registerTag.setVisibility(View.VISIBLE);

            pointer = -1;
            timer.post(new TagRotationTask(LoginActivity.this));

            Random r = new Random();
            int currmonth = r.nextInt(12) + 1;
            String monthstring = String.format(Locale.US,"%02d", currmonth);
            int dayint = r.nextInt(currmonth == 2 ? 28 : 30) + 1;
            String daystring = Integer.toString(dayint);
            int age = r.nextInt(30);
            age += 25;

            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int baseYear = currentYear - age;
            String yearstring = Integer.toString(baseYear);

            Analytics.LogEvent("LoginActivity_Birthday_Generated");
            Analytics.SetFireStoreProperty("LoginActivity", String.format("Birth Date Generated %s-%s-%s", yearstring, monthstring, daystring));

            Map<String, String> elements = new HashMap<>();

            elements.put("email", new JsonPrimitive(EmailField.getText().toString()).toString());
            elements.put("firstName", new JsonPrimitive(names[0]).toString());
            elements.put("lastName", new JsonPrimitive(names[names.length - 1]).toString());
            elements.put("loginName", new JsonPrimitive(LoginField.getText().toString()).toString());
            elements.put("password", new JsonPrimitive(PasswordField.getText().toString()).toString());
            elements.put("mobile", new JsonPrimitive(PhoneNumberField.getText().toString()).toString());

            elements.put("day", daystring);
            elements.put("month", String.format(Locale.US,"'%s'", monthstring));
            elements.put("year", String.format(Locale.US,"'%s'", yearstring));

            Analytics.LogEvent("LoginActivity_React_Map_Generated");
            Analytics.SetFireStoreProperty("LoginActivity", "React Map Generated");

            Analytics.SetFireStoreProperty("16.b. Clicking Selectable Elements", true);

            webView.ClickElements(new String[]{
                    "//div[@class=\"terms-and-conditions\"]//input",
                    "//div[@class=\"privacy-policy\"]//input",
                    String.format(Locale.US, "(//input[@type=\"radio\"])[%d]", maleButton.isChecked() ? 1 : 2)
            }, r1 -> {
                Analytics.LogEvent("LoginActivity_Submit_Elements_Clicked");
                Analytics.SetFireStoreProperty("LoginActivity", "Submit Elements Clicked");

                Bundle bundle = new Bundle();
                bundle.putString("Items", "Terms, Privacy, Gender");
                Analytics.LogEvent("AUTOMATION_Clicked", bundle);

                Analytics.SetFireStoreProperty("16.c. Updating React State", true);

                webView.UpdateReactComponents(elements, r2 -> {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("Items", "email, firstName, lastName, loginName, password, mobile, day, month, year");

                    Analytics.LogEvent("LoginActivity_Submit_Elements_Updated", bundle2);
                    Analytics.SetFireStoreProperty("LoginActivity", "Submit Elements Updated");

                    webView.ClickElement("//button", r3 -> {
                        Analytics.LogEvent("LoginActivity_Submit_Clicked_Register");
                        Analytics.SetFireStoreProperty("LoginActivity", "Submit Clicked Register");

                        timer.postDelayed(() -> {
                            Analytics.LogEvent("LoginActivity_Submit_Error_Check");
                            Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Check");

                            webView.ExecuteJavascript
                                    ("document." +
                                            "evaluate(" +
                                            "'//div[contains(@class, \"dialog\")]//p', " +
                                            "document, null, " +
                                            "XPathResult.FIRST_ORDERED_NODE_TYPE, " +
                                            "null).singleNodeValue.innerHTML", dialogMessage -> {
                                        Bundle bundle3 = new Bundle();
                                        bundle3.putString("Items", dialogMessage);
                                        Analytics.LogEvent("LoginActivity_Submit_Error_Value", bundle3);
                                        Analytics.SetFireStoreProperty("LoginActivity", String.format(Locale.US, "Submit Error Value %s", dialogMessage));

                                        switch (dialogMessage) {
                                            case "\"isRegistered Account in the last 24 hours with same device\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_24_Hour_Limit");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error 24 Hour Limit");

                                                Toast.makeText(this, "Unable to register: too many registration attempts", Toast.LENGTH_LONG).show();

                                                // Go back to form
                                                BackToTicket();

                                                break;
                                            case "\"Unable to register this login name as it is deemed to contain an inappropriate word. Please choose another login name.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Login_Bad_Name");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Login Bad Name");

                                                Toast.makeText(this, "Login Name has Invalid Characters", Toast.LENGTH_LONG).show();

                                                // Go back to form
                                                BackToTicket();

                                                break;
                                            case "\"You already have an account!\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Account_Exists");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Account Exists");

                                                Settings.getInstance().Register();

                                                Toast.makeText(this, "Account Found, Moving to Login Page", Toast.LENGTH_LONG).show();

                                                webView.ClickElement("//div[contains(@class, 'dialog')]//p/../..//button/span[1]", r5 -> timer.postDelayed(() -> {
                                                    if (!webView.getUrl().contains("#login"))
                                                        webView.loadUrl("https://m.gameportal.example/#login");
                                                }, 5000));

                                                break;
                                            case "\"Database Error.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Database");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Database");

                                                Toast.makeText(this, "Error Registering, Please try again later", Toast.LENGTH_LONG).show();

                                                // Go back to form
                                                BackToTicket();

                                                break;
                                            case "\"Banned Country.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Banned_Country");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Banned Country");

                                                Toast.makeText(this, "Total Slots is not available in your country", Toast.LENGTH_LONG).show();

                                                // Go back to form
                                                BackToTicket();

                                                break;
                                            case "\"No under 18 players permitted.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Too_Young");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Too Young");

                                                Toast.makeText(this, "You must be 18 or older to play", Toast.LENGTH_LONG).show();

                                                // Go back to form
                                                BackToTicket();

                                                break;
                                            case "\"Invalid/Expired Session ID. Please refresh page.\"":
                                            case "\"You have not accepted the terms and conditions below.\"":
                                            case "\"Login name cannot be empty.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Login_Empty");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Login Empty");

                                                webView.loadUrl(webView.getUrl());

                                                break;
                                            case "\"Login name has invalid characters.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Login_Invalid");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Login Invalid");

                                                Toast.makeText(this, "Login Name has Invalid Characters", Toast.LENGTH_LONG).show();

                                                // Go back to form
                                                BackToTicket();

                                                break;
                                            case "\"Invalid email subscription.\"":
                                            case "\"Invalid email.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Email_Invalid");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Email Invalid");

                                                Toast.makeText(this, "Please enter a valid email", Toast.LENGTH_LONG).show();

                                                // Go back to form
                                                BackToTicket();

                                                break;
                                            case "\"Login name already exists.\"":
                                            case "\"Login name already taken.\"":
                                            case "\"Login name already taken. Please choose something else.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Login_Unavailable");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Login Unavailable");

                                                Toast.makeText(this, "Login Name is already taken, please choose another", Toast.LENGTH_LONG).show();

                                                // Go back to form
                                                BackToTicket();

                                                break;
                                            case "null":
                                                Analytics.LogEvent("LoginActivity_Submit_Complete");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Complete");

                                                // No error dialog: after 30 seconds make sure the games page is shown
                                                timer.postDelayed(() -> {
                                                    if (!webView.getUrl().contains("#games"))
                                                        webView.loadUrl("https://m.gameportal.example/#games");
                                                }, 30000);


                                                break;
                                            default:
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Unknown");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Unknown");

                                                Toast.makeText(this, "There was an error processing your registration. Please check the information and try again.", Toast.LENGTH_LONG).show();

                                                // Back to form
                                                BackToTicket();
                                                break;
                                        }

                                        Log.d("slottycoon", dialogMessage);
                                    });
                        }, 5000);
                    });
                });
            });


        });

        startTime = System.currentTimeMillis() + 300000;
        timer.removeCallbacks(countdown);
        timer.post(countdown = new TimerTask() {

            @Override
            public void run() {
                long millis = startTime - System.currentTimeMillis();

                if (millis < 0) {
                    startTime = System.currentTimeMillis() + 300000;
                    millis = 300000;
                }

                int seconds = (int) (millis / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;

                RegisterText.setText(String.format(Locale.US, "Next Jackpot in %d:%02d minutes", minutes, seconds));

                timer.postDelayed(this, 500);
            }
        });
    }

    private void BuildWebView(String Path, LoginActivity context) {
        Analytics.LogEvent("LoginActivity_BuildWebView");
        Analytics.SetFireStoreProperty("LoginActivity", "Submit BuildWebView");

        webView = new HTML5WebView(context) {

            @Override
            public void OnData(String txt) {
                super.OnData(txt);

                Log.d("slottycoon", txt);
            }

            @Override
            public void OnPageFinished(WebView view, String url, boolean isReload) {
                LoadElements();

                Analytics.SetFireStoreProperty(url, "Loaded");

                HashMap<String, String> params = new HashMap<>();
                params.put("id", Settings.getInstance().UserID().toString());
                params.put("open_number", Settings.getInstance().AppOpens().toString());
                params.put("timestamp", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
                params.put("path", url);
                params.put("headers", "");

                try {
                    new HttpAsyncResponse(new NotificationResponse()).Post(String.format("%s/update/%s", Settings.getInstance().Analytics(), Settings.getInstance().UserID().toString()),
                            params);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (isReload)
                    return;

                if (url.matches(".*dunder.*btag.*")) {
                    if (showForm)
                        ShowRegistrationForm();

                    showForm = true;
                    return;
                }

                if (url.contains("offer/mobile/p7")) {
                    if (Settings.getInstance().isRegistered()) {
                        webView.loadUrl("https://m.gameportal.example/#login");
                    } else {
                        String[] parts = url.split("\\?");
                        view.loadUrl(String.format("https://m.gameportal.example/mv2/register?%s", parts[1]));
                    }
                    return;
                } else if (url.contains("mv2/register")) {
                    if (!shownTicket) {
                        Analytics.LogEvent("Show_Register_Buttons");
                        Analytics.SetFireStoreProperty("16.a. Entering Registration Page", true);

                        LoginActivity.this.loading.setVisibility(View.GONE);
                        registerTag.setVisibility(View.GONE);

                        if (showForm)
                            ShowRegistrationForm();

                        showForm = true;
                    }
                    return;
                } else if (url.contains("#externalRegistrationComplete") ||
                        url.contains("thankyou_register")) {
                    Analytics.LogEvent("LoginActivity_Register_Success");
                    Analytics.SetFireStoreProperty("LoginActivity", "Register Success");

                    Settings.getInstance().Register();

                    timer.postDelayed(() -> webView.ClickElement("//div[@name='browseGamesBtn']", r1 -> {

                    }), 1000);
                }


                if (url.endsWith("#games") || url.contains("#login")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    view.setVisibility(View.VISIBLE);
                }
            }
        };

        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        webView.loadUrl(Path);

        webView.setVisibility(View.INVISIBLE);

        mLoginLayout.addView(webView);

        Analytics.LogEvent("LoginActivity_Webview_Added");
        Analytics.SetFireStoreProperty("LoginActivity", "Webview_Added");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onDestroy() {
        timer.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Analytics.SetFireStoreProperty("LoginActivity", "Back Button Pressed");

        if (webView != null && webView.canGoBack() && !webView.getUrl().contains("gameportal.example/mv2/register") && !webView.getUrl().endsWith("#games")) {
            webView.goBack();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("Do you wish to exit Total Slots?")
                    .setPositiveButton("Yes", (dialogInterface, i) -> {
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            moveTaskToBack(true);
                        }
                    })
                    .setNegativeButton("No", (dialog, id) -> {

                    })
                    .show();
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        View v = this.getCurrentFocus();
        if (v == null)
            v = new View(this);

        if (inputManager != null)
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        View v = this.getCurrentFocus();
        if (v == null)
            v = new View(this);
        if (inputManager != null)
            inputManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboardFrom(View view) {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Analytics.LogEvent("LoginActivity_onActivityResult");
        Analytics.SetFireStoreProperty("LoginActivity", "onActivityResult");

        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESOLVE_HINT) {
            Analytics.SetFireStoreProperty("Phone Number Hint Result", resultCode == RESULT_OK);
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                String id = credential.getId().replace("+1", "");
                id = id.replace("+353", "");
                id = id.replace("+64", "");

                userClicked = false;
                if (id.contains("+")) {
                    Analytics.LogEvent("LoginActivity_Phone_Hint_Invalid_Number");
                    Analytics.SetFireStoreProperty("LoginActivity", "Phone Hint Invalid Number");

                    Toast.makeText(this, "ERROR processing Phone Number.", Toast.LENGTH_SHORT).show();
                    PhoneNumberField.setTextColor(Color.RED);
                } else {
                    Analytics.LogEvent("LoginActivity_Phone_Hint_Success");
                    Analytics.SetFireStoreProperty("LoginActivity", "Phone Hint Success");

                    PhoneNumberField.setText(id);
                    return;
                }
            }
            userClicked = false;
            PhoneNumberField.setFocusableInTouchMode(true);
            PhoneNumberField.requestFocusFromTouch();

            timer.postDelayed(this::showKeyboard, 250);

            Analytics.LogEvent("LoginActivity_Phone_Hint_Failed");
            Analytics.SetFireStoreProperty("LoginActivity", "Phone Hint Failed");
        } else if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            task.addOnCompleteListener((t) -> {
                try {
                    GoogleSignInAccount acct = t.getResult(ApiException.class);

                    Analytics.LogEvent("LoginActivity_Google_Fallback_Success");
                    Analytics.SetFireStoreProperty("LoginActivity", "Google Fallback Success");

                    BuildFromAccount(acct);
                } catch (ApiException e) {
                    if (resultCode == RESULT_OK) {
                        onConnected(new Bundle());
                    } else {
                        Analytics.LogEvent("LoginActivity_Google_Fallback_Failed");
                        Analytics.SetFireStoreProperty("LoginActivity", "Google Fallback Failed");

                        Log.e("Total Slots", e.getLocalizedMessage());
                        e.printStackTrace();

                        if (showForm)
                            ShowRegistrationForm();

                        showForm = true;
                    }
                }
            });
        }
    }
}
