// Stand-in for Firebase Dynamic Links: there is no link service here; a link is found only
// when the intent's data carries one in its "link" query parameter, else the result is null.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String link = data == null || data.isOpaque() ? null : data.getQueryParameter("link");
        return new Task<>(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)), null);
    }
}
