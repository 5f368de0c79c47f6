// Stand-in for Firebase's FirebaseTooManyRequestsException (declared for the app's instanceof check; the stand-ins never throttle).
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
