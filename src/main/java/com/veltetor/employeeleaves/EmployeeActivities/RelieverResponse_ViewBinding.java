/*
 * Connects RelieverResponse's annotated fields to the views in its layout and sends Next-button
 * clicks to SendResponse; unbind undoes both. The one-argument constructor searches the activity's
 * decor view, so the content view must be set before binding. Each lookup fails with an exception
 * that names the field when the id is absent or the view has another type. unbind may run only
 * once, because a second call finds target cleared and throws.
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

public class RelieverResponse_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the same activity's fields; null after unbind.
     */
    private RelieverResponse target;

    /**
     * Keeps the Next button view so unbind can remove the click listener set in the constructor.
     */
    private View view2131361855;

    @UiThread
    public RelieverResponse_ViewBinding(RelieverResponse target) {
        // The window's decor view is the root for every lookup below.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RelieverResponse_ViewBinding(final RelieverResponse target, View source) {
        this.target = target;

        View view;
        target.Leavetype = Utils.findRequiredViewAsType(source, R.id.TypeOfLeave, "field 'Leavetype'", TextView.class);
        target.from = Utils.findRequiredViewAsType(source, R.id.from, "field 'from'", TextView.class);
        target.to = Utils.findRequiredViewAsType(source, R.id.to, "field 'to'", TextView.class);
        target.leaveDays = Utils.findRequiredViewAsType(source, R.id.workingDays, "field 'leaveDays'", TextView.class);
        target.mTexViewTypeLeaveTitle = Utils.findRequiredViewAsType(source, R.id.TypeOfLeaveTitle, "field 'mTexViewTypeLeaveTitle'", TextView.class);
        target.mTextViewFromTitle = Utils.findRequiredViewAsType(source, R.id.fromTitle, "field 'mTextViewFromTitle'", TextView.class);
        target.mTextViewToTitle = Utils.findRequiredViewAsType(source, R.id.toTitle, "field 'mTextViewToTitle'", TextView.class);
        target.mTextViewWorkingTitle = Utils.findRequiredViewAsType(source, R.id.workingDaysTitle, "field 'mTextViewWorkingTitle'", TextView.class);
        target.mTextViewDaysAvail = Utils.findRequiredViewAsType(source, R.id.leave_days_available, "field 'mTextViewDaysAvail'", TextView.class);
        target.LeavedaysRequested = Utils.findRequiredViewAsType(source, R.id.leave_days_requested, "field 'LeavedaysRequested'", TextView.class);
        target.mTextViewDaysAvailTitle = Utils.findRequiredViewAsType(source, R.id.leave_days_title, "field 'mTextViewDaysAvailTitle'", TextView.class);
        target.mTextViewDaysReqTitle = Utils.findRequiredViewAsType(source, R.id.days_req_title, "field 'mTextViewDaysReqTitle'", TextView.class);
        target.mTextViewDaysRemaining = Utils.findRequiredViewAsType(source, R.id.leave_days_net, "field 'mTextViewDaysRemaining'", TextView.class);
        target.mTextViewDaysRemainingTitle = Utils.findRequiredViewAsType(source, R.id.remaining_days_title, "field 'mTextViewDaysRemainingTitle'", TextView.class);
        target.mTextViewChoosePrompt = Utils.findRequiredViewAsType(source, R.id.call_to_action, "field 'mTextViewChoosePrompt'", TextView.class);
        target.mRadioButtonApproveWithChange = Utils.findRequiredViewAsType(source, R.id.approvewithchange, "field 'mRadioButtonApproveWithChange'", RadioButton.class);
        target.mRadioButtonApprove = Utils.findRequiredViewAsType(source, R.id.approve, "field 'mRadioButtonApprove'", RadioButton.class);
        target.mRadioButtonReject = Utils.findRequiredViewAsType(source, R.id.reject, "field 'mRadioButtonReject'", RadioButton.class);
        // Fetched as a plain View first because it serves both the mButtonNext field and the click
        // handler; castView then checks that it is a Button.
        view = Utils.findRequiredView(source, R.id.button_next, "field 'mButtonNext' and method 'SendResponse'");
        target.mButtonNext = Utils.castView(view, R.id.button_next, "field 'mButtonNext'", Button.class);
        view2131361855 = view;
        // DebouncingOnClickListener ignores taps that come in quick succession, so a fast double
        // tap on Next does not open two comment dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.SendResponse();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RelieverResponse target = this.target;
        // A second call throws here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting every bound field to null releases the activity's views; any later access from
        // the activity sees null.
        target.Leavetype = null;
        target.from = null;
        target.to = null;
        target.leaveDays = null;
        target.mTexViewTypeLeaveTitle = null;
        target.mTextViewFromTitle = null;
        target.mTextViewToTitle = null;
        target.mTextViewWorkingTitle = null;
        target.mTextViewDaysAvail = null;
        target.LeavedaysRequested = null;
        target.mTextViewDaysAvailTitle = null;
        target.mTextViewDaysReqTitle = null;
        target.mTextViewDaysRemaining = null;
        target.mTextViewDaysRemainingTitle = null;
        target.mTextViewChoosePrompt = null;
        target.mRadioButtonApproveWithChange = null;
        target.mRadioButtonApprove = null;
        target.mRadioButtonReject = null;
        target.mButtonNext = null;

        // Removing the listener drops its reference to target, so the button can no longer reach
        // the activity.
        view2131361855.setOnClickListener(null);
        view2131361855 = null;
    }
}
