/*
 * Signs an employee in against a server and hands over to EmployeeMainActivity. onStart checks
 * connectivity and skips to the main screen when the session is already marked logged in. onCreate
 * binds the views, starts fetching the Firebase instance-ID token and sets the fonts. The login
 * button validates the fields, requires the token, and then checkLogin posts the employee number,
 * password and token through the shared Volley queue. The JSON reply decides the outcome: an
 * active type "1" account with status "active" opens the main screen, an inactive one opens
 * ResetPasswordActivity, and other replies end in onLoginFailed.
 */
package com.veltetor.employeeleaves;

import android.app.Activity;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltetor.employeeleaves.EmployeeActivities.Employee;
import com.veltetor.employeeleaves.EmployeeActivities.ForgotPasswordActivity;
import com.veltetor.employeeleaves.EmployeeActivities.ResetPasswordActivity;
import com.veltetor.employeeleaves.EmployeeFragments.EmployeeViewModel;
import com.veltetor.employeeleaves.model.AppConfig;
import com.veltetor.employeeleaves.model.AppController;
import com.veltetor.employeeleaves.model.InternetCheck;
import com.veltetor.employeeleaves.model.SessionManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Assigned in onStart, which runs after onCreate and before any button tap, so the click
     * handlers and response callbacks can rely on it.
     */
    private SessionManager session;
    /**
     * Intent extra key under which the typed employee number is passed to ResetPasswordActivity.
     */
    public static final String EMAIL = "EMAIL";

    @BindView(R.id.login_textview)
    TextView mTextViewLogin;

    @BindView(R.id.tv_welcome)
    TextView mTvWelcome;

    @BindView(R.id.empno_edittext)
    EditText employeeNo;

    @BindView(R.id.password_editText)
    EditText Password;
    @BindView(R.id.forgot_password)
    TextView Forgot_password;
    @BindView(R.id.button_login)
    Button Login;

    /**
     * Set from the login reply's type_id; only the value "1" is admitted to the main screen.
     */
    String user_type;

    /**
     * Built in onCreate with the dark dialog style. onDestroy dismisses it and sets it to null,
     * and showDialog and hideDialog both check for that.
     */
    private ProgressDialog progressDialog;

    private EmployeeViewModel employeeViewModel;

    /**
     * Same double-press latch as the main screen, but with a two-second window, and here the
     * second press only finishes this activity.
     */
    private boolean exit = false;
    private Context mContext = this;
    private Activity mActivity = this;

    /**
     * Null until the asynchronous Firebase request in onCreate succeeds; Login refuses to proceed
     * while it is null, and getParams sends it as pushToken.
     */
    public String fcmToken;

    @Override
    protected void onStart() {
        super.onStart();

        // session is created here, before the connection check, so the methods below that use it
        // work even when the screen started offline.
        session = new SessionManager(getApplicationContext());
        // Runs on every start, including a return from the background, so an existing session
        // forwards to the main screen whenever this screen becomes visible while online. Offline,
        // the dialog's OK finishes this activity even if a session exists.
        new InternetCheck(isConnected -> {
            if (isConnected) {
                if (session.isLoggedIn()) {
                    Intent intent = new Intent(this, EmployeeMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                Log.d(TAG, "There is no internet connection.");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Add the buttons
                builder.setTitle("No Internet Connection");
                builder.setMessage("To Log in, please be sure you have a working internet connection.");
                builder.setPositiveButton("OK", new LoginStartDialogListener(this));
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                //Center the positive Button
                Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                buttonPositive.setLayoutParams(layoutParams);

            }
        });




    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // ButterKnife fills the @BindView fields and wires the @OnClick methods; every view access
        // below depends on this running after setContentView.
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this,
                R.style.AppTheme_Dark_Dialog);

        employeeViewModel = ViewModelProviders.of(this).get(EmployeeViewModel.class);

        if (fcmToken == null){
            // The token arrives asynchronously. A listener registered with an activity is removed
            // when that activity stops, so a token delivered after that is not stored.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(mActivity, instanceIdResult -> fcmToken = instanceIdResult.getToken());
        }



        //Change the fonts
        Typeface fontFutura = Typeface.createFromAsset(getAssets(), "fonts/futura_book.ttf");
        Typeface fontMontserrat = Typeface.createFromAsset(getAssets(), "fonts/montserrat_regular.otf");
        Typeface fontCenturyGothic = Typeface.createFromAsset(getAssets(), "fonts/century_gothic.ttf");
        employeeNo.setTypeface(fontFutura);
        Password.setTypeface(fontFutura);
        mTvWelcome.setTypeface(fontFutura);
        Forgot_password.setTypeface(fontFutura);
        Login.setTypeface(fontCenturyGothic);
        mTextViewLogin.setTypeface(fontMontserrat);

    }

    /**
     * LOGS INTO THE APPLICATION
     */
    @OnClick(R.id.button_login)
    public void Login() {
        new InternetCheck(isConnected -> {
            if (isConnected) {
                // Validation runs only after the connection check succeeds. A failed validation
                // also goes through onLoginFailed, which clears the session and restarts this
                // screen.
                if (!validate()) {
                    onLoginFailed();
                    return;
                }

                // The button stays disabled while the request is in flight. It is re-enabled by
                // onLoginFailed, onLoginSuccess, onErrorResponse and the missing-token branch; the
                // reset-password path finishes the activity instead.
                Login.setEnabled(false);
                final String employee_no = employeeNo.getText().toString();
                final String password = Password.getText().toString();

                // If login is tapped before the token request from onCreate completes, the user is
                // asked to tap again rather than posting without a push token.
                if (fcmToken != null) {
                    Log.d(TAG, "Login: token = " + fcmToken);
                    checkLogin(employee_no, password);
                } else {
                    Toast.makeText(mContext, "Please press login again", Toast.LENGTH_SHORT).show();
                    Login.setEnabled(true);
                }
            }else {
                Log.d(TAG, "There is no internet connection.");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Add the buttons
                builder.setTitle("No Internet Connection");
                builder.setMessage("To Log in, please be sure you have a working internet connection.");
                builder.setPositiveButton("OK", new LoginButtonDialogListener(this));
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                //Center the positive Button
                Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                buttonPositive.setLayoutParams(layoutParams);

            }
        });

    }

    /**
     * OPENS THE FORGOT PASSWORD ACTIVITY
     */
    @OnClick(R.id.forgot_password)
    public void forgotPassword() {
        new InternetCheck(isConnected -> {
            if (isConnected) {
                Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
                startActivity(intent);
            } else {
                Log.d(TAG, "There is no internet connection.");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Add the buttons
                builder.setTitle("No Internet Connection");
                builder.setMessage("To recover password, please be sure you have a working internet connection.");
                builder.setPositiveButton("OK", new LoginForgotDialogListener(this));
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                //Center the positive Button
                Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                buttonPositive.setLayoutParams(layoutParams);

            }
        });
    }

    /**
     * FUNCTION FOR ERROR MESSAGE INCASE THERE
     * IS AN ERROR
     */
    public void onLoginFailed() {
        // Marks the session logged out and shows a toast. It then runs logout, which also removes
        // the stored employee and starts a fresh LoginActivity in a cleared task, before
        // re-enabling the button.
        session.setLogin(false);
        Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();
        logout();
        Login.setEnabled(true);
    }

    /**
     * FUNCTION FOR A SUCCESSFUL LOGIN
     */
    public void onLoginSuccess() {

        session.setLogin(true);
        Login.setEnabled(true);
        Intent intent = new Intent(this, EmployeeMainActivity.class);
        startActivity(intent);
        finish();
    }

    //FUNCTION TO VALIDATE THE VALUES ENTERED BY THE USER
    public boolean validate() {
        // Both fields are always checked, so each can show its own error at once. Example: an
        // empty number with a 5-character password marks both fields and returns false. "4471"
        // with "abc123" (6 characters) clears both errors and returns true. An 11-character
        // password fails.
        boolean valid = true;

        String employee_no = employeeNo.getText().toString();
        String password = Password.getText().toString();

        if (employee_no.isEmpty()) {
            employeeNo.setError("Enter employee number");
            valid = false;
        } else {
            employeeNo.setError(null);
        }

        if (password.isEmpty() || (password.length() < 6 || password.length() > 10)) {
            Password.setError("password must be between 6 to 10 characters");
            valid = false;
        } else {
            Password.setError(null);
        }
        return valid;
    }

    /**
     * FUNCTION FOR LOGGING INTO THE
     * APPLICATION AFTER SUCCESSFUL VALIDATION
     * @param employee_no
     * @param password
     */
    public void checkLogin(final String employee_no, final String password) {
        progressDialog.setMessage("Authenticating...");
        showDialog();

        // Tag used to cancel the request
        String tag_string_req = "req_login";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_LOGIN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The response carries the access token, so its body is not logged
                Log.d(TAG, "Login Response received");

                // Hiding is delayed by 3000 ms. If onLoginSuccess has already finished the
                // activity, onDestroy has nulled the dialog, and hideDialog's null check turns the
                // delayed call into a no-op.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                    }
                }, 3000);


                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException when "error" is missing or not convertible
                    // to a boolean; the reply then goes to the catch block and onLoginFailed.
                    boolean error = jObj.getBoolean("error");
                    if (!error) {

                        String active = jObj.getString("active");
                        // active is compared as text, and only "true" counts; a JSON boolean true
                        // also reads back as "true", while "1" or "TRUE" takes the reset-password
                        // branch.
                        boolean is_active = "true".equals(active);
                        Log.d(TAG, String.valueOf(is_active));

                        if (is_active) {
                            JSONObject user_data = jObj.getJSONObject("user_data");
                            // Each field read below must be present, or getString throws and the
                            // whole login ends in onLoginFailed. The local employee_no shadows the
                            // method parameter inside this block.
                            String uid = user_data.getString("id");
                            String name = user_data.getString("name");
                            String employee_no = user_data.getString("employee_no");
                            String avatar = user_data.getString("avatar");
                            user_type = user_data.getString("type_id");
                            String created_at = user_data.getString("created_at");
                            String updated_at = user_data.getString("updated_at");
                            String deleted_at = user_data.getString("deleted_at");
                            String avatar_url = user_data.getString("avatar_url");
                            String status = user_data.getString("status");
                            String mPhoneNumber = user_data.getString("phone_no");
                            // The phone number is saved to the session before the type and status
                            // checks, so it is stored even when the login is then rejected.
                            session.setmPhoneNumber(mPhoneNumber);

                            // Example: type_id "1" with status "active" stores the employee and
                            // opens the main screen. Type_id "1" with any other status, or any
                            // other type_id, shows a toast and fails.
                            if (user_type.equals("1")) {
                                if (status.equals("active")) {
                                    String access_token = jObj.getString("access_token");
                                    // Inserting User To Database
                                    Employee employee = new Employee(uid, access_token, avatar, avatar_url, name, active, employee_no, user_type, created_at, updated_at, deleted_at, status, mPhoneNumber);
                                    // handle the result
                                    employeeViewModel.insert(employee);

                                    onLoginSuccess();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Your account is not active. check with admin", Toast.LENGTH_LONG).show();
                                    onLoginFailed();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry, you are not authorized to use this application.", Toast.LENGTH_LONG).show();
                                onLoginFailed();
                            }

                        } else {
                            // Account not active yet: let the user reset the password
                            Intent intent = new Intent(getApplicationContext(), ResetPasswordActivity.class);
                            // Here employee_no is the method parameter, the number the user typed,
                            // since the one read from user_data is scoped to the branch above.
                            intent.putExtra(EMAIL, employee_no);
                            startActivity(intent);
                            finish();
                        }


                    } else {
                        // Error in login
                        String errorMsg = jObj.getString("message");
                        Toast.makeText(getApplicationContext(),
                                "Error: " + errorMsg, Toast.LENGTH_LONG).show();
                        onLoginFailed();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();

                    onLoginFailed();


                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());

                // networkResponse is null when no HTTP reply arrived, for example on a timeout.
                // The body is decoded as UTF-8 and its "error" text is shown.
                Login.setEnabled(true);
                if (error.networkResponse != null) {
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    try {
                        String responseMessage = new String(
                                error.networkResponse.data, "UTF-8");
                        try {
                            JSONObject jsonObject = new JSONObject(responseMessage);
                            Log.e(TAG, "JSON : " + jsonObject);
                            // The body must be JSON with an "error" string; otherwise only the
                            // stack trace is printed and no message is shown.
                            String errormsg = jsonObject.getString("error");
                            Toast.makeText(getApplicationContext(), "Error: " + errormsg, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (UnsupportedEncodingException e) {
                        Log.d(TAG, "onErrorResponse: Json error2: " + e.getMessage());
                        e.printStackTrace();
                    }
                }


                // The dialog is hidden after 3000 ms; onLoginFailed is not called.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                    }
                }, 3000);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it encodes the POST body, so pushToken carries
                // fcmToken as it is then; Login only starts the request once that token is
                // non-null.
                params.put("employee_no", employee_no);
                params.put("password", password);
                params.put("pushToken", fcmToken);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        // Falls back to a plain indeterminate dialog only when onDestroy has cleared the field;
        // normally the themed one from onCreate is reused.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);

        }
        progressDialog.show();
    }

    private void hideDialog() {
        // Checks both a field cleared by onDestroy and a dialog that is already closed, so the
        // delayed hides from checkLogin do nothing in either case.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    public void logout() {
        // Repeats the session reset, deletes the stored employee and relaunches this activity with
        // its task cleared, so the task restarts with a new login screen.
        session.setLogin(false);
        employeeViewModel.deleteEmployee();
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    //Exit after second back press
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms finish this activity; a press after the delayed reset starts
        // the window again.
        if (exit) {
            finish(); // finish activity
        } else {
            Toast.makeText(mContext, "Press back again to exit",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 2000);

        }
    }
}
