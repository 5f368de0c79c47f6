/*
 * Connects the activity's recycler and swipe-refresh fields to the views with those IDs under a
 * root view, and clears them again on unbind. The one-argument constructor uses the activity
 * window's decor view as the root. Each lookup throws if its view is missing or has the wrong
 * type.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.employeeleaves.R;

public class Reliever2PendingRequests_ViewBinding implements Unbinder {
  private Reliever2PendingRequests target;

  @UiThread
  public Reliever2PendingRequests_ViewBinding(Reliever2PendingRequests target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Reliever2PendingRequests_ViewBinding(Reliever2PendingRequests target, View source) {
    this.target = target;

    target.reliever2RequestsRecycler = Utils.findRequiredViewAsType(source, R.id.reliver2_requests_recyclerview, "field 'reliever2RequestsRecycler'", RecyclerView.class);
    target.Refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'Refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Reliever2PendingRequests target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind call throws instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reliever2RequestsRecycler = null;
    target.Refresh = null;
  }
}
