// Stand-in for Play Services' tasks API.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
