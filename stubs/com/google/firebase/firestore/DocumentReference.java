// Stand-in for Firestore's DocumentReference: set writes (or merges) the fields into the in-memory document and logs them.
package com.google.firebase.firestore;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        Map<String, Object> document = firestore.documents.computeIfAbsent(path, p -> new ConcurrentHashMap<>());
        if (!options.merge)
            document.clear();
        document.putAll(data);
        Log.i("Firestore", path + " " + data);
        return new Task<>(null, null);
    }
}
