/*
 * Connects Reliever2LeaveResponse's view fields to the views in its layout and routes clicks on
 * button_next to SendResponse, then undoes all of it in unbind. The one-argument constructor
 * searches the activity's decor view. Every lookup is required, so a missing id or a view of the
 * wrong class throws, naming the quoted field in the message. unbind nulls each field and removes
 * the click listener, and may run only once.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.employeeleaves.R;

    public class Reliever2LeaveResponse_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private Reliever2LeaveResponse target;

  /**
   * The button view is kept separately so unbind can detach its listener after the activity's own
   * field is cleared.
   */
  private View mBtNextView;

  @UiThread
  public Reliever2LeaveResponse_ViewBinding(Reliever2LeaveResponse target) {
    // Delegates to the two-argument constructor using the whole window as the search root, so
    // binding must come after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Reliever2LeaveResponse_ViewBinding(final Reliever2LeaveResponse target, View source) {
    this.target = target;

    View view;
    target.Leavetype = Utils.findRequiredViewAsType(source, R.id.TypeOfLeave, "field 'Leavetype'", TextView.class);
    target.from = Utils.findRequiredViewAsType(source, R.id.from, "field 'from'", TextView.class);
    target.to = Utils.findRequiredViewAsType(source, R.id.to, "field 'to'", TextView.class);
    target.leaveDays = Utils.findRequiredViewAsType(source, R.id.workingDays, "field 'leaveDays'", TextView.class);
    target.availabledays = Utils.findRequiredViewAsType(source, R.id.leave_days_available, "field 'availabledays'", TextView.class);
    target.requestedDays = Utils.findRequiredViewAsType(source, R.id.leave_days_requested, "field 'requestedDays'", TextView.class);
    target.netLeavedays = Utils.findRequiredViewAsType(source, R.id.leave_days_net, "field 'netLeavedays'", TextView.class);
    target.mTvLeaveType = Utils.findRequiredViewAsType(source, R.id.TypeOfLeaveTitle, "field 'mTvLeaveType'", TextView.class);
    target.mTvTitleFrom = Utils.findRequiredViewAsType(source, R.id.fromTitle, "field 'mTvTitleFrom'", TextView.class);
    target.mTvTitleTo = Utils.findRequiredViewAsType(source, R.id.toTitle, "field 'mTvTitleTo'", TextView.class);
    target.mTvTitleDays = Utils.findRequiredViewAsType(source, R.id.workingDaysTitle, "field 'mTvTitleDays'", TextView.class);
    target.mTvAvailDays = Utils.findRequiredViewAsType(source, R.id.tv_avail_leave_days, "field 'mTvAvailDays'", TextView.class);
    target.mTvReqDays = Utils.findRequiredViewAsType(source, R.id.tv_req_leave_days, "field 'mTvReqDays'", TextView.class);
    target.mTvRemDays = Utils.findRequiredViewAsType(source, R.id.tv_rem_leave_days, "field 'mTvRemDays'", TextView.class);
    target.mTvPrompt = Utils.findRequiredViewAsType(source, R.id.call_to_action, "field 'mTvPrompt'", TextView.class);
    // One lookup serves both the field and the click handler, so the failure message names both.
    view = Utils.findRequiredView(source, R.id.button_next, "field 'mBtNext' and method 'SendResponse'");
    target.mBtNext = Utils.castView(view, R.id.button_next, "field 'mBtNext'", Button.class);
    mBtNextView = view;
    // The debouncing listener ignores clicks that follow too quickly after one being handled, so a
    // fast double tap opens only one comment dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SendResponse();
      }
    });
    target.mRbApprove = Utils.findRequiredViewAsType(source, R.id.approve, "field 'mRbApprove'", RadioButton.class);
    target.mRbChange = Utils.findRequiredViewAsType(source, R.id.approvewithchange, "field 'mRbChange'", RadioButton.class);
    target.mRbReject = Utils.findRequiredViewAsType(source, R.id.reject, "field 'mRbReject'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Reliever2LeaveResponse target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Leavetype = null;
    target.from = null;
    target.to = null;
    target.leaveDays = null;
    target.availabledays = null;
    target.requestedDays = null;
    target.netLeavedays = null;
    target.mTvLeaveType = null;
    target.mTvTitleFrom = null;
    target.mTvTitleTo = null;
    target.mTvTitleDays = null;
    target.mTvAvailDays = null;
    target.mTvReqDays = null;
    target.mTvRemDays = null;
    target.mTvPrompt = null;
    target.mBtNext = null;
    target.mRbApprove = null;
    target.mRbChange = null;
    target.mRbReject = null;

    // Removing the listener drops the reference the button holds back to the activity through the
    // anonymous listener.
    mBtNextView.setOnClickListener(null);
    mBtNextView = null;
  }
}
