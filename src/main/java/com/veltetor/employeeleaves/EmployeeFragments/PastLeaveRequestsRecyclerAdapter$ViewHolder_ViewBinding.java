/*
 * Fills the eight TextView fields of a PastLeaveRequestsRecyclerAdapter.ViewHolder from one
 * inflated row, and clears them again in unbind(). Each lookup searches by id within the row view
 * and throws an exception naming the field when the id is missing or is not a TextView, so the row
 * layout must contain all eight. The ViewHolder constructor sets typefaces on these fields right
 * after binding, so they must all be filled before that.
 */
package com.veltetor.employeeleaves.EmployeeFragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.employeeleaves.R;

public class PastLeaveRequestsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PastLeaveRequestsRecyclerAdapter.ViewHolder target;

  @UiThread
  public PastLeaveRequestsRecyclerAdapter$ViewHolder_ViewBinding(PastLeaveRequestsRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.applicationdate = Utils.findRequiredViewAsType(source, R.id.application_date, "field 'applicationdate'", TextView.class);
    target.usedleavedays = Utils.findRequiredViewAsType(source, R.id.total_used_days, "field 'usedleavedays'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.leave_type, "field 'type'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.dateAppTitle = Utils.findRequiredViewAsType(source, R.id.text_view_leave_application_date_title, "field 'dateAppTitle'", TextView.class);
    target.leaveStatusTitle = Utils.findRequiredViewAsType(source, R.id.leave_status, "field 'leaveStatusTitle'", TextView.class);
    target.typeOfTitle = Utils.findRequiredViewAsType(source, R.id.text_view_type_of_leave_title, "field 'typeOfTitle'", TextView.class);
    target.leaveDaysTitle = Utils.findRequiredViewAsType(source, R.id.text_view_leave_days_title, "field 'leaveDaysTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PastLeaveRequestsRecyclerAdapter.ViewHolder target = this.target;
    // Once cleared, a second call throws. No listeners are set here, so unbinding only has to null
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.applicationdate = null;
    target.usedleavedays = null;
    target.type = null;
    target.status = null;
    target.dateAppTitle = null;
    target.leaveStatusTitle = null;
    target.typeOfTitle = null;
    target.leaveDaysTitle = null;
  }
}
