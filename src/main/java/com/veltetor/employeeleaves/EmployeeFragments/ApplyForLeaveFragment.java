/*
 * Builds the leave form, loads the reliever choices and posts the application. onCreateView wires
 * the views and click handlers. onActivityCreated gets the activity-scoped EmployeeViewModel,
 * whose employee supplies Token and triggers relievers, which fills the reliever spinner. The
 * apply button runs validate and, only if it passes, applyLeave. applyLeave sends the form with
 * the token and on success opens AddToCalendarActivity with the type and dates. validate refuses
 * an empty reliever spinner, which is filled only after Token is set, so applyLeave cannot send
 * before a token exists.
 */
package com.veltetor.employeeleaves.EmployeeFragments;

import android.app.DatePickerDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.veltetor.employeeleaves.EmployeeActivities.AddToCalendarActivity;
import com.veltetor.employeeleaves.EmployeeMainActivity;
import com.veltetor.employeeleaves.R;
import com.veltetor.employeeleaves.model.AppConfig;
import com.veltetor.employeeleaves.model.AppController;
import com.veltetor.employeeleaves.model.Reliever;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The leave application form: leave type, start and end dates and a reliever from the employee's
 * department. A successful application goes on to AddToCalendarActivity.
 */
public class ApplyForLeaveFragment extends Fragment {
    private static final String TAG = "ApplyForLeave";

    private Spinner mLeaveType;
    private Spinner mReliever;
    private TextView mStartDate;
    private TextView mEndDate;
    /**
     * Backs the reliever spinner and is refilled in place on each successful relievers response.
     */
    private ArrayList<Reliever> relieverArrayList = new ArrayList<>();
    EmployeeViewModel employeeViewModel;
    /**
     * Set from the view model just before relievers runs; both requests read it in getHeaders when
     * they are sent.
     */
    String Token;

    /**
     * Takes no arguments, so the fragment carries no argument bundle.
     */
    public static ApplyForLeaveFragment newInstance() {
        return new ApplyForLeaveFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_for_leave, container, false);
        mLeaveType = view.findViewById(R.id.leave_type_spinner);
        mReliever = view.findViewById(R.id.reliever_spinner);
        mStartDate = view.findViewById(R.id.start_date);
        mEndDate = view.findViewById(R.id.end_date);
        Button apply = view.findViewById(R.id.button_apply);

        // Loaded from assets each time the view is created.
        Typeface futuraBook = Typeface.createFromAsset(getActivity().getAssets(), "fonts/futura_book.ttf");
        mStartDate.setTypeface(futuraBook);
        mEndDate.setTypeface(futuraBook);
        apply.setTypeface(futuraBook);

