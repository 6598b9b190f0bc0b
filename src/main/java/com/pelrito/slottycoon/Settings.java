/*
 * Exposes a singleton over one SharedPreferences file holding attribution, endpoint and user
 * state, with each getter falling back to a built-in default. Initialize must run before any
 * accessor, because every accessor reads the static preferences it assigns. Writes use apply,
 * which updates the in-memory copy at once and persists it asynchronously, so a read right after a
 * write sees the new value.
 */
package com.pelrito.slottycoon;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.UUID;

class Settings {

    private static SharedPreferences preferences;

    private static final Settings ourInstance = new Settings();
    /**
     * This flag is static, so it is true only until the first AppOpens call in the current
     * process.
     */
    private static Boolean NewSession = true;

    static Settings getInstance() {
        return ourInstance;
    }

    private Settings() {
    }

    void Initialize(Context context) {
        preferences = context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE);
    }

    //region Settings


    @Override
    public String toString() {
        // Building this string calls AppOpens and AppID, both of which write, so it can bump the
        // open count and create an AppID.
        JsonObject json = new JsonObject();
        json.add("AppOpens", new JsonPrimitive(AppOpens()));
        json.add("AppID", new JsonPrimitive(AppID()));
        json.add("UserID", new JsonPrimitive(UserID()));
        json.add("CompliancePath", new JsonPrimitive(Analytics()));
        json.add("GamePath", new JsonPrimitive(Path()));
        json.add("ReferenceID", new JsonPrimitive(ReferenceID()));
        json.add("isRegistered", new JsonPrimitive(isRegistered()));
        return json.toString();
    }

    //region App Opens / AppID
    //increment and store the amount of times the app has been opened
    Integer AppOpens() {
        // Example: with 4 stored, the first call in a process stores and returns 5, and later
        // calls in that process return 5.
        int appOpens = preferences.getInt("AppOpens", 0);
        if (NewSession) {
            appOpens += 1;
            NewSession = false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("AppOpens", appOpens);
        editor.apply();
        return appOpens;
    }

    //Fetch the stored appID else create one
    String AppID() {
        // A fresh UUID is generated on each call but used only when none is stored; writing it
        // back makes later calls return the same id.
        String appid = preferences.getString("AppID", UUID.randomUUID().toString());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AppID", appid);
        editor.apply();
        return appid;
    }
    //endregion

    //region User ID

    Integer UserID() {
        // Returns -1 until MainActivity stores the server's "user" value.
        return preferences.getInt("UserID", -1);
    }

    void UserID(Integer id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("UserID", id);
        editor.apply();
    }
    //endregion

    //region Analytics / CompliancePath
    String Analytics() {
        // The default contains the "build-analytics" token that MainActivity checks before acting
        // on a reply.
        return preferences.getString("Analytics", "https://analytics.example/game/build-analytics");
    }

    void Analytics(String path) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Analytics", path);
        editor.apply();
    }
    //endregion

    //region Registration API
    String RegistrationAPI() {
        return preferences.getString("RegistrationAPI", "https://api.gameportal.example/bridge/registration.asmx");
    }
    //endregion

    //region Path / GamePath
    String Path() {
        return preferences.getString("Path", "https://games.example/bingo");
    }

    String Path(String path) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Path", path);
        editor.apply();
        // Returning the argument lets the caller store and use the path in one expression.
        return path;
    }
    //endregion

    //region Reference ID
    String ReferenceID() {
        // An empty string means no reference yet, which is what WaitForDeepLink polls for.
        return preferences.getString("Reference", "");
    }

    void ReferenceID(String ref) {
        SharedPreferences.Editor editor = preferences.edit();
        // For SharedPreferences, putting null removes the key, so a null ref makes the getter
        // return "" again.
        editor.putString("Reference", ref);
        editor.apply();
    }
    //endregion

    //region Registration
    Boolean isRegistered() {
        return preferences.getBoolean("isRegistered", false);
    }

    void Register() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isRegistered", true);
        editor.apply();
    }

    //endregion

    //Thread Safe Settings
    //Returns the current value and sets the new
    synchronized Boolean CheckAndSet(String key) {
        Boolean value = preferences.getBoolean(key, false);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, true);
        editor.apply();
        return value;
    }
    //endregion
}
