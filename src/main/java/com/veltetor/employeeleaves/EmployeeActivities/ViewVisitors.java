/*
 * Shows the signed-in employee's visitors in a list fetched from the server. onCreate sets up the
 * toolbar, the empty-list text and a RecyclerView with no adapter, then observes the stored
 * employee. Each time a non-null employee arrives, its token is kept and getVisitors sends a GET
 * to AppConfig.URL_MY_VISITORS with that token as a Bearer header. The reply's "my_visitors" array
 * becomes Visitor objects in mVisitorsList, and populateRecyclerView installs a new
 * VisitorRecyclerAdapter over that list. A progress dialog from BaseActivity is shown for the
 * request and hidden again in the success, error-flag, parse-failure and network-failure paths.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.veltetor.employeeleaves.EmployeeActivities.chat.BaseActivity;
import com.veltetor.employeeleaves.EmployeeFragments.EmployeeViewModel;
import com.veltetor.employeeleaves.R;
import com.veltetor.employeeleaves.model.AppConfig;
import com.veltetor.employeeleaves.model.AppController;
import com.veltetor.employeeleaves.model.Visitor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewVisitors extends BaseActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private VisitorRecyclerAdapter adapter;
    /**
     * The adapter built in populateRecyclerView reads this same list object.
     */
    private List<Visitor> mVisitorsList = new ArrayList<>();
    private static final String TAG = "ViewVisitors";
    /**
     * The activity itself, used as the Context for the layout manager and the adapter.
     */
    private final Context mContext = this;
    private TextView mTvRecyclerEmpty;
    EmployeeViewModel employeeViewModel;
    /**
     * Set from the stored employee and read by getHeaders when the request is sent.
     */
    String Token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_visitors);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Visitors");
        //recycler view
        //Empty view setup
        mTvRecyclerEmpty = findViewById(R.id.tv_recycler_empty);
        // The Century Gothic font is applied only to the empty-list message.
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/century_gothic.ttf");
        mTvRecyclerEmpty.setTypeface(tf);

        mRecyclerView = findViewById(R.id.visiorsRecyclerView);
        // Item changes do not resize the RecyclerView, so it can skip a full relayout when its
        // contents change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // There is no adapter until a reply arrives, so the list starts blank.
        mRecyclerView.setAdapter(null);
         employeeViewModel = ViewModelProviders.of(this).get(EmployeeViewModel.class);
         // Every non-null update triggers a new getVisitors call; a null update leaves the last
         // list in place.
         employeeViewModel.loadEmployees().observe(this, new Observer<Employee>() {
             @Override
             public void onChanged(@Nullable Employee employee) {
                 if (employee != null) {
                     Token = employee.getToken();
                     getVisitors();
                 }

             }
         });
    }
        /**
         * A fresh adapter is built over the same list each time and then told to redraw.
         */
        private void populateRecyclerView(){
            adapter = new VisitorRecyclerAdapter(mVisitorsList,mContext);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Home is handled by onBackPressed, and the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onStart(){
        super.onStart();
    }
    public void getVisitors() {
        // Shows BaseActivity's loading dialog until the reply or the error has been handled.
        showProgressDialog(getString(R.string.msg_loading));
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.URL_MY_VISITORS,
                response -> {
                    Log.d(TAG, "onResponse: " + response);
                    try {
                        JSONObject jObj = new JSONObject(response);
                        boolean error = jObj.getBoolean("error");
                        // A false error flag means the array can be read; otherwise a generic
                        // toast is shown.
                        if (!error) {
                            JSONArray jsonarray = jObj.getJSONArray("my_visitors");
                            // The list shows this reply alone.
                            mVisitorsList.clear();
                            // An empty array hides the list and shows the empty text; any entry
                            // does the reverse.
                            if (jsonarray.length() > 0) {
                                mTvRecyclerEmpty.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    String visitorId = jsonarray.getJSONObject(i).getString("visitor_id");
                                    String time_in = jsonarray.getJSONObject(i).getString("time_in");
                                    String reason = jsonarray.getJSONObject(i).getString("reason");
                                    // Each entry holds the visit fields at its top level and the
                                    // person in a nested "visitor" object. A missing key throws
                                    // JSONException, which ends the loop before
                                    // populateRecyclerView runs.
                                    JSONObject jsonObject = jsonarray.getJSONObject(i).getJSONObject("visitor");
                                            String Fname = jsonObject.getString("fname");
                                            String Lname = jsonObject.getString("lname");
                                            // The full name joins first and last name with one
                                            // space: fname "A" and lname "B" give "A B".
                                            String visitor_name  = Fname + ' ' + Lname;
                                    String phone = jsonObject.getString("phone");
                                    String avatar = jsonObject.getString("avatar");

                                    // Constructor argument order is id, name, arrival time, avatar
                                    // URL, phone, reason.
                                    Visitor mVisitor = new Visitor(visitorId,visitor_name,time_in,avatar,phone,reason);
                                    mVisitor.setVisitorId(visitorId);
                                    mVisitor.setVisitorName(visitor_name);
                                    mVisitor.setArrivalTime(time_in);
                                    mVisitor.setAvatarUrl(avatar);
                                    mVisitor.setPhoneNumber(phone);
                                    mVisitor.setReason(reason);
                                            mVisitorsList.add(mVisitor);
                                            hideProgressDialog();
                                }

                            } else {
                                mTvRecyclerEmpty.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                hideProgressDialog();
                            }

                            // Runs for empty and non-empty replies alike, so an empty reply also
                            // installs an adapter, with no rows.
                            populateRecyclerView();
                        } else {
                            hideProgressDialog();
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // JSON error
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                }, error -> {
                    // The dialog is dismissed first; only failures that carry an HTTP response
                    // show a toast.
                    hideProgressDialog();
                    Log.e(TAG, "Login Error: " + error.getMessage());
                    if (error.networkResponse != null) {
                        String statusCode = String.valueOf(error.networkResponse.statusCode);
                        Toast.makeText(getApplicationContext(), "An error occurred, please try again later.",
                                Toast.LENGTH_SHORT).show();
                        String responseBody = null;
                        try {
                            // Decoded as UTF-8 and parsed only to log the server's JSON body.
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
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Token);
                return headers;
            }
        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "Visitors");
    }
}
