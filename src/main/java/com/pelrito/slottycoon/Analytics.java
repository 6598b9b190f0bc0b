package com.pelrito.slottycoon;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

//Events go to Firebase Analytics, properties to this install's Firestore document
class Analytics {

    private static FirebaseAnalytics firebaseAnalytics;
    private static DocumentReference install;

    static void Initialize(Application application) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        install = FirebaseFirestore.getInstance().document("installs/" + Settings.getInstance().AppID());
    }

    static void LogEvent(String event) {
        LogEvent(event, null);
    }

    static void LogEvent(String event, Bundle params) {
        firebaseAnalytics.logEvent(event, params);
    }

    static void SetFireStoreProperty(String key, Object value) {
        Map<String, Object> property = new HashMap<>();
        property.put(key, value);
        install.set(property, SetOptions.merge());
    }
}
