// Stand-in for Play Services' Scope: an OAuth scope.
package com.google.android.gms.common.api;

public class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
