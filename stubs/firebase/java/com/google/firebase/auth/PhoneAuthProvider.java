// Stand-in for Firebase's PhoneAuthProvider: makes a 6-digit code per request, "texts" it to the log (tag "SMS") and checks it later.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static PhoneAuthProvider instance;

    /** verification id -> {phone number, code sent}, for the life of the process. */
    private static final Map<String, String[]> sentCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private PhoneAuthProvider() {
    }

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) {
            instance = new PhoneAuthProvider();
        }
        return instance;
    }

    /**
     * Sends a new code to phoneNumber (E.164, "+" then 7 to 15 digits): the "SMS" is the log line
     * {@code Log.i("SMS", "To <phone>: your verification code is <code>")}; then, on the main
     * thread, callbacks.onCodeSent. A malformed number gets onVerificationFailed instead. There is
     * no automatic retrieval, so timeout and activity are not used.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        if (phoneNumber == null || !phoneNumber.matches("\\+\\d{7,15}")) {
            FirebaseException error = new FirebaseAuthInvalidCredentialsException(
                    "The format of the phone number provided is incorrect: " + phoneNumber);
            post(() -> callbacks.onVerificationFailed(error));
            return;
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        String verificationId = UUID.randomUUID().toString();
        synchronized (sentCodes) {
            sentCodes.put(verificationId, new String[]{phoneNumber, code});
        }
        Log.i("SMS", "To " + phoneNumber + ": your verification code is " + code);
        ForceResendingToken token = new ForceResendingToken();
        post(() -> callbacks.onCodeSent(verificationId, token));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** The phone number the credential proves, or an exception saying why it proves nothing. */
    static String phoneNumberFor(PhoneAuthCredential credential) throws FirebaseAuthInvalidCredentialsException {
        String[] sent;
        synchronized (sentCodes) {
            sent = credential.verificationId == null ? null : sentCodes.get(credential.verificationId);
        }
        if (sent == null) {
            throw new FirebaseAuthInvalidCredentialsException(
                    "The verification ID used to create the phone auth credential is invalid.");
        }
        if (!sent[1].equals(credential.smsCode)) {
            throw new FirebaseAuthInvalidCredentialsException("The verification code is invalid.");
        }
        return sent[0];
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
