// Stand-in for Play Services' GoogleSignInOptions.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
    /**
     * Empty here; Play Services' games default already requests the Games scope.
     */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(new ArrayList<>(), false, false);

    final List<Scope> scopes;
    final boolean email;
    final boolean profile;

    private GoogleSignInOptions(List<Scope> scopes, boolean email, boolean profile) {
        this.scopes = scopes;
        this.email = email;
        this.profile = profile;
    }

    public static class Builder {
        private final List<Scope> scopes;
        private boolean email;
        private boolean profile;

        public Builder(GoogleSignInOptions options) {
            scopes = new ArrayList<>(options.scopes);
            email = options.email;
            profile = options.profile;
        }

        public Builder requestScopes(Scope... requested) {
            // Duplicates stay in this stub's list; Play Services keeps scopes in a set.
            scopes.addAll(Arrays.asList(requested));
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, email, profile);
        }
    }
}
