/*
 * Binds a CompletePasswordReset activity to its layout. The constructor looks up the eight input
 * and label views and assigns each to the activity field of the same name. It also sends clicks on
 * the done button to the activity's done method. unbind clears every assigned field and the
 * listener, and each binding object can be unbound only once.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.employeeleaves.R;

public class CompletePasswordReset_ViewBinding implements Unbinder {
    private CompletePasswordReset target;
    private View view2131427453;

    @UiThread
    public CompletePasswordReset_ViewBinding(CompletePasswordReset target) {
        // The decor view is the search root, so every id below must be present in the activity's
        // content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CompletePasswordReset_ViewBinding(final CompletePasswordReset target, View source) {
        this.target = target;

        View view;
        // Each field follows the same pair of steps: findRequiredView throws if the id is absent,
        // and castView throws if the view is not of the stated class. The quoted text names the
        // field in those error messages.
        view = Utils.findRequiredView(source, R.id.new_password_edittext, "field 'newPasswordEditText'");
        target.newPasswordEditText = Utils.castView(view, R.id.new_password_edittext, "field 'newPasswordEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.confirm_password_editText, "field 'confirmPasswordEditText'");
        target.confirmPasswordEditText = Utils.castView(view, R.id.confirm_password_editText, "field 'confirmPasswordEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.reset_password, "field 'mResetTextView'");
        target.mResetTextView = Utils.castView(view, R.id.reset_password, "field 'mResetTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.enter_password, "field 'mEnterPromptTextView'");
        target.mEnterPromptTextView = Utils.castView(view, R.id.enter_password, "field 'mEnterPromptTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.new_password_textview, "field 'mNewPasswordTextView'");
        target.mNewPasswordTextView = Utils.castView(view, R.id.new_password_textview, "field 'mNewPasswordTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.confirm_password_textview, "field 'mConfirmPasswordTextView'");
        target.mConfirmPasswordTextView = Utils.castView(view, R.id.confirm_password_textview, "field 'mConfirmPasswordTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.passcode_textview, "field 'passcodeTv'");
        target.passcodeTv = Utils.castView(view, R.id.passcode_textview, "field 'passcodeTv'", TextView.class);
        // Cast to TextView to match the field's declared type, so any TextView subclass in the
        // layout, including an EditText, is accepted.
        view = Utils.findRequiredView(source, R.id.passcode_edittext, "field 'passcodeEdt'");
        target.passcodeEdt = Utils.castView(view, R.id.passcode_edittext, "field 'passcodeEdt'", TextView.class);
        // The done button has no activity field; the binding keeps it only so unbind can remove
        // its listener.
        view = Utils.findRequiredView(source, R.id.button_done, "method 'done'");
        view2131427453 = view;
        // The debouncing listener filters rapid repeat clicks, so a quick double tap does not run
        // done, and its network request, twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.done();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copies the target into a local and nulls the field, so a repeated call fails with the
        // exception instead of clearing twice.
        CompletePasswordReset target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.newPasswordEditText = null;
        target.confirmPasswordEditText = null;
        target.mResetTextView = null;
        target.mEnterPromptTextView = null;
        target.mNewPasswordTextView = null;
        target.mConfirmPasswordTextView = null;
        target.passcodeTv = null;
        target.passcodeEdt = null;

        // Removing the listener stops the button from holding this binding, and through it the
        // activity, after unbinding.
        view2131427453.setOnClickListener(null);
        view2131427453 = null;
    }
}
