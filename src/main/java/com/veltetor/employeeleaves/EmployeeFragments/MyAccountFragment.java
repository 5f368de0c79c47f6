/*
 * Fills the account screen from the employee view model. onCreateView inflates the layout and
 * keeps its three text views. onActivityCreated, which runs after it, observes the employee and
 * writes its fields into those views.
 */
package com.veltetor.employeeleaves.EmployeeFragments;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetor.employeeleaves.EmployeeMainActivity;
import com.veltetor.employeeleaves.R;

/**
 * Shows the stored employee's name, employee number and phone number.
 */
public class MyAccountFragment extends Fragment {

    private TextView mName;
    private TextView mEmployeeNo;
    private TextView mPhone;

    public static MyAccountFragment newInstance() {
        return new MyAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        mName = view.findViewById(R.id.account_name);
        mEmployeeNo = view.findViewById(R.id.account_employee_no);
        mPhone = view.findViewById(R.id.account_phone);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((EmployeeMainActivity) getActivity()).setToolbarTitle("My Account");
        // The view model is scoped to the host activity, so this fragment shares the same employee
        // LiveData with other fragments of that activity. The toolbar cast just above requires the
        // host to be EmployeeMainActivity.
        ViewModelProviders.of(getActivity()).get(EmployeeViewModel.class).loadEmployees().observe(this, employee -> {
            // Room delivers null when no employee row is stored, for example after deleteEmployee;
            // the text views then keep their last text.
            if (employee != null) {
                mName.setText(employee.getEmployeeName());
                mEmployeeNo.setText(employee.getEmail());
                mPhone.setText(employee.getPhoneNumber());
            }
        });
    }
}
