// Stand-in for Play Services' GoogleApiAvailability: there is no Play UI here, so no error dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
