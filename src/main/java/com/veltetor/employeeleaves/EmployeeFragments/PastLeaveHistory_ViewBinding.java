/*
 * Wires the views of a PastLeaveHistory layout into the fragment's fields, routes clicks on the
 * new-leave button to newLeaveApplication(), and undoes both in unbind(). The constructor looks up
 * each id in the given root view and throws if a view is missing or has the wrong type. unbind()
 * clears the fields and the listener and can run only once.
 */
package com.veltetor.employeeleaves.EmployeeFragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.employeeleaves.R;

public class PastLeaveHistory_ViewBinding implements Unbinder {
  private PastLeaveHistory target;

  /**
   * Kept so unbind() can remove the click listener from the button after the fragment's own field
   * has been set to null.
   */
  private View view7f0a00d3;

  @UiThread
  public PastLeaveHistory_ViewBinding(final PastLeaveHistory target, View source) {
    this.target = target;

    View view;
    target.prompt_textview = Utils.findRequiredViewAsType(source, R.id.prompt_textview, "field 'prompt_textview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.new_leave_application, "field 'new_leave_application' and method 'newLeaveApplication'");
    target.new_leave_application = Utils.castView(view, R.id.new_leave_application, "field 'new_leave_application'", Button.class);
    view7f0a00d3 = view;
    // DebouncingOnClickListener filters out clicks that follow each other too closely, so rapid
    // taps do not start several activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newLeaveApplication();
      }
    });
    target.mTvRecyclerEmpty = Utils.findRequiredViewAsType(source, R.id.tv_recycler_empty, "field 'mTvRecyclerEmpty'", TextView.class);
    target.pastLeaveRequestsRecycler = Utils.findRequiredViewAsType(source, R.id.past_leave_requests_recyclerview, "field 'pastLeaveRequestsRecycler'", RecyclerView.class);
    target.Refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'Refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PastLeaveHistory target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prompt_textview = null;
    target.new_leave_application = null;
    target.mTvRecyclerEmpty = null;
    target.pastLeaveRequestsRecycler = null;
    target.Refresh = null;

    view7f0a00d3.setOnClickListener(null);
    view7f0a00d3 = null;
  }
}
