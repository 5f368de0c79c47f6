/*
 * Screen where a reliever answers a leave request. onCreate fills the leave details from intent
 * extras, then waits for the stored employee so its token is known before leaveDays fetches the
 * leave balance. The Next button opens a comment dialog, and the checked radio button decides
 * whether RelieverAccept or RelieverReject posts the leave ID and comment. All three requests go
 * on the shared Volley queue with a bearer token header taken from Token when Volley builds the
 * request. A parsed reply, or an HTTP error that comes with a response, sends the user to
 * EmployeeMainActivity.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.app.ProgressDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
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

public class RelieverResponse extends AppCompatActivity {

    /**
     * These fields stay null until ButterKnife.bind runs in onCreate, so no view work can come
     * before that call.
     */
    @BindView(R.id.TypeOfLeave) TextView Leavetype;
    @BindView(R.id.leave_days_requested) TextView LeavedaysRequested;
    @BindView(R.id.from) TextView from;
    @BindView(R.id.to) TextView to;
    @BindView(R.id.workingDays) TextView leaveDays;
    @BindView(R.id.TypeOfLeaveTitle) TextView mTexViewTypeLeaveTitle;
    @BindView(R.id.fromTitle) TextView mTextViewFromTitle;
    @BindView(R.id.toTitle) TextView mTextViewToTitle;
    @BindView(R.id.workingDaysTitle) TextView mTextViewWorkingTitle;
    @BindView(R.id.leave_days_available) TextView mTextViewDaysAvail;
    @BindView(R.id.leave_days_title) TextView mTextViewDaysAvailTitle;
    @BindView(R.id.days_req_title) TextView mTextViewDaysReqTitle;
    @BindView(R.id.leave_days_net) TextView mTextViewDaysRemaining;
    @BindView(R.id.remaining_days_title) TextView mTextViewDaysRemainingTitle;
    @BindView(R.id.call_to_action) TextView mTextViewChoosePrompt;
    @BindView(R.id.approvewithchange) RadioButton mRadioButtonApproveWithChange;
    @BindView(R.id.approve) RadioButton mRadioButtonApprove;
    @BindView(R.id.reject) RadioButton mRadioButtonReject;
    @BindView(R.id.button_next) Button mButtonNext;

    private ProgressDialog progressDialog;
    private final String TAG = "reliever response";
    /**
     * Token comes from the observed employee record and the other three come from intent extras.
     * ldays is the requested day count as text and must parse as an int for the arithmetic in
     * leaveDays.
     */
    String Token, userid, leave_id,ldays;
    Context context = this;
    EmployeeViewModel employeeViewModel;

    RelieverRequestsViewModel relieverRequestsViewModel;

    /**
     * The order here matters: layout, toolbar, binding, fonts, extras, and last the observer whose
     * non-null emission starts the balance request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reliever_response);

        Toolbar toolbar = findViewById(R.id.toolbar);

        // Setting the toolbar as the support action bar first makes getSupportActionBar return it
        // for the home-up and title calls below.
        setSupportActionBar(toolbar);
        //action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Respond to leave");

        // Binding comes after setContentView because it looks the views up in the inflated layout;
        // the typeface calls below use the fields it fills.
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(getApplicationContext(), R.style.AppTheme_Dark_Dialog);

        String futura = "fonts/futura_book.ttf";
        // One Typeface object is shared by all the text views and buttons below.
        Typeface futura_book = Typeface.createFromAsset(getAssets(), futura);

        Leavetype.setTypeface(futura_book);
        from.setTypeface(futura_book);
        to.setTypeface(futura_book);
        leaveDays.setTypeface(futura_book);
        mTexViewTypeLeaveTitle.setTypeface(futura_book);
        mTextViewFromTitle.setTypeface(futura_book);
        mTextViewToTitle.setTypeface(futura_book);
        mTextViewWorkingTitle.setTypeface(futura_book);
        mTextViewDaysAvail.setTypeface(futura_book);
        mTextViewDaysAvailTitle.setTypeface(futura_book);
        mTextViewDaysReqTitle.setTypeface(futura_book);
        mTextViewDaysRemaining.setTypeface(futura_book);
        mTextViewDaysRemainingTitle.setTypeface(futura_book);
        mTextViewChoosePrompt.setTypeface(futura_book);
        mRadioButtonApproveWithChange.setTypeface(futura_book);
        mRadioButtonApprove.setTypeface(futura_book);
        mRadioButtonReject.setTypeface(futura_book);
        mButtonNext.setTypeface(futura_book);
        LeavedaysRequested.setTypeface(futura_book);

        // getExtras is used without a null check, so the starting intent must carry these extras.
        // leave_id and userid feed the request parameters and ldays feeds the balance calculation.
        leave_id = getIntent().getExtras().getString("ID");
        from.setText(getIntent().getExtras().getString("FROM"));
        ldays = getIntent().getExtras().getString("DAYS");
        leaveDays.setText(ldays);
        Leavetype.setText(getIntent().getExtras().getString("TYPE"));
        to.setText(getIntent().getExtras().getString("TO"));
        userid = getIntent().getExtras().getString("USER_ID");

        // The ViewModel is scoped to this activity. Each emission of a non-null employee refreshes
        // Token and runs leaveDays again, so the balance request is sent only once a token is
        // available.
        employeeViewModel = ViewModelProviders.of(this).get(EmployeeViewModel.class);
        employeeViewModel.loadEmployees().observe(this, new Observer<Employee>() {
            @Override
            public void onChanged(@Nullable Employee employee) {
                // A null emission, when no employee is stored, leaves Token unchanged and sends
                // nothing.
                if (employee != null){
                    Token = employee.getToken();
                    leaveDays();
                }
            }
        });

    }

    @OnClick (R.id.button_next)
    public void SendResponse(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Built in code with the application context and black text, this is the dialog's only
        // input; its text is read when OK is pressed.
        final EditText edittext = new EditText(getApplicationContext());
        dialog.setMessage("Enter Your comments:");
        dialog.setTitle("Comments");
        dialog.setView(edittext);
        edittext.setTextColor(Color.BLACK);

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                String editText = edittext.getText().toString();
                // An empty comment only shows a toast. The dialog closes on OK anyway, so the user
                // must tap Next again.
                if (editText.isEmpty()){
                    Toast.makeText(getApplicationContext(), "You must comment to proceed", Toast.LENGTH_LONG).show();
                }else {
                    final RadioGroup radioGroup = findViewById(R.id.response_selection);
                    final RadioButton approve = findViewById(R.id.approve);
                    final RadioButton approvewithchange = findViewById(R.id.approvewithchange);
                    final RadioButton reject = findViewById(R.id.reject);

                    // -1 is the RadioGroup value for no checked button; the tap then does nothing
                    // and shows no message.
                    if (radioGroup.getCheckedRadioButtonId() != -1){
                        if (approve.isChecked()){
                            RelieverAccept(editText);
                        }else if (approvewithchange.isChecked()){
                            // Approve with change sends the same accept request as plain approve.
                            // Only the comment is posted, not which option was chosen.
                            RelieverAccept(editText);
                        }else if (reject.isChecked()){
                            RelieverReject(editText);
                        }
                    }
                }
            }
        });

        // Cancel has an empty listener: the dialog closes and nothing is sent.
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();
    }

    /**
     * Posts leaveID and reliever_reason to the accept URL. Whichever value the JSON "error" flag
     * has, the user ends on EmployeeMainActivity and the button stays disabled.
     */
    public void RelieverAccept(final String comment){

        Toast.makeText(getApplicationContext(), "Processing...", Toast.LENGTH_LONG).show();
        // Disabled before sending so repeated taps cannot post twice. A failure that keeps the user
        // on this screen enables it again.
        mButtonNext.setEnabled(false);
        // Volley delivers these callbacks on the main thread, so the toasts and button changes
        // inside them can touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_RELIEVERAPPROVE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, "LeaveApplication Response: " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when "error" is absent or cannot be read as
                    // a boolean, which sends control to the catch below.
                    boolean error = jsonObject.getBoolean("error");
                    if (!error){
                        Toast.makeText(getApplicationContext(), "Reliever request accepted." ,Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), EmployeeMainActivity.class);
                        startActivity(intent);

                    }else {
                        Toast.makeText(getApplicationContext(), "An error occurred please try again later" ,Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), EmployeeMainActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    // If the body is not JSON with a boolean "error" field, the user stays here
                    // and can send again.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                    mButtonNext.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "apply leave Error: " + error.getMessage());
                // Without a network response, as with a timeout or no connection, the screen stays
                // put and the user can send again.
                if (error.networkResponse != null){
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), EmployeeMainActivity.class);
                    startActivity(intent);

                    try {
                        // The error body is decoded as UTF-8 only for logging; by this point the
                        // user has already been sent to EmployeeMainActivity.
                        String responseBody = new String(error.networkResponse.data, "UTF-8");

                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            Log.e(TAG, "JSON : " + jsonObject);
                            String error1 = jsonObject.getString("error");
                            Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                    mButtonNext.setEnabled(true);
                }
            }
        }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the form-encoded POST body. comment is
                // captured from the caller, while leave_id is read from the field at that moment.
                params.put("leaveID", leave_id);
                params.put("reliever_reason", comment);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headerc = new HashMap<String, String>();
                // Token is read when Volley builds the headers. If no employee has loaded yet it
                // is null, and string concatenation sends "Bearer null".
                headerc.put("Authorization", "Bearer " + Token);
                return headerc;
            }
        };

        // The tag string goes with the request into the app-wide queue that AppController holds.
        AppController.getInstance().addToRequestQueue(stringRequest, "req_relieveraccept");
    }

    /**
     * Works like RelieverAccept, with the same leaveID and reliever_reason parameters and the same
     * button handling. Only the URL, the tag and the texts differ, and this one shows an extra
     * toast when UTF-8 decoding of the error body fails.
     */
    public void RelieverReject(final String comment){
        Toast.makeText(getApplicationContext(), "Processing...", Toast.LENGTH_LONG).show();
        // The button is enabled again only on a parse failure or on a failure that has no network
        // response.
        mButtonNext.setEnabled(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_RELIEVERREJECT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, "LeaveApplication Response: " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    if (!error){
                        Toast.makeText(getApplicationContext(), "Reliever request rejected." ,Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), EmployeeMainActivity.class);
                        startActivity(intent);

                    }else {
                        Toast.makeText(getApplicationContext(), "An error occurred please try again later." ,Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), EmployeeMainActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    // A malformed body keeps the user here, who can send again.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                    mButtonNext.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "apply leave Error: " + error.getMessage());
                // An HTTP error response sends the user back to EmployeeMainActivity with the
                // button still disabled, unlike a failure with no response.
                if (error.networkResponse != null){
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), EmployeeMainActivity.class);
                    startActivity(intent);

                    try {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");

                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            Log.e(TAG, "JSON : " + jsonObject);
                            String error1 = jsonObject.getString("error");
                            Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                    mButtonNext.setEnabled(true);
                }
            }
        }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("leaveID", leave_id);
                params.put("reliever_reason", comment);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headerc = new HashMap<String, String>();
                headerc.put("Authorization", "Bearer " + Token);
                return headerc;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest, "req_relieverreject");
    }

    /**
     * Fetches the leave balance for userid and fills the available, requested and remaining views.
     * It is called from the employee observer, so it runs again on every non-null employee
     * emission.
     */
    public void leaveDays() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.LEAVEDAYS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, "LeaveApplication Response: " + response);

                try {
                    // The expected shape is {error, leaveDays:{daysGone, daysRemaining}}. A
                    // missing key or wrong type goes to the JSONException catch, which shows a
                    // toast and leaves the three balance views unchanged.
                    JSONObject mainobjects = new JSONObject(response);
                    boolean error = mainobjects.getBoolean("error");
                    if (!error){
                        JSONObject leaveDays = mainobjects.getJSONObject("leaveDays");
                        String daysGone = leaveDays.getString("daysGone");
                        String daysRemaining = leaveDays.getString("daysRemaining");
                        mTextViewDaysAvail.setText(daysRemaining);
                        // The requested-days view is filled only by a successful balance reply,
                        // together with the other two numbers.
                        LeavedaysRequested.setText(ldays);
                        // Remaining equals available minus requested: for example, daysRemaining
                        // "12" and ldays "5" give 7, and a negative result is shown as it is. Text
                        // that is not an integer makes Integer.parseInt throw
                        // NumberFormatException, which is not a JSONException.
                        int remainder = Integer.parseInt(daysRemaining) - Integer.parseInt(ldays);
                        mTextViewDaysRemaining.setText(Integer.toString(remainder));

                    }else {
                        Toast.makeText(getApplicationContext(),"An error occured try again later",Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                // With or without a network response, a toast tells of the failure.
                if (error.networkResponse != null){
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();

                    try {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");

                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            Log.e(TAG, "JSON : " + jsonObject);
                            String error1 = jsonObject.getString("error");
                            Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only userID is posted, taken from the intent's USER_ID extra.
                params.put("userID", userid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headerc = new HashMap<String, String>();
                headerc.put("Authorization", "Bearer " + Token);
                return headerc;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest, "req_Leavehistory");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // android.R.id.home is the toolbar's up arrow enabled in onCreate. finish closes this
        // screen without sending anything.
        if (id == android.R.id.home){
            finish();
            return true;
        }

        // Every other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
