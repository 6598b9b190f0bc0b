// Stand-in for Play Services' Google sign-in: there is no Google account on this device
// unless a test's own call to signIn put one there.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static GoogleSignInAccount account;

    //Stand-in only: a test signs an account in on this device (null signs it out)
    public static void signIn(GoogleSignInAccount signedIn) {
        account = signedIn;
    }

    static GoogleSignInResult result() {
        return account != null
                ? new GoogleSignInResult(account, new Status(Status.SUCCESS, "signed in"))
                : new GoogleSignInResult(null, new Status(Status.SIGN_IN_REQUIRED, "no Google account on this device"));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInResult result = result();
        return new Task<>(result.getSignInAccount(), result.isSuccess() ? null : new ApiException(result.getStatus()));
    }
}
