/*
 * Assigns the view holder's six TextView fields from the views with matching IDs inside one row
 * view, and sets them back to null on unbind. Lookups are relative to the row passed in, so each
 * holder gets the text views of its own row from the newreliever_requests layout. Any missing
 * view, or any view of another type, throws during binding.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.employeeleaves.R;

public class Reliever2RecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Reliever2RecyclerAdapter.ViewHolder target;

  @UiThread
  public Reliever2RecyclerAdapter$ViewHolder_ViewBinding(Reliever2RecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The field descriptions passed here are used in the error message when a required view cannot
    // be found.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.applicationDate = Utils.findRequiredViewAsType(source, R.id.application_date, "field 'applicationDate'", TextView.class);
    target.usedDays = Utils.findRequiredViewAsType(source, R.id.total_used_days, "field 'usedDays'", TextView.class);
    target.mTextViewNameTitle = Utils.findRequiredViewAsType(source, R.id.text_view_name_title, "field 'mTextViewNameTitle'", TextView.class);
    target.mTextViewApplicationTitle = Utils.findRequiredViewAsType(source, R.id.text_view_leave_application_date_title, "field 'mTextViewApplicationTitle'", TextView.class);
    target.mTextViewLeaveDaysTitle = Utils.findRequiredViewAsType(source, R.id.text_view_leave_days_title, "field 'mTextViewLeaveDaysTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Reliever2RecyclerAdapter.ViewHolder target = this.target;
    // Clearing the stored target first makes unbind single-use, and any later call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.applicationDate = null;
    target.usedDays = null;
    target.mTextViewNameTitle = null;
    target.mTextViewApplicationTitle = null;
    target.mTextViewLeaveDaysTitle = null;
  }
}
