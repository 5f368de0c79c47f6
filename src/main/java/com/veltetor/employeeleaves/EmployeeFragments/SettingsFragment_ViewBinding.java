/*
 * Binds two TextView fields of SettingsFragment and makes a tap on the change-password card call
 * changePassword(). The card is not stored on the fragment; only this binding keeps it, so
 * unbind() can detach its listener after nulling the two fields. unbind() works once and throws on
 * a second call.
 */
package com.veltetor.employeeleaves.EmployeeFragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.employeeleaves.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  private View view7f0a0049;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target.mTextViewChangePass = Utils.findRequiredViewAsType(source, R.id.change_password_text_view, "field 'mTextViewChangePass'", TextView.class);
    target.mTvAccountTitle = Utils.findRequiredViewAsType(source, R.id.account_settings_title, "field 'mTvAccountTitle'", TextView.class);
    // The card is looked up only for its click; a missing id fails here with a message naming
    // changePassword.
    view = Utils.findRequiredView(source, R.id.change_password_card, "method 'changePassword'");
    view7f0a0049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewChangePass = null;
    target.mTvAccountTitle = null;

    view7f0a0049.setOnClickListener(null);
    view7f0a0049 = null;
  }
}