        mStartDate.setOnClickListener(v -> pickDate(mStartDate));
        mEndDate.setOnClickListener(v -> pickDate(mEndDate));
        // validate reports every problem at once instead of stopping at the first, and the request
        // goes out only when all checks pass.
        apply.setOnClickListener(v -> {
            if (validate()) {
                applyLeave();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((EmployeeMainActivity) getActivity()).setToolbarTitle("Apply For Leave");
        // Scoped to the host activity, so this fragment shares the view model instance with the
        // activity and anything else using that scope.
        employeeViewModel = ViewModelProviders.of(getActivity()).get(EmployeeViewModel.class);
        // Each non-null employee refreshes Token and reloads the relievers; a null one changes
        // nothing.
        employeeViewModel.loadEmployees().observe(this, employee -> {
            if (employee != null) {
                Token = employee.getToken();
                relievers();
            }
        });
    }

    /**
     * Shows a date picker and writes the chosen date into the field as yyyy-MM-dd.
     */
    private void pickDate(final TextView field) {
        // The picker always opens on today's date, not on the date already in the field.
        Calendar calendar = Calendar.getInstance();
        // DatePickerDialog months run 0 to 11, hence month + 1. Picking the fifth of March gives
        // month 2 and day 5, written as -03-05 after the zero-padded year.
        new DatePickerDialog(getActivity(), (picker, year, month, day) ->
                field.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * A leave type must be chosen, both dates set, the end not before the start, and a reliever
     * available. The dates are yyyy-MM-dd, so comparing them as text orders them.
     */
    public boolean validate() {
        boolean valid = true;
        String start = mStartDate.getText().toString();
        String end = mEndDate.getText().toString();
        // Position 0 of the leave type spinner counts as no choice.
        if (mLeaveType.getSelectedItemPosition() == 0) {
            Toast.makeText(getActivity(), "Please choose the type of leave", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (start.isEmpty()) {
            mStartDate.setError("Choose the start date");
            valid = false;
        }
        if (end.isEmpty()) {
            mEndDate.setError("Choose the end date");
            valid = false;
        } else if (!start.isEmpty() && end.compareTo(start) < 0) {
            mEndDate.setError("The end date is before the start date");
            valid = false;
        }
        // Null until relievers has returned at least one colleague. This is also what keeps
        // applyLeave from running before Token is set.
        if (mReliever.getSelectedItem() == null) {
            Toast.makeText(getActivity(), "Please choose a reliever", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    /**
     * Fills the reliever picker with the colleagues of the employee's department.
     */
    public void relievers() {
        // GET with the bearer token. A false error flag replaces the spinner's choices with the
        // returned employees.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.URL_RELIEVER, response -> {
            Log.d(TAG, "Relievers Response: " + response);
            // The response can arrive after the fragment is detached; returning then keeps it from
            // using a missing activity for the adapter or a toast.
            if (!isAdded()) return;
            try {
                JSONObject jObj = new JSONObject(response);
                if (!jObj.getBoolean("error")) {
                    JSONArray employees = jObj.getJSONArray("employees");
                    // Cleared first so a repeat response, such as after a new token, replaces the
                    // entries instead of appending.
                    relieverArrayList.clear();
                    for (int i = 0; i < employees.length(); i++) {
                        JSONObject employee = employees.getJSONObject(i);
                        // Each employee needs name and id; the id is what applyLeave later sends
                        // as the reliever.
                        relieverArrayList.add(new Reliever(employee.getString("name"), employee.getString("id")));
                    }
                    ArrayAdapter<Reliever> adapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_spinner_dropdown_item, relieverArrayList);
                    mReliever.setAdapter(adapter);
                } else {
                    Toast.makeText(getActivity(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A malformed response is only printed, so the spinner keeps its previous choices,
                // or none.
                e.printStackTrace();
            }
        }, error -> Log.e(TAG, "Relievers Error: " + error.getMessage())) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "req_relievers");
    }

    /**
     * Posts the application with the chosen reliever's id. On success the leave is handed to
     * AddToCalendarActivity; a refusal shows the server's message.
     */
    public void applyLeave() {
        // Read once into finals, so getParams and the success handler both use the values that
        // were validated, even if the form changes while the request is in flight.
        final String type = mLeaveType.getSelectedItem().toString();
        final String startDate = mStartDate.getText().toString();
        final String endDate = mEndDate.getText().toString();
        // The spinner holds Reliever objects, and validate has already checked that a selection
        // exists.
        final String reliever = ((Reliever) mReliever.getSelectedItem()).getRelieverId();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_APPLY_LEAVE, response -> {
            Log.d(TAG, "LeaveApplication Response: " + response);
            try {
                JSONObject jObj = new JSONObject(response);
                // The server's message is shown for both outcomes.
                Toast.makeText(getActivity(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                // Moves on only when error is false. The calendar screen gets the spinner label as
                // TYPE and the two yyyy-MM-dd strings as FROM and TO, the format its parser
                // expects.
                if (!jObj.getBoolean("error")) {
                    Intent intent = new Intent(getActivity(), AddToCalendarActivity.class);
                    intent.putExtra("TYPE", type);
                    intent.putExtra("FROM", startDate);
                    intent.putExtra("TO", endDate);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            Log.e(TAG, "apply leave Error: " + error.getMessage());
            Toast.makeText(getActivity(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // type is the spinner label text, not its position, and reliever is the
                // colleague's id.
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                params.put("startDate", startDate);
                params.put("endDate", endDate);
                params.put("reliever", reliever);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same header as relievers: the token with the Bearer prefix.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "req_applyleave");
    }
}
