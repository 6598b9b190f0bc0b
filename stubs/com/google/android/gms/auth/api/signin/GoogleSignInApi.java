// Stand-in for Play Services' GoogleSignInApi: silent sign-in answers with this device's account, if any.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class GoogleSignInApi {
    public PendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new PendingResult<>(GoogleSignIn.result());
    }
}
