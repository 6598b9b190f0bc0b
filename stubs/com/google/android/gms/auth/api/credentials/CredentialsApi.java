// Stand-in for Play Services' CredentialsApi: the hint picker is a real PendingIntent for the
// picker's action; its answer comes back to onActivityResult with a Credential under EXTRA_KEY.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class CredentialsApi {
    public static final String ACTION_HINT_PICKER = "com.google.android.gms.auth.api.credentials.PICKER";

    public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
        return PendingIntent.getActivity(client.getContext(), 0, new Intent(ACTION_HINT_PICKER), PendingIntent.FLAG_IMMUTABLE);
    }
}
