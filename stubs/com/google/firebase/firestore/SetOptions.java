// Stand-in for Firestore's SetOptions: merge or replace.
package com.google.firebase.firestore;

public class SetOptions {
    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return new SetOptions(true);
    }
}
