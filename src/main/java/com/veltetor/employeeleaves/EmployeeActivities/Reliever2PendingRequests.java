/*
 * Shows the pending leave requests that reach the signed-in user as second reliever, and opens a
 * response screen for any row that is tapped. onCreate binds the views, shows a progress dialog,
 * builds the adapter over the activity's own list, and observes the stored employee. Each non-null
 * employee sets Token and calls Reliverrequests. Reliverrequests sends a Volley GET whose header
 * carries that token, parses the reply into Reliever2 rows in the shared list, and hands them to
 * initRecycler. A swipe refresh empties the list and repeats the observe-then-fetch sequence, so
 * Token must be set before each request is sent.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.app.ProgressDialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltetor.employeeleaves.EmployeeFragments.EmployeeViewModel;
import com.veltetor.employeeleaves.R;
import com.veltetor.employeeleaves.model.AppConfig;
import com.veltetor.employeeleaves.model.AppController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reliever2PendingRequests extends AppCompatActivity {


    private final String TAG = "Reliver requests";
    /**
     * The adapter holds this same list object, from the constructor and again through
     * initRecycler. The list is cleared and refilled in place, so the rows the adapter shows and
     * the rows the click handler indexes stay the same.
     */
    ArrayList<Reliever2> reliever2ArrayList = new ArrayList<>();
    Reliever2RecyclerAdapter reliever2RecyclerAdapter;

    /**
     * Written by the employee observers just before each fetch, and read by getHeaders when Volley
     * sends the request.
     */
    String Token;

    @BindView(R.id.reliver2_requests_recyclerview)
    RecyclerView reliever2RequestsRecycler;
    @BindView(R.id.refresh)
    SwipeRefreshLayout Refresh;
    EmployeeViewModel employeeViewModel;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reliever2_pending_requests);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pending Reliever 2 Requests");

        // Because the dialog is created here with the dark style, showDialog's null branch is
        // skipped on this first call. The dialog stays up until the first response or error calls
        // hideDialog.
        progressDialog = new ProgressDialog(this,R.style.AppTheme_Dark_Dialog);
        progressDialog.setMessage("Fetching requests...");
        showDialog();

        //instantiating the RecyclerAdapter
        reliever2RecyclerAdapter = new Reliever2RecyclerAdapter(getApplicationContext(), reliever2ArrayList, new Reliever2RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position comes from the adapter, and it indexes this list, which is the
                // adapter's own data. So the extras describe the tapped row.
                String end_date = reliever2ArrayList.get(position).getEndDate();
                String start_date = reliever2ArrayList.get(position).getStartDate();
                String type = reliever2ArrayList.get(position).getType();
                String used_leave_days = reliever2ArrayList.get(position).getUsedleavedays();
                String id = reliever2ArrayList.get(position).getLeave_id();
                String user_id = reliever2ArrayList.get(position).getUser_id();

                Intent reliever2leaveapplication = new Intent(getApplicationContext(),Reliever2LeaveResponse.class);
                // TO carries the end date and FROM the start date. DAYS is the server's leave_days
                // string, ID is the leave request id, and USER_ID is the applicant's user id.
                reliever2leaveapplication.putExtra("TO",end_date);
                reliever2leaveapplication.putExtra("FROM",start_date);
                reliever2leaveapplication.putExtra("TYPE",type);
                reliever2leaveapplication.putExtra("DAYS",used_leave_days);
                reliever2leaveapplication.putExtra("ID",id);
                reliever2leaveapplication.putExtra("USER_ID",user_id);
                startActivity(reliever2leaveapplication);
            }
        });

        //viewmodel instance to retrieve Employee's token from the database
        employeeViewModel = ViewModelProviders.of(this).get(EmployeeViewModel.class);
        // Observing with the activity as lifecycle owner makes LiveData deliver only while the
        // activity is started, and drops the observer when it is destroyed.
        LiveData<Employee> employees = employeeViewModel.loadEmployees();
        employees.observe(this, new Observer<Employee>() {
                    @Override
                    public void onChanged(@Nullable Employee employee) {
                        // A null emission is ignored. Every non-null emission starts another fetch,
                        // whose rows replace the list.
                        if (employee!=null) {
                            Token = employee.getToken();
                            Reliverrequests();
                        }
                    }
                }
        );

        //listener for the SwipeRefresh
        Refresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Waits 3000 ms before acting. The spinner is stopped first, then the list
                        // is emptied, and the new observer replaces the earlier ones.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Refresh.setRefreshing(false);
                                // Clearing and notifying first leaves the screen empty while the
                                // new fetch is running. The adapter shares this list, so it
                                // reports zero items until the response refills it.
                                reliever2ArrayList.clear();
                                reliever2RecyclerAdapter.notifyDataSetChanged();
                                // ViewModelProviders scopes the view model to this activity, so
                                // this returns the same EmployeeViewModel instance that onCreate
                                // obtained.
                                employeeViewModel = ViewModelProviders.of(Reliever2PendingRequests.this).get(EmployeeViewModel.class);
                                LiveData<Employee> employees = employeeViewModel.loadEmployees();
                                employees.removeObservers(Reliever2PendingRequests.this);
                                employees.observe(Reliever2PendingRequests.this, new Observer<Employee>() {
                                            @Override
                                            public void onChanged(@Nullable Employee employee) {
                                                if (employee!=null) {
                                                    Token = employee.getToken();
                                                    Reliverrequests();
                                                }
                                            }
                                        }
                                );
                            }
                        },3000);
                    }
                }
        );

    }

    //method to retrieve all the pending reliever2 leave applications
    public void Reliverrequests(){

        // Sends a GET carrying a bearer token. On success it fills the list with one Reliever2 per
        // element of "requests" and passes the list to the adapter.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_RELIEVER2REQUESTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "LeaveApplication Response: " + response);
                // Both callbacks call hideDialog first, so the dialog closes whether the request
                // succeeds or fails. Later calls do nothing because the dialog is no longer
                // showing, and refreshes never show it again.
                hideDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If the "error" key is missing or not a boolean, a JSONException is thrown.
                    // That leads to the catch block and the toast.
                    boolean error = jsonObject.getBoolean("error");

                    if (!error){

                        JSONArray requests = jsonObject.getJSONArray("requests");
                        // Clearing before the loop keeps repeated fetches from stacking
                        // duplicates. Fetches repeat on every observer emission and on every
                        // refresh.
                        reliever2ArrayList.clear();
                        // Each element becomes one row in server order, so two elements give two
                        // rows. An empty array leaves the list empty, and initRecycler still runs
                        // and shows nothing.
                        for(int i=0; i<requests.length(); i++){
                            // Every key read below is required. A missing key throws
                            // JSONException, which skips initRecycler and shows the toast.
                            String leave_id = requests.getJSONObject(i).getString("id");
                            String type = requests.getJSONObject(i).getString("type");
                            String startDate = requests.getJSONObject(i).getString("startDate");
                            String endDate = requests.getJSONObject(i).getString("endDate");
                            String used_days = requests.getJSONObject(i).getString("leave_days");
                            // The request's "id" went into leave_id above. This local id holds the
                            // applicant's "user_id", and the applicant's name comes from the
                            // nested "user" object.
                            String id = requests.getJSONObject(i).getString("user_id");
                            JSONObject user = requests.getJSONObject(i).getJSONObject("user");
                            String name = user.getString("name");

                            // The arguments are passed in this order: leave id, leave days, start
                            // date, end date, type, name, user id.
                            Reliever2 reliever2 = new Reliever2(leave_id,used_days,startDate,endDate,type,name,id);
                            reliever2ArrayList.add(reliever2);
                        }
                        initRecycler(reliever2ArrayList);

                    }
                    else {
                        // When the server reports error as true, the list and screen are left
                        // unchanged, and only a log line is written.
                        Log.d(TAG, "onResponse: error occurred.");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                hideDialog();
                // Volley leaves networkResponse null when no HTTP reply arrived, for example on a
                // timeout or with no connection. In that case the failure is only logged.
                NetworkResponse response = error.networkResponse;
                if (error.networkResponse != null) {
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    Toast.makeText(getApplicationContext(), "An network error occurred, please try again later", Toast.LENGTH_SHORT).show();
                    try {
                        // When the server returned a body, it is decoded as UTF-8 and read as JSON
                        // for its "error" message, which is logged. A body that is not JSON, or
                        // has no "error" string, lands in the inner catch.
                        String jsonError = new String(response.data,"UTF-8");
                        try {
                            JSONObject jsonObject = new JSONObject(jsonError);
                            Log.e(TAG, "JSON : " + jsonObject);
                            String errorMessage = jsonObject.getString("error");
                            Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "onErrorResponse: Error " + errorMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }){
            @Override
            public Map getHeaders() throws AuthFailureError {
                Map<String,String> header = new HashMap<>();
                // The header is built each time from the current Token. The token is concatenated
                // as is, so a null token gives the text "Bearer null".
                header.put("Authorization","Bearer "+Token);
                return header;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_reliverrequests");
    }

    /**
     * Called after every successful fetch. The divider takes the layout manager's orientation,
     * which is vertical by default, and is added once.
     */
    void initRecycler(ArrayList<Reliever2>reliever2ArrayList){
        // This passes the activity's own list, so setReliever2 keeps the adapter on the same
        // object and notifyDataSetChanged redraws all rows.
        reliever2RecyclerAdapter.setReliever2(reliever2ArrayList);
        reliever2RequestsRecycler.setAdapter(reliever2RecyclerAdapter);
        // A new LinearLayoutManager is created and set on every successful fetch.
        RecyclerView.LayoutManager  layoutManager =  new LinearLayoutManager(getApplicationContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                reliever2RequestsRecycler.getContext(), ((LinearLayoutManager) layoutManager).getOrientation());
        if (reliever2RequestsRecycler.getItemDecorationCount() == 0)
            reliever2RequestsRecycler.addItemDecoration(dividerItemDecoration);
        reliever2RequestsRecycler.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up is handled like the back button, which finishes this screen and returns to the
            // previous one.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialog() {
        // This branch runs only when the dialog is null, which onDestroy causes. It then builds an
        // indeterminate, non-cancelable dialog with the default style and no message.
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed while the activity is destroyed so that its window does not
        // outlive the activity. Nulling it means a later showDialog would build a new one.
        if (progressDialog!=null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
