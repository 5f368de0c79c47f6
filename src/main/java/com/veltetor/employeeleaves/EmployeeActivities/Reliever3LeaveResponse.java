/*
 * Shows a leave request handed to a reliever and lets the reliever accept or reject it with a
 * required comment. The request's type, dates, day count, id and applicant id arrive as string
 * extras on the launching Intent. Each non-null Employee that the EmployeeViewModel delivers
 * stores its token, which every request sends as a Bearer header, and calls leaveDays to fetch the
 * applicant's balance and compute the days left after this leave. The Next button opens a comment
 * dialog. Pressing OK sends both approve options to RelieverAccept and reject to RelieverReject.
 * Each of those posts the leave id and comment, and returns to EmployeeMainActivity once the
 * server answers.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltetor.employeeleaves.EmployeeFragments.EmployeeViewModel;
import com.veltetor.employeeleaves.EmployeeMainActivity;
import com.veltetor.employeeleaves.R;
import com.veltetor.employeeleaves.model.AppConfig;
import com.veltetor.employeeleaves.model.AppController;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Reliever3LeaveResponse extends AppCompatActivity {

    /**
     * Filled once from the Intent's "TYPE" extra.
     */
    @BindView(R.id.TypeOfLeave)
    TextView Leavetype;
    @BindView(R.id.from)
    TextView from;
    @BindView(R.id.to)
    TextView to;
    @BindView(R.id.workingDays)
    TextView leaveDays;

    /**
     * Set by leaveDays to the server's daysRemaining value.
     */
    @BindView(R.id.leave_days_available)
    TextView availabledays;

    /**
     * Set by leaveDays to the same day count as the "DAYS" extra.
     */
    @BindView(R.id.leave_days_requested)
    TextView requestedDays;

    /**
     * Set by leaveDays to daysRemaining minus the requested days.
     */
    @BindView(R.id.leave_days_net)
    TextView netLeavedays;

    /**
     * Log tag shared by all three requests.
     */
    private final String TAG = "reliever response";
    /**
     * Source of the logged-in employee, whose token authorises the requests.
     */
    EmployeeViewModel employeeViewModel;

    /**
     * The title labels below are only restyled, never given text here.
     */
    @BindView(R.id.TypeOfLeaveTitle)
    TextView mTvLeaveType;

    @BindView(R.id.fromTitle)
    TextView mTvTitleFrom;

    @BindView(R.id.toTitle)
    TextView mTvTitleTo;

    @BindView(R.id.workingDaysTitle)
    TextView mTvTitleDays;

    @BindView(R.id.tv_avail_leave_days)
    TextView mTvAvailDays;

    @BindView(R.id.tv_req_leave_days)
    TextView mTvReqDays;

    @BindView(R.id.tv_rem_leave_days)
    TextView mTvRemDays;

    @BindView(R.id.call_to_action)
    TextView mTvPrompt;

    @BindView(R.id.button_next)
    Button mBtNext;

    @BindView(R.id.approve)
    RadioButton mRbApprove;

    @BindView(R.id.approvewithchange)
    RadioButton mRbChange;

    @BindView(R.id.reject)
    RadioButton mRbReject;

    /**
     * The first three and leave_id are strings from the Intent. Token stays null until the
     * observer delivers an Employee. ldays is kept as text because leaveDays parses it as an int.
     */
    String userid, ldays, Token,leave_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binding looks the views up in the
        // window's decor view.
        setContentView(R.layout.activity_reliever3_leave_response);

        ButterKnife.bind(this);

        // Assumes the Intent has extras. The leave id is posted as "leaveID" by both accept and
        // reject.
        leave_id=getIntent().getExtras().getString("ID");

        String userfrom;
        // The dates are shown exactly as passed, with no parsing or formatting.
        userfrom = getIntent().getExtras().getString("FROM");
        from.setText(userfrom);

        ldays = getIntent().getExtras().getString("DAYS");
        leaveDays.setText(ldays);

        Leavetype.setText(getIntent().getExtras().getString("TYPE"));
        to.setText(getIntent().getExtras().getString("TO"));

        // Sent as "userID" when fetching the leave balance.
        userid = getIntent().getExtras().getString("USER_ID");

        // The view model is scoped to this activity.
        employeeViewModel = ViewModelProviders.of(this).get(EmployeeViewModel.class);

        // LiveData may deliver more than once. Each non-null Employee refreshes Token and fetches
        // the balance again, so the balance request is only sent after a token has been seen.
        employeeViewModel.loadEmployees().observe(this, new Observer<Employee>() {
            @Override
            public void onChanged(@Nullable Employee employee) {
                if (employee != null) {
                    Token = employee.getToken();
                    leaveDays();
                }
            }
        });

        // createFromAsset throws if a font file is missing from assets, which would crash
        // onCreate.
        Typeface oKTypeFace = Typeface.createFromAsset(getAssets(), "fonts/futura_book.ttf");
        Typeface buttonText = Typeface.createFromAsset(getAssets(), "fonts/montserrat_regular.otf");
        Typeface promptText = Typeface.createFromAsset(getAssets(), "fonts/century_gothic.ttf");

        Leavetype.setTypeface(oKTypeFace);
        from.setTypeface(oKTypeFace);
        to.setTypeface(oKTypeFace);
        leaveDays.setTypeface(oKTypeFace);

        availabledays.setTypeface(oKTypeFace);
        requestedDays.setTypeface(oKTypeFace);
        netLeavedays.setTypeface(oKTypeFace);

        mTvLeaveType.setTypeface(oKTypeFace);
        mTvTitleFrom.setTypeface(oKTypeFace);
        mTvTitleTo.setTypeface(oKTypeFace);
        mTvTitleDays.setTypeface(oKTypeFace);
        mTvAvailDays.setTypeface(oKTypeFace);
        mTvReqDays.setTypeface(oKTypeFace);
        mTvRemDays.setTypeface(oKTypeFace);
        // The prompt and the Next button use the third font; all other views use the first.
        mTvPrompt.setTypeface(promptText);
        mBtNext.setTypeface(promptText);
        mRbApprove.setTypeface(oKTypeFace);
        mRbChange.setTypeface(oKTypeFace);
        mRbReject.setTypeface(oKTypeFace);

    }

    /**
     * Runs on a Next click, which the binding routes here through a debouncing listener.
     */
    @OnClick(R.id.button_next)
    public void SendResponse() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A bare EditText serves as the dialog body, and its text colour is forced to black.
        final EditText commentInput = new EditText(getApplicationContext());
        builder.setMessage("Enter Your Message");
        builder.setTitle("Enter Your Title");
        builder.setView(commentInput);
        commentInput.setTextColor(Color.BLACK);
        // The dialog closes after OK whatever happens, so a rejected input needs another press of
        // Next.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String comments = commentInput.getText().toString();

                // An empty comment only shows a toast and no request is sent.
                if (comments.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "You must comment to proceed", Toast.LENGTH_LONG).show();
                } else {
                    // These views are looked up by id again rather than through the bound fields.
                    // The group's id is response_selection.
                    RadioGroup radioGroup = findViewById(R.id.response_selection);
                    RadioButton approve = findViewById(R.id.approve);
                    RadioButton changeApprove = findViewById(R.id.approvewithchange);
                    RadioButton reject = findViewById(R.id.reject);

                    // -1 means no option is checked. In that case OK closes the dialog silently
                    // and sends nothing.
                    if (radioGroup.getCheckedRadioButtonId() != -1) {

                        if (approve.isChecked()) {

                            RelieverAccept(comments);

                        } else if (changeApprove.isChecked()) {
                            // Approve with change posts the same accept request as a plain
                            // approve.
                            RelieverAccept(comments);

                        } else if (reject.isChecked()) {
                            RelieverReject(comments);
                        }

                    }

                }
            }
        });

        // Cancel does nothing beyond the dialog closing.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();

    }

    /**
     * Posts the leave id and comment as form fields "leaveID" and "reliever_reason" to the
     * reliever-3 accept endpoint. The outcome is decided by the response's boolean "error" field.
     */
    public void RelieverAccept(final String comment) {

        Toast.makeText(getApplicationContext(), "Processing...", Toast.LENGTH_LONG).show();
        // Disabled so a second submission cannot start while this one is pending. It is enabled
        // again only on the paths that keep the user on this screen.
        mBtNext.setEnabled(false);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_RELIEVER3ACCEPT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, "LeaveApplication Response: " + response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException when "error" is missing or not a boolean,
                    // which leads to the catch below.
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    if (!error) {
                        Toast.makeText(getApplicationContext(), "Reliever request accepted.", Toast.LENGTH_LONG).show();

                        // Success and a server-reported error both open the main screen. This
                        // activity is not finished here.
                        Intent i=new Intent(getApplicationContext(), EmployeeMainActivity.class);
                        startActivity(i);

                    } else {

                        Toast.makeText(getApplicationContext(), "An error occurred please try again later", Toast.LENGTH_LONG).show();
                        Intent i=new Intent(getApplicationContext(), EmployeeMainActivity.class);
                        startActivity(i);


                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                    // An unparseable body keeps the user here with Next enabled, so the accept can
                    // be retried.
                    mBtNext.setEnabled(true);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "apply leave Error: " + error.getMessage());

                // Volley leaves networkResponse null when no HTTP response arrived, for example on
                // a timeout or with no connection. The user then stays here and can send again.
                if (error.networkResponse != null) {
                    // Any HTTP error status, such as 401 or 500, sends the user to the main screen
                    // like a server-reported error. The body is then decoded as UTF-8 and only
                    // logged.
                    String getstatuscode = String.valueOf(error.networkResponse.statusCode);
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                    Intent i= new Intent(getApplicationContext(), EmployeeMainActivity.class);
                    startActivity(i);

                    try {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        JSONObject data;
                        String message;

                        try {
                            data = new JSONObject(responseBody);

                            Log.e(TAG, "JSON : " + data);

                            message = data.getString("error");
                            // When the error body parses and has an "error" string, a second
                            // identical toast is shown.
                            Toast.makeText(getApplicationContext(),"An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "onErrorResponse: Error " + message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (UnsupportedEncodingException errorr) {
                        errorr.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                    mBtNext.setEnabled(true);
                }

            }
        })

        {

            // Volley sends these as a form-encoded POST body. The comment is captured from the
            // dialog when the request is built.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("leaveID", leave_id);
                params.put("reliever_reason", comment);

                return params;
            }

            // Read when Volley sends the request, so it uses whatever token was stored last. It is
            // the same header scheme as the other two requests.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Token);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_relieveraccept");

    }

    /**
     * Same flow as RelieverAccept, but posts to the reject endpoint.
     */
    public void RelieverReject(final String comment) {
        // Differs from accept only in the endpoint, the toast wording and the queue tag.
        Toast.makeText(getApplicationContext(), "Processing...", Toast.LENGTH_LONG).show();
        // Blocks a duplicate submission until the outcome is known.
        mBtNext.setEnabled(false);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_RELIEVER3REJECT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, "LeaveApplication Response: " + response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing "error" field throws and lands in the catch, which keeps the user
                    // here.
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    if (!error) {
                        Toast.makeText(getApplicationContext(), "Reliever request rejected.", Toast.LENGTH_LONG).show();

                        // Both server outcomes leave for the main screen without finishing this
                        // activity.
                        Intent i=new Intent(getApplicationContext(), EmployeeMainActivity.class);
                        startActivity(i);

                    }  else {

                        Toast.makeText(getApplicationContext(), "An error occurred please try again later.", Toast.LENGTH_LONG).show();
                        Intent i=new Intent(getApplicationContext(), EmployeeMainActivity.class);
                        startActivity(i);


                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                    // A malformed response re-enables Next so the reject can be sent again.
                    mBtNext.setEnabled(true);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "apply leave Error: " + error.getMessage());

                // With an HTTP response, the user is sent to the main screen and the body's
                // "error" string is parsed but not shown. With no response, the user stays here
                // with Next enabled.
                if (error.networkResponse != null) {
                    String getstatuscode = String.valueOf(error.networkResponse.statusCode);
                    Toast.makeText(getApplicationContext(), "An network error occurred, please try again later", Toast.LENGTH_SHORT).show();

                    Intent i=new Intent(getApplicationContext(), EmployeeMainActivity.class);
                    startActivity(i);

                    try {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        JSONObject data;
                        String message;

                        try {
                            data = new JSONObject(responseBody);

                            Log.e(TAG, "JSON : " + data);

                            message = data.getString("error");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (UnsupportedEncodingException errorr) {
                        errorr.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "An network error occurred, please try again later", Toast.LENGTH_SHORT).show();
                    mBtNext.setEnabled(true);
                }

            }
        })

        {

            // Same form fields as accept: the leave id and the reliever's comment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("leaveID", leave_id);
                params.put("reliever_reason", comment);

                return params;
            }

            // Uses the same Bearer scheme and token as the other requests.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Token);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_relieverreject");


    }

    /**
     * Posts the applicant's userID to the leave-days endpoint. It expects a body with "error"
     * false and a "leaveDays" object holding "daysRemaining", and fills the three balance fields
     * from it.
     */
    public void leaveDays() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.LEAVEDAYS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, "LeaveApplication Response: " + response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    if (!error) {

                        // A missing "leaveDays" object or key throws JSONException and falls to
                        // the catch, leaving the fields unchanged.
                        JSONObject object = jObj.getJSONObject("leaveDays");
                        String gone = object.getString("daysGone");
                        String remaining = object.getString("daysRemaining");

                        // The remaining balance is shown as the server sends it.
                        availabledays.setText(remaining);
                        requestedDays.setText(ldays);

                        // Days left after this leave is taken
                        int remainder = Integer.parseInt(remaining) - Integer.parseInt(ldays);
                        // For example, daysRemaining "15" with DAYS "4" shows 11. With "3" and "5"
                        // it shows -2, since there is no lower bound.
                        netLeavedays.setText(Integer.toString(remainder));

                    } else {
                        // When the server flags an error, the balance fields keep their layout
                        // defaults.
                        Toast.makeText(getApplicationContext(), "An error occurred try again later", Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());

                // The Next button is not touched by this request, so a failed balance fetch does
                // not block responding.
                if (error.networkResponse != null) {
                    // Unlike accept and reject, a failed balance fetch stays on this screen and
                    // leaves the balance fields unchanged. A failure with no response is told too.
                    String getstatuscode = String.valueOf(error.networkResponse.statusCode);
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();

                    try {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        JSONObject data;
                        String message;

                        try {
                            data = new JSONObject(responseBody);

                            Log.e(TAG, "JSON : " + data);

                            message = data.getString("error");
                            Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (UnsupportedEncodingException errorr) {
                        errorr.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                }

            }
        })

        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only the applicant's id is sent; the leave id is not needed for the balance.
                params.put("userID", userid);


                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Token);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_Leavehistory");

    }

}
