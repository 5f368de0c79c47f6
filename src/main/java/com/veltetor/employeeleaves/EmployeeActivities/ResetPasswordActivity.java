/*
 * Lets a user set a new password, together with a phone number, and then signs them out. onCreate
 * binds the views, applies the Futura Book font and observes the stored employee from
 * EmployeeViewModel. It takes that employee's email, or the "EMAIL" intent extra when no employee
 * is stored, as the value sent as the employee number. The done button runs validate, and only
 * when every check passes does ResetPassword post the employee number, password and phone through
 * the app's Volley queue. A reply whose "error" flag is false shows the server's message and calls
 * LogOut, which clears the login flag, deletes the stored employee and opens LoginActivity in a
 * fresh task.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltetor.employeeleaves.EmployeeFragments.EmployeeViewModel;
import com.veltetor.employeeleaves.LoginActivity;
import com.veltetor.employeeleaves.R;
import com.veltetor.employeeleaves.model.AppConfig;
import com.veltetor.employeeleaves.model.AppController;
import com.veltetor.employeeleaves.model.SessionManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity {
    private final String TAG = "ForgotPassword";
    /**
     * Used by LogOut to mark the session as logged out.
     */
    SessionManager sessionManager;
    EmployeeViewModel employeeViewModel;
    /**
     * Holds the email of the stored employee or of the intent extra, and is sent as "employee_no";
     * it stays null until the observer has run.
     */
    String empno;

    @BindView(R.id.new_password_edittext) EditText newPasswordEditText;
    @BindView(R.id.reset_password) TextView mTextViewResetPass;
    @BindView(R.id.confirm_password_editText) EditText confirmPasswordEditText;
    @BindView(R.id.phoneno_edittext) EditText phone;
    @BindView(R.id.enter_password) TextView mTextViewPrompt;
    @BindView(R.id.button_done) Button mButtonDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
         sessionManager = new SessionManager(getApplicationContext());
          employeeViewModel = ViewModelProviders.of(this).get(EmployeeViewModel.class);
          // empno is filled from inside this callback, not during onCreate itself.
          employeeViewModel.loadEmployees().observe(this, new Observer<Employee>() {
              @Override
              public void onChanged(@Nullable Employee employee) {
                 if(employee != null)empno = employee.getEmail();
                 else {
                     Intent intent = getIntent();
                     empno = intent.getStringExtra("EMAIL");
                 }
              }
          });
          Typeface futuraBook = Typeface.createFromAsset(getAssets(), "fonts/futura_book.ttf");
        newPasswordEditText.setTypeface(futuraBook);
        confirmPasswordEditText.setTypeface(futuraBook);
         mTextViewResetPass.setTypeface(futuraBook);
         mTextViewPrompt.setTypeface(futuraBook);
         mButtonDone.setTypeface(futuraBook);
        newPasswordEditText.setTypeface(futuraBook);
        confirmPasswordEditText.setTypeface(futuraBook);
        phone.setTypeface(futuraBook);
    }
    @OnClick(R.id.button_done)
    public void done() {
        // Failed checks have already marked the fields or shown a toast inside validate, so
        // nothing more happens here.
        if (!validate()) {
        }
        else{

            String Password = newPasswordEditText.getText().toString();
            String Phone  = phone.getText().toString();
            ResetPassword(empno, Password,Phone);

        }
    }
    /**
     * Runs every check so each invalid field gets its error at once, and returns false if any
     * check fails.
     */
    public boolean validate() {
        boolean valid = true;
        String Phone = phone.getText().toString();
        String password = newPasswordEditText.getText().toString();
        String reEnterPassword = confirmPasswordEditText.getText().toString();
        if (Phone.isEmpty()) {
            phone.setError("please enter your phone number");
            valid = false;
        } else {
            phone.setError(null);
        }
        // Length must be 6 to 10 inclusive: a 5-character or 11-character password fails, and
        // "abcdef" (6) passes.
        if (password.isEmpty() || password.length() < 6 || password.length() > 10) {
            newPasswordEditText.setError("password must be between 6 to 10 characters");
            valid = false;
        } else {
            // The confirmation is checked only when the new password itself passed.
            if (reEnterPassword.isEmpty() || reEnterPassword.length() < 6 || reEnterPassword.length() > 10) {
                confirmPasswordEditText.setError("password must be between 6 to 10 characters");
                valid = false;
            } else {
                // The comparison is exact and case-sensitive, so "Secret1" and "secret1" do not
                // match.
                if (!(password.equals(reEnterPassword))) {
                    Toast.makeText(this, "Passwords do not match", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                else{
                    // These errors are cleared only when both passwords pass and match; the phone
                    // error is set or cleared separately above.
                    confirmPasswordEditText.setError(null);
                    newPasswordEditText.setError(null);
                }
            }

        }
        return valid;
    }
    public void ResetPassword(String Empno,String Password,String phone_no) {
        // Sent as a form POST; Volley delivers both listeners on the main thread, so they can show
        // toasts directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_RESETPASSWORD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Reset password Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean and getString throw JSONException when a key is missing, which
                    // ends in the catch below.
                    boolean error = jObj.getBoolean("error");
                    String errorMsg = jObj.getString("message");
                    // On success the server's message is shown and the user is then signed out.
                    if (!error) {
                        Toast.makeText(getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                        LogOut();

                    }
                    else {
                        Toast.makeText(getApplicationContext(),
                                "password reset not successful", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later.",
                              Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                // Only failures that carry an HTTP response show a toast; a failure without a
                // response is only logged.
                if (error.networkResponse != null) {
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later.",
                            Toast.LENGTH_SHORT).show();
                    String responseBody = null;
                    try {
                        // The body is decoded as UTF-8 and parsed only to log it; a body that is
                        // not JSON just prints a stack trace.
                        responseBody = new String(error.networkResponse.data, "UTF-8");
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseBody);
                            Log.e(TAG, "JSON : " + jsonObject);
                            String message = jsonObject.getString("error");
                            Toast.makeText(getApplicationContext(), "An error occurred, please try again later.",
                                    Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("employee_no", Empno);
                params.put("password",Password);
                params.put("phone_no",phone_no);

                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(stringRequest, "req_resetpassword");
    }
    public void LogOut() {
        // Clears the login flag and the stored employee before the login screen opens.
        sessionManager.setLogin(false);
        employeeViewModel.deleteEmployee();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // These flags start LoginActivity in a new task and remove the existing activities, so
        // Back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
