// Stand-in for Firebase Remote Config: there is no Firebase server here, so the defaults stay
// and every fetch completes unsuccessfully.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings;
    private int defaultsResource;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setDefaults(int resourceId) {
        defaultsResource = resourceId;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<>(null, new IOException("no remote config server"));
    }

    public boolean activateFetched() {
        return false;
    }
}
