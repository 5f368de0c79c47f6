// Stand-in for Firebase's FirebaseUser: a user signed in by phone, with a uid that is stable for the number.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** Phone sign-in sets no profile name, so this is null, as with Firebase. */
    public String getDisplayName() {
        return null;
    }
}
