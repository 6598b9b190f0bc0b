// Stand-in for Cloud Firestore: there is no Firebase service here; documents live in memory.
package com.google.firebase.firestore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    final Map<String, Map<String, Object>> documents = new ConcurrentHashMap<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public DocumentReference document(String path) {
        return new DocumentReference(this, path);
    }
}
