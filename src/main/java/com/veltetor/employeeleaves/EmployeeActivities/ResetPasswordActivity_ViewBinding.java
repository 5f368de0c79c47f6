/*
 * Wires ResetPasswordActivity's fields to its views by id, sends done-button clicks to done(), and
 * undoes both in unbind. The one-argument constructor searches the whole window's decor view. Each
 * required lookup fails when its id is missing or the view has another type. unbind works once: it
 * clears the target first, so a second call throws, and then nulls the fields and removes the
 * click listener.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.employeeleaves.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View buttonDoneView;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    target.newPasswordEditText = Utils.findRequiredViewAsType(source, R.id.new_password_edittext, "field 'newPasswordEditText'", EditText.class);
    target.confirmPasswordEditText = Utils.findRequiredViewAsType(source, R.id.confirm_password_editText, "field 'confirmPasswordEditText'", EditText.class);
    target.mTextViewResetPass = Utils.findRequiredViewAsType(source, R.id.reset_password, "field 'mTextViewResetPass'", TextView.class);
    target.mTextViewPrompt = Utils.findRequiredViewAsType(source, R.id.enter_password, "field 'mTextViewPrompt'", TextView.class);
    // A single lookup serves both the mButtonDone field and the click handler.
    View view = Utils.findRequiredView(source, R.id.button_done, "field 'mButtonDone' and method 'done'");
    target.mButtonDone = Utils.castView(view, R.id.button_done, "field 'mButtonDone'", Button.class);
    buttonDoneView = view;
    // The debouncing listener filters rapid repeated taps before calling done().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
    target.phone = Utils.findRequiredViewAsType(source, R.id.phoneno_edittext, "field 'phone'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newPasswordEditText = null;
    target.confirmPasswordEditText = null;
    target.mTextViewResetPass = null;
    target.mTextViewPrompt = null;
    target.mButtonDone = null;
    target.phone = null;

    buttonDoneView.setOnClickListener(null);
    buttonDoneView = null;
  }
}
