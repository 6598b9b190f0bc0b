/*
 * Handles a reply from the update endpoint. It records the "success" flag, maps an optional
 * "Notify" value to an analytics event and, if a "pixel" URL is present, fires a GET request to
 * it. Each event is guarded by Settings.CheckAndSet, so each preference key triggers its event at
 * most once per install.
 */
package com.pelrito.slottycoon;

import android.os.Bundle;

import com.google.gson.JsonObject;

public class NotificationResponse implements AsyncResponse<JsonObject>
{
    @Override
    public void onTaskCompleted(JsonObject response) {

        // Assumes every reply carries a boolean "success".
        Analytics.SetFireStoreProperty("Last Notification Success", response.get("success").getAsBoolean());

        if (response.has("Notify")) {
            // Matching is case-insensitive, so "Register" and "REGISTER" take the same branch.
            switch (response.get("Notify").getAsString().toLowerCase()) {

                case "register":
                    // The registered flag is written on every register notice, but the event is
                    // logged only the first time.
                    Settings.getInstance().Register();
                    // CheckAndSet returns the previous flag: false on first sight, which logs the
                    // event, and true on every later call.
                    if (!Settings.getInstance().CheckAndSet("registered")) {
                        Analytics.LogEvent("isRegistered");
                        Analytics.SetFireStoreProperty("isRegistered", true);
                    }
                    break;
                case "purchase":
                    if (!Settings.getInstance().CheckAndSet("purchased")) {
                        Analytics.LogEvent("Purchased");
                        Analytics.SetFireStoreProperty("Purchased", true);
                    }
                    break;
                case "achievement":
                    // A single "achieved" key covers all achievements, so only the first
                    // achievement's "Value" is ever logged.
                    if (!Settings.getInstance().CheckAndSet("achieved")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", response.get("Value").getAsString());
                        Analytics.LogEvent("Achievement", bundle);
                        Analytics.SetFireStoreProperty("Achievement", response.get("Value").getAsString());
                    }
                    break;
                case "tutorial":
                    if (!Settings.getInstance().CheckAndSet("tutorial")) {
                        Analytics.LogEvent("Tutorial");
                        Analytics.SetFireStoreProperty("Tutorial", "Completed");
                    }
                    break;
                default:
                    // Unknown notices use the original-case Notify text as both preference key and
                    // event name; for example, "Level5" is stored under key "Level5".
                    if (!Settings.getInstance().CheckAndSet(response.get("Notify").getAsString())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("value", response.get("Value").getAsString());
                        Analytics.LogEvent(response.get("Notify").getAsString(), bundle);
                        Analytics.SetFireStoreProperty(response.get("Notify").getAsString(), response.get("Value").getAsString());
                    }
                    break;
            }
        }
        if (response.has("pixel")) {
            // The pixel is requested with HttpTask's GET, and its result is not used here.
            new HttpTask().setMethod(HttpTask.GET).execute(response.get("pixel").getAsString());
        }
    }
}
