/*
 * Connects the eight TextView fields of a reliever-request row holder to views found by id in a
 * row view, and later clears them again. The constructor fills each field with a required lookup,
 * which fails when the id is missing or the view has another type. unbind works once: it drops the
 * target before nulling the fields, so a second call throws.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.employeeleaves.R;

public class ReliverRequestsRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null here marks the bindings as cleared.
   */
  private ReliverRequestsRecyclerViewAdapter.ViewHolder target;

  @UiThread
  public ReliverRequestsRecyclerViewAdapter$ViewHolder_ViewBinding(
      ReliverRequestsRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // The description string names the field, so a failed lookup points to the field that could
    // not be bound.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.applicationDate = Utils.findRequiredViewAsType(source, R.id.application_date, "field 'applicationDate'", TextView.class);
    target.leaveType = Utils.findRequiredViewAsType(source, R.id.leave_type, "field 'leaveType'", TextView.class);
    target.usedDays = Utils.findRequiredViewAsType(source, R.id.total_used_days, "field 'usedDays'", TextView.class);
    target.mTextViewNameTitle = Utils.findRequiredViewAsType(source, R.id.Name, "field 'mTextViewNameTitle'", TextView.class);
    target.mTextViewLeaveTitle = Utils.findRequiredViewAsType(source, R.id.leave_application_date, "field 'mTextViewLeaveTitle'", TextView.class);
    target.mTextViewTypeTitle = Utils.findRequiredViewAsType(source, R.id.type_of_leave, "field 'mTextViewTypeTitle'", TextView.class);
    target.mTextViewLeaveDaysTitle = Utils.findRequiredViewAsType(source, R.id.leave_days, "field 'mTextViewLeaveDaysTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReliverRequestsRecyclerViewAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.applicationDate = null;
    target.leaveType = null;
    target.usedDays = null;
    target.mTextViewNameTitle = null;
    target.mTextViewLeaveTitle = null;
    target.mTextViewTypeTitle = null;
    target.mTextViewLeaveDaysTitle = null;
  }
}
