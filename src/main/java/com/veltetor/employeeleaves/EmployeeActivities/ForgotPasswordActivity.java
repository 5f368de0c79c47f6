/*
 * Takes an employee number, posts it to the recovery endpoint through the shared Volley queue, and
 * waits for the answer in callbacks. A progress dialog is shown before sending and dismissed in
 * both the success and the error callback. Only a parsed response whose error flag is false moves
 * on: the number is forwarded and this screen closes. Any other outcome shows a toast and leaves
 * the form open for another try.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.veltetor.employeeleaves.R;
import com.veltetor.employeeleaves.model.AppConfig;
import com.veltetor.employeeleaves.model.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of a password recovery: asks the server to text a reset code to the employee, then
 * opens CompletePasswordReset with the employee number.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    private final String TAG = "ForgotPassword";
    private EditText employeeNo;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        employeeNo = findViewById(R.id.empno_edittext);
        Button getCode = findViewById(R.id.button_get_code);
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        getCode.setOnClickListener(v -> {
            String empno = employeeNo.getText().toString();
            // An empty field only gets an inline error; no request is sent.
            if (empno.isEmpty()) {
                employeeNo.setError("Enter employee number");
            } else {
                requestResetCode(empno);
            }
        });
    }

    /**
     * Returns as soon as the request is queued. The callbacks run later on the main thread, so
     * anything that depends on the answer belongs inside them.
     */
    public void requestResetCode(final String empno) {
        progressDialog.setMessage("loading...");
        progressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_PASSRECOVERYCODE, response -> {
            Log.d(TAG, "Recovery code Response: " + response);
            progressDialog.dismiss();
            try {
                JSONObject jObj = new JSONObject(response);
                // The server's message is toasted before the flag is read, so a refusal still
                // shows the server's text. A response without a message key throws and falls to
                // the catch.
                Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                // Moves on only when error is explicitly false. EMPNO goes along because the next
                // screen needs the number, and finish removes this form from the back stack.
                if (!jObj.getBoolean("error")) {
                    Intent intent = new Intent(getApplicationContext(), CompletePasswordReset.class);
                    intent.putExtra("EMPNO", empno);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            // Network and HTTP failures arrive here instead of the response callback, so the
            // dialog has to be dismissed here as well.
            Log.e(TAG, "Recovery code Error: " + error.getMessage());
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields of the POST body; employee_no is the only one.
                Map<String, String> params = new HashMap<>();
                params.put("employee_no", empno);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "req_recovery_code");
    }
}
