/*
 * Final step of a password reset. The screen collects a passcode, a new password and its
 * confirmation, checks them locally, then POSTs them with the employee number to the recovery
 * endpoint. onCreate binds the views, creates the progress dialog and reads the employee number.
 * done is the button entry point and calls validate and then getNewPassword. The dialog field is
 * shared by the request callbacks, hideDialog and onDestroy, and a successful reply moves the user
 * to LoginActivity and closes this screen.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.veltetor.employeeleaves.LoginActivity;
import com.veltetor.employeeleaves.R;
import com.veltetor.employeeleaves.model.AppConfig;
import com.veltetor.employeeleaves.model.AppController;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletePasswordReset extends AppCompatActivity {
    private final String TAG = "New Password";
    /**
     * Employee number taken from the "EMPNO" intent extra; it is null when the launching intent
     * did not set it.
     */
    String Empno;
    @BindView(R.id.new_password_edittext)
    EditText newPasswordEditText;
    @BindView(R.id.confirm_password_editText)
    EditText confirmPasswordEditText;
    @BindView(R.id.reset_password)
    TextView mResetTextView;
    @BindView(R.id.enter_password)
    TextView mEnterPromptTextView;
    @BindView(R.id.new_password_textview)
    TextView mNewPasswordTextView;
    @BindView(R.id.confirm_password_textview)
    TextView mConfirmPasswordTextView;
    @BindView(R.id.passcode_textview)
    TextView passcodeTv;
    @BindView(R.id.passcode_edittext)
    TextView passcodeEdt;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_password_reset);
        // Must run after setContentView so the views exist, and before the typeface calls, which
        // would otherwise dereference null fields.
        ButterKnife.bind(this);
        // Created once here and reused for every request from this screen.
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/futura_book.ttf");
        newPasswordEditText.setTypeface(typeface);
        confirmPasswordEditText.setTypeface(typeface);
        mResetTextView.setTypeface(typeface);
        mEnterPromptTextView.setTypeface(typeface);
        mNewPasswordTextView.setTypeface(typeface);
        mConfirmPasswordTextView.setTypeface(typeface);
        passcodeTv.setTypeface(typeface);
        passcodeEdt.setTypeface(typeface);
        Empno = getIntent().getStringExtra("EMPNO");
    }

    @OnClick({R.id.button_done})
    public void done() {
        // Sends only the passcode and the new password, because validate has already required the
        // confirmation to equal the new password.
        if (!validate()) {
            Toast.makeText(CompletePasswordReset.this, "Please fill all fields.", Toast.LENGTH_LONG).show();
        } else {
            String passcode = passcodeEdt.getText().toString();
            String password = newPasswordEditText.getText().toString();
            getNewPassword(passcode, Empno, password);
        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so each field's error marker is
     * set or cleared in one pass. Example: passcode "4821" with "secret12" in both password fields
     * (8 characters) returns true. An empty passcode with the same passwords returns false and
     * marks only the passcode field.
     */
    public boolean validate() {
        boolean valid = true;
        String passcode = passcodeEdt.getText().toString();
        String password = newPasswordEditText.getText().toString();
        String rpassword = confirmPasswordEditText.getText().toString();
        if (passcode.isEmpty()) {
            passcodeEdt.setError("Please enter the passcode you received.");
            valid = false;
        } else {
            passcodeEdt.setError(null);
        }
        // Only the minimum length is checked for the new password. The 10-character maximum is
        // enforced by the confirmation check below, which also requires both fields to be equal.
        if (password.isEmpty() || password.length() < 6) {
            newPasswordEditText.setError("Password should be at least 6 characters.");
            valid = false;
        } else {
            newPasswordEditText.setError(null);
            confirmPasswordEditText.setError(null);
        }
        // A mismatch shows a toast rather than a field error. The confirmation check below then
        // puts its own error text on the confirm field for the same case.
        if (!(password.equals(rpassword))) {
            Toast.makeText(getApplicationContext(), "Passwords do not match.", Toast.LENGTH_SHORT).show();
            valid = false;
        } else {
            confirmPasswordEditText.setError(null);
            newPasswordEditText.setError(null);
        }
        // Example: "abcdefghijk" (11 characters) in both fields passes the new-password check
        // above but fails here on length, so the confirm field is flagged and validation fails.
        if (rpassword.isEmpty() || rpassword.length() < 6 || rpassword.length() > 10 || !(rpassword.equals(password))) {
            confirmPasswordEditText.setError("Password should be between 6 and 10 characters.");
            valid = false;
        } else {
            confirmPasswordEditText.setError(null);
        }
        return valid;
    }

    /**
     * Shows the progress dialog, then queues a POST to AppConfig.URL_RECOVERPASSWORD through the
     * shared AppController queue under the tag "req_reset_password". The body carries the employee
     * number, password and reset code as form fields, and both outcomes are handled in the lambdas
     * below.
     */
    public void getNewPassword(final String passcode, final String empno, final String password) {
        progressDialog.setMessage("loading...");
        progressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_RECOVERPASSWORD, response -> {
            Log.d(TAG, "Reset password Response: " + response);
            // The dismissal is delayed three seconds in both outcomes. If the activity finishes
            // first, onDestroy has already dismissed and nulled the dialog, and hideDialog's null
            // check turns the delayed call into a no-op.
            new Handler().postDelayed(this::hideDialog, 3000);
            try {
                JSONObject jObj = new JSONObject(response);
                // The body must be JSON with a boolean "error" and a string "message". A missing
                // key or a non-JSON body throws JSONException and falls through to the generic
                // toast below.
                boolean error = jObj.getBoolean("error");
                String message = jObj.getString("message");

                // Check for error node in json
                if (!error) {
                    Toast.makeText(getApplicationContext(),
                            message, Toast.LENGTH_LONG).show();
                    // Back to the login screen
                    Intent intent = new Intent(
                            getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                    // Finishing removes the reset form from the back stack, so Back from the login
                    // screen does not return here.
                    finish();
                } else {
                    // On failure the server's message is not shown; the user always gets this
                    // fixed text.
                    Toast.makeText(getApplicationContext(),
                            "Password reset not successful", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Sorry, an error occurred try again later.", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            Log.e(TAG, "Login Error: " + error.getMessage());
            // Without an HTTP response there is no body to read, so only the log line and the
            // delayed dismissal run and the user sees no toast.
            if (error.networkResponse != null) {
                String errorCode = String.valueOf(error.networkResponse.statusCode);
                Toast.makeText(getApplicationContext(), "Sorry a network error occurred.", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "getNewPassword: Error code " + errorCode);
                try {
                    // The error body is decoded as UTF-8 and its "error" text is only logged. If
                    // the body is not JSON the user sees only the earlier network-error toast.
                    String jsonString = new String(error.networkResponse.data, "UTF-8");
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Log.e(TAG, "JSON : " + jsonObject);
                        String errorText = jsonObject.getString("error");
                        Toast.makeText(getApplicationContext(), "An error occurred please try again later.", Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "getNewPassword: Error " + errorText);
                    } catch (JSONException j) {
                        j.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "An error occurred", Toast.LENGTH_SHORT).show();
                }
            }
            new Handler().postDelayed(this::hideDialog, 3000);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("employee_no", empno);
                params.put("password", password);
                params.put("reset_code", passcode);
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_reset_password");
    }

    private void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    final void hideDialog() {
        // Checking both null and isShowing makes the delayed call harmless after onDestroy or
        // after the dialog was already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity. Nulling the field
        // lets any pending delayed hideDialog skip it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
