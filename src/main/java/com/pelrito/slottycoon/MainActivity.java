/*
 * Runs a fullscreen launch screen that gathers a referral "ref" value into Settings from three
 * sources: a Facebook deferred app link, a Firebase dynamic link and the launching intent's data
 * URI. After the remote config fetch completes, it waits up to about nine seconds for a reference
 * and posts the campaign to the stored analytics URL. The JSON reply then either opens
 * LoginActivity or shows an HTML5WebView at the stored game path. Each finished page load posts
 * visit details to an update endpoint, whose reply goes to NotificationResponse.
 */
package com.pelrito.slottycoon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    private HTML5WebView webView;

    private FirebaseRemoteConfig mFireBaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to everything the activity
        // inflates.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A window feature must be requested before content is added, so this has to stay ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Every later Settings call reads the static preferences assigned here, so this must run
        // before them.
        Settings.getInstance().Initialize(this);

        Fabric.with(this, new Crashlytics());

        Analytics.Initialize(this.getApplication());
        Analytics.LogEvent("MainActivity_onCreate");
        Analytics.SetFireStoreProperty("MainActivity", "onCreate");

        // The callback arrives asynchronously, possibly while WaitForDeepLink is already polling,
        // and a non-empty ref stored here ends that wait early.
        AppLinkData.fetchDeferredAppLinkData(this,
                appLinkData -> {
                    if (appLinkData != null) {
                        Uri targetUri = appLinkData.getTargetUri();
                        if (targetUri != null) {
                            // All three sources write the same Reference key, so whichever writes
                            // last wins.
                            String ref = targetUri.getQueryParameter("ref");
                            if (ref != null && !ref.isEmpty())
                                Settings.getInstance().ReferenceID(ref);
                        }
                        Analytics.LogEvent("MainActivity_Facebook_Has_Data");
                        Analytics.SetFireStoreProperty("MainActivity", "Facebook Has Data");
                    } else {
                        Analytics.LogEvent("MainActivity_Facebook_No_Data");
                        Analytics.SetFireStoreProperty("MainActivity", "Facebook No Data");
                    }
                });

        mFireBaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        mFireBaseRemoteConfig.setConfigSettings(settings);

        // These defaults are returned until a fetched config has been activated.
        mFireBaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    // Get deep link from result (may be null if no link is found)
                    if (pendingDynamicLinkData != null) {
                        Uri deepLink = pendingDynamicLinkData.getLink();
                        Settings.getInstance().ReferenceID(deepLink.getQueryParameter("ref"));
                        Analytics.LogEvent("MainActivity_DynamicLinks_Has_Data");
                        Analytics.SetFireStoreProperty("MainActivity", "DynamicLinks Has Data");
                    } else {
                        Analytics.LogEvent("MainActivity_DynamicLinks_No_Data");
                        Analytics.SetFireStoreProperty("MainActivity", "DynamicLinks No Data");
                    }

                })
                .addOnFailureListener(this, e -> {
                    Log.w("slottycoon", "getDynamicLink:onFailure", e);
                    Analytics.LogEvent("MainActivity_DynamicLinks_Failed");
                    Analytics.SetFireStoreProperty("MainActivity", "DynamicLinks Failed");
                });

        setContentView(R.layout.activity_main);

        // The intent's URI is read synchronously, so a ref found here is normally stored before
        // the wait starts.
        final Uri data = getIntent().getData();
        if (data != null) {
            String ref = data.getQueryParameter("ref");
            if (ref != null && !ref.isEmpty())
                Settings.getInstance().ReferenceID(ref);
        }

        // Cached values younger than 3600 seconds are reused rather than fetched again.
        mFireBaseRemoteConfig
                .fetch(3600L)
                .addOnCompleteListener(this, task -> {
                    Analytics.LogEvent("MainActivity_RemoteConfig_CompleteListener");
                    Analytics.SetFireStoreProperty("MainActivity", "RemoteConfig CompleteListener");
                    if (task.isSuccessful()) {
                        // After config data is successfully fetched, it must be activated before newly fetched
                        // values are returned.
                        mFireBaseRemoteConfig.activateFetched();
                    }

                    Analytics.LogEvent("MainActivity_WaitForDeeplink");
                    Analytics.SetFireStoreProperty("MainActivity", "WaitForDeepLink");
                    // The wait starts only after the fetch completes, whether or not it succeeded;
                    // execute(10) allows at most nine one-second sleeps.
                    new WaitForDeepLink(result -> {
                        //result of the sleep task
                        try {
                            Map<String, String> params = new HashMap<>();
                            // If no reference arrived in time, ReferenceID returns its default of
                            // an empty string.
                            params.put("campaign", Settings.getInstance().ReferenceID());
                            params.put("app", "SlotTycoon");

                            Analytics.LogEvent("MainActivity_WaitForDeeplink_Complete");
                            Analytics.SetFireStoreProperty("MainActivity", String.format(Locale.US, "WaitForDeepLink Complete: %s", Settings.getInstance().ReferenceID()));

                            new HttpAsyncResponse(response -> {
                                Analytics.LogEvent("MainActivity_Compliance");
                                Analytics.SetFireStoreProperty("MainActivity", "Compliance");

                                String final_path = Settings.getInstance().Path();
                                if (Settings.getInstance().Analytics().contains("build-analytics")) {
                                    if (response.get("success").getAsBoolean()) {
                                        Analytics.LogEvent("MainActivity_Compliance_Setup");
                                        // Path(String) stores the page and returns it, so
                                        // final_path and the stored path stay equal.
                                        final_path = Settings.getInstance().Path(response.get("game-page").getAsString());
                                        Settings.getInstance().ReferenceID(response.get("campaign").getAsString());
                                    } else {
                                        Analytics.LogEvent("MainActivity_Compliance_Configured");
                                    }

                                    Settings.getInstance().Analytics(response.get("path").getAsString());
                                    // The server's "user" value becomes the id used in every later
                                    // update URL.
                                    Settings.getInstance().UserID(response.get("user").getAsInt());

                                    Analytics.SetFireStoreProperty("MainActivity", String.format(Locale.US, "Compliance Result: %s", response.get("success").getAsBoolean()));
                                    Analytics.SetFireStoreProperty("MainActivity", String.format(Locale.US, "Ip Address: %s", response.get("ip").getAsString()));
                                    Analytics.SetFireStoreProperty("MainActivity", String.format(Locale.US, "Click  ID: %s", Settings.getInstance().UserID().toString()));

                                    // On success the web view is never built, and this activity
                                    // stays in the back stack because it is not finished.
                                    if (response.get("success").getAsBoolean()) {
                                        startActivity(new Intent(this, LoginActivity.class));
                                        return;
                                    }
                                }

                                // Reached when the reply reported failure or when the analytics
                                // URL lacks the token.
                                Analytics.SetFireStoreProperty("MainActivity Moving To", final_path);

                                FrameLayout layout_view = findViewById(R.id.mainLayout);
                                FrameLayout.LayoutParams layoutParams =
                                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                FrameLayout.LayoutParams.MATCH_PARENT);
                                webView = new HTML5WebView(this) {
                                    @Override
                                    public void OnPageFinished(WebView view, String url, boolean isReload) {
                                        Analytics.SetFireStoreProperty(url, "Loaded");

                                        Map<String, String> params = new HashMap<>();
                                        params.put("id", Settings.getInstance().UserID().toString());
                                        // AppOpens() also writes the count back; only its first
                                        // call in a process increments it.
                                        params.put("open_number", Settings.getInstance().AppOpens().toString());
                                        params.put("timestamp", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
                                        params.put("path", url);
                                        params.put("headers", "");

                                        try {
                                            // Each page load sends a separate POST, and every
                                            // reply is handled by NotificationResponse.
                                            new HttpAsyncResponse(new NotificationResponse())
                                                    .Post(String.format("%s/update/%s", Settings.getInstance().Analytics(), Settings.getInstance().UserID().toString()), params);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                webView.setLayoutParams(layoutParams);
                                webView.loadUrl(final_path);
                                // Landscape is forced only once the web view path has been chosen.
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                layout_view.addView(webView);
                                Analytics.LogEvent("MainActivity_Webview_Added");
                                Analytics.SetFireStoreProperty("MainActivity", "Webview Added");
                            }).Post(Settings.getInstance().Analytics(), params);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }).execute(10);
                });

    }

    private void ShowDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("MainActivity")
                .setMessage(message)
                .show();
    }

    @Override
    public void onBackPressed() {
        Analytics.SetFireStoreProperty("MainActivity", "Back Pressed");
        // webView is null until the reply arrives. Back steps through web history unless the page
        // ends with "#games"; otherwise, or with no history, it asks for confirmation before
        // finishing.
        if ((webView != null) && webView.canGoBack() && (!webView.getUrl().endsWith("#games")))
            webView.goBack();
        else
            new AlertDialog.Builder(this)
                    .setMessage("Do you wish to exit Total Slots?")
                    .setPositiveButton("Yes", (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            finish();
                    })
                    .setNegativeButton("No", (dialog, which) -> {
                    })
                    .show();
    }

}
