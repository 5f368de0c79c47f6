/*
 * Lists the employee's pending reliever requests, fetched from a server and shown in a
 * swipe-to-refresh recycler. onCreate shows a progress dialog, builds the adapter over the shared
 * relieverRequestsArrayList and observes the employee LiveData. Each non-null employee sets Token
 * and calls Reliverrequests, which sends an authenticated Volley GET. The response listener parses
 * the requests into that same list, passes each one to RelieverRequestsViewModel.insert, switches
 * between the recycler and the empty-state text, and calls initRecycler. Tapping a row opens
 * RelieverResponse with that row's fields as extras, and a pull refreshes by clearing the list and
 * observing the employee again.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.app.ProgressDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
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

public class PendingRelieverRequests extends AppCompatActivity {
    private final String TAG = "Reliever requests";
    /**
     * Shared by the adapter, the row click handler and the response parser; click positions index
     * straight into it, so it must hold what the adapter shows.
     */
    ArrayList<RelieverRequests> relieverRequestsArrayList = new ArrayList<>();
    RelieverRequestsViewModel relieverRequestsViewModel;
    /**
     * Bearer token from the observed employee; it is set just before each Reliverrequests call and
     * read by getHeaders when Volley sends the request.
     */
    String Token;
    ReliverRequestsRecyclerViewAdapter reliverRequestsRecyclerViewAdapter;
    EmployeeViewModel employeeViewModel;
    @BindView(R.id.reliver_requests_recyclerview)
    RecyclerView reliverRequestsRecyclerView;

    @BindView(R.id.tv_recycler_empty)
    TextView mTvRecyclerEmpty;
    /**
     * Built in onCreate with the dark dialog theme, and set back to null in onDestroy.
     */
    private ProgressDialog progressDialog;
    @BindView(R.id.refresh)
    SwipeRefreshLayout Refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_reliever_requests);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pending Reliever 1 Requests");
        // Binding must follow setContentView and come before mTvRecyclerEmpty is used below, or
        // the bound fields are still null.
        ButterKnife.bind(this);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/century_gothic.ttf");
        mTvRecyclerEmpty.setTypeface(tf);

        progressDialog = new ProgressDialog(PendingRelieverRequests.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setMessage("Fetching requests...");
        // The dialog stays up until the first response or error arrives; both listeners call
        // hideDialog.
        showDialog();

        // The adapter wraps this same list object, which is why clearing the list and notifying in
        // the refresh handler empties the screen at once.
        reliverRequestsRecyclerViewAdapter = new ReliverRequestsRecyclerViewAdapter(getApplicationContext(), relieverRequestsArrayList, new ReliverRequestsRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes relieverRequestsArrayList directly, and its values
                // travel under the keys TO, FROM, TYPE, DAYS, ID and USER_ID.
                String to = relieverRequestsArrayList.get(position).getEndDate();
                String from = relieverRequestsArrayList.get(position).getStartDate();
                String type = relieverRequestsArrayList.get(position).getType();
                String days = relieverRequestsArrayList.get(position).getUsedleavedays();
                String id = relieverRequestsArrayList.get(position).getLeave_id();
                String user_id = relieverRequestsArrayList.get(position).getUser_id();

                Intent intent = new Intent(getApplicationContext(), RelieverResponse.class);
                intent.putExtra("TO", to);
                intent.putExtra("FROM", from);
                intent.putExtra("TYPE", type);
                intent.putExtra("DAYS", days);
                intent.putExtra("ID", id);
                intent.putExtra("USER_ID", user_id);

                startActivity(intent);
            }
        });

        relieverRequestsViewModel = ViewModelProviders.of(PendingRelieverRequests.this).get(RelieverRequestsViewModel.class);

        employeeViewModel = ViewModelProviders.of(PendingRelieverRequests.this).get(EmployeeViewModel.class);
        // Null employees are skipped, so no request goes out before a token exists; each non-null
        // emission starts a new fetch.
        employeeViewModel.loadEmployees().observe(PendingRelieverRequests.this, new Observer<Employee>() {
            @Override
            public void onChanged(@Nullable Employee employee) {
                if (employee != null) {
                    Token = employee.getToken();
                    Reliverrequests();
                }
            }
        });

        Refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays visible for 3000 ms before the list is cleared and refetched. The
                // new observer replaces the earlier ones.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the swipe spinner stops here; the progress dialog is not shown
                        // again for a refresh.
                        Refresh.setRefreshing(false);
                        relieverRequestsArrayList.clear();
                        reliverRequestsRecyclerViewAdapter.notifyDataSetChanged();
                        employeeViewModel = ViewModelProviders.of(PendingRelieverRequests.this).get(EmployeeViewModel.class);
                        // Without this, each refresh would add one more observer, and each
                        // emission would then send that many requests. A newly added observer is
                        // handed the LiveData's current value once the activity is active, and
                        // that delivery is what triggers the refetch.
                        employeeViewModel.loadEmployees().removeObservers(PendingRelieverRequests.this);
                        employeeViewModel.loadEmployees().observe(PendingRelieverRequests.this, new Observer<Employee>() {
                            @Override
                            public void onChanged(@Nullable Employee employee) {
                                if (employee != null) {
                                    Token = employee.getToken();
                                    Reliverrequests();
                                }
                            }
                        });
                    }
                }, 3000);
            }
        });
    }

    public void Reliverrequests() {
        // The body is expected to be a JSON object with a boolean error field and, when that is
        // false, a requests array.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.URL_RELIVERREQUESTS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hidden before parsing, so the dialog closes whatever the parse outcome.
                hideDialog();
                Log.d(TAG, "LeaveApplication Response: " + response);

                try {
                    JSONObject jObj = new JSONObject(response);

                    // A missing or non-boolean error key throws JSONException, which the catch
                    // below turns into a toast.
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        JSONArray jsonArray = jObj.getJSONArray("requests");
                        // The list shows this response alone. For an empty array, the empty-state
                        // text replaces the recycler, and initRecycler still runs.
                        relieverRequestsArrayList.clear();
                        if (jsonArray.length() > 0) {
                            mTvRecyclerEmpty.setVisibility(View.GONE);
                            reliverRequestsRecyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Every item needs these keys plus user.name. A missing key
                                // throws, so the loop stops, items already added stay in the list,
                                // and initRecycler is not reached.
                                String id = jsonObject.getString("id");
                                String type = jsonObject.getString("type");
                                String startDate = jsonObject.getString("startDate");
                                String endDate = jsonObject.getString("endDate");
                                String days = jsonObject.getString("leave_days");
                                String userId = jsonObject.getString("user_id");

                                JSONObject userObj = jsonObject.getJSONObject("user");
                                String user = userObj.getString("name");

                                // The argument order differs from the read order: id, days,
                                // startDate, endDate, type, user name, userId. For example, an
                                // item with id "12" and leave_days "3" becomes
                                // RelieverRequests("12", "3", startDate, ...).
                                RelieverRequests relieverRequest = new RelieverRequests(id, days, startDate, endDate, type, user, userId);
                                // Each parsed item goes to the view model as well as to the local
                                // list that the adapter shows.
                                relieverRequestsViewModel.insert(relieverRequest);
                                relieverRequestsArrayList.add(relieverRequest);
                            }
                        } else {
                            mTvRecyclerEmpty.setVisibility(View.VISIBLE);
                            reliverRequestsRecyclerView.setVisibility(View.GONE);
                        }
                        initRecycler(relieverRequestsArrayList);

                    } else {
                        // When error is true, the list and the views are left as they were.
                        Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON error
                    Toast.makeText(getApplicationContext(), "An error occurred, try again later.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Log.e(TAG, "Login Error: " + error.getMessage());
                // Volley leaves networkResponse null when no HTTP response came back, such as on a
                // timeout or a lost connection; in that case only the log line records the
                // failure.
                if (error.networkResponse != null) {

                    String statusCode = String.valueOf(error.networkResponse.statusCode);

                    Toast.makeText(getApplicationContext(), "A network error please try again later.", Toast.LENGTH_SHORT).show();

                    Log.d(TAG, "onErrorResponse: Error code " + statusCode);

                    String json;
                    try {
                        // The error body is decoded as UTF-8 and its error field is logged. A body
                        // that is not JSON, or lacks that key, only prints a stack trace after the
                        // network toast.
                        json = new String(error.networkResponse.data, "UTF-8");
                        try {
                            JSONObject jObj = new JSONObject(json);
                            Log.e(TAG, "JSON : " + jObj);
                            String err = jObj.getString("error");
                            Toast.makeText(getApplicationContext(), "An error occurred.", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "onErrorResponse: Error " + err);
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // getHeaders runs when the request is sent, so it uses whatever Token holds at
                // that moment.
                headers.put("Authorization", "Bearer " + Token);
                return headers;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_reliverrequests");
    }

    /**
     * The adapter gets the list, then the adapter and a vertical LinearLayoutManager are attached.
     * The divider takes the manager's default vertical orientation and is added once.
     */
    void initRecycler(ArrayList<RelieverRequests> relieverRequestsArrayLists) {
        reliverRequestsRecyclerViewAdapter.setRelieverRequests(relieverRequestsArrayLists);
        reliverRequestsRecyclerView.setAdapter(reliverRequestsRecyclerViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(reliverRequestsRecyclerView.getContext(),
                        linearLayoutManager.getOrientation());
        if (reliverRequestsRecyclerView.getItemDecorationCount() == 0)
            reliverRequestsRecyclerView.addItemDecoration(dividerItemDecoration);
        // Every call creates a new manager, which replaces the one attached before.
        reliverRequestsRecyclerView.setLayoutManager(linearLayoutManager);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The up arrow enabled in onCreate acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }


        return super.onOptionsItemSelected(item);

    }

    private void showDialog() {
        // The field is null only before onCreate assigns it or after onDestroy clears it. The
        // fallback dialog is indeterminate, cannot be cancelled and has no message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void hideDialog() {
        // The isShowing check makes a repeat call do nothing, for example a response that arrives
        // after the dialog has already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window. Clearing
        // the field makes a late hideDialog call from a pending request skip it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
