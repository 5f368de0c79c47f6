/*
 * Shows an employee's past leave requests in a list filled from a POST request to the server. Once
 * the host activity exists, the fragment reads the current Employee from a shared view model,
 * keeps its token and id, and calls leaveHistory(). Each response row becomes a PastRequests
 * object that goes both to a second shared view model and to an in-memory list, which initRecycler
 * hands to the adapter. The token, id and list are fields shared by the observers, the network
 * callbacks and the swipe-refresh handler. Views must be bound in onCreateView before
 * onActivityCreated uses them.
 */
package com.veltetor.employeeleaves.EmployeeFragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.veltetor.employeeleaves.EmployeeActivities.Employee;
import com.veltetor.employeeleaves.EmployeeMainActivity;
import com.veltetor.employeeleaves.R;
import com.veltetor.employeeleaves.model.AppConfig;
import com.veltetor.employeeleaves.model.AppController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PastLeaveHistory#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PastLeaveHistory extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys written by newInstance(String, String) and read back in onCreate; nothing else
     * in this class reads mParam1 or mParam2 after that.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are null before that call,
     * so every use below relies on onCreateView having run first.
     */
    @BindView(R.id.prompt_textview)
    TextView prompt_textview;
    @BindView(R.id.new_leave_application)
    Button new_leave_application;
    @BindView(R.id.tv_recycler_empty)
    TextView mTvRecyclerEmpty;
    @BindView(R.id.past_leave_requests_recyclerview)
    RecyclerView pastLeaveRequestsRecycler;

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Created in onActivityCreated around pastRequestsArrayList; initRecycler later hands it the
     * same list again through setPastRequests.
     */
    PastLeaveRequestsRecyclerAdapter pastLeaveRequestsRecyclerAdapter;
    /**
     * Holds the rows the adapter shows. Each successful response clears and refills it, and the
     * refresh handler clears it before asking again.
     */
    ArrayList<PastRequests> pastRequestsArrayList = new ArrayList<>();

    //the views
    //add swipe layout
    @BindView(R.id.refresh)
    SwipeRefreshLayout Refresh;

    /**
     * Both view models come from ViewModelProviders.of(getActivity()), so they are scoped to the
     * host activity and shared with any other fragment of that activity that asks for the same
     * class.
     */
    LeavesViewModel leavesViewModel;

    /**
     * Token and user id from the latest Employee emission. Volley builds the headers and form body
     * from them when it sends the request, so both must be set before leaveHistory() is called.
     */
    String Token, userid;
    EmployeeViewModel employeeViewModel;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment from saved
     * state.
     */
    public PastLeaveHistory() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PastLeaveHistory.
     */
    // TODO: Rename and change types and number of parameters
    public static PastLeaveHistory newInstance(String param1, String param2) {
        // The values go into the fragment's argument Bundle rather than fields, so they survive
        // recreation and are read back in onCreate.
        PastLeaveHistory fragment = new PastLeaveHistory();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments, getArguments() returns null and onCreate leaves mParam1 and mParam2
     * unset.
     */
    public static PastLeaveHistory newInstance() {
        PastLeaveHistory fragment = new PastLeaveHistory();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_past_leaves, container, false);
        // Binding must come before the setTypeface calls below, which use the bound fields.
        ButterKnife.bind(this, view);
        // Both fonts are loaded from the app's assets each time the view is created; getActivity()
        // must be non-null here.
        Typeface futuraBook = Typeface.createFromAsset(getActivity().getAssets(), "fonts/futura_book.ttf");
        Typeface century_gothic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/century_gothic.ttf");
        prompt_textview.setTypeface(century_gothic);
        mTvRecyclerEmpty.setTypeface(century_gothic);
        new_leave_application.setTypeface(futuraBook);
        // The empty-state text starts hidden and is shown only when a response carries an empty
        // leaveHistory array.
        mTvRecyclerEmpty.setVisibility(View.GONE);
        return view;
    }

    /**
     * Requires the host to be an EmployeeMainActivity. Objects.requireNonNull throws when there is
     * no activity, and the cast fails for any other host.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ((EmployeeMainActivity) Objects.requireNonNull(getActivity())).setToolbarTitle("Past Leave Requests");

        super.onActivityCreated(savedInstanceState);
        leavesViewModel = ViewModelProviders.of(getActivity()).get(LeavesViewModel.class);
        employeeViewModel = ViewModelProviders.of(getActivity()).get(EmployeeViewModel.class);
        // The observer is tied to this fragment's view, so it ends when the view is destroyed. Every
        // non-null Employee emission triggers a new leaveHistory() request, and null emissions are
        // ignored.
        employeeViewModel.loadEmployees().observe(getViewLifecycleOwner(), new Observer<Employee>() {
            @Override
            public void onChanged(@Nullable Employee employee) {
                if (employee != null) {
                    Token = employee.getToken();
                    // userid is set only here. The refresh observer below updates Token alone and
                    // keeps this value.
                    userid = employee.getEmployee_id();
                    leaveHistory();
                }
            }
        });


        // The adapter wraps the same list object that leaveHistory() clears and fills, so changes
        // to that list show up once the adapter is notified.
        pastLeaveRequestsRecyclerAdapter = new PastLeaveRequestsRecyclerAdapter(getActivity(), pastRequestsArrayList);

        //Swipe Refresh

        Refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays for 3000 ms before anything happens. After that the list is
                // emptied and then refilled by a fresh request; the observer replaces this view's
                // earlier ones. Nothing happens if the fragment has left the screen by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        if (!isAdded()) return;
                        // The spinner is stopped before the new request is queued, so it is not
                        // shown while that request waits for its response.
                        Refresh.setRefreshing(false);
                        // Rows disappear at once and stay empty until a new response refills the
                        // list; if no non-null Employee is delivered, they stay empty.
                        pastRequestsArrayList.clear();
                        pastLeaveRequestsRecyclerAdapter.notifyDataSetChanged();
                            // Asking the provider again returns the same activity-scoped instance
                            // already held in employeeViewModel.
                            employeeViewModel = ViewModelProviders.of(getActivity()).get(EmployeeViewModel.class);
                            // This drops every observer this view has on that LiveData, including
                            // the one from onActivityCreated. The new observer then receives the
                            // current value, if there is one, as soon as it is active, and that
                            // delivery sends the new request.
                            employeeViewModel.loadEmployees().removeObservers(getViewLifecycleOwner());
                            employeeViewModel.loadEmployees().observe(getViewLifecycleOwner(), new Observer<Employee>() {
                                @Override
                                public void onChanged(@Nullable Employee employee) {
                                    if (employee != null) {
                                        // Only Token is refreshed here; the request reuses the
                                        // userid set by the first observer.
                                        Token = employee.getToken();
                                        leaveHistory();
                                    }
                                }
                            });
                    }
                }, 3000);
            }
        });
    }


    /**
     * This runs after every successful response, even when the array was empty. It reassigns the
     * adapter's list and layout manager each time; the divider is added once.
     */
    void initRecycler(ArrayList<PastRequests> pastRequestsArrayList) {
        // setPastRequests also calls notifyDataSetChanged. When called from leaveHistory(), the
        // list passed in is the same field list, so the adapter redraws from it.
        pastLeaveRequestsRecyclerAdapter.setPastRequests(pastRequestsArrayList);
        pastLeaveRequestsRecycler.setAdapter(pastLeaveRequestsRecyclerAdapter);
        // A new vertical LinearLayoutManager is built on each call and replaces the previous one
        // at the last line; the divider takes its orientation from it.
        LinearLayoutManager pastLeaveLayout = new LinearLayoutManager(getActivity());
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(pastLeaveRequestsRecycler.getContext(),
                pastLeaveLayout.getOrientation());
        // The count check stops repeated calls from stacking dividers; the decoration built above
        // is simply dropped when one is already present.
        if (pastLeaveRequestsRecycler.getItemDecorationCount() == 0)
            pastLeaveRequestsRecycler.addItemDecoration(mDividerItemDecoration);
        pastLeaveRequestsRecycler.setLayoutManager(pastLeaveLayout);
    }

    /**
     * Called through the binding's debounced click on new_leave_application. It starts
     * EmployeeMainActivity with the intent action set to the string ApplyForLeaveFragment.
     */
    @OnClick(R.id.new_leave_application)
    public void newLeaveApplication() {
        Intent i = new Intent(getActivity(), EmployeeMainActivity.class);
        i.setAction("ApplyForLeaveFragment");
        startActivity(i);
    }


    /**
     * Posts the user id as a form field to the leave-history URL with the token in a bearer
     * header, and queues the request under the tag req_Leavehistory. Results arrive asynchronously
     * through one of the two listeners below.
     */
    public void leaveHistory() {
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_LEAVEHISTORY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(VolleyLog.TAG, "LeaveApplication Response: " + response);

                try {
                    JSONObject jobj = new JSONObject(response);
                    // The body must be a JSON object with a boolean "error" and, when that is
                    // false, an array "leaveHistory". A missing key or a malformed body throws a
                    // JSONException, which is caught below and only printed, so initRecycler is
                    // skipped for that response.
                    boolean error = jobj.getBoolean("error");
                    if (!error) {
                        JSONArray leaveHistory = jobj.getJSONArray("leaveHistory");
                        // The list shows this response alone, however many requests were sent.
                        pastRequestsArrayList.clear();
                        // After this branch exactly one of the recycler and the empty-state text
                        // is visible: a non-empty array shows the rows, an empty one shows the
                        // text.
                        if (leaveHistory.length() > 0) {
                            mTvRecyclerEmpty.setVisibility(View.GONE);
                            pastLeaveRequestsRecycler.setVisibility(View.VISIBLE);
                            for (int i = 0; i < leaveHistory.length(); i++) {
                                // Each of the nine keys is read with getString, so every row
                                // object must carry all of them; a missing key throws and ends the
                                // loop early. The row's "id" becomes Employee_id, the primary key
                                // of PastRequests.
                                String Employee_id = leaveHistory.getJSONObject(i).getString("id");
                                String type = leaveHistory.getJSONObject(i).getString("type");
                                String startDate = leaveHistory.getJSONObject(i).getString("startDate");
                                String endDate = leaveHistory.getJSONObject(i).getString("endDate");
                                String reliever = leaveHistory.getJSONObject(i).getString("reliever");
                                String Usedleavedays = leaveHistory.getJSONObject(i).getString("leave_days");
                                String HOD = leaveHistory.getJSONObject(i).getString("HOD");
                                String HR = leaveHistory.getJSONObject(i).getString("HR");
                                String MD = leaveHistory.getJSONObject(i).getString("MD");
                                // The constructor order differs from the order the values are read
                                // in: id, reliever, leave days, start date, HOD, HR, MD, end date,
                                // type.
                                PastRequests pastRequests = new PastRequests(Employee_id, reliever, Usedleavedays, startDate, HOD, HR, MD, endDate, type);
                                // Each row is stored through the view model and also added to the
                                // in-memory list that the adapter displays.
                                leavesViewModel.insert(pastRequests);
                                pastRequestsArrayList.add(pastRequests);
                            }
                        } else {
                            mTvRecyclerEmpty.setVisibility(View.VISIBLE);
                            pastLeaveRequestsRecycler.setVisibility(View.GONE);
                        }
                        // This call also covers the empty array; without it the adapter would not
                        // be told that the list was cleared.
                        initRecycler(pastRequestsArrayList);

                    } else {
                        // When the server reports an error, the current list and visibility stay
                        // as they were and only a toast is shown.
                        String errorMsg = "An error occurred please try again later";
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(VolleyLog.TAG, "Login Error: " + error.getMessage());
                // networkResponse is null when no HTTP response arrived, for example on a timeout
                // or a lost connection; in that case only the log line above is written.
                if (error.networkResponse != null) {

                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    Toast.makeText(getActivity(), "Error code : " + statusCode, Toast.LENGTH_LONG).show();
                    try {
                        // The body is decoded as UTF-8. If it is a JSON object, its "error" string
                        // appears in a second toast after the status-code toast; a body that is
                        // not JSON only prints the exception.
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        try {
                            JSONObject jObj = new JSONObject(responseBody);
                            Log.e(VolleyLog.TAG, "JSON : " + jObj);
                            String Message = jObj.getString("error");
                            Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body when it sends the request, so
                // userid must already be set by then.
                Map<String, String> params = new HashMap<>();
                params.put("userID", userid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Concatenation turns a null Token into the text "Bearer null".
                headers.put("Authorization", "Bearer " + Token);
                return headers;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_Leavehistory");
    }
}
