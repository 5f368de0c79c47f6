/*
 * Binds a LoginActivity to its layout. The constructor assigns the employee-number and password
 * inputs, the forgot-password text, the login button and two labels to activity fields. Clicks on
 * the forgot-password text and the login button go to forgotPassword and Login through debouncing
 * listeners. unbind nulls every field and removes both listeners, and it can run only once per
 * binding object.
 */
package com.veltetor.employeeleaves;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;
    private View view2131427453;
    private View view2131427458;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Searches from the window's decor view; any id missing from the content view makes the
        // constructor throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.empno_edittext, "field 'employeeNo'");
        target.employeeNo = Utils.castView(view, R.id.empno_edittext, "field 'employeeNo'", EditText.class);
        view = Utils.findRequiredView(source, R.id.password_editText, "field 'Password'");
        target.Password = Utils.castView(view, R.id.password_editText, "field 'Password'", EditText.class);
        // This view is both the Forgot_password field and a click target, and its reference is
        // kept so unbind can detach the listener.
        view = Utils.findRequiredView(source, R.id.forgot_password, "field 'Forgot_password' and method 'forgotPassword'");
        target.Forgot_password = Utils.castView(view, R.id.forgot_password, "field 'Forgot_password'", TextView.class);
        this.view2131427453 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgotPassword();
            }
        });
        // The login button is likewise stored as a field and wired to Login. Debouncing filters
        // rapid repeat taps on it.
        view = Utils.findRequiredView(source, R.id.button_login, "field 'Login' and method 'Login'");
        target.Login = Utils.castView(view, R.id.button_login, "field 'Login'", Button.class);
        this.view2131427458 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Login();
            }
        });
        // findRequiredViewAsType combines the lookup and the cast. These labels get no click
        // handlers, so the binding keeps no reference to them.
        target.mTextViewLogin = Utils.findRequiredViewAsType(source, R.id.login_textview, "field 'mTextViewLogin'",
                TextView.class);
        target.mTvWelcome = Utils.findRequiredViewAsType(source, R.id.tv_welcome, "field 'mTvWelcome'",
                TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Clearing target right after this check makes a second unbind call throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.employeeNo = null;
        target.Password = null;
        target.Forgot_password = null;
        target.Login = null;
        target.mTextViewLogin = null;
        target.mTvWelcome = null;
        // Removing both listeners stops the views from holding this binding and the activity after
        // unbinding.
        this.view2131427453.setOnClickListener(null);
        this.view2131427453 = null;
        this.view2131427458.setOnClickListener(null);
        this.view2131427458 = null;
    }
}
