/*
 * Fetches the leave requests waiting on the employee as third reliever and shows them in a
 * RecyclerView through Reliever2RecyclerAdapter. onCreate shows a progress dialog and builds the
 * adapter over reliever3ArrayList. When the EmployeeViewModel delivers the stored employee, its
 * token goes into Token and Reliverrequests runs. The response rebuilds the shared list, and
 * initRecycler attaches adapter, divider and layout. Token must be set before a fetch, because the
 * request header reads it. Swipe-to-refresh empties the list and fetches again after a delay.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.veltetor.employeeleaves.EmployeeFragments.EmployeeViewModel;
import com.veltetor.employeeleaves.R;
import com.veltetor.employeeleaves.model.AppConfig;
import com.veltetor.employeeleaves.model.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the leave requests waiting on the signed-in employee as third reliever. Tapping a row
 * opens Reliever3LeaveResponse with that row's fields as extras.
 */
public class Reliever3PendingRequests extends AppCompatActivity {
    private final String TAG = "Reliever3 requests";
    /**
     * Shared by the adapter, the row click handler and the response parser. The click handler
     * indexes it by adapter position, so it must hold exactly the rows the adapter shows.
     */
    ArrayList<Reliever2> reliever3ArrayList = new ArrayList<>();
    Reliever2RecyclerAdapter reliever3RecyclerAdapter;
    RecyclerView reliever3RequestsRecycler;
    SwipeRefreshLayout Refresh;
    EmployeeViewModel employeeViewModel;
    /**
     * Bearer token from the stored employee. It is null until the view model delivers an employee,
     * and getHeaders reads it when the request is sent.
     */
    String Token;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reliever2_pending_requests);
        reliever3RequestsRecycler = findViewById(R.id.reliver2_requests_recyclerview);
        Refresh = findViewById(R.id.refresh);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pending Reliever 3 Requests");

        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setMessage("Fetching requests...");
        // Shown only here and dismissed by the first response or error. Later refreshes rely on
        // the swipe spinner instead and do not reopen it.
        progressDialog.show();

        // A tap passes six of the row's fields as extras: dates, type, days, leave id and user id.
        // The employee name is not passed.
        reliever3RecyclerAdapter = new Reliever2RecyclerAdapter(getApplicationContext(), reliever3ArrayList, (view, position) -> {
            Reliever2 request = reliever3ArrayList.get(position);
            Intent intent = new Intent(getApplicationContext(), Reliever3LeaveResponse.class);
            intent.putExtra("TO", request.getEndDate());
            intent.putExtra("FROM", request.getStartDate());
            intent.putExtra("TYPE", request.getType());
            intent.putExtra("DAYS", request.getUsedleavedays());
            intent.putExtra("ID", request.getLeave_id());
            intent.putExtra("USER_ID", request.getUser_id());
            startActivity(intent);
        });

        employeeViewModel = ViewModelProviders.of(this).get(EmployeeViewModel.class);
        // Each non-null employee stores its token and starts a fetch. A null employee does
        // nothing, so the dialog stays up until one arrives.
        employeeViewModel.loadEmployees().observe(this, employee -> {
            if (employee != null) {
                Token = employee.getToken();
                Reliverrequests();
            }
        });

        // After a swipe the spinner stays for 3000 ms. Then the list is emptied and the adapter
        // notified before the new fetch, so old rows are gone even if that fetch fails.
        Refresh.setOnRefreshListener(() -> new Handler().postDelayed(() -> {
            Refresh.setRefreshing(false);
            reliever3ArrayList.clear();
            reliever3RecyclerAdapter.notifyDataSetChanged();
            Reliverrequests();
        }, 3000));
    }

    /**
     * GET with the token header. On a false error flag the list is rebuilt from the requests array
     * and bound through initRecycler.
     */
    public void Reliverrequests() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_RELIEVER3REQUESTS, response -> {
            Log.d(TAG, "LeaveApplication Response: " + response);
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (!jsonObject.getBoolean("error")) {
                    JSONArray requests = jsonObject.getJSONArray("requests");
                    // Cleared here because both the first load and every refresh end in this
                    // callback; without it a later response would append duplicates.
                    reliever3ArrayList.clear();
                    for (int i = 0; i < requests.length(); i++) {
                        JSONObject request = requests.getJSONObject(i);
                        // Each entry needs id, leave_days, startDate, endDate, type, user_id and a
                        // nested user object with a name; leave_days becomes Usedleavedays. A
                        // missing key in any entry throws, so initRecycler is skipped and the
                        // catch shows a toast.
                        reliever3ArrayList.add(new Reliever2(request.getString("id"), request.getString("leave_days"),
                                request.getString("startDate"), request.getString("endDate"), request.getString("type"),
                                request.getJSONObject("user").getString("name"), request.getString("user_id")));
                    }
                    initRecycler();
                } else {
                    // A true error flag is only logged; the list keeps whatever it holds.
                    Log.d(TAG, "onResponse: error occurred.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            Log.e(TAG, "Reliever3 requests Error: " + error.getMessage());
            progressDialog.dismiss();
            // A toast appears only when the server sent an HTTP response. Failures with no
            // response, such as no connection or a timeout, are only logged.
            if (error.networkResponse != null) {
                Toast.makeText(getApplicationContext(), "An network error occurred, please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                // Token is read when Volley sends the request, not when the request object is
                // built.
                header.put("Authorization", "Bearer " + Token);
                return header;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "req_reliever3requests");
    }

    /**
     * Runs after every successful fetch, so it must tolerate repeats. The adapter and a new layout
     * manager are set each time, but the divider is added only while none exists, because each
     * addItemDecoration call would stack another line.
     */
    void initRecycler() {
        reliever3RecyclerAdapter.setReliever2(reliever3ArrayList);
        reliever3RequestsRecycler.setAdapter(reliever3RecyclerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        if (reliever3RequestsRecycler.getItemDecorationCount() == 0)
            reliever3RequestsRecycler.addItemDecoration(new DividerItemDecoration(reliever3RequestsRecycler.getContext(), layoutManager.getOrientation()));
        reliever3RequestsRecycler.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed, for example when it closes before
        // the first response, is dismissed instead of staying tied to the closing window.
        progressDialog.dismiss();
    }
}
