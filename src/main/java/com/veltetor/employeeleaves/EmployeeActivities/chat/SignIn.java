/*
 * Signs the current employee into the chat part of the app by phone verification through Firebase
 * Auth, then records them in the Realtime Database. The phone number comes from the saved session,
 * and the display name comes from the employee ViewModel observed in onCreate. "Get code" converts
 * and checks the number, then asks Firebase to send an SMS; the callbacks either store the
 * verification id or sign in directly. Both the typed code and automatic verification end in
 * signInWithPhoneAuthCredential, which writes the user and token records and opens the Users list.
 * onStart skips all of this when the session already marks chat as logged in.
 */
package com.veltetor.employeeleaves.EmployeeActivities.chat;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.veltetor.employeeleaves.EmployeeActivities.Employee;
import com.veltetor.employeeleaves.EmployeeFragments.EmployeeViewModel;
import com.veltetor.employeeleaves.EmployeeMainActivity;
import com.veltetor.employeeleaves.R;
import com.veltetor.employeeleaves.model.SessionManager;
import com.veltetor.employeeleaves.model.Token;
import com.veltetor.employeeleaves.model.User;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.TimeUnit;

public class SignIn extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "SignIn";

    private Context mContext =  SignIn.this;
    private Activity mActivity = SignIn.this;

    private Button mButtonVerify;
    private Button mButtonGetCode;

    private EditText mEditVerification;

    /**
     * Set by onCodeSent or onVerificationCompleted; until then verifySignInCode will not build a
     * credential, since mCodeSent holds no verification id yet.
     */
    private boolean checkVerification = false;

    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBacks;
    private String mCodeSent;

    /**
     * Employee name from the ViewModel observer; it becomes both the stored user name and,
     * lowercased, the searchName the Users screen searches on.
     */
    private String mUserName;
    /**
     * String.matches needs the whole string to fit: a "07" or "+2547" prefix followed by exactly
     * eight digits, e.g. "+254712345678".
     */
    private String mPhonePattern = "^(07|\\+2547)\\d{8}";
    private String mFirebasePhoneNumber;
    private String mPhoneNumber;
    /**
     * Filled asynchronously from FirebaseInstanceId in onCreate; addTokenToDB writes whatever
     * value it holds at sign-in.
     */
    public String fcmToken;

    /**
     * mSession is created in onStart and used by addUserToDb's write callback, while
     * mSessionManager only supplies the phone number in onCreate.
     */
    private SessionManager mSession;
    private SessionManager mSessionManager;
    EmployeeViewModel employeeViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_chat_sign_in));

        mAuth = FirebaseAuth.getInstance();
        createCallback();

        mEditVerification = findViewById(R.id.edit_verification);
        mButtonVerify = findViewById(R.id.button_verify);
        mButtonGetCode = findViewById(R.id.button_get);

        mSessionManager = new SessionManager(getApplicationContext());

        // An empty stored number makes the employee observer show a "Logout and login" toast
        // instead of capturing the name.
        mPhoneNumber = mSessionManager.getmPhoneNumber();


        mButtonVerify.setOnClickListener(this);
        mButtonGetCode.setOnClickListener(this);

        // Only logs state changes; it is added in onStart and removed in onStop, so it listens
        // only while the screen is started.
        mAuthListener = firebaseAuth -> {
            mFirebaseUser = firebaseAuth.getCurrentUser();
            if (mFirebaseUser != null) {
                // User is signed in
                Log.d(TAG, "onAuthStateChanged:signed_in " + mFirebaseUser.getDisplayName());
            } else {
                // User is signed out
                Log.d(TAG, "onAuthStateChanged:signed_out");
            }
        };

        mButtonVerify.setTypeface(futuraBook);
        mButtonGetCode.setTypeface(futuraBook);

        if(fcmToken == null){
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(mActivity, instanceIdResult -> {
                fcmToken = instanceIdResult.getToken();

            });
        }

        //get the employee
        employeeViewModel = ViewModelProviders.of(SignIn.this).get(EmployeeViewModel.class);
        // The activity is the lifecycle owner, so mUserName is refreshed whenever the ViewModel
        // emits a non-null employee while this screen is active.
        employeeViewModel.loadEmployees().observe(this, new Observer<Employee>() {
            @Override
            public void onChanged(@Nullable Employee employee) {
                if(employee != null){
                    if (mPhoneNumber.isEmpty()) {
                        Toast.makeText(mContext, "Logout and login", Toast.LENGTH_LONG).show();
                    }else{
                        mUserName = employee.getEmployeeName();
                    }

                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);

        mSession = new SessionManager(mContext);

        // The flag is set by addUserToDb after an earlier sign-in; finishing keeps this screen out
        // of the back stack.
        if(mSession.isChatLoggedIn()){
            Intent intent = new Intent(mContext, Users.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_get:
                showProgressDialog(mContext.getString(R.string.msg_sending_code));
                verifyPhoneNumberInit();
                break;
            case R.id.button_verify:
                verifySignInCode();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Up explicitly starts the main employee screen; super still runs for every item.
                startActivity(new Intent(mContext, EmployeeMainActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Built once in onCreate, before any button can call verifyPhoneNumber, which reports every
     * verification event to these callbacks.
     */
    private void createCallback(){
        mCallBacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                // Instant verification or auto-retrieval supplies a ready credential, so sign-in
                // goes ahead without a typed code.
                checkVerification = true;
                signInWithPhoneAuthCredential(phoneAuthCredential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {

                // Only invalid-number and too-many-requests failures show Firebase's message;
                // other exception types show nothing.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {

                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }else if(e instanceof FirebaseTooManyRequestsException){

                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                checkVerification = true;
                mCodeSent = s;
            }
        };
    }

    private boolean validatePhoneNumber(String phoneNumber){
        if (!phoneNumber.matches(mPhonePattern)){
            Toast.makeText(mContext, mContext.getString(R.string.error_invalid_phone), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void verifyPhoneNumberInit(){
        // Replaces the first "07" with "+2547", e.g. "0712345678" becomes "+254712345678", which
        // then passes mPhonePattern.
        mFirebasePhoneNumber = mPhoneNumber.replaceFirst("07", "+2547");

        if(!validatePhoneNumber(mFirebasePhoneNumber)){
            return;
        }
        sendVerificationCode(mFirebasePhoneNumber);

    }

    private void sendVerificationCode(String firebasePhoneNumber){
        // Requests an SMS with a 60-second auto-retrieval timeout; passing the activity ties the
        // callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                firebasePhoneNumber,
                60,
                TimeUnit.SECONDS,
                this,
                mCallBacks
        );
        // verifyPhoneNumber returns at once, so the dialog closes when the request is issued, not
        // when the code arrives.
        hideProgressDialog();
    }


    private void verifySignInCode(){

       String code = mEditVerification.getText().toString();

       // Three outcomes: an empty field gets an error, a code with a known verification id is
       // checked, and a code typed before any was sent only shows a hint.
       if(code.isEmpty()){
           mEditVerification.setError(mContext.getString(R.string.error_enter_verif));
       }else if(checkVerification){

           showProgressDialog(mContext.getString(R.string.msg_verifying));
           PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mCodeSent, code);
           signInWithPhoneAuthCredential(credential);
       }else{
           Toast.makeText(mContext, mContext.getString(R.string.msg_verif_code), Toast.LENGTH_LONG).show();
       }
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential phoneAuthCredential) {
        mAuth.signInWithCredential(phoneAuthCredential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success
                            task.getResult().getUser();

                            // The database writes finish in the background after this activity has
                            // finished.
                            addUserToDb();

                            hideProgressDialog();

                            Intent intent = new Intent(SignIn.this, Users.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // Sign in failed, display a message and update the UI
                            hideProgressDialog();
                            // Only a wrong code gets a message; other failures just close the
                            // dialog.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                               Toast.makeText(mContext, mContext.getString(R.string.error_invalid_code), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    private void addUserToDb(){
        String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String searchName = mUserName.toLowerCase();


        User user = new User(mUserName, userId, searchName, mPhoneNumber);

        // The chat-login flag is set only when the users/<uid> write reports no error, so after a
        // failed write onStart shows this screen again.
        FirebaseDatabase.getInstance().getReference("users").child(userId).setValue(user, (databaseError, databaseReference) -> {

            if (databaseError == null) mSession.setChatLogin(true);
        });

        addTokenToDB(userId, fcmToken);

    }

    private void addTokenToDB(String userId, String fcmToken){
        DatabaseReference tokenRef = FirebaseDatabase.getInstance().getReference("tokens");
        Token token = new Token(fcmToken);

        // Stores the token under tokens/<uid> and replaces any earlier token for that user.
        tokenRef.child(userId).setValue(token);
    }
}
