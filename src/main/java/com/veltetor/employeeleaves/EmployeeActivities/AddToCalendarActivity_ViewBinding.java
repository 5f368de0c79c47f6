/*
 * Connects an AddToCalendarActivity to its layout. The constructor finds the add-to-calendar
 * button and stores it in the activity's addToCalendar field. It also sends clicks on that button
 * and on the complete-without-adding view to the matching activity methods through debouncing
 * listeners. unbind undoes this by clearing the field and both listeners, and a binding object can
 * be unbound only once.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.employeeleaves.R;

public class AddToCalendarActivity_ViewBinding implements Unbinder {
    private AddToCalendarActivity target;
    /**
     * Kept only so unbind can detach this view's click listener; no activity field refers to it.
     */
    private View view2131427411;
    private View view2131427380;

    @UiThread
    public AddToCalendarActivity_ViewBinding(AddToCalendarActivity target) {
        // Searches from the window's decor view, so both ids must be in the activity's current
        // content view; findRequiredView throws if either is missing.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddToCalendarActivity_ViewBinding(final AddToCalendarActivity target, View source) {
        this.target = target;

        // One view serves as both the addToCalendar field and a click target, so it is found once,
        // cast once and then given the listener.
        View view = Utils.findRequiredView(source, R.id.button_add_to_calendar, "field 'addToCalendar' and method 'addToCalendar'");
        target.addToCalendar = Utils.castView(view, R.id.button_add_to_calendar, "field 'addToCalendar'", Button.class);
        view2131427411 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addToCalendar();
            }
        });
        view = Utils.findRequiredView(source, R.id.complete_without_adding_to_calendar, "method 'completeWithoutAddingToCalendar'");
        view2131427380 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.completeWithoutAddingToCalendar();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        AddToCalendarActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first means a second unbind call fails the check above instead of
        // clearing already-cleared views.
        this.target = null;

        target.addToCalendar = null;

        view2131427411.setOnClickListener(null);
        view2131427411 = null;
        view2131427380.setOnClickListener(null);
        view2131427380 = null;
    }
}
