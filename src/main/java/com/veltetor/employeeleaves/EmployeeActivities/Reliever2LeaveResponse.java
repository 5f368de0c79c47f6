/*
 * Shows a reliever one leave request and sends their accept or reject decision with a comment.
 * onCreate fills the detail views from intent extras and observes the employee view model. Each
 * non-null Employee stores its token in Token and calls leaveDays, which posts userid and shows
 * the remaining, requested and net days. The Next button opens a comment dialog, and the checked
 * radio button chooses RelieverAccept or RelieverReject; each posts leave_id and the comment with
 * a bearer token and, on most outcomes, opens EmployeeMainActivity. The fields userid, leave_id,
 * ldays and Token are written in onCreate or its observer and read later by the request callbacks
 * and overrides.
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

public class Reliever2LeaveResponse extends AppCompatActivity {
    /**
     * Log tag used by every Log call in the three request callbacks.
     */
    private final String TAG = "reliever response";
    /**
     * ButterKnife fills these view fields in onCreate through the binding class; before bind runs
     * they are null, and unbind sets them back to null.
     */
    @BindView(R.id.button_next)
    Button mBtNext;
    @BindView(R.id.approve)
    RadioButton mRbApprove;
    @BindView(R.id.approvewithchange)
    RadioButton mRbChange;
    @BindView(R.id.reject)
    RadioButton mRbReject;
    @BindView(R.id.TypeOfLeave)
    TextView Leavetype;
    @BindView(R.id.from)
    TextView from;
    @BindView(R.id.to)
    TextView to;
    @BindView(R.id.workingDays)
    TextView leaveDays;
    @BindView(R.id.leave_days_available)
    TextView availabledays;
    @BindView(R.id.leave_days_requested)
    TextView requestedDays;
    @BindView(R.id.leave_days_net)
    TextView netLeavedays;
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
    /**
     * Value of the USER_ID extra, posted as userID by leaveDays.
     */
    String userid;
    EmployeeViewModel employeeViewModel;
    /**
     * Bearer token from the observed Employee; it stays null until the first non-null Employee
     * arrives, and each getHeaders override reads it when its request is sent.
     */
    String Token;
    /**
     * Value of the ID extra, posted as leaveID by both RelieverAccept and RelieverReject.
     */
    String leave_id;
    /**
     * Requested day count from the DAYS extra, kept as a string; leaveDays both displays it and
     * parses it as an int to compute the net balance.
     */
    String ldays;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up each annotated
        // view in the window's decor view and throws if a required one is missing.
        setContentView(R.layout.activity_reliever2_leave_response);
        //Bind ButterKnife
        ButterKnife.bind(this);
        //Display  leave details to reliever

        //obtain leave ID from the intent extras
        // The launching intent must carry extras, or getExtras() returns null and this screen
        // crashes. The keys read are ID, FROM, DAYS, TYPE, TO and USER_ID.
        Bundle bundle = getIntent().getExtras();
        leave_id = bundle.getString("ID");
        from.setText(getIntent().getExtras().getString("FROM"));
        ldays = getIntent().getExtras().getString("DAYS");
        // ldays is kept in a field as well as shown, because leaveDays runs later from the
        // observer and still needs the raw string.
        leaveDays.setText(ldays);
        Leavetype.setText(getIntent().getExtras().getString("TYPE"));
        to.setText(getIntent().getExtras().getString("TO"));
        userid = getIntent().getExtras().getString("USER_ID");
        // ViewModelProviders.of(this) scopes the model to this activity, so a configuration change
        // reuses the same instance instead of creating a new one.
        employeeViewModel = ViewModelProviders.of(this).get(EmployeeViewModel.class);
        // Once the user token is known, obtain leave days available
        employeeViewModel.loadEmployees().observe(this, new Observer<Employee>() {
            // Registering with this activity as the lifecycle owner ties the subscription to the
            // activity's lifecycle.
            @Override
            public void onChanged(@Nullable Employee employee) {
                // A null Employee is skipped, so leaveDays is never posted before a token exists;
                // each later non-null value overwrites Token and posts the request again,
                // refreshing the three day counts.
                if (employee != null) {
                    Token = employee.getToken();
                    leaveDays();
                }
            }
        });

        //Load custom fonts from assets
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/futura_book.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/montserrat_regular.otf");
        // Century Gothic is used for the call-to-action prompt and the Next button; Futura covers
        // every other bound label, value and radio button.
        Typeface apply_leave_floating = Typeface.createFromAsset(getAssets(), "fonts/century_gothic.ttf");
        //apply futura custom font
        Leavetype.setTypeface(typeface);
        from.setTypeface(typeface);
        to.setTypeface(typeface);
        leaveDays.setTypeface(typeface);
        availabledays.setTypeface(typeface);
        requestedDays.setTypeface(typeface);
        netLeavedays.setTypeface(typeface);
        mTvLeaveType.setTypeface(typeface);
        mTvTitleFrom.setTypeface(typeface);
        mTvTitleTo.setTypeface(typeface);
        mTvTitleDays.setTypeface(typeface);
        mTvAvailDays.setTypeface(typeface);
        mTvReqDays.setTypeface(typeface);
        mTvRemDays.setTypeface(typeface);
        mTvPrompt.setTypeface(apply_leave_floating);
        mBtNext.setTypeface(apply_leave_floating);
        mRbApprove.setTypeface(typeface);
        mRbChange.setTypeface(typeface);
        mRbReject.setTypeface(typeface);

    }

    /**
     * The binding class attaches this method as a debounced click listener on button_next.
     */
    @OnClick(R.id.button_next)
    public void SendResponse() {
        // The dialog collects the mandatory comment first; the radio choice is read only after OK
        // is pressed, so the selection at that moment is what counts.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(getApplicationContext());
        builder.setMessage("Enter your message");
        builder.setTitle("Enter your title");
        builder.setView(edittext);
        edittext.setTextColor(Color.BLACK);
        // Pressing OK closes the dialog in every case; with an empty comment only a toast appears
        // and nothing is sent, so the user must press Next again.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String response_reason = edittext.getText().toString();
                if (response_reason.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "You must comment to proceed", Toast.LENGTH_LONG).show();
                } else {
                    // These lookups reach the same views as the bound fields mRbApprove, mRbChange
                    // and mRbReject, found again by id.
                    RadioGroup radiogroup = findViewById(R.id.response_selection);
                    RadioButton radiobutton1 = findViewById(R.id.approve);
                    RadioButton radiobutton2 = findViewById(R.id.approvewithchange);
                    RadioButton radiobutton3 = findViewById(R.id.reject);
                    // getCheckedRadioButtonId returns -1 when nothing is selected; then the
                    // comment is dropped and no request or message follows.
                    if (radiogroup.getCheckedRadioButtonId() != -1) {
                        // Approve and approve-with-change both call RelieverAccept with the same
                        // comment, so the posted request is identical for either choice.
                        if (radiobutton1.isChecked()) {
                            RelieverAccept(response_reason);
                        } else if (radiobutton2.isChecked()) {
                            RelieverAccept(response_reason);
                        } else if (radiobutton3.isChecked()) {
                            RelieverReject(response_reason);
                        }
                    }
                }
            }
        });
        // Cancel only closes the dialog; nothing is sent and the button stays enabled.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    /**
     * Posts the acceptance for leave_id with the reliever's comment. Token must already be set
     * for the Authorization header.
     */
    public void RelieverAccept(final String comment) {
        Toast.makeText(getApplicationContext(), "Processing...", Toast.LENGTH_LONG).show();
        // Disabling Next blocks a second submission while this request is pending; it is
        // re-enabled only on the two paths that keep the user here, an unparseable reply and an
        // error with no network response.
        mBtNext.setEnabled(false);

        // Volley performs the POST off the main thread and delivers onResponse or onErrorResponse
        // back on it, which is why the callbacks can touch views and show toasts directly.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_RELIEVER2ACCEPT, new Response.Listener<String>() {

            @Override
            public void onResponse(String Response) {
                Log.d(TAG, "LeaveApplication Response: " + Response);

                try {
                    JSONObject jObj = new JSONObject(Response);
                    // getBoolean throws JSONException if "error" is missing or not a boolean,
                    // which lands in the catch below rather than in either branch.
                    boolean error = jObj.getBoolean("error");
                    // Success and a reported error both open EmployeeMainActivity; only the toast
                    // differs, so the button is not re-enabled here.
                    if (error == false) {
                        Toast.makeText(getApplicationContext(), "Reliever request accepted.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(),
                                EmployeeMainActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "An error occurred please try again later.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(),
                                EmployeeMainActivity.class);
                        startActivity(intent);
                    }

                } catch (JSONException e) {

                    // JSON error
                    e.printStackTrace();
                    // A reply that cannot be parsed keeps the user on this screen and restores the
                    // button so they can send again.
                    Toast.makeText(getApplicationContext(), "An error occurred please try again.", Toast.LENGTH_SHORT).show();
                    mBtNext.setEnabled(true);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "apply leave Error: " + error.getMessage());
                // Without a network response there is no status or body to read, and the user
                // stays on this screen and can send again.
                if (error.networkResponse == null) {
                    // Mean the error was caused by no network
                    Toast.makeText(getApplicationContext(), "A network error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                    mBtNext.setEnabled(true);
                } else {
                    // A response with an error status, such as 401 or 500, sends the user to
                    // EmployeeMainActivity before the body is inspected; the body is then only
                    // logged.
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    // Log or toast the status
                    Toast.makeText(getApplicationContext(), "A network error occurred, please try occurred.", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "onErrorResponse: Error code " + statusCode);
                    Intent intent = new Intent(getApplicationContext(),
                            EmployeeMainActivity.class);
                    startActivity(intent);
                    try {
                        // The String constructor taking a charset name declares
                        // UnsupportedEncodingException, so the catch is required even though Java
                        // platforms always support UTF-8.
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        try {
                            JSONObject jObj = new JSONObject(responseBody);
                            Log.e(TAG, "JSON : " + jObj);
                            // getString throws if the body has no "error" key; then only the stack
                            // trace is printed and the second toast is skipped.
                            String error_message = jObj.getString("error");
                            Toast.makeText(getApplicationContext(), "An error occurred.", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "onErrorResponse: Error " + error_message);

                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }

                    } catch (UnsupportedEncodingException em) {
                        em.printStackTrace();
                    }
                }
            }
        }) {

            // Volley form-encodes this map as the POST body; the captured leave_id and comment are
            // read when the request is sent.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the accept url
                Map<String, String> params = new HashMap<String, String>();
                params.put("leaveID", leave_id);
                params.put("reliever_reason", comment);

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Token);
                return params;
            }
        };
        // Queued under its own tag, distinct from the reject and leave days tags.
        AppController.getInstance().addToRequestQueue(strReq, "req_relieveraccept");
    }

    /**
     * Same flow as RelieverAccept but posts to the reject endpoint.
     */
    public void RelieverReject(final String comment) {
        Toast.makeText(getApplicationContext(), "Processing...", Toast.LENGTH_LONG).show();
        // As in RelieverAccept, the button stays disabled unless the reply cannot be parsed or no
        // network response came back.
        mBtNext.setEnabled(false);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_RELIEVER2REJECT, new Response.Listener<String>() {

            @Override
            public void onResponse(String Response) {
                Log.d(TAG, "LeaveApplication Response: " + Response);

                try {
                    JSONObject jObj = new JSONObject(Response);
                    boolean error = jObj.getBoolean("error");
                    // Both outcomes leave this screen for EmployeeMainActivity; only the toast
                    // text differs.
                    if (error == false) {
                        Toast.makeText(getApplicationContext(), "Reliever request rejected.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(),
                                EmployeeMainActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(),
                                EmployeeMainActivity.class);
                        startActivity(intent);
                    }

                } catch (JSONException e) {

                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "An error occurred please try again.", Toast.LENGTH_SHORT).show();
                    mBtNext.setEnabled(true);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "apply leave Error: " + error.getMessage());
                // With no network response the user stays here and can retry; any server error
                // status instead navigates away.
                if (error.networkResponse == null) {
                    // Mean the error was caused by no network
                    Toast.makeText(getApplicationContext(), "A network error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                    mBtNext.setEnabled(true);
                } else {
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    // Log or toast the statusCode
                    Toast.makeText(getApplicationContext(), "A network error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(),
                            EmployeeMainActivity.class);
                    startActivity(intent);
                    try {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        try {
                            JSONObject jObj = new JSONObject(responseBody);
                            Log.e(TAG, "JSON : " + jObj);
                            // Unlike the accept path, a parsed error body here adds no second
                            // toast; the message goes only to the log.
                            String error_message = jObj.getString("error");
                            Log.d(TAG, "onErrorResponse: Error " + error_message);

                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }

                    } catch (UnsupportedEncodingException em) {
                        em.printStackTrace();
                    }
                }
            }
        }) {

            // Same form fields as the accept request; only the URL differs between the two.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the reject url
                Map<String, String> params = new HashMap<String, String>();
                params.put("leaveID", leave_id);
                params.put("reliever_reason", comment);

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "req_relieverreject");
    }

    /**
     * Posts userid to the leave days endpoint and fills the three balance views from the reply's
     * leaveDays object. The net is daysRemaining minus the requested ldays: with daysRemaining
     * "12" and DAYS "5" the screen shows 12, 5 and 7, and with 3 and 5 the net shows -2. This
     * method never changes mBtNext, so a failure leaves the balances unchanged and the response
     * controls usable.
     */
    public void leaveDays() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.LEAVEDAYS, new Response.Listener<String>() {

            @Override
            public void onResponse(String Response) {
                Log.d(TAG, "LeaveApplication Response: " + Response);
                try {
                    JSONObject jObj = new JSONObject(Response);
                    boolean error = jObj.getBoolean("error");
                    if (error == false) {

                        // getJSONObject and getString throw JSONException when leaveDays or either
                        // count is missing, which the catch turns into a toast.
                        JSONObject jobjnew = jObj.getJSONObject("leaveDays");
                        String gone = jobjnew.getString("daysGone");
                        String remaining = jobjnew.getString("daysRemaining");
                        availabledays.setText(remaining);
                        // The requested figure comes from the intent extra, not from the reply.
                        requestedDays.setText(ldays);
                        int remainingdays = Integer.parseInt(remaining);
                        int requested = Integer.parseInt(ldays);
                        int net = remainingdays - requested;
                        netLeavedays.setText(Integer.toString(net));

                    } else {
                        // An Error occurred
                        Toast.makeText(getApplicationContext(), "An error occurred try again later.", Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                // No network response gives a toast only; the balance views keep whatever they
                // showed before.
                if (error.networkResponse == null) {
                    // Mean the error was caused by no network
                    Toast.makeText(getApplicationContext(), "A network error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    // With an error status, up to two toasts appear: one always, and a second only
                    // if the body parses and has an "error" key.
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    // Log or toast the statusCode
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                    try {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        try {
                            JSONObject jObj = new JSONObject(responseBody);
                            Log.e(TAG, "JSON : " + jObj);
                            String error_message = jObj.getString("error");
                            Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "onErrorResponse: Error " + error_message);

                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }

                    } catch (UnsupportedEncodingException em) {
                        em.printStackTrace();
                    }
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the leave days url
                Map<String, String> params = new HashMap<String, String>();
                // userid comes from the USER_ID extra and is the only form field sent.
                params.put("userID", userid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Because leaveDays is only called from the observer after Token is set, this
                // header carries the token current at send time.
                params.put("Authorization", "Bearer " + Token);
                return params;
            }
        };
        // Queued with its own tag string.
        AppController.getInstance().addToRequestQueue(strReq, "req_Leavehistory");
    }
}
