/*
 * Looks up the activity's recycler, empty-state text and swipe-refresh layout by id and assigns
 * them to its fields, then nulls those fields again in unbind. The one-argument constructor uses
 * the window's decor view as the root, so it must run after setContentView. A missing or wrongly
 * typed view makes findRequiredViewAsType throw, with the field named in the message.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.employeeleaves.R;

public class PendingRelieverRequests_ViewBinding implements Unbinder {
  private PendingRelieverRequests target;

  @UiThread
  public PendingRelieverRequests_ViewBinding(PendingRelieverRequests target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PendingRelieverRequests_ViewBinding(PendingRelieverRequests target, View source) {
    this.target = target;

    target.reliverRequestsRecyclerView = Utils.findRequiredViewAsType(source, R.id.reliver_requests_recyclerview, "field 'reliverRequestsRecyclerView'", RecyclerView.class);
    target.mTvRecyclerEmpty = Utils.findRequiredViewAsType(source, R.id.tv_recycler_empty, "field 'mTvRecyclerEmpty'", TextView.class);
    target.Refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'Refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PendingRelieverRequests target = this.target;
    // unbind may run once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reliverRequestsRecyclerView = null;
    target.mTvRecyclerEmpty = null;
    target.Refresh = null;
  }
}
