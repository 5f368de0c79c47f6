/*
 * Shows the settings page. onCreateView inflates the layout, lets ButterKnife fill the annotated
 * fields and wire the click handler, then sets one font on both titles. onActivityCreated sets the
 * toolbar title through the host, which must be EmployeeMainActivity.
 */
package com.veltetor.employeeleaves.EmployeeFragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltetor.employeeleaves.EmployeeActivities.ResetPasswordActivity;
import com.veltetor.employeeleaves.EmployeeMainActivity;
import com.veltetor.employeeleaves.R;

/**
 * Account settings: the change password card opens ResetPasswordActivity for the stored employee.
 */
public class SettingsFragment extends Fragment {

    @BindView(R.id.change_password_text_view)
    TextView mTextViewChangePass;
    @BindView(R.id.account_settings_title)
    TextView mTvAccountTitle;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // This must run before the fields are used, because both TextViews stay null until bind.
        // It is also what connects changePassword to the card's click.
        ButterKnife.bind(this, view);
        // Loaded from the app's assets each time the view is created, and shared by both titles.
        Typeface futuraBook = Typeface.createFromAsset(getActivity().getAssets(), "fonts/futura_book.ttf");
        mTextViewChangePass.setTypeface(futuraBook);
        mTvAccountTitle.setTypeface(futuraBook);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((EmployeeMainActivity) getActivity()).setToolbarTitle("Settings");
    }

    @OnClick(R.id.change_password_card)
    public void changePassword() {
        startActivity(new Intent(getActivity(), ResetPasswordActivity.class));
    }
}
